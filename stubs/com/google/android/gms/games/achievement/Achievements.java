// Stand-in for Google Play games services: achievements kept by the in-memory GamesServer.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesServer;

import java.util.ArrayList;

public class Achievements {

	public static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";

	public Intent getAchievementsIntent(GoogleApiClient client) {
		return new Intent(ACTION_VIEW_ACHIEVEMENTS);
	}

	/**
	 * In this stub, an unlock on a client that is not connected is dropped silently, while the
	 * real Games API throws IllegalStateException for a client that is not connected.
	 */
	public void unlock(GoogleApiClient client, String achievementId) {
		if (client.isConnected()) {
			GamesServer.unlockAchievement(achievementId);
		}
	}

	// forceReload is accepted and not used: the server's data is always current.
	public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
		if (!client.isConnected()) {
			return new PendingResult<>(new LoadAchievementsResult(new Status(Status.CODE_NOT_CONNECTED),
					new AchievementBuffer(new ArrayList<Achievement>())));
		}
		return new PendingResult<>(new LoadAchievementsResult(new Status(Status.CODE_SUCCESS),
				new AchievementBuffer(GamesServer.getAchievements())));
	}

	public static class LoadAchievementsResult implements Result {

		private final Status status;
		private final AchievementBuffer achievements;

		public LoadAchievementsResult(Status status, AchievementBuffer achievements) {
			this.status = status;
			this.achievements = achievements;
		}

		public Status getStatus() {
			return status;
		}

		public AchievementBuffer getAchievements() {
			return achievements;
		}
	}
}
