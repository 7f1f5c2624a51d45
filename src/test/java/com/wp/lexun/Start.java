/*
 * Runs one Robolectric test through JUnitCore as a program. The test starts SchoolServer, launches
 * whatever activity the manifest marks as launcher and prints the text or hint of each visible
 * TextView, depth first. It then draws the window into a PNG under target/screenshots. main exits
 * with 0 or 1 from the result, and the finally block stops the server even when launching or
 * drawing throws.
 */
package com.wp.lexun;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import school.SchoolServer;

/**
 * The start: `mvn -q test-compile exec:exec@start`. Starts the stand-in school server, opens the
 * manifest's launcher activity under Robolectric, prints its visible texts and saves
 * target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	public static void main(String[] args) {
		// runClasses collects failures instead of throwing. Their traces go to stderr, and the
		// exit code reports the outcome to the caller.
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		SchoolServer.start();
		try {
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			// The launcher's class name comes from the launch intent. asSubclass throws
			// ClassCastException if that class is not an Activity.
			Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
			View root = activity.getWindow().getDecorView();
			System.out.println("launcher activity: " + launcher.getName());
			printTexts(root);
			File png = new File("target/screenshots/start.png");
			png.getParentFile().mkdirs();
			// The bitmap takes the decor view's size after setup has laid it out. Under native
			// graphics mode, draw paints real pixels; a zero width or height makes createBitmap
			// throw.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screenshot: " + png.getAbsolutePath());
		} finally {
			SchoolServer.stop();
		}
	}

	private static void printTexts(View view) {
		// An invisible or gone view skips its whole subtree, children included.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty text prints "(hint)" followed by the hint, which prints as null when the
			// view has no hint.
			System.out.println("  " + view.getClass().getSimpleName() + ": "
					+ (text.getText().length() > 0 ? text.getText() : "(hint) " + text.getHint()));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
