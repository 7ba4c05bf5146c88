/*
 * Reads a private field of the title activity to report its state at launch and after 1.5 s of
 * main-looper time, saves the drawn surface as a PNG, then clicks the title's first Button and
 * reports which activity that starts.
 */
package jp.co.fenteto.android.numpre_free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Button;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: launches the manifest's MAIN/LAUNCHER activity under Robolectric, plays the device's
 * part, prints what the title shows and writes it to target/title.png, then taps it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Activity title = Device.launch();
		System.out.println("Started " + title.getClass().getName());
		System.out.println("Title shows: " + shows(title));
		// The title's progress only moves when the main looper is idled forward, so the second
		// report can differ from the first.
		Device.time(1500);
		System.out.println("After 1.5 s the title shows: " + shows(title));
		// The path is relative to the working directory, and FileOutputStream throws if the target
		// directory does not exist.
		try (FileOutputStream out = new FileOutputStream("target/title.png")) {
			Device.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to target/title.png");

		Device.find(title.getWindow().getDecorView(), Button.class).performClick();
		// Robolectric gives null when the click started no activity; that case is printed instead
		// of dereferenced.
		Intent next = shadowOf(title).getNextStartedActivity();
		System.out.println("Tap: " + (next == null ? "nothing opens" : next.getComponent().getShortClassName() + " opens"));
	}

	/**
	 * The phase field is read by reflection: 10 or above means ready, exactly 2 means a load
	 * error, and any other value, for example 5, reads as still loading.
	 */
	private static String shows(Activity title) {
		int phase = ReflectionHelpers.getField(title, "phase");
		return phase >= 10 ? "the title image with \"Touch Screen\" blinking (ready)"
			: phase == 2 ? "Loading Error" : "Now Loading...";
	}
}
