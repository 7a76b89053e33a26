// Stand-in for Google Play games services: leaderboards kept by the in-memory GamesServer.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesServer;

public class Leaderboards {

	public static final String ACTION_VIEW_LEADERBOARDS = "com.google.android.gms.games.VIEW_LEADERBOARDS";

	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		return new Intent(ACTION_VIEW_LEADERBOARDS);
	}

	/**
	 * In this stub, calls on a client that is not connected do nothing or return a not-connected
	 * status, while the real Games API throws IllegalStateException for such a client.
	 */
	public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		if (client.isConnected()) {
			GamesServer.submitScore(leaderboardId, score);
		}
	}

	public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
		if (!client.isConnected()) {
			return new PendingResult<>(new SubmitScoreResult(new Status(Status.CODE_NOT_CONNECTED)));
		}
		GamesServer.submitScore(leaderboardId, score);
		return new PendingResult<>(new SubmitScoreResult(new Status(Status.CODE_SUCCESS)));
	}

	// The time span and collection are accepted and not used: the server keeps one best score.
	public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
			String leaderboardId, int span, int leaderboardCollection) {
		if (!client.isConnected()) {
			return new PendingResult<>(new LoadPlayerScoreResult(new Status(Status.CODE_NOT_CONNECTED), null));
		}
		Long best = GamesServer.getScore(leaderboardId);
		LeaderboardScore score = (best == null) ? null : new LeaderboardScore(best);
		return new PendingResult<>(new LoadPlayerScoreResult(new Status(Status.CODE_SUCCESS), score));
	}

	public static class SubmitScoreResult implements Result {

		private final Status status;

		public SubmitScoreResult(Status status) {
			this.status = status;
		}

		public Status getStatus() {
			return status;
		}
	}

	public static class LoadPlayerScoreResult implements Result {

		private final Status status;
		private final LeaderboardScore score;

		public LoadPlayerScoreResult(Status status, LeaderboardScore score) {
			this.status = status;
			this.score = score;
		}

		public Status getStatus() {
			return status;
		}

		// Null when the player has no score on this leaderboard.
		public LeaderboardScore getScore() {
			return score;
		}
	}
}
