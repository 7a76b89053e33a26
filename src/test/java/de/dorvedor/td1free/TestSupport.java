package de.dorvedor.td1free;

import de.dorvedor.td1free.fw.maps.AbstractLevelCityMap;
import de.dorvedor.td1free.fw.maps.MapDescriptorRegistry;
import de.dorvedor.td1free.ggs.KeepInSyncHandler;

import java.lang.reflect.Field;

/** The app keeps singletons for the life of its process: each test starts as a new process. */
public final class TestSupport {

	public static void newProcess() throws Exception {
		clear(TDGameHelper.class, "_INSTANCE");
		clear(MapDescriptorRegistry.class, "INSTANCE");
		clear(TD.class, "_preferences");
		clear(KeepInSyncHandler.class, "_preferences");
		clear(KeepInSyncHandler.class, "_observer");
		Field sync = KeepInSyncHandler.class.getDeclaredField("_isSyncRequired");
		sync.setAccessible(true);
		sync.setBoolean(null, false);
	}

	/** The map that a game plays. */
	public static AbstractLevelCityMap cityMap(GameActivity game) throws Exception {
		Field map = GameActivity.class.getDeclaredField("mCityMap");
		map.setAccessible(true);
		return (AbstractLevelCityMap) map.get(game);
	}

	private static void clear(Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}
}
