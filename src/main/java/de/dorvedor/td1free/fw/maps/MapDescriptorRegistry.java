/*
 * Keeps the game's catalogue of maps, one descriptor per map, with each map's score-to-award
 * thresholds, unlock rules and locally saved scores. A single registry, created through
 * initInstance, builds the list for the current app type, then loads every descriptor's saved
 * scores from one SharedPreferences file. Descriptors are inner objects that read the registry's
 * list and preferences, so a lock rule can look at other maps' awards and each map saves under its
 * own keys. Callers report scores through setScore or setHighScore, persist with store, and call
 * updateLocks to turn locked maps free once their rules are met.
 */
package de.dorvedor.td1free.fw.maps;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import de.dorvedor.td1free.R;
import de.dorvedor.td1free.TD;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazily created singleton that owns the descriptor list and the preferences handle shared by all
 * descriptors.
 */
public class MapDescriptorRegistry {
	/**
	 * Set once by the first initInstance call and returned unchanged afterwards.
	 */
	private static MapDescriptorRegistry INSTANCE;
	/**
	 * Only the first call uses its context, to open preferences and resolve string resources;
	 * later calls ignore the argument and return the existing registry.
	 */
	public static MapDescriptorRegistry initInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new MapDescriptorRegistry(context);
		} 		
		return INSTANCE;
	}

	/**
	 * Whether a map can be chosen; updateLocks only ever changes LOCKED into FREE and never
	 * touches FULL_VERSION_ONLY.
	 */
	public enum MapState {
		/**
		 * Playable without conditions; also the state a LOCKED map reaches when its unlock rule is
		 * satisfied.
		 */
		FREE, 
		/**
		 * This map is only free once its unlock rule is fulfilled
		 */
		LOCKED, 
		/**
		 * Map is only for full version
		 */
		FULL_VERSION_ONLY;
	}

	/**
	 * Award ranks. The numeric value orders awards in every comparison and is the integer written
	 * to preferences; the label is used in unlock messages.
	 */
	public enum MapAward {
		/**
		 * Value 0 and an empty label, used when a score passes no threshold.
		 */
		NONE(0,""),
		BRONZE(1,"Bronze"), 
		SILVER(2,"Silver"), 
		GOLD(3,"Gold"), 
		PLATINUM(4,"Platinum");
		/**
		 * Compared with >= in updateLocks and with > in updateLocalHighScoreAwards, so the values
		 * must rise with the rank.
		 */
		private int value;
		private String label;
		
		private MapAward(int value,String label) {
			this.value = value;
			this.label = label;
		}
		
		public int getValue() {
			return value;
		}
		
		public String getLabel() {
			return label;
		}
		
		/**
		 * Inverse of getValue, used when reading a saved award back, e.g. a stored 3 gives GOLD.
		 */
		public static MapAward of(int value) {
			MapAward award;
			switch (value) {
			case 1:
				award = BRONZE;
				break;
			case 2:
				award = SILVER;
				break;
			case 3:
				award = GOLD;
				break;
			case 4:
				award = PLATINUM;
				break;

			// Any number outside 1 to 4, such as 0, a negative or 7, falls back to NONE rather
			// than failing.
			default:
				award = NONE;
				break;
			}
			return award;
		}

	}

	/**
	 * One score boundary of a map: a score strictly above it earns the award, and the achievement
	 * id links it to an external achievement. Being an inner class, it can only be built through a
	 * registry instance.
	 */
	public class AwardThreshold {
		private final int score;
		private final MapAward award;
		/**
		 * Resource string id used as a lookup key by getUnlockedAchivementIds and
		 * updateLocalHighScoreAwards.
		 */
		private final String achievementId;

		public AwardThreshold(int score, MapAward award, String achievementId) {
			this.score = score;
			this.award = award;
			this.achievementId = achievementId;
		}

		public int getScore() {
			return score;
		}

		public MapAward getAward() {
			return award;
		}

		public String getAchievementId() {
			return achievementId;
		}

	}

	/**
	 * One map entry. It holds static facts set by init (id, name, preview drawable, leaderboard
	 * id, thresholds, unlock rule), per-player scores loaded by restore and saved by store, and a
	 * state that updateLocks may change at run time. It reads the outer registry's descriptors and
	 * prefs directly.
	 */
	public class MapDescriptor {
		/**
		 * First segment of every preference key built by getUID.
		 */
		private final static String PREFIX = "MD";
		private final static String LOCAL_HIGHSCORE = "HIGHSCORE";
		private final static String LOCAL_HIGHSCORE_AWARD = "HIGHSCORE_AWARD";
		private final static String LOCAL_LAST_SCORE = "LAST_SCORE";

		private String id;
		private String name;
		/**
		 * Starts as the value given by init and is not saved by store, so an unlocked map is
		 * worked out again in each session by updateLocks from the saved awards.
		 */
		private MapState state;
		/**
		 * Score of the most recent game, overwritten on every setScore.
		 */
		private int lastLocalScore;
		private int localHighScore;
		private int previewId;
		/**
		 * Award of the best score. It can also be raised on its own by updateLocalHighScoreAwards,
		 * so it may be higher than localHighScore alone would earn.
		 */
		private MapAward localHighScoreAward;
		private String leaderboardId;
		/**
		 * Must be filled in ascending score order, because getAward stops at the first threshold
		 * not exceeded.
		 */
		private List<AwardThreshold> awardThresholds;
		/**
		 * Id of another map whose award unlocks this one; null when the map uses a count rule or
		 * no rule.
		 */
		private String unlockId;
		/**
		 * Minimum award shared by both rule kinds, since each setUnlockRule overload writes it.
		 */
		private MapAward unlockAward;
		/**
		 * Number of maps that must hold unlockAward or better; 0 means no count rule.
		 */
		private int unlockCount;

		/**
		 * Scores and the award stay at 0 and null until restore runs; the registry constructor
		 * calls restore for every descriptor right after init.
		 */
		public MapDescriptor(String id, String name, MapState state,
				int previewId, String leaderboardId) {
			this.id = id;
			this.name = name;
			this.state = state;
			this.previewId = previewId;
			this.leaderboardId = leaderboardId;
			awardThresholds = new ArrayList<AwardThreshold>();
		}

		/**
		 * Frees a LOCKED map when either rule holds, the id rule being checked first. Maps in any
		 * other state are left alone, so a FULL_VERSION_ONLY map with a count rule is never freed
		 * here.
		 */
		private void updateLocks() {
			if (state == MapState.LOCKED) {
				if (unlockId != null) {
					// Reads the registry's full list; a rule naming an id that no descriptor has
					// leaves the map locked.
					for (MapDescriptor d : descriptors) {						
						if (d.getId().equals(unlockId)) {
							// Compares award values, e.g. a rule of "M02" with SILVER (2) is met
							// once M02's best award is SILVER, GOLD or PLATINUM.
							if (d.getLocalHighScoreAward().getValue() >= unlockAward.getValue()) {
								state = MapState.FREE;
								break;
							}
						}
					}
				}
			}
			// Re-reads state, so a map already freed by the id rule skips the counting.
			if (state == MapState.LOCKED) {
				// unlockCount is only set by the count overload, which also sets unlockAward, so
				// unlockAward is not null inside this branch.
				if (unlockCount > 0) {
					int counter = 0;
					// Counts over every descriptor, this one included and whatever its state.
					for (MapDescriptor d : descriptors) {						
						// E.g. a rule of 3 with BRONZE counts M01 BRONZE, M02 SILVER and M03 GOLD
						// as 1, 2 and 3, all at least 1, so the counter reaches 3 and the map is
						// freed.
						if (d.getLocalHighScoreAward().getValue() >= unlockAward.getValue()) {
							counter++;
						}
					}
					if (counter >= unlockCount) {
						state = MapState.FREE;
						return;
					}
				}
			}
		}

		/**
		 * Loads this map's three saved values. Keys missing on a first run give a score of 0 and
		 * the NONE award.
		 */
		public void restore() {
			localHighScore = prefs.getInt(getUID(LOCAL_HIGHSCORE), 0);
			int value = prefs.getInt(getUID(LOCAL_HIGHSCORE_AWARD), MapAward.NONE.getValue());
			// Goes through MapAward.of, so an out-of-range stored number turns into NONE.
			localHighScoreAward = MapAward.of(value);
			lastLocalScore = prefs.getInt(getUID(LOCAL_LAST_SCORE), 0);
		}

		/**
		 * Writes all three score values in one editor. State, thresholds and unlock rules are not
		 * saved.
		 */
		public void store() {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(getUID(LOCAL_HIGHSCORE), localHighScore);
			editor.putInt(getUID(LOCAL_HIGHSCORE_AWARD), localHighScoreAward.getValue());
			editor.putInt(getUID(LOCAL_LAST_SCORE), lastLocalScore);
			// commit writes synchronously and its boolean result is not checked here.
			editor.commit();
		}

		/**
		 * E.g. id "M01" with LOCAL_HIGHSCORE gives "MD.HIGHSCORE.M01". Keys depend only on the map
		 * id, so the same id shares saved scores across both app types.
		 */
		private String getUID(String key) {
			return PREFIX + "." + key + "." + id;
		}

		/**
		 * The parameter id shadows the descriptor's own id field; only unlockId changes. Calling
		 * both overloads leaves the award of the later call for both rules.
		 */
		public void setUnlockRule(String id, MapAward award) {			
			this.unlockId = id;
			this.unlockAward = award;
		}
		
		/**
		 * Sets the count rule. Has effect only if no id rule is met first and the map is in the
		 * LOCKED state.
		 */
		public void setUnlockRule(int count, MapAward award) {			
			this.unlockCount = count;
			this.unlockAward = award;
		}

		/**
		 * Appends to the end of the list; callers must add rising scores, as init does with 100,
		 * 300, 500 and 1000.
		 */
		public void addThreshold(int score, MapAward award,
				String achievementId) {
			awardThresholds.add(new AwardThreshold(score, award,
					achievementId));
		}

		/**
		 * Records a finished game in memory only; store must be called to keep it. The best score
		 * and its award change only on a strictly higher score, e.g. best 300, then 450, gives
		 * best 450 and SILVER; a later 200 changes only lastLocalScore.
		 */
		public void setScore(int score) {
			lastLocalScore = score;
			if (lastLocalScore > localHighScore) {
				localHighScore = lastLocalScore;
				localHighScoreAward = getAward(lastLocalScore);
			}
		}

		/**
		 * Replaces the best score unconditionally, even with a lower one, and recomputes the award
		 * from it, so the award can drop.
		 */
		public void setHighScore(int score) {
			localHighScore = score;
			localHighScoreAward = getAward(localHighScore);
		}

		/**
		 * Walks the ascending thresholds and keeps the last one strictly exceeded. With 100, 300,
		 * 500 and 1000: 350 passes 100 and 300, stops at 500 and gives SILVER; exactly 100 gives
		 * NONE; no thresholds gives NONE.
		 */
		public MapAward getAward(int score) {
			MapAward award = MapAward.NONE;
			for (AwardThreshold threshold : awardThresholds) {
				if (score > threshold.getScore()) {
					award = threshold.getAward();
				} else {
					// Stopping early relies on ascending order; a lower threshold added after a
					// higher one would never be reached once the higher one fails.
					break;
				}
			}
			return award;
		}

		/**
		 * Collects the achievement ids of every threshold the best score strictly exceeds, e.g.
		 * best 600 gives the bronze, silver and gold ids. It tests every threshold, so it does not
		 * depend on order.
		 */
		public List<String> getUnlockedAchivementIds() {
			List<String> result = new ArrayList<String>();
			for (AwardThreshold threshold : awardThresholds) {
				if (localHighScore > threshold.getScore()) {
					result.add(threshold.getAchievementId());
				}
			}
			return result;
		}
		
		/**
		 * Raises the saved award to the one paired with an achievement id, coming from elsewhere,
		 * and saves at once. It never lowers the award and never changes the best score, so the
		 * award can run ahead of localHighScore.
		 */
		public void updateLocalHighScoreAwards(String achievementId) {
			for (AwardThreshold threshold : awardThresholds) {
				if (threshold.getAchievementId().equals(achievementId)) {
					MapAward award = threshold.getAward();
					// Only a strictly higher value replaces the current award; an equal or lower
					// match is skipped and the loop goes on.
					if (award.getValue() > localHighScoreAward.getValue()) {
						TD.logInfo("MapDescriptor->updateLocalHighScoreAwards " + id + " " + award);
						localHighScoreAward = award;
						// Saves right away, also writing the current best and last scores under
						// this map's keys.
						store();
						// Stops after the first raise, so at most one threshold is applied per
						// call.
						break;
					}
				}
			}
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public MapState getState() {
			return state;
		}

		public int getPreviewId() {
			return previewId;
		}

		public int getLocalHighScore() {
			return localHighScore;
		}

		public MapAward getLocalHighScoreAward() {
			return localHighScoreAward;
		}

		public int getLastLocalScore() {
			return lastLocalScore;
		}

		public String getLeaderboardId() {
			return leaderboardId;
		}
		/**
		 * Builds the text telling the player how to unlock the map. The id rule takes priority
		 * over the count rule, and a map with neither rule gets an empty string. The state is not
		 * checked, so the text is produced even for a map that is already free.
		 */
		public String getUnlockMessage() {
			try {
				if (unlockId != null) {
					// If no descriptor has unlockId, d is null; the resulting NullPointerException
					// is caught below, and the method returns an empty string.
					MapDescriptor d = findDescriptor(unlockId);
					return "Win a '" + unlockAward.getLabel() + " Award' in '" + d.getName() + "' to unlock this map.";
				} else if (unlockCount > 0) {
					// E.g. a rule of 6 with GOLD gives "Win 6 'Gold Awards' to unlock this map."
					return "Win " + unlockCount + " '" + unlockAward.getLabel() + " Awards' to unlock this map.";
				}
			} catch (Exception e) {
				// Logs under the app tag with the map id and falls through to the empty result.
				Log.e(TD.APP,"error getting unlock message of '" + id + "' " + e.getMessage());
			}
			return "";
		}

	}
	
	
	/**
	 * Descriptor for the sponsored slot. It has no leaderboard id, and init gives it no
	 * thresholds, so getAward always yields NONE for it.
	 */
	public class SponsoredMapDescriptor extends MapDescriptor {
		public SponsoredMapDescriptor(String id, String name, MapState state,
				int previewId, int scoreloopId) {
			super(id, name, state, previewId, null);			
		}
	}

	/**
	 * Filled once by init. Its order is the display-independent order used by the lookups, the
	 * counting in updateLocks and the random pick.
	 */
	private List<MapDescriptor> descriptors;	
	/**
	 * Single preferences file named by TD.APP, shared by every descriptor for restore and store.
	 */
	private SharedPreferences prefs;
	/**
	 * Read by init to resolve achievement strings, so it must be set before init runs.
	 */
	private Context _context;
	/**
	 * Order matters: prefs and _context must be set before init, which uses _context, and the list
	 * must exist before restore walks it. updateLocks is not called here, so LOCKED maps stay
	 * locked until a caller runs it.
	 */
	private MapDescriptorRegistry(Context context) {
		prefs = context.getSharedPreferences(TD.APP, Context.MODE_PRIVATE);
		_context = context;
		init(context, TD.getAppType());
		restore();		
	}

	/**
	 * Returns the registry's own list, not a copy, so changes by callers affect every lookup.
	 */
	public List<MapDescriptor> getDescriptors() {
		return descriptors;
	}

	/**
	 * Reloads every map's scores from preferences, replacing the values held in memory.
	 */
	public void restore() {
		for (MapDescriptor descriptor : descriptors) {
			descriptor.restore();
		}
	}

	/**
	 * Saves every map, one commit per descriptor.
	 */
	public void store() {
		for (MapDescriptor descriptor : descriptors) {
			descriptor.store();
		}
	}

	/**
	 * Runs each descriptor's rule check in list order. A map freed earlier in the pass counts as
	 * FREE, but rules look only at awards, not states, so the order does not change the outcome.
	 */
	public void updateLocks() {
		for (MapDescriptor descriptor : descriptors) {
			descriptor.updateLocks();
		}
	}

	/**
	 * Linear search by exact id; returns the first match, or null when none matches.
	 */
	public MapDescriptor findDescriptor(String id) {
		for (MapDescriptor d : descriptors) {
			if (d.getId().equals(id)) {
				return d;
			}
		}
		return null;
	}
	
	/**
	 * Draws random list positions until it lands on a FULL_VERSION_ONLY map, so it needs at least
	 * one such entry. The free list has them (M04 to M20); the other list starts every map as FREE
	 * or LOCKED.
	 */
	public MapDescriptor findRandomFullVersionOnlyMapDescriptor() {
		MapDescriptor result = null;
		while (result == null) {
			// Bounds are 0 and size - 1, i.e. the valid index range of the list.
			int index = TD.getRndInt(0, descriptors.size() - 1);
			result = descriptors.get(index);
			if (result.getState() != MapState.FULL_VERSION_ONLY) {
				result = null;
			}
		}
		return result;
		
	}

	/**
	 * Builds the fixed catalogue. The FREE app type gets a sponsored slot, three maps reachable
	 * through id rules and the rest FULL_VERSION_ONLY; any other type gets two free maps and the
	 * rest LOCKED behind id or count rules. Every map uses thresholds of 100, 300, 500 and 1000.
	 */
	private void init(Context context, TD.AppType appType) {
		descriptors = new ArrayList<MapDescriptor>();
		// Map ids are the same in both branches, so saved scores under "MD.<key>.<id>" carry over
		// between app types.
		if (appType == TD.AppType.FREE) {
			MapDescriptor desc;
			// Placed first, so in the free catalogue it is index 0 of the list.
			desc = new SponsoredMapDescriptor("SM", "Sponsored Map",
					MapState.FREE, de.dorvedor.td1free.R.drawable.sponsored_map_preview, -1);
			descriptors.add(desc);
			// Leaderboard strings come from the context parameter, achievement strings from
			// _context; both refer to the same context.
			desc = new MapDescriptor("M01", "Munich", MapState.FREE,
					de.dorvedor.td1free.R.drawable.map1_preview, context
							.getResources().getString(R.string.leaderboard_munich));
			desc.addThreshold(100, MapAward.BRONZE, _context.getResources()
					.getString(R.string.achievement_munich__bronze_award));
			desc.addThreshold(300, MapAward.SILVER, _context.getResources()
					.getString(R.string.achievement_munich__silver_award));
			desc.addThreshold(500, MapAward.GOLD, _context.getResources()
					.getString(R.string.achievement_munich__gold_award));
			desc.addThreshold(1000, MapAward.PLATINUM, _context.getResources()
					.getString(R.string.achievement_munich__platinum_award));
			descriptors.add(desc);

			// Opens once Munich's best award is BRONZE or better.
			desc = new MapDescriptor("M02", "Berlin", MapState.LOCKED,
					de.dorvedor.td1free.R.drawable.map2_preview, context.getResources()
							.getString(R.string.leaderboard_berlin));
			desc.setUnlockRule("M01", MapAward.BRONZE);
			desc.addThreshold(100, MapAward.BRONZE, _context.getResources()
					.getString(R.string.achievement_berlin__bronze_award));
			desc.addThreshold(300, MapAward.SILVER, _context.getResources()
					.getString(R.string.achievement_berlin__silver_award));
			desc.addThreshold(500, MapAward.GOLD, _context.getResources()
					.getString(R.string.achievement_berlin__gold_award));
			desc.addThreshold(1000, MapAward.PLATINUM, _context.getResources()
					.getString(R.string.achievement_berlin__platinum_award));
			descriptors.add(desc);

			// Opens once Berlin reaches SILVER or better.
			desc = new MapDescriptor("M03", "Paris", MapState.LOCKED,
					de.dorvedor.td1free.R.drawable.map3_preview, context.getResources()
							.getString(R.string.leaderboard_paris));
			desc.setUnlockRule("M02", MapAward.SILVER);
			desc.addThreshold(100, MapAward.BRONZE, _context.getResources()
					.getString(R.string.achievement_paris__bronze_award));
			desc.addThreshold(300, MapAward.SILVER, _context.getResources()
					.getString(R.string.achievement_paris__silver_award));
			desc.addThreshold(500, MapAward.GOLD, _context.getResources()
					.getString(R.string.achievement_paris__gold_award));
			desc.addThreshold(1000, MapAward.PLATINUM, _context.getResources()
					.getString(R.string.achievement_paris__platinum_award));
			descriptors.add(desc);

			// Full-version maps from here on only change state through outside code; updateLocks
			// skips them.
			desc = new MapDescriptor("M04", "London",
					MapState.FULL_VERSION_ONLY, de.dorvedor.td1free.R.drawable.map4_preview,
					context.getResources().getString(R.string.leaderboard_london));
			desc.addThreshold(100, MapAward.BRONZE, _context.getResources()
					.getString(R.string.achievement_london__bronze_award));
			desc.addThreshold(300, MapAward.SILVER, _context.getResources()
					.getString(R.string.achievement_london__silver_award));
			desc.addThreshold(500, MapAward.GOLD, _context.getResources()
					.getString(R.string.achievement_london__gold_award));
			desc.addThreshold(1000, MapAward.PLATINUM, _context.getResources()
					.getString(R.string.achievement_london__platinum_award));
			descriptors.add(desc);

			desc = new MapDescriptor("M05", "Rome", MapState.FULL_VERSION_ONLY,
					de.dorvedor.td1free.R.drawable.map5_preview, context.getResources().getString(
							R.string.leaderboard_rome));
			desc.addThreshold(100, MapAward.BRONZE, _context.getResources()
					.getString(R.string.achievement_rome__bronze_award));
			desc.addThreshold(300, MapAward.SILVER, _context.getResources()
					.getString(R.string.achievement_rome__silver_award));
			desc.addThreshold(500, MapAward.GOLD, _context.getResources()
					.getString(R.string.achievement_rome__gold_award));
			desc.addThreshold(1000, MapAward.PLATINUM, _context.getResources()
					.getString(R.string.achievement_rome__platinum_award));
			descriptors.add(desc);

			desc = new MapDescriptor("M06", "Philadelphia",
					MapState.FULL_VERSION_ONLY, de.dorvedor.td1free.R.drawable.map6_preview,
					context.getResources().getString(
							R.string.leaderboard_philadelphia));
			desc.addThreshold(100, MapAward.BRONZE, _context.getResources()
					.getString(R.string.achievement_philadelphia__bronze_award));
			desc.addThreshold(300, MapAward.SILVER, _context.getResources()
					.getString(R.string.achievement_philadelphia__silver_award));
			desc.addThreshold(500, MapAward.GOLD, _context.getResources()
					.getString(R.string.achievement_philadelphia__gold_award));
			desc.addThreshold(1000, MapAward.PLATINUM, _context.getResources()
					.getString(R.string.achievement_philadelphia__platinum_award));
			descriptors.add(desc);

			desc = new MapDescriptor("M07", "Houston",
					MapState.FULL_VERSION_ONLY, de.dorvedor.td1free.R.drawable.map7_preview,
					context.getResources().getString(R.string.leaderboard_houston));
			desc.addThreshold(100, MapAward.BRONZE, _context.getResources()
					.getString(R.string.achievement_houston__bronze_award));
			desc.addThreshold(300, MapAward.SILVER, _context.getResources()
					.getString(R.string.achievement_houston__silver_award));
			desc.addThreshold(500, MapAward.GOLD, _context.getResources()
					.getString(R.string.achievement_houston__gold_award));
			desc.addThreshold(1000, MapAward.PLATINUM, _context.getResources()
					.getString(R.string.achievement_houston__platinum_award));
			descriptors.add(desc);

			desc = new MapDescriptor("M08", "Chicago",
					MapState.FULL_VERSION_ONLY, de.dorvedor.td1free.R.drawable.map8_preview,
					context.getResources().getString(R.string.leaderboard_chicago));
			desc.addThreshold(100, MapAward.BRONZE, _context.getResources()
					.getString(R.string.achievement_chicago__bronze_award));
			desc.addThreshold(300, MapAward.SILVER, _context.getResources()
					.getString(R.string.achievement_chicago__silver_award));
			desc.addThreshold(500, MapAward.GOLD, _context.getResources()
					.getString(R.string.achievement_chicago__gold_award));
			desc.addThreshold(1000, MapAward.PLATINUM, _context.getResources()
					.getString(R.string.achievement_chicago__platinum_award));
			descriptors.add(desc);

			desc = new MapDescriptor("M09", "Los Angeles",
					MapState.FULL_VERSION_ONLY, de.dorvedor.td1free.R.drawable.map9_preview,
					context.getResources().getString(
							R.string.leaderboard_los_angeles));
			desc.addThreshold(100, MapAward.BRONZE, _context.getResources()
					.getString(R.string.achievement_los_angeles__bronze_award));
			desc.addThreshold(300, MapAward.SILVER, _context.getResources()
					.getString(R.string.achievement_los_angeles__silver_award));
			desc.addThreshold(500, MapAward.GOLD, _context.getResources()
					.getString(R.string.achievement_los_angeles__gold_award));
			desc.addThreshold(1000, MapAward.PLATINUM, _context.getResources()
					.getString(R.string.achievement_los_angeles__platinum_award));
			descriptors.add(desc);

			desc = new MapDescriptor("M10", "New York",
					MapState.FULL_VERSION_ONLY, de.dorvedor.td1free.R.drawable.map10_preview,
					context.getResources().getString(R.string.leaderboard_new_york));
			desc.addThreshold(100, MapAward.BRONZE, _context.getResources()
					.getString(R.string.achievement_new_york__bronze_award));
			desc.addThreshold(300, MapAward.SILVER, _context.getResources()
					.getString(R.string.achievement_new_york__silver_award));
			desc.addThreshold(500, MapAward.GOLD, _context.getResources()
					.getString(R.string.achievement_new_york__gold_award));
			desc.addThreshold(1000, MapAward.PLATINUM, _context.getResources()
					.getString(R.string.achievement_new_york__platinum_award));
			descriptors.add(desc);

			// This count rule is stored but has no effect while the state is FULL_VERSION_ONLY.
			desc = new MapDescriptor("M11", "Moscow",
					MapState.FULL_VERSION_ONLY, de.dorvedor.td1free.R.drawable.map11_preview,
					context.getResources().getString(R.string.leaderboard_moscow));
			desc.setUnlockRule(6, MapAward.GOLD);
			desc.addThreshold(100, MapAward.BRONZE, _context.getResources()
					.getString(R.string.achievement_moscow__bronze_award));
			desc.addThreshold(300, MapAward.SILVER, _context.getResources()
					.getString(R.string.achievement_moscow__silver_award));
			desc.addThreshold(500, MapAward.GOLD, _context.getResources()
					.getString(R.string.achievement_moscow__gold_award));
			desc.addThreshold(1000, MapAward.PLATINUM, _context.getResources()
					.getString(R.string.achievement_moscow__platinum_award));
			descriptors.add(desc);

			desc = new MapDescriptor("M12", "Oslo",
					MapState.FULL_VERSION_ONLY, de.dorvedor.td1free.R.drawable.map12_preview,
					context.getResources().getString(R.string.leaderboard_oslo));
			desc.setUnlockRule(6, MapAward.GOLD);
			desc.addThreshold(100, MapAward.BRONZE, _context.getResources()
					.getString(R.string.achievement_oslo__bronze_award));
			desc.addThreshold(300, MapAward.SILVER, _context.getResources()
					.getString(R.string.achievement_oslo__silver_award));
			desc.addThreshold(500, MapAward.GOLD, _context.getResources()
					.getString(R.string.achievement_oslo__gold_award));
			desc.addThreshold(1000, MapAward.PLATINUM, _context.getResources()
					.getString(R.string.achievement_oslo__platinum_award));
			descriptors.add(desc);

			desc = new MapDescriptor("M13", "Stockholm",
					MapState.FULL_VERSION_ONLY, de.dorvedor.td1free.R.drawable.map13_preview,
					context.getResources().getString(R.string.leaderboard_stockholm));
			desc.setUnlockRule(9, MapAward.GOLD);
			desc.addThreshold(100, MapAward.BRONZE, _context.getResources()
					.getString(R.string.achievement_stockholm__bronze_award));
			desc.addThreshold(300, MapAward.SILVER, _context.getResources()
					.getString(R.string.achievement_stockholm__silver_award));
			desc.addThreshold(500, MapAward.GOLD, _context.getResources()
					.getString(R.string.achievement_stockholm__gold_award));
			desc.addThreshold(1000, MapAward.PLATINUM, _context.getResources()
					.getString(R.string.achievement_stockholm__platinum_award));
			descriptors.add(desc);

			desc = new MapDescriptor("M14", "Helsinki",
					MapState.FULL_VERSION_ONLY, de.dorvedor.td1free.R.drawable.map14_preview,
					context.getResources().getString(R.string.leaderboard_helsinki));
			desc.setUnlockRule(9, MapAward.GOLD);
			desc.addThreshold(100, MapAward.BRONZE, _context.getResources()
					.getString(R.string.achievement_helsinki__bronze_award));
			desc.addThreshold(300, MapAward.SILVER, _context.getResources()
					.getString(R.string.achievement_helsinki__silver_award));
			desc.addThreshold(500, MapAward.GOLD, _context.getResources()
					.getString(R.string.achievement_helsinki__gold_award));
			desc.addThreshold(1000, MapAward.PLATINUM, _context.getResources()
					.getString(R.string.achievement_helsinki__platinum_award));
			descriptors.add(desc);

			desc = new MapDescriptor("M15", "Saint Petersburg",
					MapState.FULL_VERSION_ONLY, de.dorvedor.td1free.R.drawable.map15_preview,
					context.getResources().getString(
							R.string.leaderboard_saint_petersburg));
			desc.setUnlockRule(9, MapAward.GOLD);
			desc.addThreshold(100, MapAward.BRONZE, _context.getResources()
					.getString(R.string.achievement_saint_petersburg__bronze_award));
			desc.addThreshold(300, MapAward.SILVER, _context.getResources()
					.getString(R.string.achievement_saint_petersburg__silver_award));
			desc.addThreshold(500, MapAward.GOLD, _context.getResources()
					.getString(R.string.achievement_saint_petersburg__gold_award));
			desc.addThreshold(1000, MapAward.PLATINUM, _context.getResources()
					.getString(R.string.achievement_saint_petersburg__platinum_award));
			descriptors.add(desc);

			desc = new MapDescriptor("M16", "Kiev",
					MapState.FULL_VERSION_ONLY, de.dorvedor.td1free.R.drawable.map16_preview,
					context.getResources().getString(R.string.leaderboard_kiev));
			desc.setUnlockRule(9, MapAward.GOLD);
			desc.addThreshold(100, MapAward.BRONZE, _context.getResources()
					.getString(R.string.achievement_kiev__bronze_award));
			desc.addThreshold(300, MapAward.SILVER, _context.getResources()
					.getString(R.string.achievement_kiev__silver_award));
			desc.addThreshold(500, MapAward.GOLD, _context.getResources()
					.getString(R.string.achievement_kiev__gold_award));
			desc.addThreshold(1000, MapAward.PLATINUM, _context.getResources()
					.getString(R.string.achievement_kiev__platinum_award));
			descriptors.add(desc);

			// PLATINUM rules need three maps whose best award is PLATINUM, i.e. a score above 1000
			// or a raise through updateLocalHighScoreAwards.
			desc = new MapDescriptor("M17", "Boston",
					MapState.FULL_VERSION_ONLY, de.dorvedor.td1free.R.drawable.map17_preview,
					context.getResources().getString(R.string.leaderboard_boston));
			desc.setUnlockRule(3, MapAward.PLATINUM);
			desc.addThreshold(100, MapAward.BRONZE, _context.getResources()
					.getString(R.string.achievement_boston__bronze_award));
			desc.addThreshold(300, MapAward.SILVER, _context.getResources()
					.getString(R.string.achievement_boston__silver_award));
			desc.addThreshold(500, MapAward.GOLD, _context.getResources()
					.getString(R.string.achievement_boston__gold_award));
			desc.addThreshold(1000, MapAward.PLATINUM, _context.getResources()
					.getString(R.string.achievement_boston__platinum_award));
			descriptors.add(desc);

			desc = new MapDescriptor("M18", "Montreal",
					MapState.FULL_VERSION_ONLY, de.dorvedor.td1free.R.drawable.map18_preview,
					context.getResources().getString(R.string.leaderboard_montreal));
			desc.setUnlockRule(3, MapAward.PLATINUM);
			desc.addThreshold(100, MapAward.BRONZE, _context.getResources()
					.getString(R.string.achievement_montreal__bronze_award));
			desc.addThreshold(300, MapAward.SILVER, _context.getResources()
					.getString(R.string.achievement_montreal__silver_award));
			desc.addThreshold(500, MapAward.GOLD, _context.getResources()
					.getString(R.string.achievement_montreal__gold_award));
			desc.addThreshold(1000, MapAward.PLATINUM, _context.getResources()
					.getString(R.string.achievement_montreal__platinum_award));
			descriptors.add(desc);

			desc = new MapDescriptor("M19", "Ottawa",
					MapState.FULL_VERSION_ONLY, de.dorvedor.td1free.R.drawable.map19_preview,
					context.getResources().getString(R.string.leaderboard_ottawa));
			desc.setUnlockRule(3, MapAward.PLATINUM);
			desc.addThreshold(100, MapAward.BRONZE, _context.getResources()
					.getString(R.string.achievement_ottawa__bronze_award));
			desc.addThreshold(300, MapAward.SILVER, _context.getResources()
					.getString(R.string.achievement_ottawa__silver_award));
			desc.addThreshold(500, MapAward.GOLD, _context.getResources()
					.getString(R.string.achievement_ottawa__gold_award));
			desc.addThreshold(1000, MapAward.PLATINUM, _context.getResources()
					.getString(R.string.achievement_ottawa__platinum_award));
			descriptors.add(desc);

			desc = new MapDescriptor("M20", "Toronto",
					MapState.FULL_VERSION_ONLY, de.dorvedor.td1free.R.drawable.map20_preview,
					context.getResources().getString(R.string.leaderboard_toronto));
			desc.setUnlockRule(3, MapAward.PLATINUM);
			desc.addThreshold(100, MapAward.BRONZE, _context.getResources()
					.getString(R.string.achievement_toronto__bronze_award));
			desc.addThreshold(300, MapAward.SILVER, _context.getResources()
					.getString(R.string.achievement_toronto__silver_award));
			desc.addThreshold(500, MapAward.GOLD, _context.getResources()
					.getString(R.string.achievement_toronto__gold_award));
			desc.addThreshold(1000, MapAward.PLATINUM, _context.getResources()
					.getString(R.string.achievement_toronto__platinum_award));
			descriptors.add(desc);
		} else {
			// Catalogue for any app type other than FREE; no sponsored slot, so Munich is index 0.
			MapDescriptor desc;
			desc = new MapDescriptor("M01", "Munich", MapState.FREE,
					de.dorvedor.td1free.R.drawable.map1_preview, context
							.getResources().getString(R.string.leaderboard_munich));
			desc.addThreshold(100, MapAward.BRONZE, _context.getResources()
					.getString(R.string.achievement_munich__bronze_award));
			desc.addThreshold(300, MapAward.SILVER, _context.getResources()
					.getString(R.string.achievement_munich__silver_award));
			desc.addThreshold(500, MapAward.GOLD, _context.getResources()
					.getString(R.string.achievement_munich__gold_award));
			desc.addThreshold(1000, MapAward.PLATINUM, _context.getResources()
					.getString(R.string.achievement_munich__platinum_award));
			descriptors.add(desc);

			// Starts FREE here, unlike the free catalogue, so Paris depends on it directly.
			desc = new MapDescriptor("M02", "Berlin", MapState.FREE,
					de.dorvedor.td1free.R.drawable.map2_preview, context.getResources()
							.getString(R.string.leaderboard_berlin));
			desc.addThreshold(100, MapAward.BRONZE, _context.getResources()
					.getString(R.string.achievement_berlin__bronze_award));
			desc.addThreshold(300, MapAward.SILVER, _context.getResources()
					.getString(R.string.achievement_berlin__silver_award));
			desc.addThreshold(500, MapAward.GOLD, _context.getResources()
					.getString(R.string.achievement_berlin__gold_award));
			desc.addThreshold(1000, MapAward.PLATINUM, _context.getResources()
					.getString(R.string.achievement_berlin__platinum_award));
			descriptors.add(desc);

			desc = new MapDescriptor("M03", "Paris", MapState.LOCKED,
					de.dorvedor.td1free.R.drawable.map3_preview, context.getResources()
							.getString(R.string.leaderboard_paris));
			// Opens once Berlin reaches BRONZE; the chain continues with London needing SILVER in
			// Paris and Rome needing GOLD in London.
			desc.setUnlockRule("M02", MapAward.BRONZE);
			desc.addThreshold(100, MapAward.BRONZE, _context.getResources()
					.getString(R.string.achievement_paris__bronze_award));
			desc.addThreshold(300, MapAward.SILVER, _context.getResources()
					.getString(R.string.achievement_paris__silver_award));
			desc.addThreshold(500, MapAward.GOLD, _context.getResources()
					.getString(R.string.achievement_paris__gold_award));
			desc.addThreshold(1000, MapAward.PLATINUM, _context.getResources()
					.getString(R.string.achievement_paris__platinum_award));
			descriptors.add(desc);

			desc = new MapDescriptor("M04", "London",
					MapState.LOCKED, de.dorvedor.td1free.R.drawable.map4_preview,
					context.getResources().getString(R.string.leaderboard_london));
			desc.setUnlockRule("M03", MapAward.SILVER);
			desc.addThreshold(100, MapAward.BRONZE, _context.getResources()
					.getString(R.string.achievement_london__bronze_award));
			desc.addThreshold(300, MapAward.SILVER, _context.getResources()
					.getString(R.string.achievement_london__silver_award));
			desc.addThreshold(500, MapAward.GOLD, _context.getResources()
					.getString(R.string.achievement_london__gold_award));
			desc.addThreshold(1000, MapAward.PLATINUM, _context.getResources()
					.getString(R.string.achievement_london__platinum_award));
			descriptors.add(desc);

			desc = new MapDescriptor("M05", "Rome", MapState.LOCKED,
					de.dorvedor.td1free.R.drawable.map5_preview, context.getResources().getString(
							R.string.leaderboard_rome));
			desc.setUnlockRule("M04", MapAward.GOLD);
			desc.addThreshold(100, MapAward.BRONZE, _context.getResources()
					.getString(R.string.achievement_rome__bronze_award));
			desc.addThreshold(300, MapAward.SILVER, _context.getResources()
					.getString(R.string.achievement_rome__silver_award));
			desc.addThreshold(500, MapAward.GOLD, _context.getResources()
					.getString(R.string.achievement_rome__gold_award));
			desc.addThreshold(1000, MapAward.PLATINUM, _context.getResources()
					.getString(R.string.achievement_rome__platinum_award));
			descriptors.add(desc);

			desc = new MapDescriptor("M06", "Philadelphia",
					MapState.LOCKED, de.dorvedor.td1free.R.drawable.map6_preview,
					context.getResources().getString(
							R.string.leaderboard_philadelphia));
			// Count rule: any three maps with BRONZE or better, e.g. Munich, Berlin and Paris,
			// free Philadelphia.
			desc.setUnlockRule(3, MapAward.BRONZE);
			desc.addThreshold(100, MapAward.BRONZE, _context.getResources()
					.getString(R.string.achievement_philadelphia__bronze_award));
			desc.addThreshold(300, MapAward.SILVER, _context.getResources()
					.getString(R.string.achievement_philadelphia__silver_award));
			desc.addThreshold(500, MapAward.GOLD, _context.getResources()
					.getString(R.string.achievement_philadelphia__gold_award));
			desc.addThreshold(1000, MapAward.PLATINUM, _context.getResources()
					.getString(R.string.achievement_philadelphia__platinum_award));
			descriptors.add(desc);

			desc = new MapDescriptor("M07", "Houston",
					MapState.LOCKED, de.dorvedor.td1free.R.drawable.map7_preview,
					context.getResources().getString(R.string.leaderboard_houston));
			// Same count of three, but each must be SILVER or better.
			desc.setUnlockRule(3, MapAward.SILVER);
			desc.addThreshold(100, MapAward.BRONZE, _context.getResources()
					.getString(R.string.achievement_houston__bronze_award));
			desc.addThreshold(300, MapAward.SILVER, _context.getResources()
					.getString(R.string.achievement_houston__silver_award));
			desc.addThreshold(500, MapAward.GOLD, _context.getResources()
					.getString(R.string.achievement_houston__gold_award));
			desc.addThreshold(1000, MapAward.PLATINUM, _context.getResources()
					.getString(R.string.achievement_houston__platinum_award));
			descriptors.add(desc);

			desc = new MapDescriptor("M08", "Chicago",
					MapState.LOCKED, de.dorvedor.td1free.R.drawable.map8_preview,
					context.getResources().getString(R.string.leaderboard_chicago));
			// Three maps at GOLD or better, which also opens the id chain that follows through Los
			// Angeles and New York.
			desc.setUnlockRule(3, MapAward.GOLD);
			desc.addThreshold(100, MapAward.BRONZE, _context.getResources()
					.getString(R.string.achievement_chicago__bronze_award));
			desc.addThreshold(300, MapAward.SILVER, _context.getResources()
					.getString(R.string.achievement_chicago__silver_award));
			desc.addThreshold(500, MapAward.GOLD, _context.getResources()
					.getString(R.string.achievement_chicago__gold_award));
			desc.addThreshold(1000, MapAward.PLATINUM, _context.getResources()
					.getString(R.string.achievement_chicago__platinum_award));
			descriptors.add(desc);

			desc = new MapDescriptor("M09", "Los Angeles",
					MapState.LOCKED, de.dorvedor.td1free.R.drawable.map9_preview,
					context.getResources().getString(
							R.string.leaderboard_los_angeles));
			// Opens once Chicago reaches SILVER, so it needs Chicago itself to be unlocked and
			// played first.
			desc.setUnlockRule("M08", MapAward.SILVER);
			desc.addThreshold(100, MapAward.BRONZE, _context.getResources()
					.getString(R.string.achievement_los_angeles__bronze_award));
			desc.addThreshold(300, MapAward.SILVER, _context.getResources()
					.getString(R.string.achievement_los_angeles__silver_award));
			desc.addThreshold(500, MapAward.GOLD, _context.getResources()
					.getString(R.string.achievement_los_angeles__gold_award));
			desc.addThreshold(1000, MapAward.PLATINUM, _context.getResources()
					.getString(R.string.achievement_los_angeles__platinum_award));
			descriptors.add(desc);

			desc = new MapDescriptor("M10", "New York",
					MapState.LOCKED, de.dorvedor.td1free.R.drawable.map10_preview,
					context.getResources().getString(R.string.leaderboard_new_york));
			desc.setUnlockRule("M09", MapAward.GOLD);
			desc.addThreshold(100, MapAward.BRONZE, _context.getResources()
					.getString(R.string.achievement_new_york__bronze_award));
			desc.addThreshold(300, MapAward.SILVER, _context.getResources()
					.getString(R.string.achievement_new_york__silver_award));
			desc.addThreshold(500, MapAward.GOLD, _context.getResources()
					.getString(R.string.achievement_new_york__gold_award));
			desc.addThreshold(1000, MapAward.PLATINUM, _context.getResources()
					.getString(R.string.achievement_new_york__platinum_award));
			descriptors.add(desc);

			desc = new MapDescriptor("M11", "Moscow",
					MapState.LOCKED, de.dorvedor.td1free.R.drawable.map11_preview,
					context.getResources().getString(R.string.leaderboard_moscow));
			// Six maps at GOLD or better; the list has twenty, so such rules can be met from any
			// mix of them.
			desc.setUnlockRule(6, MapAward.GOLD);
			desc.addThreshold(100, MapAward.BRONZE, _context.getResources()
					.getString(R.string.achievement_moscow__bronze_award));
			desc.addThreshold(300, MapAward.SILVER, _context.getResources()
					.getString(R.string.achievement_moscow__silver_award));
			desc.addThreshold(500, MapAward.GOLD, _context.getResources()
					.getString(R.string.achievement_moscow__gold_award));
			desc.addThreshold(1000, MapAward.PLATINUM, _context.getResources()
					.getString(R.string.achievement_moscow__platinum_award));
			descriptors.add(desc);

			desc = new MapDescriptor("M12", "Oslo",
					MapState.LOCKED, de.dorvedor.td1free.R.drawable.map12_preview,
					context.getResources().getString(R.string.leaderboard_oslo));
			desc.setUnlockRule(6, MapAward.GOLD);
			desc.addThreshold(100, MapAward.BRONZE, _context.getResources()
					.getString(R.string.achievement_oslo__bronze_award));
			desc.addThreshold(300, MapAward.SILVER, _context.getResources()
					.getString(R.string.achievement_oslo__silver_award));
			desc.addThreshold(500, MapAward.GOLD, _context.getResources()
					.getString(R.string.achievement_oslo__gold_award));
			desc.addThreshold(1000, MapAward.PLATINUM, _context.getResources()
					.getString(R.string.achievement_oslo__platinum_award));
			descriptors.add(desc);

			desc = new MapDescriptor("M13", "Stockholm",
					MapState.LOCKED, de.dorvedor.td1free.R.drawable.map13_preview,
					context.getResources().getString(R.string.leaderboard_stockholm));
			desc.setUnlockRule(9, MapAward.GOLD);
			desc.addThreshold(100, MapAward.BRONZE, _context.getResources()
					.getString(R.string.achievement_stockholm__bronze_award));
			desc.addThreshold(300, MapAward.SILVER, _context.getResources()
					.getString(R.string.achievement_stockholm__silver_award));
			desc.addThreshold(500, MapAward.GOLD, _context.getResources()
					.getString(R.string.achievement_stockholm__gold_award));
			desc.addThreshold(1000, MapAward.PLATINUM, _context.getResources()
					.getString(R.string.achievement_stockholm__platinum_award));
			descriptors.add(desc);

			desc = new MapDescriptor("M14", "Helsinki",
					MapState.LOCKED, de.dorvedor.td1free.R.drawable.map14_preview,
					context.getResources().getString(R.string.leaderboard_helsinki));
			desc.setUnlockRule(9, MapAward.GOLD);
			desc.addThreshold(100, MapAward.BRONZE, _context.getResources()
					.getString(R.string.achievement_helsinki__bronze_award));
			desc.addThreshold(300, MapAward.SILVER, _context.getResources()
					.getString(R.string.achievement_helsinki__silver_award));
			desc.addThreshold(500, MapAward.GOLD, _context.getResources()
					.getString(R.string.achievement_helsinki__gold_award));
			desc.addThreshold(1000, MapAward.PLATINUM, _context.getResources()
					.getString(R.string.achievement_helsinki__platinum_award));
			descriptors.add(desc);

			desc = new MapDescriptor("M15", "Saint Petersburg",
					MapState.LOCKED, de.dorvedor.td1free.R.drawable.map15_preview,
					context.getResources().getString(
							R.string.leaderboard_saint_petersburg));
			// Twelve GOLD awards, a higher count than the nine needed by Stockholm and Helsinki.
			desc.setUnlockRule(12, MapAward.GOLD);
			desc.addThreshold(100, MapAward.BRONZE, _context.getResources()
					.getString(R.string.achievement_saint_petersburg__bronze_award));
			desc.addThreshold(300, MapAward.SILVER, _context.getResources()
					.getString(R.string.achievement_saint_petersburg__silver_award));
			desc.addThreshold(500, MapAward.GOLD, _context.getResources()
					.getString(R.string.achievement_saint_petersburg__gold_award));
			desc.addThreshold(1000, MapAward.PLATINUM, _context.getResources()
					.getString(R.string.achievement_saint_petersburg__platinum_award));
			descriptors.add(desc);

			desc = new MapDescriptor("M16", "Kiev",
					MapState.LOCKED, de.dorvedor.td1free.R.drawable.map16_preview,
					context.getResources().getString(R.string.leaderboard_kiev));
			desc.setUnlockRule(12, MapAward.GOLD);
			desc.addThreshold(100, MapAward.BRONZE, _context.getResources()
					.getString(R.string.achievement_kiev__bronze_award));
			desc.addThreshold(300, MapAward.SILVER, _context.getResources()
					.getString(R.string.achievement_kiev__silver_award));
			desc.addThreshold(500, MapAward.GOLD, _context.getResources()
					.getString(R.string.achievement_kiev__gold_award));
			desc.addThreshold(1000, MapAward.PLATINUM, _context.getResources()
					.getString(R.string.achievement_kiev__platinum_award));
			descriptors.add(desc);

			desc = new MapDescriptor("M17", "Boston",
					MapState.LOCKED, de.dorvedor.td1free.R.drawable.map17_preview,
					context.getResources().getString(R.string.leaderboard_boston));
			// Three PLATINUM awards, the highest rank, needed for each of the last four maps.
			desc.setUnlockRule(3, MapAward.PLATINUM);
			desc.addThreshold(100, MapAward.BRONZE, _context.getResources()
					.getString(R.string.achievement_boston__bronze_award));
			desc.addThreshold(300, MapAward.SILVER, _context.getResources()
					.getString(R.string.achievement_boston__silver_award));
			desc.addThreshold(500, MapAward.GOLD, _context.getResources()
					.getString(R.string.achievement_boston__gold_award));
			desc.addThreshold(1000, MapAward.PLATINUM, _context.getResources()
					.getString(R.string.achievement_boston__platinum_award));
			descriptors.add(desc);

			desc = new MapDescriptor("M18", "Montreal",
					MapState.LOCKED, de.dorvedor.td1free.R.drawable.map18_preview,
					context.getResources().getString(R.string.leaderboard_montreal));
			desc.setUnlockRule(3, MapAward.PLATINUM);
			desc.addThreshold(100, MapAward.BRONZE, _context.getResources()
					.getString(R.string.achievement_montreal__bronze_award));
			desc.addThreshold(300, MapAward.SILVER, _context.getResources()
					.getString(R.string.achievement_montreal__silver_award));
			desc.addThreshold(500, MapAward.GOLD, _context.getResources()
					.getString(R.string.achievement_montreal__gold_award));
			desc.addThreshold(1000, MapAward.PLATINUM, _context.getResources()
					.getString(R.string.achievement_montreal__platinum_award));
			descriptors.add(desc);

			desc = new MapDescriptor("M19", "Ottawa",
					MapState.LOCKED, de.dorvedor.td1free.R.drawable.map19_preview,
					context.getResources().getString(R.string.leaderboard_ottawa));
			desc.setUnlockRule(3, MapAward.PLATINUM);
			desc.addThreshold(100, MapAward.BRONZE, _context.getResources()
					.getString(R.string.achievement_ottawa__bronze_award));
			desc.addThreshold(300, MapAward.SILVER, _context.getResources()
					.getString(R.string.achievement_ottawa__silver_award));
			desc.addThreshold(500, MapAward.GOLD, _context.getResources()
					.getString(R.string.achievement_ottawa__gold_award));
			desc.addThreshold(1000, MapAward.PLATINUM, _context.getResources()
					.getString(R.string.achievement_ottawa__platinum_award));
			descriptors.add(desc);

			desc = new MapDescriptor("M20", "Toronto",
					MapState.LOCKED, de.dorvedor.td1free.R.drawable.map20_preview,
					context.getResources().getString(R.string.leaderboard_toronto));
			desc.setUnlockRule(3, MapAward.PLATINUM);
			desc.addThreshold(100, MapAward.BRONZE, _context.getResources()
					.getString(R.string.achievement_toronto__bronze_award));
			desc.addThreshold(300, MapAward.SILVER, _context.getResources()
					.getString(R.string.achievement_toronto__silver_award));
			desc.addThreshold(500, MapAward.GOLD, _context.getResources()
					.getString(R.string.achievement_toronto__gold_award));
			desc.addThreshold(1000, MapAward.PLATINUM, _context.getResources()
					.getString(R.string.achievement_toronto__platinum_award));
			// Last entry, M20, index 19 of this catalogue.
			descriptors.add(desc);
		}
	}


}
