package jp.co.fenteto.android.numpre_free;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL11;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * A game on the board as a player has it: started from the title, opened on a chosen puzzle,
 * with the render thread's frames and touches in the 320 x 480 design units of Renderer.
 */
class Board {
	static final int UNDO = 0, HOME = 1, REDO = 2, MEMO = 3, TRASH = 4;
	private static final float[][] BUTTONS = {{68, 51, 55, 43}, {130, 47, 69, 46}, {197, 51, 55, 43},
		{112, 428, 98, 48}, {250, 422, 49, 56}};

	final AppData appData;
	final int level, no;
	final ActivityController<GameMainView> controller;
	final GameMainView game;
	final GLSurfaceView.Renderer renderer;
	private final GL11 gl = StandInGL.create();
	private final float scale, ofs_x, ofs_y;

	/**
	 * Starts the app from its title, sets handwriting entry as the settings do, and opens puzzle no
	 * of level as the puzzle list does.
	 */
	static Board start(int level, int no, boolean handwriting) throws Exception {
		AppData appData = (AppData)Device.launch().getApplication();
		Device.time(1500);
		appData.handwriting_flag = handwriting;
		return new Board(appData, level, no);
	}

	/** Opens the puzzle again, as the puzzle list does. */
	Board reopen() {
		return new Board(appData, level, no);
	}

	private Board(AppData appData, int level, int no) {
		this.appData = appData;
		this.level = level;
		this.no = no;
		appData.sel_question_lv = level;
		appData.sel_question_no = no;
		controller = Robolectric.buildActivity(GameMainView.class).setup();
		game = controller.get();
		renderer = Device.glStart(game, gl);
		GLSurfaceView view = Device.find(game.getWindow().getDecorView(), GLSurfaceView.class);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		scale = Math.min(view.getWidth() / 320f, view.getHeight() / 480f);
		ofs_x = at[0] + (view.getWidth() - 320 * scale) / 2;
		ofs_y = at[1] + (view.getHeight() - 480 * scale) / 2;
		frames(1);
	}

	void frames(int count) {
		Device.frames(renderer, gl, count);
	}

	void touch(int action, float x, float y) {
		Device.touch(game, action, x * scale + ofs_x, y * scale + ofs_y);
		frames(1);
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void button(int kind) {
		float[] b = BUTTONS[kind];
		tap(b[0] + b[2] / 2, b[1] + b[3] / 2);
	}

	void tapCell(int col, int row) {
		tap(10 + 33 * col + 16, 122 + 33 * row + 16);
	}

	/** Selects the cell and taps it again to open the pad, then lets the pad open. */
	void open(int col, int row) {
		tapCell(col, row);
		tapCell(col, row);
		frames(5);
	}

	/** Taps the keypad's digit and lets the pad close. */
	void key(int digit) {
		tap(60 + 200 / 3f * ((digit - 1) % 3 + 0.5f), 172 + 200 / 3f * ((digit - 1) / 3 + 0.5f));
		frames(7);
	}

	void put(int col, int row, int digit) {
		open(col, row);
		key(digit);
	}

	SUDOKU_INFO cell(int col, int row) {
		return ((SUDOKU_INFO[][])ReflectionHelpers.getField(renderer, "cur_number_tbl"))[row][col];
	}

	int solution(int col, int row) {
		return appData.question_tbl[level][no][row][col] & 0xf;
	}

	boolean given(int col, int row) {
		return (appData.question_tbl[level][no][row][col] & 0xf0) != 0;
	}

	int phase() {
		return ReflectionHelpers.getField(renderer, "input_phase");
	}
}
