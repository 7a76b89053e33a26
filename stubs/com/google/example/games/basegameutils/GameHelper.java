// Stand-in for Google's GameHelper sample: signs a player in and out of the in-memory
// games service. Only a user-initiated sign-in connects; onStart never signs in.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {

	public static final int CLIENT_GAMES = 1;

	public interface GameHelperListener {

		void onSignInFailed();

		void onSignInSucceeded();
	}

	private final GoogleApiClient apiClient = new GoogleApiClient();
	private GameHelperListener listener;

	public GameHelper(Activity activity, int clientsToUse) {
	}

	public void setup(GameHelperListener listener) {
		this.listener = listener;
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	public boolean isSignedIn() {
		return apiClient.isConnected();
	}

	// Connects the client and reports success to the listener right away.
	public void beginUserInitiatedSignIn() {
		apiClient.connect();
		if (listener != null) {
			listener.onSignInSucceeded();
		}
	}

	public void signOut() {
		apiClient.disconnect();
	}

	public void onStart(Activity activity) {
	}

	public void onStop() {
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
	}
}
