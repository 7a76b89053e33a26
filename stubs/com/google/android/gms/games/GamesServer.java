// Stand-in for Google Play games services: an in-memory game server, no network.
// It keeps each leaderboard's best score and each achievement's state for this process.
// Tests define achievements here (as a game's console would), read back what the game
// stored, and reset it between tests.
package com.google.android.gms.games;

import com.google.android.gms.games.achievement.Achievement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GamesServer {

	private static final Map<String, Long> scores = new LinkedHashMap<>();
	private static final Map<String, Integer> achievements = new LinkedHashMap<>();

	private GamesServer() {
	}

	public static synchronized void reset() {
		scores.clear();
		achievements.clear();
	}

	// Keeps the higher of the stored and the given score.
	public static synchronized void submitScore(String leaderboardId, long score) {
		Long best = scores.get(leaderboardId);
		if (best == null || score > best) {
			scores.put(leaderboardId, score);
		}
	}

	// The best score of a leaderboard, or null when none was submitted.
	public static synchronized Long getScore(String leaderboardId) {
		return scores.get(leaderboardId);
	}

	// state: Achievement.STATE_UNLOCKED, STATE_REVEALED or STATE_HIDDEN.
	public static synchronized void defineAchievement(String achievementId, int state) {
		achievements.put(achievementId, state);
	}

	// Unlocks a defined achievement; an unknown id changes nothing.
	public static synchronized void unlockAchievement(String achievementId) {
		if (achievements.containsKey(achievementId)) {
			achievements.put(achievementId, Achievement.STATE_UNLOCKED);
		}
	}

	// The state of an achievement, or null when it is not defined.
	public static synchronized Integer getAchievementState(String achievementId) {
		return achievements.get(achievementId);
	}

	// A copy of all achievements, in the order they were defined.
	public static synchronized List<Achievement> getAchievements() {
		List<Achievement> list = new ArrayList<>();
		for (Map.Entry<String, Integer> e : achievements.entrySet()) {
			list.add(new Achievement(e.getKey(), e.getValue()));
		}
		return list;
	}
}
