/*
 * Plays whole games through Board to check clearing and unlocking, memo marks, undo and redo, the
 * trash button, saving on back and resuming, and the home dialog's three choices. Cells are
 * addressed as k = row * 9 + column, and results are read from the renderer's cell table and the
 * "MyPref" shared preferences the game writes.
 */
package jp.co.fenteto.android.numpre_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.Button;

import java.io.File;
import java.util.Calendar;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameMainViewTest {
	/** Puts each empty cell's solution in, up to count cells. */
	private static void solve(Board board, int count) {
		// k walks the board row by row, so column is k % 9 and row k / 9; for example k = 10 is
		// column 1, row 1.
		for (int k = 0; k < 81 && count > 0; k++) {
			// Given cells and cells that already hold a number are skipped, so a count of 81 fills
			// every empty cell exactly once.
			if (!board.given(k % 9, k / 9) && board.cell(k % 9, k / 9).number == 0) {
				board.put(k % 9, k / 9, board.solution(k % 9, k / 9));
				count--;
			}
		}
	}

	@Test
	public void playingEveryCellToItsSolutionClearsThePuzzle() throws Exception {
		Board board = Board.start(0, 0, false);
		SharedPreferences pref = board.appData.getSharedPreferences("MyPref", 0);
		int given = given(board);
		board.open(given % 9, given / 9);
		// Two taps on a given cell must leave the input phase at 1, which is the same phase
		// asserted after a cancelled handwriting stroke.
		assertEquals("a given cell does not open the pad", 1, board.phase());

		solve(board, 81);
		// Clearing puzzle 0 of level 0 counts one clear, raises the level's unlocked count from
		// its default of 1 to 2, and stores game state 2.
		assertTrue(((Renderer)board.renderer).isGameClear());
		assertEquals(1, pref.getInt("keyGameClearCnt_0_0", 0));
		assertEquals(2, pref.getInt("keyUnlockQuestion_0", 1));
		assertEquals(2, pref.getInt("keyGameState_0_0", 0));
		// A tap at the centre of the 320 x 480 design, plus one more frame, must leave the clear
		// screen and finish the activity.
		board.tap(160, 240);
		board.frames(1);
		assertTrue(board.game.isFinishing());

		// Clearing it again, now that it is not the newest unlocked puzzle, unlocks nothing more.
		board = board.reopen();
		solve(board, 81);
		// The clear count keeps rising with each clear.
		assertEquals(2, pref.getInt("keyGameClearCnt_0_0", 0));
		assertEquals(2, pref.getInt("keyUnlockQuestion_0", 1));
	}

	/** The first empty cells of the puzzle, as k = row * 9 + column. */
	private static int[] empty(Board board, int count) {
		int[] cells = new int[count];
		// Cells are collected in row-major order until count of them are found.
		for (int k = 0, n = 0; n < count; k++) {
			if (!board.given(k % 9, k / 9)) {
				cells[n++] = k;
			}
		}
		return cells;
	}

	/** The first given cell, as k = row * 9 + column. */
	private static int given(Board board) {
		int k = 0;
		// Returns the first k in row-major order whose cell is given.
		while (!board.given(k % 9, k / 9)) {
			k++;
		}
		return k;
	}

	@Test
	public void theMemoButtonSwitchesToMemoEntryWhereADigitTogglesItsMark() throws Exception {
		Board board = Board.start(1, 0, false);
		int k = empty(board, 1)[0], col = k % 9, row = k / 9;
		board.button(Board.MEMO);
		board.put(col, row, 5);
		board.put(col, row, 3);
		// In memo mode digit d sets bit d of temp_number, so 5 then 3 gives 32 | 8 = 40 while
		// number stays 0.
		assertEquals((1 << 5) | (1 << 3), board.cell(col, row).temp_number);
		assertEquals(0, board.cell(col, row).number);
		assertEquals(1, board.cell(col, row).put_mode);
		// The same digit again clears its bit, leaving 8.
		board.put(col, row, 5);
		assertEquals(1 << 3, board.cell(col, row).temp_number);

		// A second MEMO press returns to normal entry, where a digit sets number and clears both
		// the marks and put_mode.
		board.button(Board.MEMO);
		board.put(col, row, 7);
		assertEquals(7, board.cell(col, row).number);
		assertEquals(0, board.cell(col, row).temp_number);
		assertEquals(0, board.cell(col, row).put_mode);
	}

	@Test
	public void undoAndRedoGoUpTo20StepsRestoringBoardAndEntryMode() throws Exception {
		Board board = Board.start(1, 1, false);
		int[] cells = empty(board, 22);
		int given = given(board);
		board.button(Board.UNDO);
		// With no history, undo leaves the given cell as it was: its solution with the 0x10 flag,
		// so a solution of 4 reads 0x14.
		assertEquals("nothing to undo", board.solution(given % 9, given / 9) | 0x10, board.cell(given % 9, given / 9).number);

		// Twenty-two entries with digits n % 9 + 1, the last made in memo mode, so it marks digit
		// 21 % 9 + 1 = 4.
		for (int n = 0; n < 22; n++) {
			if (n == 21) {
				board.button(Board.MEMO);
			}
			board.put(cells[n] % 9, cells[n] / 9, n % 9 + 1);
		}
		Renderer renderer = (Renderer)board.renderer;
		// Twenty-five undos are more than the history holds; only 20 steps come back, so the first
		// two entries (n = 0 and 1) keep their digits.
		for (int n = 0; n < 25; n++) {
			board.button(Board.UNDO);
		}
		for (int n = 0; n < 22; n++) {
			// Undoing the memo entry also brings put mode back to 0.
			assertEquals(n < 2 ? n % 9 + 1 : 0, board.cell(cells[n] % 9, cells[n] / 9).number);
		}
		assertEquals(0, board.cell(cells[21] % 9, cells[21] / 9).temp_number);
		assertEquals(0, renderer.get_put_mode());

		// Redo replays all 20 steps, ending with the memo mark, bit 4 = 16, and put mode 1.
		for (int n = 0; n < 25; n++) {
			board.button(Board.REDO);
		}
		for (int n = 0; n < 21; n++) {
			assertEquals(n % 9 + 1, board.cell(cells[n] % 9, cells[n] / 9).number);
		}
		assertEquals(1 << 4, board.cell(cells[21] % 9, cells[21] / 9).temp_number);
		assertEquals(1, renderer.get_put_mode());
	}

	@Test
	public void trashEmptiesTheSelectedCellUnlessItIsGiven() throws Exception {
		Board board = Board.start(2, 0, false);
		int k = empty(board, 1)[0];
		board.put(k % 9, k / 9, 4);
		// TRASH empties the cell the put left selected.
		board.button(Board.TRASH);
		assertEquals(0, board.cell(k % 9, k / 9).number);

		int given = given(board);
		int number = board.cell(given % 9, given / 9).number;
		// Selecting a given cell and pressing TRASH must leave its number, flag included,
		// unchanged.
		board.tapCell(given % 9, given / 9);
		board.button(Board.TRASH);
		assertEquals(number, board.cell(given % 9, given / 9).number);
	}

	@Test
	public void backSavesTheGameAndOpeningItAgainResumesIt() throws Exception {
		Board board = Board.start(3, 0, false);
		int[] cells = empty(board, 3);
		board.put(cells[0] % 9, cells[0] / 9, 6);
		board.put(cells[1] % 9, cells[1] / 9, 2);
		board.button(Board.MEMO);
		board.tapCell(cells[2] % 9, cells[2] / 9);
		// The back key saves the game: cells, selection, entry mode and history.
		board.game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		SharedPreferences pref = board.appData.getSharedPreferences("MyPref", 0);
		Calendar now = Calendar.getInstance();
		// State 1 marks a game saved in progress, unlike the 2 of a cleared one.
		assertEquals(1, pref.getInt("keyGameState_3_0", 0));
		// The date is packed as year << 16 | month << 8 | day, with Calendar's zero-based month
		// raised by one.
		assertEquals((now.get(Calendar.YEAR) << 16) | ((now.get(Calendar.MONTH) + 1) << 8) | now.get(Calendar.DAY_OF_MONTH),
			pref.getInt("keyGameDate_3_0", 0));
		// The hour sits above the low 8 bits of the stored time.
		assertEquals(now.get(Calendar.HOUR_OF_DAY), pref.getInt("keyGameTime_3_0", 0) >> 8);
		assertTrue(new File(board.game.getFilesDir(), "gameInfo_3_0").exists());
		// The first activity is taken down before the puzzle is opened again, so the resumed board
		// comes only from what was saved.
		board.controller.pause().stop().destroy();

		board = board.reopen();
		assertEquals(6, board.cell(cells[0] % 9, cells[0] / 9).number);
		assertEquals(2, board.cell(cells[1] % 9, cells[1] / 9).number);
		assertEquals(1, ((Renderer)board.renderer).get_put_mode());
		assertEquals(cells[2] % 9, (int)ReflectionHelpers.getField(board.renderer, "select_masu_x"));
		assertEquals(cells[2] / 9, (int)ReflectionHelpers.getField(board.renderer, "select_masu_y"));
		// Undo after resuming removes the last saved entry, the 2, which shows the history was
		// saved as well.
		board.button(Board.UNDO);
		assertEquals("the history is resumed too", 0, board.cell(cells[1] % 9, cells[1] / 9).number);

		board.appData.sel_question_lv = 3;
		SelQuestionView list = Robolectric.setupActivity(SelQuestionView.class);
		// The second Button in the list's view tree stands for puzzle No.1; its label starts with
		// the saved date and its left drawable comes from R.drawable.mondai_tochu.
		Button listed = Device.all(list.getWindow().getDecorView(), Button.class).get(1);
		assertTrue(listed.getText().toString().startsWith(String.format("  No.1  %d.%02d.%02d  ",
			now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH))));
		assertEquals(R.drawable.mondai_tochu, shadowOf(listed.getCompoundDrawables()[0]).getCreatedFromResId());
	}

	@Test
	public void theHomeDialogSavesAndQuitsRestartsOrCloses() throws Exception {
		Board board = Board.start(0, 1, false);
		SharedPreferences pref = board.appData.getSharedPreferences("MyPref", 0);
		int k = empty(board, 1)[0];
		// An 8 is put first so the three dialog choices can be told apart by what happens to it.
		board.put(k % 9, k / 9, 8);

		board.button(Board.HOME);
		Dialog home = ShadowDialog.getLatestDialog();
		assertTrue(home.isShowing());
		// button2 closes the dialog and keeps both the game and the 8.
		home.findViewById(R.id.button2).performClick();
		assertFalse(home.isShowing());
		assertFalse(board.game.isFinishing());
		assertEquals(8, board.cell(k % 9, k / 9).number);

		// The total time is set to 500 first, so the restart's reset shows as a value under 5.
		pref.edit().putInt("keyGameTotalTime_0_1", 500).commit();
		board.button(Board.HOME);
		// button1 restarts: the 8 is gone and the total time starts again.
		home.findViewById(R.id.button1).performClick();
		assertFalse(home.isShowing());
		assertEquals(0, board.cell(k % 9, k / 9).number);
		assertTrue(pref.getInt("keyGameTotalTime_0_1", -1) < 5);

		board.put(k % 9, k / 9, 3);
		board.button(Board.HOME);
		// button0 saves and finishes; reopening the puzzle shows the 3 put before it.
		home.findViewById(R.id.button0).performClick();
		assertTrue(board.game.isFinishing());
		assertEquals(3, board.reopen().cell(k % 9, k / 9).number);
	}
}
