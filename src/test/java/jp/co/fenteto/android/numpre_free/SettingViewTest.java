/*
 * Turns off both setting toggles and checks that each one clears its flag in AppData and stores
 * false in the preferences. It then checks that starting the title again loads those stored values
 * over AppData's true defaults.
 */
package jp.co.fenteto.android.numpre_free;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingViewTest {
	@Test
	public void togglesSetTheFlagsAndTheNextStartReadsThemBack() {
		AppData appData = (AppData)Robolectric.setupActivity(Title.class).getApplication();
		assertTrue(appData.sound_play_flag);
		assertTrue(appData.handwriting_flag);

		SettingView setting = Robolectric.setupActivity(SettingView.class);
		// Both toggles start checked from the true defaults, so one click each turns them off.
		for (ToggleButton toggle : Device.all(setting.getWindow().getDecorView(), ToggleButton.class)) {
			assertTrue(toggle.isChecked());
			toggle.performClick();
		}
		assertFalse(appData.sound_play_flag);
		assertFalse(appData.handwriting_flag);
		SharedPreferences pref = setting.getSharedPreferences("MyPref", 0);
		assertFalse(pref.getBoolean("keySoundMode", true));
		assertFalse(pref.getBoolean("keyTegakiMode", true));

		// The next start begins from AppData's own values and reads the stored ones back.
		appData.sound_play_flag = true;
		appData.handwriting_flag = true;
		// Relaunching Title must read false back, or these true values would remain.
		Robolectric.setupActivity(Title.class);
		assertFalse(appData.sound_play_flag);
		assertFalse(appData.handwriting_flag);
	}
}
