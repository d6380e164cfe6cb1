/*
 * Starts the app the way a device launcher would and saves an image of its first screen. The
 * activity class comes from the package's launch intent, so the test follows whatever the manifest
 * declares. It builds and shows that activity, advances the main looper, draws the window's root
 * view into a bitmap and writes it as a PNG.
 */
package com.pelnelio.taxonomy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start in its host, Robolectric: launches the manifest's launcher activity inside the
 * manifest's Application, lets the intro finish and writes the screen to target/start.png.
 * Run with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() runs create, start and resume, so the decor view is laid out and has a size.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Robolectric's main looper is paused, so idleFor moves its clock 5 seconds ahead and runs
		// posts delayed within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		View screen = activity.getWindow().getDecorView();
		// NATIVE graphics mode makes draw write real pixels into the bitmap. The relative output
		// path resolves against the working directory.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + launcher.getName() + "; screen written to target/start.png");
	}
}
