/*
 * Opens MenuView to check that each button starts its screen and that the level buttons set
 * sel_question_lv, that the Japanese locale leaves out the AdView banner, and that the banner's
 * request asks for test ads only when the application is debuggable.
 */
package jp.co.fenteto.android.numpre_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.widget.Button;

import com.google.ads.AdView;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MenuViewTest {
	/**
	 * The default locale is captured for each test instance and put back after each test, since
	 * one test sets Locale.JAPAN for the whole process.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	@Test
	public void eachButtonOpensItsScreenAndTheLevelButtonsSetTheLevel() {
		MenuView menu = Robolectric.setupActivity(MenuView.class);
		AppData appData = (AppData)menu.getApplication();
		// Each case is label string, screen to open, and the level expected afterwards; only the
		// first four set a level (0 to 3), so the last three still see the 3 left by the fourth.
		Object[][] cases = {
			{R.string.menu_0, SelQuestionView.class, 0},
			{R.string.menu_1, SelQuestionView.class, 1},
			{R.string.menu_2, SelQuestionView.class, 2},
			{R.string.menu_5, SelQuestionView.class, 3},
			{R.string.menu_3, HelpMenuView.class, 3},
			{R.string.menu_4, SettingView.class, 3},
			{R.string.menu_6, AppLinkView.class, 3},
		};
		for (Object[] c : cases) {
			TestViews.button(menu, menu.getString((Integer)c[0])).performClick();
			// Taking the next started activity also removes it, so each case checks only its own
			// click.
			assertEquals(((Class<?>)c[1]).getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
			assertEquals(c[2], appData.sel_question_lv);
		}
	}

	@Test
	public void theJapaneseLocaleShowsTheOtherAdSlot() {
		assertNotNull(adView());
		// The locale is read when a new menu is built, so the second adView call sees the change.
		Locale.setDefault(Locale.JAPAN);
		assertNull(adView());
	}

	@Test
	public void onlyADebuggableBuildAsksForTestAds() {
		// Reads the private request field of the AdView, then that request's testing field.
		assertEquals(false, ReflectionHelpers.getField(ReflectionHelpers.getField(adView(), "request"), "testing"));
		// The flag is set on the shared application info before adView builds a fresh menu, so
		// only the second menu sees a debuggable build.
		RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		assertEquals(true, ReflectionHelpers.getField(ReflectionHelpers.getField(adView(), "request"), "testing"));
	}

	/** The ad banner of a newly opened menu, or null. */
	private static AdView adView() {
		// Each call builds and sets up a new MenuView, so locale and flag changes made before it
		// take effect.
		return Device.find(Robolectric.setupActivity(MenuView.class).getWindow().getDecorView(), AdView.class);
	}
}
