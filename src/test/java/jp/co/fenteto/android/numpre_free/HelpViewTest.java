/*
 * Opens a help topic from the help menu, hands the help screen a bitmap-backed surface, and drives
 * its Back, Next and Finish buttons by touch in the 640 x 960 design scaled onto that surface.
 * Button state is read from pixels of that bitmap and the page number from a private field.
 */
package jp.co.fenteto.android.numpre_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HelpViewTest {
	private HelpView help;
	private SurfaceView surface;
	private Bitmap screen;

	/** Opens topic no from the help menu and gives the help screen its surface. */
	private void open(int no) {
		HelpMenuView menu = Robolectric.setupActivity(HelpMenuView.class);
		// Relies on the topic labels' string ids following R.string.help_menu_0 in order.
		TestViews.button(menu, menu.getString(R.string.help_menu_0 + no)).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(HelpView.class.getName(), intent.getComponent().getClassName());
		help = Robolectric.buildActivity(HelpView.class, intent).setup().get();
		surface = Device.find(help.getWindow().getDecorView(), SurfaceView.class);
		screen = Device.surface(surface);
	}

	/** Where a point of the 640 x 960 design lies on the surface. */
	private float[] onSurface(float x, float y) {
		// The design is scaled to fit and centred; on a 480 x 800 surface scale is min(0.75, 0.83)
		// = 0.75, x is offset 0 and y (800 - 720) / 2 = 40, so design point (100, 100) lands at
		// (75, 115).
		float scale = Math.min(surface.getWidth() / 640f, surface.getHeight() / 960f);
		return new float[] {(surface.getWidth() - 640 * scale) / 2 + x * scale, (surface.getHeight() - 960 * scale) / 2 + y * scale};
	}

	/** A tap at the middle of a 157 x 53 button drawn at x, 818 of the design. */
	private void tap(int x) {
		// 78 and 26 are half of 157 and 53, rounded down.
		float[] point = onSurface(x + 78, 818 + 26);
		int[] at = new int[2];
		// Touches go to the activity in window coordinates, so the surface's place in the window
		// is added to the surface-local point.
		surface.getLocationInWindow(at);
		Device.touch(help, MotionEvent.ACTION_DOWN, at[0] + point[0], at[1] + point[1]);
		Device.touch(help, MotionEvent.ACTION_UP, at[0] + point[0], at[1] + point[1]);
	}

	private int page() {
		return ReflectionHelpers.getField(help, "cur_page_no");
	}

	/** The colour near the top left corner of a button's place. */
	private int buttonPixel(int x) {
		float[] point = onSurface(x + 6, 818 + 6);
		// The bitmap is in surface coordinates, so no window offset is added here.
		return screen.getPixel((int)point[0], (int)point[1]);
	}

	@Test
	public void nextBackAndFinishTurnTheTopicsPages() {
		final int back = 52, finish = 235, next = 418;
		open(2);
		// By the assertion messages, a non-black pixel at a slot means no button there, and black
		// means the button is drawn.
		assertNotEquals("no Back on the first page", Color.BLACK, buttonPixel(back));
		assertEquals(Color.BLACK, buttonPixel(next));
		// Back on the first page leaves the page at 0.
		tap(back);
		assertEquals(0, page());
		for (int i = 1; i <= 5; i++) {
			tap(next);
			assertEquals(i, page());
		}
		assertEquals(Color.BLACK, buttonPixel(back));
		assertNotEquals("no Next on the last page", Color.BLACK, buttonPixel(next));
		// Next on the last page, page 5, leaves it there.
		tap(next);
		assertEquals(5, page());
		tap(back);
		assertEquals(4, page());
		tap(finish);
		assertTrue(help.isFinishing());
	}

	@Test
	public void aNewSurfaceKeepsTheButtonsOfThePageShown() {
		final int back = 52, next = 418;
		open(2);
		for (int i = 1; i <= 5; i++) {
			tap(next);
		}
		// Device.surface fires surfaceCreated and surfaceChanged again with a fresh bitmap, so the
		// check below needs the screen redrawn with the last page's buttons.
		screen = Device.surface(surface);
		assertEquals(Color.BLACK, buttonPixel(back));
		assertNotEquals("no Next on the last page", Color.BLACK, buttonPixel(next));
		tap(back);
		assertEquals(4, page());
	}
}
