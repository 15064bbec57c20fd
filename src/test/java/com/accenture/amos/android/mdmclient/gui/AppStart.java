/*
 * Launches the app once through AppHost and reports what came up: the window drawn to a PNG, the
 * texts shown, and the push registration id that the server holds for the IMEI. The class's
 * GraphicsMode NATIVE is what lets writePng draw real pixels.
 */
package com.accenture.amos.android.mdmclient.gui;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start of the app in its host: `mvn -B test -Dtest=AppStart` (README). Not a test (the name keeps
 * it out of the default run): it launches MainActivity with the stand-ins, prints the texts on screen
 * and the push registration id that reached the server, and writes the screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowManagedDialogs.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppHost host = new AppHost();
		// The server is stopped in finally, so a failed launch or write still shuts it down.
		try {
			MainActivity activity = host.launch();
			File png = new File("target/start-screen.png");
			AppHost.writePng(activity, png);
			System.out.println("---- screen of " + activity.getClass().getSimpleName() + " (" + png + ")");
			System.out.print(AppHost.screenTexts(activity.getWindow().getDecorView()));
			System.out.println("----");
			// This prints null if registration did not reach the server during launch's wait.
			System.out.println("push registration id on the server: " + host.server.device(AppHost.IMEI).registrationId);
		} finally {
			host.server.stop();
		}
	}
}
