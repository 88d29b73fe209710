/*
 * Launches the app under Robolectric against a local Backend, prints the visible text of its first
 * screen and saves a picture of it. The service and weather hosts both point at that backend, and
 * AsyncTasks run on the calling thread, so the first screen's loads have finished before anything
 * is printed.
 */
package com.bravetix.cole;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravetix.MyApplication;
import com.bravetix.backend.Backend;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The app's start, as its host starts it (not a test; the README runs it with -Dtest=Start):
 * under Robolectric, with the backend replacement on a free loopback port, it launches the
 * manifest's launcher activity, prints what the screen shows and saves it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	@SuppressWarnings("unchecked")
	public void launch() throws Exception {
		Backend backend = new Backend();
		// Hosts and executor are set before any activity is built, so the first screen's requests
		// already go to this backend and finish inline.
		MyApplication.SERVICE_HOST = backend.url();
		MyApplication.WEATHER_HOST = backend.url();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The activity class comes from the manifest's launch intent, so no screen is named here.
		Class<Activity> type = (Class<Activity>) Class.forName(launcher.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
		// Running the main looper's posted work completes the screen before it is read.
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Backend replacement at " + backend.url() + "; the screen of " + type.getSimpleName() + ":");
		print(activity.getWindow().getDecorView());
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// Native graphics mode lets the decor view draw into a real ARGB bitmap of its laid-out
		// size.
		screen.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + png.getAbsolutePath());
		// Stops the backend once the picture is written.
		backend.stop();
	}

	private static void print(View view) {
		// An invisible view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty text prints its hint in parentheses, so empty fields still show their
			// purpose; a missing hint prints as (null).
			String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
			System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
		}
		// The loop condition doubles as the type check, so only ViewGroups have children walked.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
