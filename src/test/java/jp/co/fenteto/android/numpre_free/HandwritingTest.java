/*
 * Checks handwriting entry: strokes drawn in the opened pad become the cell's digit, the points
 * sent on are moved into a 300-unit square, and a stroke that starts outside the pad cancels entry
 * and puts nothing in.
 */
package jp.co.fenteto.android.numpre_free;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HandwritingTest {
	/** Draws one stroke through the points (x, y pairs in design units), a frame each. */
	private static void stroke(Board board, float... points) {
		// Each touch renders one frame through Board.touch, and points must hold at least one x, y
		// pair since the first and last pair are both read.
		board.touch(MotionEvent.ACTION_DOWN, points[0], points[1]);
		for (int i = 2; i < points.length; i += 2) {
			board.touch(MotionEvent.ACTION_MOVE, points[i], points[i + 1]);
		}
		board.touch(MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1]);
	}

	@Test
	public void aDigitDrawnInThePadGoesIntoTheCell() throws Exception {
		Board board = Board.start(0, 2, true);
		int[][] cells = new int[3][];
		// The first three empty cells in row-major order, stored as column and row.
		for (int k = 0, n = 0; n < 3; k++) {
			if (!board.given(k % 9, k / 9)) {
				cells[n++] = new int[] {k % 9, k / 9};
			}
		}

		board.open(cells[0][0], cells[0][1]);
		// A vertical line at x = 160 from y = 190 to 350 must read as 1; the 30 frames after it
		// give the pad time to handle the stroke and close.
		stroke(board, 160, 190, 160, 240, 160, 300, 160, 350);
		board.frames(30);
		assertEquals(1, board.cell(cells[0][0], cells[0][1]).number);
		int[][][] sent = ReflectionHelpers.getField(board.renderer, "input_vector_tbl");
		assertEquals("the strokes sent are centred in the engine's 300 square", 150, sent[0][0][0]);

		board.open(cells[1][0], cells[1][1]);
		// A bar across the top and then a slant down to the left must read as 7.
		stroke(board, 100, 190, 160, 190, 220, 190, 175, 270, 130, 350);
		board.frames(30);
		assertEquals(7, board.cell(cells[1][0], cells[1][1]).number);

		board.open(cells[2][0], cells[2][1]);
		// The pad's keys lie from x = 60 to 260 in Board's layout, so a start at x = 30 falls
		// outside it; the phase returns to 1 and the cell stays empty.
		stroke(board, 30, 140, 100, 250, 160, 300);
		board.frames(30);
		assertEquals("a stroke that starts outside the pad cancels", 0, board.cell(cells[2][0], cells[2][1]).number);
		assertEquals(1, board.phase());
	}
}
