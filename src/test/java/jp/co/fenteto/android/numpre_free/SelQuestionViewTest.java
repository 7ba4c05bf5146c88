/*
 * Seeds stored progress for level 1, opens the puzzle list and checks each puzzle button's label
 * and icon. It then checks that tapping a locked puzzle starts nothing, that tapping an open one
 * starts the game and records its index, and that the menu button closes the list.
 */
package jp.co.fenteto.android.numpre_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelQuestionViewTest {
	@Test
	public void listsTheLevelsPuzzlesWithTheirStateAndOpensOnlyUnlockedOnes() {
		AppData appData = (AppData)Robolectric.setupActivity(Title.class).getApplication();
		appData.sel_question_lv = 1;
		// With an unlock count of 3, puzzles 0 to 2 are open and puzzle 3 onward shows as locked.
		// The date packs year, month and day into bytes from high to low, and the time packs hour
		// and minute the same way.
		appData.getSharedPreferences("MyPref", 0).edit()
			.putInt("keyUnlockQuestion_1", 3)
			.putInt("keyGameState_1_0", 2).putInt("keyGameDate_1_0", (2026 << 16) | (3 << 8) | 9)
			.putInt("keyGameTime_1_0", (14 << 8) | 5).putInt("keyGameTotalTime_1_0", 3725)
			.putInt("keyGameClearCnt_1_0", 2)
			.putInt("keyGameState_1_1", 1).putInt("keyGameDate_1_1", (2026 << 16) | (12 << 8) | 17)
			.commit();

		SelQuestionView list = Robolectric.setupActivity(SelQuestionView.class);
		List<Button> buttons = Device.all(list.getWindow().getDecorView(), Button.class);
		buttons.remove(TestViews.button(list, list.getString(R.string.menu)));
		assertEquals(appData.get_question_item_num(1), buttons.size());
		// A total time of 3725 seconds is 1 h 2 min 5 s, shown as 01:02:05, and the unplayed third
		// puzzle shows dashes and a clear count of 0.
		assertEquals("  No.1  2026.03.09  14:05\n  Play Time 01:02:05   Clear 2", buttons.get(0).getText().toString());
		assertEquals("  No.3  ----.--.--  --:--\n  Play Time --:--:--   Clear 0", buttons.get(2).getText().toString());
		assertEquals("  No.4  Lock", buttons.get(3).getText().toString());
		int[] icons = {R.drawable.mondai_check, R.drawable.mondai_tochu, R.drawable.mondai_blue, R.drawable.mondai_lock};
		for (int i = 0; i < icons.length; i++) {
			assertEquals(icons[i], shadowOf(buttons.get(i).getCompoundDrawables()[0]).getCreatedFromResId());
		}

		buttons.get(3).performClick();
		assertNull("a locked puzzle does not open", shadowOf(list).getNextStartedActivity());
		buttons.get(2).performClick();
		assertEquals(GameMainView.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		// The index is zero-based, so the third button, No.3, stores 2.
		assertEquals(2, appData.sel_question_no);

		TestViews.button(list, list.getString(R.string.menu)).performClick();
		assertTrue(list.isFinishing());
	}
}
