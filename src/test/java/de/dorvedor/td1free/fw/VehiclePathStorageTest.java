/*
 * Checks how VehiclePathStorage narrows its paths. A sub-storage over section ids keeps the paths
 * that contain any of the ids, or all of them with AND, and a sub-storage over a flag keeps the
 * flagged paths. A sub-storage that would be empty throws IllegalStateException, for example ids
 * {9}, or {4, 5} with AND.
 */
package de.dorvedor.td1free.fw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import de.dorvedor.td1free.fw.VehiclePathStorage.SubMode;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class VehiclePathStorageTest {

	private final VehiclePathStorage all = new VehiclePathStorage();
	private final VehiclePath straight = all.add(new VehiclePath(VehiclePath.ROT_RIGHT, new int[] { 1, 2, 3 }, VehiclePath.FLAG_STRAIGHT));
	private final VehiclePath turn = all.add(new VehiclePath(VehiclePath.ROT_DOWN, new int[] { 1, 4 }));
	private final VehiclePath other = all.add(new VehiclePath(VehiclePath.ROT_LEFT, new int[] { 5, 6 }));

	/**
	 * Draws 200 random paths and collects the distinct ones. With three paths, the chance that one
	 * is never drawn is at most about 3·(2/3)^200, so the set shows which paths the storage holds.
	 */
	private static Set<VehiclePath> drawn(VehiclePathStorage storage) {
		Set<VehiclePath> paths = new HashSet<>();
		for (int i = 0; i < 200; i++) {
			paths.add(storage.getRandomPath());
		}
		return paths;
	}

	@Test
	public void subStoragesKeepThePathsThroughTheirSections() {
		assertEquals(Set.of(straight, turn, other), drawn(all));
		assertEquals(Set.of(straight, turn), drawn(all.createSubStorage(new int[] { 1, 9 })));
		assertEquals(Set.of(turn), drawn(all.createSubStorage(new int[] { 1, 4 }, SubMode.AND)));
		assertThrows(IllegalStateException.class, () -> all.createSubStorage(new int[] { 9 }));
		assertThrows(IllegalStateException.class, () -> all.createSubStorage(new int[] { 4, 5 }, SubMode.AND));
		assertSame(straight, all.createSubStoreage(VehiclePath.FLAG_STRAIGHT).getRandomPath());
	}
}
