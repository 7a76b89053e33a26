/*
 * Application subclass whose lifecycle callbacks only chain to the superclass and pass info
 * messages to TD.logInfo, which is switched off.
 */
package de.dorvedor.td1free;

import android.app.Application;

/*****************************************************************************************/
public class TDApplication extends Application {

	@Override
	public void onCreate() {

		// Lifecycle start
		super.onCreate();
		TD.logInfo("TDApplication->onCreate");
	}

	@Override
	public void onTerminate() {

		// Lifecycle end
		super.onTerminate();
		TD.logInfo("TDApplication->onTerminate");
	}
}
