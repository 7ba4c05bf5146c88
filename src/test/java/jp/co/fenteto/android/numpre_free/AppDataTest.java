/*
 * Checks, for each of AppData's SE_KIND_NUM sound kinds, that playSE plays that kind's raw
 * resource through the application's SoundPool when sound_play_flag is true and plays nothing when
 * it is false.
 */
package jp.co.fenteto.android.numpre_free;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppDataTest {
	@Test
	public void theSevenSoundsLoadAtStartAndPlayOnlyWhileSoundIsOn() {
		AppData appData = (AppData)RuntimeEnvironment.getApplication();
		ShadowSoundPool pool = shadowOf((SoundPool)ReflectionHelpers.getField(appData, "sePlayer"));
		// Indexed by kind, so kind 0 must play R.raw.ch002 and kind 6 R.raw.ch020.
		int[] sounds = {R.raw.ch002, R.raw.pi001, R.raw.sg005, R.raw.pu005, R.raw.ch004, R.raw.sp016, R.raw.ch020};
		for (int kind = 0; kind < AppData.SE_KIND_NUM; kind++) {
			appData.sound_play_flag = true;
			appData.playSE(kind);
			assertTrue(pool.wasResourcePlayed(sounds[kind]));
			// Clearing the record makes the muted check below see only the second call.
			pool.clearPlayed();
			appData.sound_play_flag = false;
			appData.playSE(kind);
			assertFalse(pool.wasResourcePlayed(sounds[kind]));
		}
	}
}
