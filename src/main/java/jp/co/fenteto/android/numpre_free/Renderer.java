/*
 * Plays one 9x9 number-placement puzzle on an OpenGL ES 1.x surface. Each frame, onDrawFrame runs
 * procGame, a state machine keyed by input_phase that turns touches into a selected square and
 * then a digit, read either from handwritten strokes passed to HandsInkRecognizer or from a 3x3
 * keypad; drawGame then paints the board, toolbar buttons and input window. All layout is authored
 * in a 320x480 design space that onSurfaceChanged scales and centres on the surface. Every board
 * change goes into a 21-slot undo ring and is written by save_game_info to a per-puzzle file, with
 * play state, date, time and total seconds kept in SharedPreferences. onSurfaceCreated must run
 * first: it loads textures and calls initGame, which allocates the tables and starts or resumes
 * the puzzle before onSurfaceChanged builds the title label.
 */
package jp.co.fenteto.android.numpre_free;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.Button;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Calendar;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import belrodor.recognizer.HandsInkRecognizer;

/**
 * The methods pass work to each other mostly through the fields below rather than through
 * parameters, so the order of calls within a frame matters. procGame updates the phase, board and
 * history before drawGame reads them. Most methods index cur_number_tbl as [row][column].
 */
class Renderer implements GLSurfaceView.Renderer {
	/**
	 * The surface size passed to the constructor. fontBegin uses it as its orthographic extent,
	 * and the clear overlay in drawGame uses it as a rectangle size.
	 */
	private int screenW = 0;
	private int screenH = 0;
	private AssetManager assetMan = null;
	private AppData appData = null;

    /**
     * drawGame uses each index below as a base and adds an offset. Index 0 is the background.
     * Pairs 1-2, 3-4, 5-6 and 9-10 are chosen by a button's focus value (0 or 1). Pair 7-8 is
     * chosen by number_put_mode. Index 11 is drawn over the board once the puzzle is cleared.
     * set_texture loads entries that contain ".glt" with loadAssetsData and all other entries with
     * loadAssetsDivData.
     */
    public static final String [] texFnameTbl = {
        "ground_2",
        "yajirusi_left_01.glt",
        "yajirusi_left_02.glt",
        "home_01.glt",
        "home_02.glt",
        "yajirusi_right_01.glt",
        "yajirusi_right_02.glt",
        "memo_01.glt",
        "memo_02.glt",
        "trash_01.glt",
        "trash_02.glt",
        "clear_new.glt",
    };
    /**
     * Texture names in the same order as texFnameTbl. set_texture fills this array through
     * loadTexture.
     */
    private int bgTexID[];

    private int canvasX = 0;
    private int canvasY = 0;
    /**
     * Set to the surface size in onSurfaceChanged. begin2D uses these as its orthographic extent,
     * so every 2D vertex is in surface pixels, and the design-to-pixel mapping is done by
     * scr_scale and scr_ofs_x/scr_ofs_y.
     */
    private int canvasWidth = 0;
    private int canvasHeight = 0;

    private TouchBtn touchBtn;


    private final int INT_MAX = Integer.MAX_VALUE;
    /**
     * Up to 300 (x, y) points of the current handwriting trail, stored in screen pixels.
     * now_trace_num counts the used points. draw_tegaki_screen draws each point as a small square.
     */
    private float							trace_buf[];
    /**
     * Indexed [stroke][point][0 = x, 1 = y]. Points are in the 0..INPUT_STROKE_RECT_SIZE
     * recognizer square. After each stroke's last point, cnv_input_stroke writes a (-1, -1) pair.
     * input_vector_cnt holds the point count of each stroke.
     */
    private int							input_vector_tbl[][][];
    /**
     * input_vector_num is the index of the stroke currently being written. input_stroke_num counts
     * the strokes that have been started. Both stop growing in the recorder once two strokes
     * exist.
     */
    private int							input_vector_num;
    private int							input_stroke_num;
    private int							input_vector_cnt[];
    private boolean							b_game_init = false;
    private boolean							b_clear_flag = false;
    private boolean							b_touch_screen = false;
    /**
     * Phase of procGame. 0 checks for a full or solved board. 1 handles square selection. 9 and 10
     * lead into the input window, with 10 running its opening animation. 11 accepts a digit. 12
     * plays the closing animation. 100 records a clear. 1000 waits for a touch to leave the
     * screen.
     */
    private int							input_phase;
    /**
     * For each square, number holds a digit in its low nibble, and a non-zero high nibble marks a
     * given clue. temp_number is a memo bitmask in which bit n means memo digit n. put_mode
     * selects whether drawGame shows number as a large digit (0) or temp_number as small memo
     * digits (1).
     */
    private SUDOKU_INFO					cur_number_tbl[][];
    /**
     * Raw question bytes copied by game_start. For squares without a clue, check_clear_proc
     * compares the player's number against this value.
     */
    private int[][]						answer_number_tbl;
    /**
     * Slot count of the undo ring. save_game_info writes all slots, so changing this value changes
     * the save file size and makes existing save files unreadable in the same layout.
     */
    private final int					HISTORY_MAX = 21;
    /**
     * history_save_pos is the slot of the newest stored state, and history_save_cnt is how many
     * valid states the ring holds (1..HISTORY_MAX). history_undo_pos/history_undo_cnt follow the
     * state currently shown. They equal the save pair except after undo steps that have not been
     * redone.
     */
    private int							history_save_pos;
    private int							history_save_cnt;
    private int							history_undo_pos;
    private int							history_undo_cnt;
    private HISTORY_INFO				history_tbl[];
    /**
     * Column (x) and row (y) of the selected square, both 0..8. Code reads the square as
     * cur_number_tbl[select_masu_y][select_masu_x].
     */
    private int							select_masu_x, select_masu_y;
    private int							old_select_masu_x, old_select_masu_y;
    /**
     * b_input_masu_touch_up is true once the finger has lifted since the last board touch.
     * b_input_masu_touch_down is true while a single touch lies on the board. select_input_masu
     * uses them to tell a fresh tap from a held drag.
     */
    private boolean						b_input_masu_touch_up, b_input_masu_touch_down;
    /**
     * 0 enters full digits and 1 toggles memo bits. The memo button flips it, and the undo ring
     * stores it with each state.
     */
    private int								number_put_mode;
    /**
     * Top-left corner of the board in design units. Squares are 33 units wide, so the board spans
     * 297 units, from x 10..307 and y 122..419.
     */
    private final float					MASU_POS_X = 10.0f, MASU_POS_Y = 122.0f;
    /**
     * True when every square has a non-zero number. While it is true, drawGame makes digits that
     * repeat in their row or column blink.
     */
    private boolean							b_bury_masu = false;
    private int							now_trace_num;
    /**
     * Counts frames without a touch inside the input window. After more than 20 such frames,
     * input_tegaki_number hands the collected strokes to the recognizer.
     */
    private int							interval_time;
    /**
     * 0 until the first point of a stroke is recorded, then 1 until the finger leaves the window.
     * This tells a new stroke apart from a continuing one.
     */
    private int							button_up_flag;
    /**
     * Incremented once per drawn frame. Bit 0x10 of this counter drives the blinking of repeated
     * digits, which are visible for 16 frames and hidden for the next 16.
     */
    private int							frame_cnt = 0;
    /**
     * Design-to-screen transform: a screen coordinate equals the design coordinate times scr_scale
     * plus scr_ofs. Every hit test and drawRect/drawImage2 call applies it.
     */
    private float scr_ofs_x = 0.0f, scr_ofs_y = 0.0f;
    private float scr_scale = 1.0f;

    /**
     * Side length of the square coordinate space the recognizer receives. cnv_input_stroke maps
     * the 200-unit input window onto it, and adjust_input_stroke centres strokes within it.
     */
    private final int INPUT_STROKE_RECT_SIZE = 300;
    /**
     * Runs 0..5 during the opening animation (phase 10) and back down to 0 during the closing
     * animation (phase 12). Below 5, the draw routines show the shrinking or growing animated
     * window.
     */
    private int							win_effect_frame;
    private int							save_masu_x = 0, save_masu_y = 0;
    /**
     * Frame countdowns that space out repeated sound effects. Selection sounds are at least 5
     * frames apart, and line sounds play on every fourth frame that adds trace points.
     */
    private int							masu_sound_wait = 0;
    private int							line_se_wait = 0;

    private boolean							handwriting_flag = false;

    private HandsInkRecognizer			inkRec = null;
    /**
     * Set when a tap lands on the square that was already selected. select_input_masu reports it
     * and clears it once the finger lifts. It is static, so every instance shares it.
     */
    private static boolean               b_select = false;

    private Dialog                      homeDialog;
    private GameMainView                parentView;
    private float                       titleXPos;
    private float                       titleYPos;
    /**
     * Static, so each new Renderer replaces the preferences object used by every instance.
     */
    private static SharedPreferences    sharedPref;
    private String                      question_title_str = null;
    private int                         question_level = 0;
    private int                         sel_question_no = 0;

    // ボタン制御
    private final int                   BUTTON_STATE_ALL = 0;
    private final int                   BUTTON_STATE_DOWN = 1;
    private final int                   BUTTON_STATE_FOCUS = 2;
    private ButtonInfo[]                buttonInfoTbl;
    private int                         buttonInfoTblNum = 0;
    private final int                   BUTTON_KIND_UNDO = 0;
    private final int                   BUTTON_KIND_HOME = 1;
    private final int                   BUTTON_KIND_REDO = 2;
    private final int                   BUTTON_KIND_MEMO = 3;
    private final int                   BUTTON_KIND_TRASH = 4;

    private final int                   GAME_STATE_NONE = 0;
    private final int                   GAME_STATE_PLAYING = 1;
    private final int                   GAME_STATE_CLEARED = 2;
    /**
     * Per-puzzle preference keys and the save file name. game_start builds them, and they must
     * exist before history_init calls save_game_info or load_game_info.
     */
    private String                      gameStateKey;
    private String                      gameDateKey;
    private String                      gameTimeKey;
    private String                      gameTotalTimeKey;
    private String                      gameInfoFname;
    /**
     * All three are in seconds. oldGamePlayTime is the total restored from preferences,
     * startGamePlayTime is the wall-clock second when game_start ran, and gamePlayTime is the
     * latest saved total.
     */
    private int                         oldGamePlayTime = 0;
    private int                         startGamePlayTime = 0;
    private int                         gamePlayTime = 0;
    /**
     * Scratch buffers for one 4-vertex triangle strip. Each quad-drawing method overwrites them
     * before use, so no drawing call may rely on their earlier contents.
     */
    private float[]                     rect_vert_tbl = new float[8]; 
    private float[]                     rect_uv_tbl = new float[8];

    /**
     * Metrics for the debug font atlas set by initDebugFont. Glyphs sit in 32-pixel cells of a
     * 512x256 texture and advance 14 pixels each.
     */
    private int[]	fontTexID = new int[1];
    private float	font_w_size = 0.0f;
    private float	font_h_size = 0.0f;
    private float	font_tex_w = 0.0f;
    private float	font_tex_h = 0.0f;
    private float	font_tex_inv_w = 0.0f;
    private float	font_tex_inv_h = 0.0f;
    private int	font_rect_size = 0;
    private float	font_rect_sizef = 0.0f;
    private float	font_x_ofs = 0.0f;
    private float	font_y_ofs = 0.0f;

    /**
     * numTexID[0] is the digit strip with 33-pixel cells in a 512x32 texture, and numTexID[1] is
     * the strip with 66-pixel cells in a 1024x64 texture. The offsets used in drawNumber, drawGame
     * and draw_suuchi_screen assume these layouts.
     */
    private int[] numTexID;
    private int[] penTexID;
    private LabelMaker mLabels;
    private Paint      mLabelPaint;
    private int        mLabelTitle;

    public boolean isGameClear() {
        return b_clear_flag;
    }

    /**
     * Stores the collaborators and builds the home dialog. No board tables exist yet: they are
     * allocated by initGame from onSurfaceCreated, so the dialog buttons depend on initGame having
     * already run.
     */
    public Renderer(int scr_w, int scr_h, AssetManager asset_man,
                    AppData app_data, SharedPreferences pref, GameMainView parent)
    {

        screenW = scr_w;
        screenH = scr_h;
        appData = app_data;
        assetMan = asset_man;
        sharedPref = pref;
        parentView = parent;
        mLabelPaint = new Paint();

        // The dialog has three outcomes. Button 0 saves and leaves the game, button 1 restarts the
        // puzzle and discards its saved progress, and button 2 only closes the dialog.
        homeDialog = new Dialog(parent);
        homeDialog.setContentView(R.layout.home_dialog);
        homeDialog.setTitle("\u3000\u3000\u3000\u3000HOME\u3000\u3000\u3000\u3000");

        Button button0 = (Button)homeDialog.findViewById(R.id.button0);
        button0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving before finish makes the next launch of this puzzle resume from the
                // current board through history_init mode 0.
                save_game_info();
                homeDialog.dismiss();
                appData.playSE(AppData.SE_KIND_DECIDE);
                parentView.finish();
            }
        });

        Button button1 = (Button)homeDialog.findViewById(R.id.button1);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appData.playSE(AppData.SE_KIND_DECIDE);
                homeDialog.dismiss();
                // The stored total time is reset, then game_start(1) rebuilds the board from the
                // question. history_init then writes a fresh save whose play time is counted from
                // this restart.
                SharedPreferences.Editor e = sharedPref.edit();
                e.putInt(gameTotalTimeKey, 0);
                e.commit();
                game_start(1);
            }
        });

        Button button2 = (Button)homeDialog.findViewById(R.id.button2);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appData.playSE(AppData.SE_KIND_DECIDE);
                homeDialog.dismiss();
            }
        });

        // May be null. In that case input_tegaki_number still records strokes but never returns a
        // digit.
        inkRec = appData.inkRec;
    }

    /**
     * Stores the rectangle as design-unit corners (x0, y0)-(x+w, y+h). checkButtonInfo applies the
     * screen transform later, so these values stay valid when the surface size changes.
     */
    private void setButtonInfo(ButtonInfo[] info,
                               int ofs,
                               int x, int y,
                               int w, int h)
    {
        info[ofs] = new ButtonInfo();

        info[ofs].x0 = x;
        info[ofs].y0 = y;
        info[ofs].x1 = x + w;
        info[ofs].y1 = y + h;

        info[ofs].down = 0;

    }

    /**
     * BUTTON_STATE_DOWN clears only the pressed marks and BUTTON_STATE_FOCUS only the highlight.
     * Any other value, such as BUTTON_STATE_ALL, clears both.
     */
    private void clearButtonInfoState(ButtonInfo[] info, int btn_num, int state) {
        for (int i = 0; i < btn_num; i++) {

            if (state == BUTTON_STATE_DOWN) {
                info[i].down = 0;
            } else if (state == BUTTON_STATE_FOCUS) {
                info[i].focus = 0;
            } else {
                info[i].down = 0;
                info[i].focus = 0;
            }

        }
    }

    /**
     * Maps each design rectangle to screen pixels and tests strictly inside it, returning the
     * first matching index or -1. Example at scr_scale 2.25 with scr_ofs_y 100: undo spans x
     * 153..276 and y 214..311, so a touch exactly on an edge counts as a miss.
     */
    private int checkButtonInfo(ButtonInfo[] info, int btn_num, int x, int y) {

        for (int i = 0; i < btn_num; i++) {
            int x0 = (int)(info[i].x0 * scr_scale + scr_ofs_x);
            int y0 = (int)(info[i].y0 * scr_scale + scr_ofs_y);
            int x1 = (int)(info[i].x1 * scr_scale + scr_ofs_x);
            int y1 = (int)(info[i].y1 * scr_scale + scr_ofs_y);

            if (x > x0 && x < x1 &&
                y > y0 && y < y1)
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * btn_id equals the BUTTON_KIND_* index because initGame registers the rectangles at those
     * offsets. Undo and redo play a sound only when a step actually happened.
     */
    private void buttonClickProc(int btn_id) {

        switch (btn_id) {
        case BUTTON_KIND_UNDO:

            if (history_undo()) {

                appData.playSE(AppData.SE_KIND_CANCEL);
            }
            break;

        case BUTTON_KIND_HOME:

            appData.playSE(AppData.SE_KIND_DECIDE);

            homeDialog.show();

            break;

        case BUTTON_KIND_REDO:

            if (history_redo()) {

                appData.playSE(AppData.SE_KIND_CANCEL);
            }
            break;

        case BUTTON_KIND_MEMO:

            flip_put_mode();
            appData.playSE(AppData.SE_KIND_CANCEL);
            break;

        case BUTTON_KIND_TRASH:

            trash_number();

            // Trash can empty the last filled square or leave the board full, so the blink flag is
            // recomputed at once instead of waiting for phase 0.
            b_bury_masu = check_all_bury();

            break;
        }
    }

    /**
     * Builds one preference key per puzzle. For example, key "k", level 2 and number 15 give
     * "k_2_15".
     */
    private String getGameStateKey(String key, int lv, int no) {

        return key + "_" + lv + "_" + no;
    }

    private String getGameInfoFname(int lv, int no) {

        return "gameInfo_" + lv + "_" + no;
    }

    /**
     * Writes val little-endian into four bytes. For example, 0x01020304 becomes 04 03 02 01 at
     * ofs..ofs+3. get_buf_integer reverses this.
     */
    private void set_buf_integer(byte buf[], int ofs, int val) {

        buf[ofs + 0] = (byte)(val & 0xff);
        buf[ofs + 1] = (byte)((val >> 8) & 0xff);
        buf[ofs + 2] = (byte)((val >> 16) & 0xff);
        buf[ofs + 3] = (byte)((val >> 24) & 0xff);
    }

    private int get_buf_integer(byte buf[], int ofs) {
        int val;

        val  = buf[ofs + 0] & 0xff;
        val |= (buf[ofs + 1] & 0xff) << 8;
        val |= (buf[ofs + 2] & 0xff) << 16;
        val |= (buf[ofs + 3] & 0xff) << 24;

        return val;
    }

    /**
     * Serialises the board, all HISTORY_MAX ring slots and nine control ints into one buffer of
     * 324 + 21 × 326 + 36 = 7206 bytes. It then records the play state, date, time and total
     * seconds in preferences. load_game_info reads the same offsets in the same order, so any
     * change here must be mirrored there.
     */
    public boolean save_game_info() {
        byte[] data = new byte[9 * 9 * 4 + HISTORY_MAX * (2 + 9 * 9 * 4) + 9 * 4];
        int i, j, k, ofs = 0;
        boolean ret_val = false;

        for (j = 0; j < 9; j++) {
            for (i = 0; i < 9; i++) {

                // Each square takes 4 bytes: put_mode, number, then temp_number's low and high
                // bytes. Memo bits 1..9 reach at most 0x3FE, which fits in the two bytes kept.
                data[ofs + 0] = (byte)(cur_number_tbl[j][i].put_mode & 0xff);
                data[ofs + 1] = (byte)(cur_number_tbl[j][i].number & 0xff);
                data[ofs + 2] = (byte)(cur_number_tbl[j][i].temp_number & 0xff);
                data[ofs + 3] = (byte)((cur_number_tbl[j][i].temp_number >> 8) & 0xff);
                ofs += 4;
            }
        }

        for (k = 0; k < HISTORY_MAX; k++) {

            // Each slot has a 2-byte header (state, put_mode) followed by its 81 squares in the
            // same 4-byte format as the current board.
            data[ofs + 0] = (byte)(history_tbl[k].state & 0xff);
            data[ofs + 1] = (byte)(history_tbl[k].put_mode & 0xff);
            ofs += 2;

            SUDOKU_INFO tbl[][] = history_tbl[k].number_tbl;

            for (j = 0; j < 9; j++) {
                for (i = 0; i < 9; i++) {

                    data[ofs + 0] = (byte)(tbl[j][i].put_mode & 0xff);
                    data[ofs + 1] = (byte)(tbl[j][i].number & 0xff);
                    data[ofs + 2] = (byte)(tbl[j][i].temp_number & 0xff);
                    data[ofs + 3] = (byte)((tbl[j][i].temp_number >> 8) & 0xff);
                    ofs += 4;
                }
            }
        }

        // The nine trailing ints follow a fixed order (ring indices, selection, previous
        // selection, put mode), which load_game_info repeats.
        set_buf_integer(data, ofs, history_save_pos);
        ofs += 4;
        set_buf_integer(data, ofs, history_save_cnt);
        ofs += 4;
        set_buf_integer(data, ofs, history_undo_pos);
        ofs += 4;
        set_buf_integer(data, ofs, history_undo_cnt);
        ofs += 4;
        set_buf_integer(data, ofs, select_masu_x);
        ofs += 4;
        set_buf_integer(data, ofs, select_masu_y);
        ofs += 4;
        set_buf_integer(data, ofs, old_select_masu_x);
        ofs += 4;
        set_buf_integer(data, ofs, old_select_masu_y);
        ofs += 4;
        set_buf_integer(data, ofs, number_put_mode);
        ofs += 4;

        // If the file write fails, the method returns false without touching preferences, so the
        // stored state, date and time describe the last successful save.
        if (appData.fileOutput(gameInfoFname, data) == false) {

            ret_val = false;

        } else {
            SharedPreferences.Editor e = sharedPref.edit();
            e.putInt(gameStateKey, GAME_STATE_PLAYING);

            Calendar calendar = Calendar.getInstance();
            // Packs the year into bits 16 and up, the month (1..12 after the +1 on Calendar's
            // zero-based month) into bits 8..15, and the day into bits 0..7.
            int date = (calendar.get(Calendar.YEAR) << 16) |
                ((calendar.get(Calendar.MONTH)+1) << 8) |
                calendar.get(Calendar.DAY_OF_MONTH);
            // Packs the hour into bits 8..15 and the minute into bits 0..7. For example, 14:05
            // becomes 0x0E05, which is 3589.
            int time = (calendar.get(Calendar.HOUR_OF_DAY) << 8) |
                calendar.get(Calendar.MINUTE);
            int now_time = (int)(System.currentTimeMillis() / 1000);

            // The total is recomputed from the session start on every save, so repeated saves do
            // not add time twice. Example: 120 restored seconds with a save 30 s after game_start
            // gives 150.
            gamePlayTime = oldGamePlayTime + (now_time - startGamePlayTime);

            e.putInt(gameDateKey, date);
            e.putInt(gameTimeKey, time);
            e.putInt(gameTotalTimeKey, gamePlayTime);

            e.commit();

            ret_val = true;
        }

        return ret_val;
    }

    /**
     * Fills the board, every ring slot and the nine ints from the save file, using the offsets
     * written by save_game_info. When fileInput returns null, the board and history that
     * history_init just built stay in place.
     */
    private boolean load_game_info() {
        int i, j, k, ofs = 0;

        byte[] data = appData.fileInput(gameInfoFname);

        if (data != null) {

            for (j = 0; j < 9; j++) {
                for (i = 0; i < 9; i++) {

                    cur_number_tbl[j][i].put_mode = data[ofs + 0] & 0xff;
                    cur_number_tbl[j][i].number = data[ofs + 1] & 0xff;
                    cur_number_tbl[j][i].temp_number = data[ofs + 2] & 0xff;
                    // temp_number is rebuilt from its low and high bytes. Bytes are masked with
                    // 0xff so that values of 0x80 and above do not sign-extend.
                    cur_number_tbl[j][i].temp_number |= (data[ofs + 3] & 0xff) << 8;
                    ofs += 4;
                }
            }

            for (k = 0; k < HISTORY_MAX; k++) {

                history_tbl[k].state = data[ofs + 0] & 0xff;
                history_tbl[k].put_mode = data[ofs + 1] & 0xff;
                ofs += 2;

                SUDOKU_INFO tbl[][] = history_tbl[k].number_tbl;

                for (j = 0; j < 9; j++) {
                    for (i = 0; i < 9; i++) {

                        tbl[j][i].put_mode = data[ofs + 0] & 0xff;
                        tbl[j][i].number = data[ofs + 1] & 0xff;
                        tbl[j][i].temp_number = data[ofs + 2] & 0xff;
                        tbl[j][i].temp_number |= (data[ofs + 3] & 0xff) << 8;
                        ofs += 4;
                    }
                }
            }

            // Restoring the ring indices lets undo and redo continue across sessions.
            history_save_pos = get_buf_integer(data, ofs);
            ofs += 4;
            history_save_cnt = get_buf_integer(data, ofs);
            ofs += 4;
            history_undo_pos = get_buf_integer(data, ofs);
            ofs += 4;
            history_undo_cnt = get_buf_integer(data, ofs);
            ofs += 4;
            select_masu_x = get_buf_integer(data, ofs);
            ofs += 4;
            select_masu_y = get_buf_integer(data, ofs);
            ofs += 4;
            old_select_masu_x = get_buf_integer(data, ofs);
            ofs += 4;
            old_select_masu_y = get_buf_integer(data, ofs);
            ofs += 4;
            number_put_mode = get_buf_integer(data, ofs);
            ofs += 4;

        }

        return true;
    }

    /**
     * Resets the undo ring so it holds only the current board in slot 0, with both counts set to
     * 1. Mode 0 then resumes a save for this puzzle if preferences mark it as playing. Otherwise,
     * and always for mode 1, it writes a fresh save.
     */
    private void history_init(int mode) {
        int i, j;

        for (i = 0; i < HISTORY_MAX; i++) {
            history_tbl[i].state = 0;
        }

        history_save_pos = 0;
        history_save_cnt = 0;
        history_undo_pos = 0;
        history_undo_cnt = 0;

        // Slot 0 becomes the floor of the ring, because history_undo refuses to go below a count
        // of 1.
        HISTORY_INFO p_history = history_tbl[0];

        p_history.state = 1;
        p_history.put_mode = number_put_mode;

        for (j = 0; j < 9; j++) {
            for (i = 0; i < 9; i++) {

                p_history.number_tbl[j][i].put_mode =
                    cur_number_tbl[j][i].put_mode;
                p_history.number_tbl[j][i].number =
                    cur_number_tbl[j][i].number;
                p_history.number_tbl[j][i].temp_number =
                    cur_number_tbl[j][i].temp_number;
            }
        }

        history_save_cnt = 1;
        history_undo_cnt = 1;
        // This reset runs before the resume check, so a fresh or restarted game counts play time
        // from zero. A resumed game overwrites it with the stored total.
        oldGamePlayTime = 0;

        if (mode == 0) {
            int state = sharedPref.getInt(gameStateKey, GAME_STATE_NONE);

            if (state == GAME_STATE_PLAYING) {

                // Loading replaces slot 0 and the ring indices that were just written, so the
                // resumed undo history is the saved one.
                load_game_info();
                oldGamePlayTime = sharedPref.getInt(gameTotalTimeKey, 0);
            } else {
                save_game_info();
            }
        } else {
            save_game_info();
        }
    }

    /**
     * Pushes the current board and put mode as the newest ring state and saves to file. It must
     * run after each change to cur_number_tbl, or undo will skip that change.
     */
    public void history_save() {
        int i, j;

        // States that were undone but not redone are dropped. For example, with 4 states and 2
        // undone, the save position and count rewind to the shown state and the new state
        // overwrites the old redo branch.
        if (history_save_cnt > history_undo_cnt) {

            history_save_pos = history_undo_pos;
            history_save_cnt = history_undo_cnt;
        }

        // The ring wraps modulo 21. Once 21 states exist, the count stays capped and each new save
        // overwrites the oldest slot, leaving at most 20 undo steps.
        history_save_pos++;
        history_save_pos %= HISTORY_MAX;

        history_undo_pos = history_save_pos;

        HISTORY_INFO p_history = history_tbl[history_save_pos];

        p_history.state = 1;
        p_history.put_mode = number_put_mode;

        for (j = 0; j < 9; j++) {
            for (i = 0; i < 9; i++) {

                p_history.number_tbl[j][i].put_mode =
                    cur_number_tbl[j][i].put_mode;
                p_history.number_tbl[j][i].number =
                    cur_number_tbl[j][i].number;
                p_history.number_tbl[j][i].temp_number =
                    cur_number_tbl[j][i].temp_number;
            }
        }

        if (history_save_cnt < HISTORY_MAX) {
            history_save_cnt++;
        }

        // Any new save makes the shown state the newest one, so redo is no longer available until
        // the next undo.
        history_undo_cnt = history_save_cnt;

        save_game_info();
    }

    /**
     * Steps back one ring slot, wrapping below 0 to slot 20, and copies that slot's board and put
     * mode into the live state. It returns false when only one state remains.
     */
    private boolean history_undo() {
        int i, j;
        boolean b_ret = true;

        if (history_undo_cnt > 1) {
            history_undo_cnt--;

            history_undo_pos--;
            if (history_undo_pos < 0) {
                history_undo_pos += HISTORY_MAX;
            }

            HISTORY_INFO p_history = history_tbl[history_undo_pos];

            number_put_mode = p_history.put_mode;

            for (j = 0; j < 9; j++) {
                for (i = 0; i < 9; i++) {

                    cur_number_tbl[j][i].put_mode =
                        p_history.number_tbl[j][i].put_mode;
                    cur_number_tbl[j][i].number =
                        p_history.number_tbl[j][i].number;
                    cur_number_tbl[j][i].temp_number =
                        p_history.number_tbl[j][i].temp_number;
                }
            }

            save_game_info();
        } else {
            b_ret = false;
        }

        return b_ret;
    }

    /**
     * Moves forward one slot while states undone earlier remain, restores that state and saves.
     * For example, with save count 4 and undo count 2, two redo calls succeed and a third returns
     * false.
     */
    private boolean history_redo() {
        int i, j;
        boolean b_ret = false;

        if (history_undo_cnt != history_save_cnt) {
            history_undo_cnt++;

            history_undo_pos++;

            if (history_undo_pos >= HISTORY_MAX) {
                history_undo_pos = 0;
            }

            HISTORY_INFO p_history = history_tbl[history_undo_pos];

            number_put_mode = p_history.put_mode;

            for (j = 0; j < 9; j++) {
                for (i = 0; i < 9; i++) {

                    cur_number_tbl[j][i].put_mode =
                        p_history.number_tbl[j][i].put_mode;
                    cur_number_tbl[j][i].number =
                        p_history.number_tbl[j][i].number;
                    cur_number_tbl[j][i].temp_number =
                        p_history.number_tbl[j][i].temp_number;
                }
            }

            save_game_info();
            b_ret = true;
        }

        return b_ret;
    }

    private void set_answer_number_tbl(int num,
                                       int column,
                                       int row)
    {
        answer_number_tbl[column][row] = num;
    }

    /**
     * Only clue bytes (high nibble set) are copied into the live board. Other squares start empty,
     * with their answer kept only in answer_number_tbl.
     */
    private void set_cur_number_tbl(int num, int column, int row)
    {
        cur_number_tbl[column][row].put_mode = 0;
        cur_number_tbl[column][row].temp_number = 0;
        if ((num & 0xf0) != 0) {
            cur_number_tbl[column][row].number = num;
        } else {
            cur_number_tbl[column][row].number = 0;
        }
    }

    /**
     * Loads the chosen question, builds the per-puzzle keys and file name, then starts or resumes
     * the game. The order matters: the keys, file name and start time must be set before
     * history_init, whose save and load use them.
     */
    public void game_start(int mode) {
        byte[][][][] question_tbl = appData.question_tbl;
        int i, j;
        byte[][] p_question;

        question_level = appData.sel_question_lv;
        sel_question_no = appData.sel_question_no;

        // The question is read as p_question[row][column], and each byte serves both as the clue
        // marker and as the answer.
        p_question = question_tbl[question_level][sel_question_no];

        for (j = 0; j < 9; j++) {
            for (i = 0; i < 9; i++) {

                set_answer_number_tbl(p_question[j][i], j, i);
            }
        }

        for (j = 0; j < 9; j++) {
            for (i = 0; i < 9; i++) {

                set_cur_number_tbl(p_question[j][i], j, i);
            }
        }

        gameStateKey = getGameStateKey(AppData.KEY_GAME_PLAY_STATE,
                                       question_level,
                                       sel_question_no);
        gameDateKey = getGameStateKey(AppData.KEY_GAME_PLAY_DATE,
                                      question_level,
                                      sel_question_no);
        gameTimeKey = getGameStateKey(AppData.KEY_GAME_PLAY_TIME,
                                      question_level,
                                      sel_question_no);
        gameTotalTimeKey = getGameStateKey(AppData.KEY_GAME_TOTAL_TIME,
                                           question_level,
                                           sel_question_no);
        gameInfoFname = getGameInfoFname(question_level,
                                         sel_question_no);

        // Wall-clock seconds at the start of this session. save_game_info adds the time elapsed
        // since this moment to the restored total.
        startGamePlayTime = (int)(System.currentTimeMillis() / 1000);

        history_init(mode);

        question_title_str = null;

        String zero_str = "";

        // The title shows sel_question_no + 1. For example, number 4 gives "EASY No.0005" and
        // number 9 gives "00" + 10, so "No.0010".
        if (sel_question_no < 9) {
            zero_str = "000";
        } else if (sel_question_no < 99) {
            zero_str = "00";
        } else if (sel_question_no < 999) {
            zero_str = "0";
        }

        if (question_level == 0) { // EASY
            question_title_str = "EASY No." +
                                 zero_str + (sel_question_no + 1);
        } else if (question_level == 1) { // NORMAL
            question_title_str = "NORMAL No." +
                                 zero_str + (sel_question_no + 1);
        } else if (question_level == 2) { // HARD
            question_title_str = "HARD No." +
                                 zero_str + (sel_question_no + 1);
        } else { // SUPER HARD
            question_title_str = "S-HARD No." +
                                 zero_str + (sel_question_no + 1);
        }

        // Chooses between handwriting input and keypad input for the whole session. procGame and
        // drawGame both branch on this flag.
        handwriting_flag = appData.handwriting_flag;

        b_game_init = true;
    }

    private void flip_put_mode() {
        // Toggles between 0 and 1, so the memo button alternates entry modes.
        number_put_mode = (number_put_mode+1)&0x1;
    }

    public int get_put_mode() {
        return number_put_mode;
    }

    /**
     * Each square is a separate object, because history copying and loading write to fields of
     * existing objects rather than replacing them.
     */
    private void init_sudoku_info(SUDOKU_INFO[][] info) {
        int i, j;

        for (j = 0; j < 9; j++) {
            for (i = 0; i < 9; i++) {
                info[j][i] = new SUDOKU_INFO();
            }
        }
    }


    // action: 0 = down, 1 = move, 2 = up
    public void setTouchEvent(int action, float x, float y) {

        // Touches are ignored until initGame creates touchBtn, which happens in onSurfaceCreated.
        if (touchBtn != null) {

            // After a clear, any touch only raises b_touch_screen, which phase 1000 turns into
            // leaving the screen.
            if (b_clear_flag) {
                b_touch_screen = true;
                
            } else {
                int btn_id;

                // On touch down, every button is reset and only the button under the finger is
                // marked as pressed and highlighted.
                if (action == 0) {
                    touchBtn.registerTouchBtnInfo(x, y, 1);

                    clearButtonInfoState(buttonInfoTbl,
                                         buttonInfoTblNum,
                                         BUTTON_STATE_ALL);

                    btn_id = checkButtonInfo(buttonInfoTbl,
                                             buttonInfoTblNum,
                                             (int)x,
                                             (int)y);

                    if (btn_id != -1) {
                        // 対象のボタンを押されたとする
                        buttonInfoTbl[btn_id].down = 1;
                        buttonInfoTbl[btn_id].focus = 1;
                    }

                } else if (action == 1) {
                    // While moving, the highlight follows the finger, but only onto the button
                    // pressed at touch down. Sliding onto another button never highlights it.
                    touchBtn.updateTouchBtnInfo(x, y);

                    clearButtonInfoState(buttonInfoTbl,
                                         buttonInfoTblNum,
                                         BUTTON_STATE_FOCUS);

                    btn_id = checkButtonInfo(buttonInfoTbl,
                                             buttonInfoTblNum,
                                             (int)x,
                                             (int)y);

                    if (btn_id != -1) {

                        if (buttonInfoTbl[btn_id].down == 1) {
                            // 対象のボタンを押されたとする
                            buttonInfoTbl[btn_id].focus = 1;
                        }
                    }

                } else if (action == 2) {
                    // A click fires only if the finger lifts over the same button it pressed.
                    // Releasing elsewhere cancels it, and all marks are then cleared.
                    touchBtn.destroyTouchBtnInfo();

                    btn_id = checkButtonInfo(buttonInfoTbl,
                                             buttonInfoTblNum,
                                             (int)x,
                                             (int)y);

                    if (btn_id != -1) {

                        if (buttonInfoTbl[btn_id].down == 1) {

                            buttonClickProc(btn_id);
                        }
                    }

                    clearButtonInfoState(buttonInfoTbl,
                                         buttonInfoTblNum,
                                         BUTTON_STATE_ALL);
                }
            }
        }
    }

    /**
     * Allocates the board, answer and history tables and the stroke buffers, zeroes the input
     * state, registers the five toolbar rectangles, then resumes or starts the puzzle with
     * game_start(0).
     */
    public void initGame() {

        touchBtn = new TouchBtn();
        touchBtn.initTouchBtnInfo();

        cur_number_tbl = new SUDOKU_INFO[9][9];
        init_sudoku_info(cur_number_tbl);
        history_tbl = new HISTORY_INFO[HISTORY_MAX];

        int i, j;
        for (i = 0; i < HISTORY_MAX; i++) {
            history_tbl[i] = new HISTORY_INFO();
            history_tbl[i].number_tbl = new SUDOKU_INFO[9][9];
            init_sudoku_info(history_tbl[i].number_tbl);
        }

        // Sizes: 300 trace points, and 3 strokes of 120 points each. Each stroke keeps one entry
        // free for the (-1, -1) terminator.
        trace_buf = new float[300*2];
        input_vector_tbl = new int[3][120][2];
        answer_number_tbl = new int[9][9];
        input_vector_cnt = new int[3];

        input_phase = 0;
        b_clear_flag = false;

        for (j = 0; j < 9; j++) {
            for (i = 0; i < 9; i++) {

                answer_number_tbl[j][i] = 0;
            }
        }

        for (j = 0; j < 9; j++) {
            for (i = 0; i < 9; i++) {

                cur_number_tbl[j][i].put_mode = 0;
                cur_number_tbl[j][i].number = 0;
                cur_number_tbl[j][i].temp_number = 0;
            }
        }

        number_put_mode = 0;
        select_masu_x = 0;
        select_masu_y = 0;
        old_select_masu_x = 0;
        old_select_masu_y = 0;
        b_input_masu_touch_up = true;
        b_input_masu_touch_down = false;
        now_trace_num = 0;
        interval_time = 0;
        button_up_flag = 0;

        for (i = 0; i < 3; i++) {
            input_vector_cnt[i] = 0;
        }

        input_vector_num = 0;
        input_stroke_num = 0;
        b_bury_masu = false;

        buttonInfoTblNum = 5;
        buttonInfoTbl = new ButtonInfo[buttonInfoTblNum];
        // Rectangles are in design units and match the images drawn at half size. For example,
        // undo's 110x86 image is drawn as 54.5x42.5, close to the 55x43 hit box.
        setButtonInfo(buttonInfoTbl, BUTTON_KIND_UNDO, 68, 51, 55, 43);
        setButtonInfo(buttonInfoTbl, BUTTON_KIND_HOME, 130, 47, 69, 46);
        setButtonInfo(buttonInfoTbl, BUTTON_KIND_REDO, 197, 51, 55, 43);
        setButtonInfo(buttonInfoTbl, BUTTON_KIND_MEMO, 112, 428, 98, 48);
        setButtonInfo(buttonInfoTbl, BUTTON_KIND_TRASH, 250, 422, 49, 56);

        game_start(0);

        frame_cnt = 0;
    }

    /**
     * Runs in phase 1. It returns true once the finger lifts after tapping the square that was
     * already selected, so the first tap selects a square and a second tap on it opens input.
     * Dragging across the board moves the selection without opening input.
     */
    private boolean select_input_masu() {
        boolean					b_ret = false;
        POS_2D					cur_pos;
        int touch_buf[] = new int [1];
        POS_2D btn_pos[] = touchBtn.getTouchBtnInfo(touch_buf);
        int touch_num = touch_buf[0];

        if (touch_num == 1) {
            // 297 = 9 squares × 33 design units, the touchable board span.
            float base_size = 297.0f;
            float x0 = MASU_POS_X, y0 = MASU_POS_Y;
            float masu_w = 33.0f;

            cur_pos = btn_pos[0];

            base_size *= scr_scale;

            x0 *= scr_scale;
            x0 += scr_ofs_x;

            y0 *= scr_scale;
            y0 += scr_ofs_y;

            masu_w *= scr_scale;

            // Example at scale 2.25, offset (0, 100): the board starts at (22.5, 374.5) with
            // squares 74.25 px wide. A touch at (100, 450) selects column 1, row 1.
            if (cur_pos.x > x0 &&
                cur_pos.x < (x0 + base_size) &&
                cur_pos.y > y0 &&
                cur_pos.y < (y0 + base_size))
            {
                // The previous selection is captured only on a fresh tap, so a drag does not keep
                // overwriting it.
                if (b_input_masu_touch_up) {
                    old_select_masu_x = select_masu_x;
                    old_select_masu_y = select_masu_y;
                }

                select_masu_x = (int)((cur_pos.x - x0) / masu_w);
                select_masu_y = (int)((cur_pos.y - y0) / masu_w);

                // Because the selection starts at (0, 0), a first tap on the top-left square
                // counts as tapping the selected square and opens input directly.
                if (b_input_masu_touch_up) {

                    if (select_masu_x == old_select_masu_x &&
                        select_masu_y == old_select_masu_y)
                    {
                        b_select = true;
                    }

                    b_input_masu_touch_up = false;
                }

                b_input_masu_touch_down = true;
            }
        } else {

            if (b_input_masu_touch_down) {
                b_input_masu_touch_up = true;
            }

            b_input_masu_touch_down = false;

            if (b_select) {
                b_ret = true;
                b_select = false;
            }
        }

        return b_ret;
    }

    /**
     * Converts a screen point to recognizer space, writes it at index ofs and puts a (-1, -1)
     * terminator at ofs + 1, so the caller must keep ofs below 119.
     */
    private void cnv_input_stroke(int[][] p_dst, int ofs, float ox, float oy) {
        float base_size = 200.0f;
        float x0 = 60.0f;
        float y0 = 172.0f;
        // The factor is 300 / (200 × scale). At scale 2.25 it is about 0.667, so a point 150
        // screen px into the window maps to 100.
        float offset = (float)INPUT_STROKE_RECT_SIZE / (base_size * scr_scale);

        base_size *= scr_scale;

        x0 *= scr_scale;
        x0 += scr_ofs_x;

        y0 *= scr_scale;
        y0 += scr_ofs_y;

        p_dst[ofs][0] = (int)((ox - x0) * offset);
        p_dst[ofs][1] = (int)((oy - y0) * offset);

        p_dst[ofs + 1][0] = -1;
        p_dst[ofs + 1][1] = -1;
    }

    /**
     * Returns true when a new touch starts outside the 200-unit input window. Phase 11 treats that
     * as closing the window without entering a digit. Touches that continue from earlier do not
     * count.
     */
    private boolean check_input_cancel() {
        int touch_buf[] = new int [1];
        POS_2D btn_pos[] = touchBtn.getTouchBtnInfo(touch_buf);
        int btn_click[] = touchBtn.getTouchBtnClickInfo(touch_buf);		
        int touch_num = touch_buf[0];
        float win_size = 200.0f;        
        float win_x0 = 60.0f;
        float win_y0 = 172.0f;
        float win_x1 = win_x0 + win_size;
        float win_y1 = win_y0 + win_size;
        win_size *= scr_scale;        
        win_x0 *= scr_scale;
        win_x0 += scr_ofs_x;
        win_y0 *= scr_scale;
        win_y0 += scr_ofs_y;
        win_x1 *= scr_scale;
        win_x1 += scr_ofs_x;
        win_y1 *= scr_scale;
        win_y1 += scr_ofs_y;

        for (int i = 0; i < touch_num; i++) {

            if (btn_click[i] == 1) {
                POS_2D cur_pos = btn_pos[i];

                // a click outside the input window cancels the input
                if (!(cur_pos.x > win_x0 &&
                      cur_pos.x < win_x1 &&
                      cur_pos.y > win_y0 &&
                      cur_pos.y < win_y1))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Resets the stroke counters only. The point data stays in input_vector_tbl until it is
     * overwritten.
     */
    private void clear_input_vector_info() {
        int i;

        for (i = 0; i < 3; i++) {
            input_vector_cnt[i] = 0;
        }

        input_vector_num = 0;
        input_stroke_num = 0;
    }

    /**
     * Shifts every recorded point so that the strokes' bounding box is centred in the 300-unit
     * square. Example: x from 40 to 160 gives an offset of (300 − 200) / 2 = 50, moving the box to
     * 90..210 with its centre at 150.
     */
    private void adjust_input_stroke() {
        int min_x = INT_MAX, max_x = -INT_MAX;
        int min_y = INT_MAX, max_y = -INT_MAX;
        int i, j;

        for (i = 0; i < input_stroke_num; i++) {
            int[][] p_pos = input_vector_tbl[i];
            int point_num = input_vector_cnt[i];

            for (j = 0; j < point_num; j++) {
                if (min_x > p_pos[j][0]) {
                    min_x = p_pos[j][0];
                }
                if (max_x < p_pos[j][0]) {
                    max_x = p_pos[j][0];
                }
                if (min_y > p_pos[j][1]) {
                    min_y = p_pos[j][1];
                }
                if (max_y < p_pos[j][1]) {
                    max_y = p_pos[j][1];
                }
            }
        }

        int ofs_x = (INPUT_STROKE_RECT_SIZE - (max_x + min_x)) / 2;
        int ofs_y = (INPUT_STROKE_RECT_SIZE - (max_y + min_y)) / 2;

        for (i = 0; i < input_stroke_num; i++) {
            int[][] p_pos = input_vector_tbl[i];
            int point_num = input_vector_cnt[i];

            for (j = 0; j < point_num; j++) {
                p_pos[j][0] += ofs_x;
                p_pos[j][1] += ofs_y;
            }
        }
    }

    /**
     * Called every frame in phase 11 in handwriting mode. While one touch is inside the window, it
     * records trail points and recognizer points. Once the window has gone more than 20 frames
     * without a touch, it centres the strokes, runs the recognizer and returns its digit.
     * Otherwise it returns -1.
     */
    private int input_tegaki_number() {
        int input_number = -1;
        int touch_buf[] = new int [1];
        POS_2D btn_pos[] = touchBtn.getTouchBtnInfo(touch_buf);
        int touch_num = touch_buf[0];
        boolean b_trace = false;
        POS_2D cur_pos;

        if (touch_num == 1) {
            float win_size = 200.0f;
            float win_x0 = 60.0f;
            float win_y0 = 172.0f;
            float win_x1 = win_x0 + win_size;
            float win_y1 = win_y0 + win_size;
            win_size *= scr_scale;
            win_x0 *= scr_scale;
            win_x0 += scr_ofs_x;
            win_y0 *= scr_scale;
            win_y0 += scr_ofs_y;
            win_x1 *= scr_scale;
            win_x1 += scr_ofs_x;
            win_y1 *= scr_scale;
            win_y1 += scr_ofs_y;

            cur_pos = btn_pos[0];

            if (cur_pos.x > win_x0 &&
                cur_pos.x < win_x1 &&
                cur_pos.y > win_y0 &&
                cur_pos.y < win_y1)
            {
                int i;
                b_trace = true;
                // Points stop being added once the trail holds 299 points, keeping writes within
                // the 600-float buffer.
                if (now_trace_num < 299) {
                    int old_trace_num = now_trace_num;
                    // button_up_flag 0 means this is the first point since the finger entered the
                    // window, so a new stroke begins.
                    if (button_up_flag == 0) {
                        trace_buf[now_trace_num * 2 + 0] = cur_pos.x;
                        trace_buf[now_trace_num * 2 + 1] = cur_pos.y;
                        // Every stroke after the very first moves to the next vector slot. Only
                        // slots 0 and 1 are recorded, so a third stroke reaches only the drawn
                        // trail.
                        if (now_trace_num > 0) {
                            input_vector_num++;
                        }
                        if (input_vector_num < 2) {
                            int[][] p_vec = input_vector_tbl[input_vector_num];
                            int cnt = input_vector_cnt[input_vector_num];
                            // The limit of 119 leaves index cnt + 1 free for the terminator that
                            // cnv_input_stroke writes.
                            if (cnt < 119) {
                                cnv_input_stroke(p_vec,
                                                 cnt,
                                                 cur_pos.x,
                                                 cur_pos.y);
                                input_vector_cnt[input_vector_num]++;
                            }
                            input_stroke_num++;
                        }
                        now_trace_num++;
                        button_up_flag = 1;
                    } else {
                        // For a continuing stroke, the gap from the last trail point is filled
                        // with points about 4 px apart. The recognizer still gets only the current
                        // touch point.
                        float last_pos_x = trace_buf[(now_trace_num-1)*2+0];
                        float last_pos_y = trace_buf[(now_trace_num-1)*2+1];
                        if (last_pos_x != cur_pos.x ||
                            last_pos_y != cur_pos.y) 
                        {
                            float sx = cur_pos.x - last_pos_x;
                            float sy = cur_pos.y - last_pos_y;
                            float len = (float)Math.sqrt(sx * sx + sy * sy);
                            // Example: moving from x 100 to x 112 gives length 12, cnt 12 and a
                            // step of 12 / 3 = 4. The loop writes 104, 108 and 112, and then the
                            // current point 112 is appended.
                            int cnt = (int)(len);
                            float dx = sx / (cnt / 4.0f);
                            float dy = sy / (cnt / 4.0f);

                            float ox = last_pos_x + dx, oy = last_pos_y + dy;

                            for (i = 0; i < cnt; i += 4) {
                                if (now_trace_num < 299) {
                                    trace_buf[now_trace_num*2+0] = ox;
                                    trace_buf[now_trace_num*2+1] = oy;
                                    now_trace_num++;
                                }
                                ox += dx; oy += dy;
                            }

                            trace_buf[now_trace_num*2+0] = cur_pos.x;
                            trace_buf[now_trace_num*2+1] = cur_pos.y;
                            now_trace_num++;

                            if (input_vector_num < 2) {
                                int[][] p_vec = input_vector_tbl[input_vector_num];
                                int cnt1 = input_vector_cnt[input_vector_num];
                                if (cnt1 < 119) {
                                    cnv_input_stroke(p_vec,
                                                     cnt1,
                                                     cur_pos.x,
                                                     cur_pos.y);
                                    input_vector_cnt[input_vector_num]++;
                                }
                            }
                        }
                    }

                    // The line sound plays at most once every four frames that add trail points.
                    if (old_trace_num != now_trace_num) {

                        if (line_se_wait > 0) {
                            line_se_wait--;
                        } else {

                            appData.playSE(AppData.SE_KIND_LINE);
                            line_se_wait = 3;
                        }
                    }
                }
                interval_time = 0;
            }
        }

        if (b_trace == false) {

            interval_time++;

            // About 20 idle frames end the character. The trail is cleared, and any strokes go to
            // the recognizer.
            if (interval_time > 20) {

                now_trace_num = 0;

                if (input_stroke_num > 0) {

                    adjust_input_stroke();

                    if (inkRec != null) {

                        // The recognizer is rebuilt from scratch for each character: clear, then
                        // one AddStroke per stroke followed by that stroke's points, then
                        // recognize.
                        inkRec.HandsInkClear();

                        for (int i = 0; i < input_stroke_num; ++i) {

                            inkRec.HandsInkAddStroke();
                            
                            int point_num = input_vector_cnt[i];

                            for (int j = 0; j < point_num; ++j) {

                              int x = input_vector_tbl[i][j][0];
                              int y = input_vector_tbl[i][j][1];

                              inkRec.HandsInkAddPoint(x, y);
                            }
                        }

                        String result = inkRec.HandsInkRecognize();

                        try {
                            // 0x30 ～ 0x39 ==> 0 ～ 9
                            input_number = result.getBytes("UTF-8")[2] & 0x0f;
                        } catch (UnsupportedEncodingException ee) {
                            ee.printStackTrace();
                        }
                    }

                    // Stroke counters are reset whether or not recognition ran, so the next
                    // character starts empty.
                    clear_input_vector_info();
                }
            }

            // Any frame without a touch in the window ends the current stroke, so the next touch
            // starts a new one.
            button_up_flag = 0;
        }

        return input_number;
    }

    /**
     * Keypad entry. A single touch inside the window maps to a 3x3 grid of digits 1..9, read left
     * to right and top to bottom. It returns -1 when there is no touch or the touch is outside the
     * window.
     */
    private int input_suuchi_number() {
        int input_number = -1;
        int touch_buf[] = new int [1];
        POS_2D btn_pos[] = touchBtn.getTouchBtnInfo(touch_buf);
        int touch_num = touch_buf[0];

        if (touch_num == 1) {
            float win_size = 200.0f;
            float win_x0 = 60.0f;
            float win_y0 = 172.0f;
            float win_x1 = win_x0 + win_size;
            float win_y1 = win_y0 + win_size;
            POS_2D cur_pos;

            win_size *= scr_scale;
            win_x0 *= scr_scale;
            win_x0 += scr_ofs_x;
            win_y0 *= scr_scale;
            win_y0 += scr_ofs_y;
            win_x1 *= scr_scale;
            win_x1 += scr_ofs_x;
            win_y1 *= scr_scale;
            win_y1 += scr_ofs_y;

            cur_pos = btn_pos[0];

            if (cur_pos.x > win_x0 &&
                cur_pos.x < win_x1 &&
                cur_pos.y > win_y0 &&
                cur_pos.y < win_y1)
            {
                int column = (int)((cur_pos.x - win_x0) / (win_size/3.0f));
                int row = (int)((cur_pos.y - win_y0) / (win_size/3.0f));
                // Example at scale 1: a touch at (210, 182) is 150 px across and 10 px down. With
                // cells of 66.67 px that gives column 2, row 0, so the digit is 3.
                input_number = row * 3 + column + 1;
                appData.playSE(AppData.SE_KIND_LINE);
            }
        }

        return input_number;
    }

    /**
     * Empties the selected square, including its memo bits, and records the change in history.
     * Clue squares are left unchanged. It acts only while the board is in selection (phase 1) or
     * the input window is open (phase 11).
     */
    private void trash_number() {

        if (select_masu_x >= 0 && select_masu_y >= 0 &&
            (cur_number_tbl[select_masu_y][select_masu_x].number & 0xf0) == 0)
        {
            if (input_phase == 1 || input_phase == 11) {
                cur_number_tbl[select_masu_y][select_masu_x].put_mode = 0;
                cur_number_tbl[select_masu_y][select_masu_x].number = 0;
                cur_number_tbl[select_masu_y][select_masu_x].temp_number = 0;
                history_save();
                // Any half-written handwriting is discarded, so the erased square does not receive
                // a stale character.
                clear_input_vector_info();
                button_up_flag = 0;
                now_trace_num = 0;
                appData.playSE(AppData.SE_KIND_ERASE);
            }
        }
    }

    /**
     * Returns true if a clue in row v_line or column h_line already holds num. drawGame uses it to
     * dim memo digits that a clue rules out. Digits entered by the player are not checked.
     */
    private boolean check_put_temp_number(int num,
                                          int h_line,
                                          int v_line)
    {
        int i, dst_num;

        for (i = 0; i < 9; i++) {
            dst_num = cur_number_tbl[v_line][i].number;
            if ((dst_num & 0xf0) != 0 && (dst_num & 0xf) == num) {
                return true;
            }
        }

        for (i = 0; i < 9; i++) {
            dst_num = cur_number_tbl[i][h_line].number;
            if ((dst_num & 0xf0) != 0 && (dst_num & 0xf) == num) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true if any other square in the row or column has the same low-nibble digit, whether
     * it is a clue or a player entry. The caller passes only digits 1..9, so empty squares never
     * match.
     */
    private boolean check_same_number(int num,
                                      int h_line,
                                      int v_line)
    {
        int i, dst_num;

        for (i = 0; i < 9; i++) {
            dst_num = cur_number_tbl[v_line][i].number;
            if (i != h_line && (dst_num & 0xf) == num) {
                return true;
            }
        }

        for (i = 0; i < 9; i++) {
            dst_num = cur_number_tbl[i][h_line].number;
            if (i != v_line && (dst_num & 0xf) == num) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true only when every square holds a non-zero number. A square with only memo bits
     * counts as empty.
     */
    private boolean check_all_bury() {
        int i, j, cur_num;

        for (j = 0; j < 9; j++) {
            for (i = 0; i < 9; i++) {
                cur_num = cur_number_tbl[j][i].number;
                if ((cur_num & 0xf0) == 0 && cur_num == 0) {

                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Compares only non-clue squares with the answer table. Example: a square whose question byte
     * is 7 must hold number 7. Clue squares are skipped because their stored value carries the
     * high-nibble marker.
     */
    private boolean check_clear_proc() {
        int i, j, cur_num;

        for (j = 0; j < 9; j++) {
            for (i = 0; i < 9; i++) {
                cur_num = cur_number_tbl[j][i].number;
                if ((cur_num & 0xf0) == 0 &&
                    cur_num != answer_number_tbl[j][i])
                {
                    return false;
                }
            }
        }

        return true;
    }

    private int getInt(byte[] data, int ofs) {
        int	p, ret;

        p = ofs;
        ret = data[p + 0] & 0xff;
        ret |= (data[p + 1] & 0xff) << 8;
        ret |= (data[p + 2] & 0xff) << 16;
        ret |= (data[p + 3] & 0xff) << 24;

        return	ret;
    }

    /**
     * Reads the texture header: bytes 4..7 hold a pixel type, and bytes 8..11 hold the width (low
     * 16 bits) and height (high 16 bits). Pixel data starts at byte 16 and runs to the end of the
     * array, and the new texture is uploaded as RGBA.
     */
    private void loadTexture(GL11 gl, byte txt_data[], int texID[], int texIDOfs)
    {
        int		w, h, size, type, format;
        int		ofs;

        ofs = 0;
        ofs += 4;
        type = getInt(txt_data, ofs);
        ofs += 4;
        w = getInt(txt_data, ofs) & 0xffff;
        h = getInt(txt_data, ofs) >> 16;
        size = txt_data.length - 4 * 4;
        ofs += 8;
        // Type 1 selects 16-bit 5551 pixels, type 2 selects 16-bit 4444 pixels, and any other type
        // selects 8 bits per channel. The data length must match the chosen format for w × h.
        format = GL10.GL_UNSIGNED_BYTE;
        if(type==1)format = GL10.GL_UNSIGNED_SHORT_5_5_5_1;
        else
        if(type==2)format = GL10.GL_UNSIGNED_SHORT_4_4_4_4;


        gl.glGenTextures(1, texID, texIDOfs);
        gl.glBindTexture(GL10.GL_TEXTURE_2D,texID[texIDOfs]);
        // GL reads pixels from a direct buffer in native order, so the data is copied out of the
        // Java array first.
        ByteBuffer bb = ByteBuffer.allocateDirect(size);
        bb.order(ByteOrder.nativeOrder());
        bb.put(txt_data, ofs, size);

        bb.position(0);

        gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0,GL10.GL_RGBA,
                        w, h, 0, GL10.GL_RGBA,format, bb);
// 縮小時にbi-linear補間
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D,
                           GL10.GL_TEXTURE_WRAP_S,GL10. GL_REPEAT);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D,
                           GL10.GL_TEXTURE_WRAP_T,GL10. GL_REPEAT);

    }

    /**
     * Any earlier font texture is deleted before loading, so calling this again does not leave the
     * old texture behind. Each glyph's 32-px cell is shifted by -9 px so the 14-px glyph is
     * centred on the pen position.
     */
    private void initDebugFont(GL11 gl, byte[] data)
    {
        termDebugFont(gl);


        loadTexture(gl,data,fontTexID,0);

        font_w_size = 14.0f;
        font_h_size = 14.0f;
        font_tex_w = 512.f;
        font_tex_h = 256.0f;
        font_tex_inv_w = 1.0f / font_tex_w;
        font_tex_inv_h = 1.0f / font_tex_h;
        font_rect_sizef = 32.0f;
        font_rect_size = (int)font_rect_sizef;
        font_x_ofs = -((font_rect_sizef - font_w_size) / 2.0f);
        font_y_ofs = -((font_rect_sizef - font_h_size) / 2.0f);
    }

    private void termDebugFont(GL11 gl)
    {
        if (fontTexID[0] != 0) {
            gl.glDeleteTextures(1,fontTexID,0);
            fontTexID[0] = 0;
        }
    }

    /**
     * Sets up pixel-space 2D drawing with the font texture bound. The projection covers screenW ×
     * screenH with y pointing down. Both matrices are pushed, and fontEnd must follow to pop them.
     */
    private void fontBegin(GL11 gl)
    {
        gl.glDisable(GL10.GL_DEPTH_TEST);

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPushMatrix();
        gl.glLoadIdentity();

        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glPushMatrix();
        gl.glLoadIdentity();
        gl.glOrthof(0,screenW, screenH, 0,0,1);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_NORMAL_ARRAY	);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);

        gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
        gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);

        gl.glDisable(GL10.GL_LIGHTING);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, fontTexID[0]);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, 		GL10.GL_LINEAR);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, 		GL10.GL_LINEAR);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.	GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);

        gl.glDisable(GL10.GL_CULL_FACE);

    }

    /**
     * fontBegin leaves the projection matrix current, so the first pop restores the projection,
     * and only then is the modelview matrix popped.
     */
    private void fontEnd(GL11 gl)
    {
        gl.glPopMatrix();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPopMatrix();

        gl.glEnable(GL10.GL_DEPTH_TEST);
    }

    /**
     * Each call allocates a new direct buffer, so every draw call here builds new buffers on every
     * frame.
     */
    static FloatBuffer makeFloatBuffer(float[] arr)
    {
        ByteBuffer bb = ByteBuffer.allocateDirect(arr.length*4);
        bb.order(ByteOrder.nativeOrder());

        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(arr);
        fb.position(0);
        return fb;
    }

    /**
     * Draws one 32-px quad per byte, made of two triangles with six vertices, advancing 14 px each
     * time. The low nibble picks the atlas column and the high nibble the row. Example: 0x41 uses
     * cell (32, 128), so u is 0.0625 and v is 0.5.
     */
    private void fontDraw(GL11 gl,int x, int y,byte[] str)
    {
        int		i;
        int		str_num;
        float	x0, y0, u0, v0;
        float	tbl[];
        float	uv_tbl[];
        int		ofs;
        float	ox, oy;
        float	uw, vh;

        str_num = str.length;
        tbl = new float[str_num * 2 * 6];
        uv_tbl = new float[str_num * 2 * 6];

        ox = (float)(x) + font_x_ofs;
        oy = (float)(y) + font_y_ofs;

        uw = font_rect_sizef * font_tex_inv_w;
        vh = font_rect_sizef * font_tex_inv_h;

        ofs = 0;
        for (i = 0; i < str_num; i++) {
            x0 = (float)((str[i] & 0xf) * font_rect_size);
            y0 = (float)((str[i] >> 4) * font_rect_size);
            u0 = x0 * font_tex_inv_w;
            v0 = y0 * font_tex_inv_h;

            tbl[ofs + 0] = ox;
            tbl[ofs + 1] = oy;
            uv_tbl[ofs + 0] = u0;
            uv_tbl[ofs + 1] = v0;
            ofs += 2;
            tbl[ofs + 0] = ox;
            tbl[ofs + 1] = font_rect_sizef + oy;
            uv_tbl[ofs + 0] = u0;
            uv_tbl[ofs + 1] = v0 + vh;
            ofs += 2;
            tbl[ofs + 0] = font_rect_sizef + ox;
            tbl[ofs + 1] = oy;
            uv_tbl[ofs + 0] = u0 + uw;
            uv_tbl[ofs + 1] = v0;
            ofs += 2;

            tbl[ofs + 0] = font_rect_sizef + ox;
            tbl[ofs + 1] = oy;
            uv_tbl[ofs + 0] = u0 + uw;
            uv_tbl[ofs + 1] = v0;
            ofs += 2;
            tbl[ofs + 0] = ox;
            tbl[ofs + 1] = font_rect_sizef + oy;
            uv_tbl[ofs + 0] = u0;
            uv_tbl[ofs + 1] = v0 + vh;
            ofs += 2;
            tbl[ofs + 0] = font_rect_sizef + ox;
            tbl[ofs + 1] = font_rect_sizef + oy;
            uv_tbl[ofs + 0] = u0 + uw;
            uv_tbl[ofs + 1] = v0 + vh;
            ofs += 2;

            ox += font_w_size;
        }

        gl.glColor4f(1.0f,1.0f,1.0f,1.0f);
        gl.glVertexPointer(2, GL11.GL_FLOAT, 0,makeFloatBuffer(tbl));
        gl.glTexCoordPointer(2,GL11.GL_FLOAT, 0,makeFloatBuffer(uv_tbl));
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, str_num * 6);

    }

    /**
     * Loads every texture once the GL context exists: the texFnameTbl images into bgTexID, then
     * the debug font, the two digit strips and the pen image. It calls System.gc() before and
     * after the bulk load.
     */
    private void set_texture(GL11 gl) {
        int bg_tex_num = texFnameTbl.length;

        System.gc();

        bgTexID = new int[bg_tex_num];

        for (int i = 0; i < bg_tex_num; i++) {
            byte data[];

            if (texFnameTbl[i].indexOf(".glt") >= 0) {
                data = Tools.loadAssetsData(assetMan, texFnameTbl[i]);
            } else {
                data = Tools.loadAssetsDivData(assetMan, texFnameTbl[i]);
            }

            loadTexture(gl, data, bgTexID, i);
        }

        System.gc();

        byte [] data = Tools.loadAssetsData(assetMan,"debug_font.glt");
        initDebugFont(gl, data);

        numTexID = new int[2];
        data = Tools.loadAssetsData(assetMan,"num_font_32.glt");
        loadTexture(gl, data, numTexID, 0);
        data = Tools.loadAssetsData(assetMan,"num_font_64.glt");
        loadTexture(gl, data, numTexID, 1);

        penTexID = new int[1];
        data = Tools.loadAssetsData(assetMan,"pen_12.glt");
        loadTexture(gl, data, penTexID, 0);
    }

    /**
     * Advances one frame of game logic according to input_phase. It reads touches through touchBtn
     * and changes the board, history and preferences. onDrawFrame calls it before drawGame, so
     * each frame draws the state just updated.
     */
    private void procGame() {
        if (masu_sound_wait > 0) masu_sound_wait--;

        int touch_buf[] = new int [1];
        touchBtn.getTouchBtnInfo(touch_buf);
        int touch_num = touch_buf[0];

        switch (input_phase) {
        // Phase 0 remembers the selection so phase 1 can spot changes, updates the full-board flag
        // and jumps to phase 100 if the puzzle is solved.
        case 0:
            save_masu_x = select_masu_x;
            save_masu_y = select_masu_y;
            b_bury_masu = check_all_bury();
            if (check_clear_proc()) {
                input_phase = 100;
                break;
            }
            input_phase++;
            break;

        case 1:
            if (select_input_masu()) {

                // Confirming a clue square returns to phase 0 without opening input. Other squares
                // play a sound and start the opening animation.
                if ((cur_number_tbl[select_masu_y][select_masu_x].number & 0xf0) != 0) {

                    input_phase = 0;
                } else {

                    appData.playSE(AppData.SE_KIND_DECIDE);

                    input_phase = 10;
                    win_effect_frame = 0;
                }
            }

            // A selection change plays a sound at most once every 5 frames, so a fast drag does
            // not repeat it every frame.
            if (select_masu_x != save_masu_x ||
                select_masu_y != save_masu_y)
            {
                if (masu_sound_wait == 0) {

                    appData.playSE(AppData.SE_KIND_SELECT);

                    masu_sound_wait = 5;
                }
                save_masu_x = select_masu_x;
                save_masu_y = select_masu_y;
            }
            break;
        // Phase 9 waits until no finger is down and then starts the opening animation.
        case 9:
            if (touch_num == 0) {
                input_phase = 10;
            }
            break;

        // The window grows over 5 frames before input is accepted in phase 11.
        case 10:
            win_effect_frame++;
            if (win_effect_frame >= 5) {
                input_phase++;
            }
            break;

        case 11:
            // Cancelling discards partial strokes and goes straight to the closing animation
            // without changing the board.
            if (check_input_cancel()) {

                appData.playSE(AppData.SE_KIND_CANCEL);
                clear_input_vector_info();
                button_up_flag = 0;
                now_trace_num = 0;
                input_phase++;
                break;
            }

            int num;
            if (handwriting_flag) {
                num = input_tegaki_number();
            } else {
                num = input_suuchi_number();
            }
            // In mode 0 the digit replaces the number and clears any memo bits. Each accepted
            // entry is saved to history and closes the window.
            if (number_put_mode == 0) {
                if (num >= 0) {

                    appData.playSE(AppData.SE_KIND_INPUT);

                    cur_number_tbl[select_masu_y][select_masu_x].temp_number = 0;
                    cur_number_tbl[select_masu_y][select_masu_x].number = num;
                    cur_number_tbl[select_masu_y][select_masu_x].put_mode =
                        number_put_mode;
                    history_save();

                    input_phase++;
                }
            } else {
                if (num >= 0) {
                    // In memo mode the digit's bit is toggled. Example: memo 3 and 7 give 0x88,
                    // and entering 3 again leaves 0x80. The number is cleared so the square shows
                    // memos.
                    int num_mask = 1 << num;

                    appData.playSE(AppData.SE_KIND_INPUT);

                    cur_number_tbl[select_masu_y][select_masu_x].number = 0;
                    cur_number_tbl[select_masu_y][select_masu_x].temp_number ^= num_mask;
                    cur_number_tbl[select_masu_y][select_masu_x].put_mode =
                        number_put_mode;
                    history_save();

                    input_phase++;
                }
            }

            break;
        // Counts the animation back down to 0, then resets the board touch flags so the next tap
        // starts a fresh selection.
        case 12:
            win_effect_frame--;
            if (win_effect_frame <= 0) {
                b_input_masu_touch_up = true;
                b_input_masu_touch_down = false;
                input_phase = 0;
            }
            break;

        // Runs once per clear: it bumps this puzzle's clear count, marks it cleared and may unlock
        // the next puzzle, then moves to phase 1000.
        case 100:

            appData.playSE(AppData.SE_KIND_CLEAR);

            String clearKey = getGameStateKey(AppData.KEY_GAME_CLEAR_CNT,
                                              question_level,
                                              sel_question_no);
            int clear_cnt = sharedPref.getInt(clearKey, 0);
            clear_cnt++;

            int cur_unlock_num = sharedPref.getInt(AppData.KEY_UNLOCK_QUESTION + "_" + question_level, 1);

            // The unlock count grows only when the puzzle just solved is the newest unlocked one.
            // Example: with 1 unlocked, solving number 0 raises it to 2, while solving an earlier
            // puzzle leaves it unchanged.
            if (cur_unlock_num == sel_question_no + 1) {
                cur_unlock_num++;
            }

            SharedPreferences.Editor e = sharedPref.edit();
            e.putInt(gameStateKey, GAME_STATE_CLEARED);
            e.putInt(clearKey, clear_cnt);
            e.putInt(AppData.KEY_UNLOCK_QUESTION + "_" + question_level, cur_unlock_num);
            e.commit();

            b_clear_flag = true;
            input_phase = 1000;

            break;

        // Waits in this phase until setTouchEvent reports a touch after the clear.
        case 1000:

            if (b_touch_screen) {
                parentView.finish();
            }

            break;
        }
    }

    /**
     * Draws the selection frame: a 34-unit purple square with a yellow 28-unit square inset by 3
     * units, so a purple border remains.
     */
    void draw_select_masu(GL11 gl) {
        float x0 = MASU_POS_X, y0 = MASU_POS_Y;
        float masu_w = 33.0f;
        float ox, oy;

        if (select_masu_x >= 0 &&
            select_masu_y >= 0)
        {
            ox = x0 + select_masu_x * masu_w;
            oy = y0 + select_masu_y * masu_w;
            gl.glColor4f(108.0f/255.0f, 64.0f/255.0f, 138.0f/255.0f, 1.0f);
            drawRect(gl,
                  ox, oy,
                  masu_w + 1.0f, masu_w + 1.0f);
            gl.glColor4f(255.0f/255.0f, 249.0f/255.0f, 176.0f/255.0f, 1.0f);
            drawRect(gl,
                  3.0f + ox, 3.0f + oy,
                  masu_w - 5.0f, masu_w - 5.0f);
        }
    }

    /**
     * Linear interpolation: val 0 gives x0 and val 1 gives x1. Example: lerp(26.5, 160, 0.5) is
     * 93.25.
     */
    private float lerp(float x0, float x1, float val) {
        float ret_val;

        ret_val = (x1 - x0) * val + x0;

        return ret_val;
    }

    /**
     * Draws the handwriting window. For frames below 5 it draws an animated rectangle. After that
     * it draws the full window with a 2x2 guide grid and the current trail. Blue means digit mode
     * and dark red means memo mode.
     */
    void draw_tegaki_screen(GL11 gl) {

        // rate runs 0.1..0.9 over frames 0..4. The window grows from 20 to 180 units while its
        // centre moves from the selected square toward the board centre (160, 272), which is also
        // the centre of the final window. Example: square (0, 0) at frame 2 gives centre x 93.25
        // and size 100.
        if (win_effect_frame < 5) {
            float rate = (float)win_effect_frame/5.0f + 0.1f;
            float base_size = 300.0f;
            float ox = MASU_POS_X, oy = MASU_POS_Y;
            float masu_w = 33.0f;
            float sx = (float)select_masu_x * masu_w + ox + 0.5f * masu_w;
            float sy = (float)select_masu_y * masu_w + oy + 0.5f * masu_w;
            float ex = MASU_POS_X + 0.5f * base_size;
            float ey = MASU_POS_Y + 0.5f * base_size;

            float win_size = 200.0f * rate;
            float x0 = lerp(sx, ex, rate) - 0.5f * win_size;
            float y0 = lerp(sy, ey, rate) - 0.5f * win_size;

            if (number_put_mode == 0) {
                gl.glColor4f(78.0f/255.0f, 88.0f/255.0f, 116.0f/255.0f, 0.6f);
            } else {
                gl.glColor4f(51.0f/255.0f, 20.0f/255.0f, 20.0f/255.0f, 0.6f);
            }

            drawRect(gl, x0, y0, win_size, win_size);

        } else {
            float base_size = 200.0f;
            float x0 = 60.0f, y0 = 172.0f;

            if (number_put_mode == 0) {
                gl.glColor4f(78.0f/255.0f, 88.0f/255.0f, 116.0f/255.0f, 0.6f);
            } else {
                gl.glColor4f(51.0f/255.0f, 20.0f/255.0f, 20.0f/255.0f, 0.6f);
            }

            drawRect(gl, x0, y0, base_size, base_size);

            if (number_put_mode == 0) {
                gl.glColor4f(78.0f/255.0f, 88.0f/255.0f, 116.0f/255.0f, 1.0f);
            } else {
                gl.glColor4f(51.0f/255.0f, 20.0f/255.0f, 20.0f/255.0f, 1.0f);
            }

            float x = x0;
            drawRect(gl, -1+x, -1+y0, 2+1, base_size+2+1);
            drawRect(gl, 100+x, y0, 1, base_size);
            drawRect(gl, 100+100+x-1, -1+y0, 2+1, base_size+2+1);

            float y = y0;
            drawRect(gl, -1+x0, -1+y, base_size+2+1, 2+1);
            drawRect(gl, x0, 100+y, base_size, 1);
            drawRect(gl, -1+x0, 100+100+y-1, base_size+2+1, 2+1);

            // Trail points are already in screen pixels, so only the 10-unit square size is
            // scaled. Texturing is switched off because these squares are plain colour.
            if (now_trace_num > 0) {
                gl.glColor4f(0.9f, 0.9f, 0.7f, 0.7f);
                float tbl[] = new float[now_trace_num * 2 * 6];
                int i, ofs;
                float x1, y1, w, h;

                w = 10.0f * scr_scale;
                h = 10.0f * scr_scale;
                ofs = 0;
                for (i = 0; i < now_trace_num; i++) {
                    x1 = trace_buf[i * 2 + 0] - 0.5f * w;
                    y1 = trace_buf[i * 2 + 1] - 0.5f * h;
                    tbl[ofs + 0] = x1;
                    tbl[ofs + 1] = y1;
                    ofs += 2;
                    tbl[ofs + 0] = x1;
                    tbl[ofs + 1] = y1 + h;
                    ofs += 2;
                    tbl[ofs + 0] = x1 + w;
                    tbl[ofs + 1] = y1;
                    ofs += 2;

                    tbl[ofs + 0] = x1 + w;
                    tbl[ofs + 1] = y1;
                    ofs += 2;
                    tbl[ofs + 0] = x1;
                    tbl[ofs + 1] = y1 + h;
                    ofs += 2;
                    tbl[ofs + 0] = x1 + w;
                    tbl[ofs + 1] = y1 + h;
                    ofs += 2;
                }

                gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);

                gl.glDisable(GL10.GL_TEXTURE_2D);

                gl.glVertexPointer(2, GL11.GL_FLOAT, 0,
                                   makeFloatBuffer(tbl));
                gl.glDrawArrays(GL10.GL_TRIANGLES, 0,
                                now_trace_num * 6);
            }
        }

    }

    /**
     * Same animation and window as draw_tegaki_screen, but the full window shows a 3x3 keypad with
     * grid lines every 67 units and the digits 1..9 drawn from the 66-px digit strip.
     */
    void draw_suuchi_screen(GL11 gl) {

        if (win_effect_frame < 5) {
            float rate = (float)win_effect_frame/5.0f + 0.1f;
            float base_size = 300.0f;
            float ox = MASU_POS_X, oy = MASU_POS_Y;
            float masu_w = 33.0f;
            float sx = (float)select_masu_x * masu_w + ox + 0.5f * masu_w;
            float sy = (float)select_masu_y * masu_w + oy + 0.5f * masu_w;
            float ex = MASU_POS_X + 0.5f * base_size;
            float ey = MASU_POS_Y + 0.5f * base_size;

            float win_size = 200.0f * rate;
            float x0 = lerp(sx, ex, rate) - 0.5f * win_size;
            float y0 = lerp(sy, ey, rate) - 0.5f * win_size;

            if (number_put_mode == 0) {
                gl.glColor4f(78.0f/255.0f, 88.0f/255.0f, 116.0f/255.0f, 0.6f);
            } else {
                gl.glColor4f(51.0f/255.0f, 20.0f/255.0f, 20.0f/255.0f, 0.6f);
            }

            drawRect(gl, x0, y0, win_size, win_size);

        } else {
            float base_size = 200.0f;
            float x0 = 60.0f, y0 = 172.0f;

            if (number_put_mode == 0) {
                gl.glColor4f(78.0f/255.0f, 88.0f/255.0f, 116.0f/255.0f, 0.6f);
            } else {
                gl.glColor4f(51.0f/255.0f, 20.0f/255.0f, 20.0f/255.0f, 0.6f);
            }

            drawRect(gl, x0, y0, base_size, base_size);

            if (number_put_mode == 0) {
                gl.glColor4f(78.0f/255.0f, 88.0f/255.0f, 116.0f/255.0f, 1.0f);
            } else {
                gl.glColor4f(51.0f/255.0f, 20.0f/255.0f, 20.0f/255.0f, 1.0f);
            }

            float x = x0;
            drawRect(gl, -1+x, -1+y0, 2+1, base_size+2+1);
            drawRect(gl, 67+x, y0, 1+1, base_size);
            drawRect(gl, 67+67+x, y0, 1+1, base_size);
            drawRect(gl, 67+67+66+x-1, -1+y0, 2+1, base_size+2+1);

            float y = y0;
            drawRect(gl, -1+x0, -1+y, base_size+2+1, 2+1);
            drawRect(gl, x0, 67+y, base_size, 1+1);
            drawRect(gl, x0, 67+67+y, base_size, 1+1);
            drawRect(gl, -1+x0, 67+67+66+y-1, base_size+2+1, 2+1);

            int i;
            float u0, v0, uw, vh;
            float font_rect_size = 66.0f;
            float font_tex_inv_w = 1.0f/1024.0f;
            float font_tex_inv_h = 1.0f/64.0f;
            float rect_size;

            gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, numTexID[1]);

            uw = font_rect_size * font_tex_inv_w;
            vh = font_rect_size * font_tex_inv_h;
            gl.glColor4f(0.9f, 0.9f, 0.7f, 1.0f);
            // Digit i + 1 sits in cell (i % 3, i / 3), and its texture column begins at (i + 1) ×
            // 66 / 1024. Example: digit 5 (i = 4) uses u0 = 330/1024 ≈ 0.322 and is drawn at x0 +
            // 77, y0 + 71.
            for (i = 0; i < 9; i++) {
                float x1, y1;

                x1 = x0 + 11 + (i%3)*66;
                y1 = y0 + 5 + (i/3)*66;

                u0 = font_rect_size * font_tex_inv_w * (i+1);
                v0 = 0.0f;

                x1 = x1 * scr_scale + scr_ofs_x;
                y1 = y1 * scr_scale + scr_ofs_y;

                rect_size = font_rect_size * scr_scale;

                rect_vert_tbl[0] = x1;
                rect_vert_tbl[1] = y1;
                rect_uv_tbl[0] = u0;
                rect_uv_tbl[1] = v0;
                rect_vert_tbl[2] = x1;
                rect_vert_tbl[3] = y1 + rect_size;
                rect_uv_tbl[2] = u0;
                rect_uv_tbl[3] = v0 + vh;
                rect_vert_tbl[4] = x1 + rect_size;
                rect_vert_tbl[5] = y1;
                rect_uv_tbl[4] = u0 + uw;
                rect_uv_tbl[5] = v0;
                rect_vert_tbl[6] = x1 + rect_size;
                rect_vert_tbl[7] = y1 + rect_size;
                rect_uv_tbl[6] = u0 + uw;
                rect_uv_tbl[7] = v0 + vh;

                gl.glVertexPointer(2, GL11.GL_FLOAT, 0, makeFloatBuffer(rect_vert_tbl));
                gl.glTexCoordPointer(2, GL11.GL_FLOAT, 0, makeFloatBuffer(rect_uv_tbl));
                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
            }
        }

    }

    /**
     * Same state setup as fontBegin, but the projection spans the canvas size from
     * onSurfaceChanged, and no texture is bound here. Callers bind their own textures.
     */
    private void begin2D(GL11 gl)
    {
        gl.glDisable(GL10.GL_DEPTH_TEST);

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPushMatrix();
        gl.glLoadIdentity();

        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glPushMatrix();
        gl.glLoadIdentity();
        gl.glOrthof(0, canvasWidth, canvasHeight, 0,0,1);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_NORMAL_ARRAY	);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);

        gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
        gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);

        gl.glDisable(GL10.GL_LIGHTING);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        gl.glEnable(GL10.GL_TEXTURE_2D);

        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, 		GL10.GL_LINEAR);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, 		GL10.GL_LINEAR);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.	GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);

        gl.glDisable(GL10.GL_CULL_FACE);
    }

    private void end2D(GL11 gl)
    {
        gl.glPopMatrix();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPopMatrix();

        gl.glEnable(GL10.GL_DEPTH_TEST);
    }

    /**
     * The vertex order is top-left, bottom-left, top-right, bottom-right, as a triangle strip. tw
     * and th are the texture extents, so only part of a padded power-of-two texture is shown.
     */
    private void drawTex(GL11 gl, int texID, float x, float y, float w, float h,
                         float tw, float th)
    {
        rect_vert_tbl[0] = x;
        rect_vert_tbl[1] = y;
        rect_uv_tbl[0] = 0;
        rect_uv_tbl[1] = 0;
        rect_vert_tbl[2] = x;
        rect_vert_tbl[3] = y + h;
        rect_uv_tbl[2] = 0;
        rect_uv_tbl[3] = th;
        rect_vert_tbl[4] = x + w;
        rect_vert_tbl[5] = y;
        rect_uv_tbl[4] = tw;
        rect_uv_tbl[5] = 0;
        rect_vert_tbl[6] = x + w;
        rect_vert_tbl[7] = y + h;
        rect_uv_tbl[6] = tw;
        rect_uv_tbl[7] = th;

        gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D,texID);
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        gl.glVertexPointer(2, GL11.GL_FLOAT, 0,makeFloatBuffer(rect_vert_tbl));
        gl.glTexCoordPointer(2,GL11.GL_FLOAT, 0,makeFloatBuffer(rect_uv_tbl));
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Images are authored at twice the design size, so they are drawn at half size. Example: the
     * 110-wide undo image uses tw = 109/128 ≈ 0.85 and covers 54.5 design units, which is about
     * 122.6 px at scale 2.25.
     */
    private void drawImage2(GL11 gl,
                            int texID,
                            float x, float y,
                            float w, float h,
                            float tex_w, float tex_h)
    {
        float tw = (w - 1) / tex_w;
        float th = (h - 1) / tex_h;

        drawTex(gl, texID,
                scr_scale * x + scr_ofs_x,
                scr_scale * y + scr_ofs_y,
                scr_scale * (w - 1) * 0.5f,
                scr_scale * (h - 1) * 0.5f,
                tw, th);
    }

    /**
     * Takes screen-pixel coordinates and draws an untextured quad in the current colour. It leaves
     * texturing disabled, so later textured draws must re-enable it.
     */
    private void draw_rect(GL11 gl,
                           float x, float y,
                           float w, float h)
    {
        rect_vert_tbl[0] = x;
        rect_vert_tbl[1] = y;
        rect_vert_tbl[2] = x;
        rect_vert_tbl[3] = y + h;
        rect_vert_tbl[4] = x + w;
        rect_vert_tbl[5] = y;
        rect_vert_tbl[6] = x + w;
        rect_vert_tbl[7] = y + h;

        gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glVertexPointer(2, GL11.GL_FLOAT, 0,makeFloatBuffer(rect_vert_tbl));
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Design-unit version of draw_rect: both the position and size are scaled, and the offset is
     * added to the position.
     */
    private void drawRect(GL11 gl,
                          float x, float y,
                          float w, float h)
    {
        draw_rect(gl,
                  scr_scale * x + scr_ofs_x,
                  scr_scale * y + scr_ofs_y,
                  w * scr_scale,
                  h * scr_scale);
    }

    private void drawRect(GL11 gl,
                   int x, int y,
                   int w, int h)
    {
        drawRect(gl, x * 1.0f, y * 1.0f, w * 1.0f, h * 1.0f);
    }

    /**
     * Draws each byte's low nibble as a digit from the 33-px strip, scaled to about 10.9 design
     * units, placed side by side in black. x and y are screen pixels and are used without the
     * design transform.
     */
    private void drawNumber(GL11 gl,
                            byte[] data,
                            float x, float y)
    {
        float rect_size = 0;
        float uw, vh;

        gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, numTexID[0]);

        float font_rect_size = 33.0f;
        float font_tex_inv_w = 1.0f/512.0f;
        float font_tex_inv_h = 1.0f/32.0f;
        float u0, v0;

        uw = font_rect_size * font_tex_inv_w;
        vh = font_rect_size * font_tex_inv_h;

        gl.glColor4f(0.0f, 0.0f, 0.0f, 1.0f);

        for (int i = 0; i < data.length; i++) {
            int num = data[i] & 0xf;

            u0 = (num & 0xf) * font_rect_size * font_tex_inv_w;
            v0 = 0.0f;

            rect_size = 0.33f * font_rect_size * scr_scale;

            rect_vert_tbl[0] = x;
            rect_vert_tbl[1] = y;
            rect_uv_tbl[0] = u0;
            rect_uv_tbl[1] = v0;
            rect_vert_tbl[2] = x;
            rect_vert_tbl[3] = y + rect_size;
            rect_uv_tbl[2] = u0;
            rect_uv_tbl[3] = v0 + vh;
            rect_vert_tbl[4] = x + rect_size;
            rect_vert_tbl[5] = y;
            rect_uv_tbl[4] = u0 + uw;
            rect_uv_tbl[5] = v0;
            rect_vert_tbl[6] = x + rect_size;
            rect_vert_tbl[7] = y + rect_size;
            rect_uv_tbl[6] = u0 + uw;
            rect_uv_tbl[7] = v0 + vh;

            gl.glVertexPointer(2, GL11.GL_FLOAT, 0, makeFloatBuffer(rect_vert_tbl));
            gl.glTexCoordPointer(2, GL11.GL_FLOAT, 0, makeFloatBuffer(rect_uv_tbl));
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

            x += rect_size;
        }

    }

    /**
     * Paints one frame inside begin2D/end2D in this order: background, toolbar buttons (chosen by
     * focus or mode), the selection highlight or the clear overlay, the 81 squares, and the input
     * window during phases 10..12. The title label is drawn last, outside the 2D block.
     */
    private void drawGame(GL11 gl) {
        begin2D(gl);

        // A 640x960 image drawn at half size covers the 320x480 design area (319.5 × 479.5 units).
        drawImage2(gl, bgTexID[0], // 背景
                   0, 0, 640, 960, 960, 960);

        // アンドゥボタン
        drawImage2(gl, bgTexID[1 + buttonInfoTbl[BUTTON_KIND_UNDO].focus],
                   68, 51, 110, 86, 128, 128);

        // ホームボタン
        drawImage2(gl, bgTexID[3 + buttonInfoTbl[BUTTON_KIND_HOME].focus],
                   130, 47, 121, 92, 128, 128);

        // リドゥボタン
        drawImage2(gl, bgTexID[5 + buttonInfoTbl[BUTTON_KIND_REDO].focus],
                   197, 51, 107, 86, 128, 128);

        // メモ/数字ボタン
        drawImage2(gl, bgTexID[7 + number_put_mode],
                   112, 428, 197, 96, 256, 128);

        // ごみ箱ボタン
        drawImage2(gl, bgTexID[9 + buttonInfoTbl[BUTTON_KIND_TRASH].focus],
                   250, 422, 98, 113, 128, 128);

        float base_size = 300.0f;
        float masu_w = 33.0f;

        // Once cleared, the board is dimmed with a translucent black rectangle and the banner
        // texture is drawn instead of the selection highlight.
        if (b_clear_flag) {
            gl.glColor4f(0.0f, 0.0f, 0.0f, 100.0f/255.0f);
            drawRect(gl, 0, 0, screenW, screenH);

            drawImage2(gl, bgTexID[11],
                       32+71, 30+3, 256, 212, 256, 256);

        } else {
            // The selected row and column are shaded with a translucent band spanning the board's
            // 300-unit width and height.
            if (!b_clear_flag &&
                select_masu_x >= 0 &&
                select_masu_y >= 0)
            {
                float x0 = MASU_POS_X, y0 = MASU_POS_Y;

                gl.glColor4f(1.0f, 0.6f, 1.0f, 102.0f/255.0f);

                float y = select_masu_y * masu_w;
                drawRect(gl, x0, y0 + y, base_size, masu_w);

                float x = select_masu_x * masu_w;
                drawRect(gl, x0 + x, y0, masu_w, base_size);
            }

            draw_select_masu(gl);
        }

        gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        float ox = MASU_POS_X, oy = MASU_POS_Y;

        // 選択マスの数字を取得
        int sel_num = 0;
        // The selected square's digit is kept so every matching digit on the board can be drawn in
        // red. An empty selection yields 0, which no drawn digit matches.
        if (select_masu_x >= 0 &&
            select_masu_y >= 0)
        {
            sel_num = cur_number_tbl[select_masu_y][select_masu_x].number & 0xf;
        }

        for (int j = 0; j < 9; j++) {
            for (int i = 0; i < 9; i++) {
                float u0, v0, uw, vh;
                // put_mode 0 squares show their number from the 66-px strip drawn at half size.
                // Memo squares show up to nine small digits in a 3x3 layout.
                if (cur_number_tbl[j][i].put_mode == 0) {
                    gl.glBindTexture(GL10.GL_TEXTURE_2D, numTexID[1]);

                    float font_rect_size = 66.0f;
                    float font_tex_inv_w = 1.0f/1024.0f;
                    float font_tex_inv_h = 1.0f/64.0f;

                    uw = font_rect_size * font_tex_inv_w;
                    vh = font_rect_size * font_tex_inv_h;
                    float x, y;
                    int org_num = cur_number_tbl[j][i].number;
                    int num = org_num & 0xf;
                    float rect_size;

                    // Colour priority: all black after a clear, otherwise red for digits matching
                    // the selection, black for clues, and grey for player entries.
                    if (num > 0 && num < 10) {

                        if (b_clear_flag) {
                            gl.glColor4f(0.0f, 0.0f, 0.0f, 1.0f);

                        } else {

                            if (num == sel_num) {

                                gl.glColor4f(1.0f, 0.0f, 0.0f, 1.0f);

                            } else {

                                if ((org_num & 0xf0) != 0)  {
                                    gl.glColor4f(0.0f, 0.0f, 0.0f, 1.0f);
                                } else {
                                    gl.glColor4f(0.6f, 0.6f, 0.6f, 1.0f);
                                }
                            }
                        }

                        boolean b_same_number = false;

                        if (b_bury_masu) {
                            if (check_same_number(num, i, j)) {
                                b_same_number = true;
                            }
                        }

                        // When the board is full, repeated digits are hidden on frames where bit
                        // 0x10 of frame_cnt is set, which makes them blink.
                        if (b_same_number == false ||
                            (frame_cnt & 0x10) == 0)
                        {
                            // The digit is drawn 8 units right and 2 units down from the square's
                            // corner, then mapped to screen pixels.
                            x = i * masu_w + ox + 8.0f;
                            y = j * masu_w + oy + 2.0f;
                            x = x * scr_scale + scr_ofs_x;
                            y = y * scr_scale + scr_ofs_y;
                            u0 = (num & 0xf) * font_rect_size * font_tex_inv_w;
                            v0 = 0.0f;
                            rect_size = font_rect_size * scr_scale;
                            rect_vert_tbl[0] = x;
                            rect_vert_tbl[1] = y;
                            rect_uv_tbl[0] = u0;
                            rect_uv_tbl[1] = v0;
                            rect_vert_tbl[2] = x;
                            rect_vert_tbl[3] = 0.5f*rect_size + y;
                            rect_uv_tbl[2] = u0;
                            rect_uv_tbl[3] = v0 + vh;
                            rect_vert_tbl[4] = 0.5f*rect_size + x;
                            rect_vert_tbl[5] = y;
                            rect_uv_tbl[4] = u0+uw;
                            rect_uv_tbl[5] = v0;
                            rect_vert_tbl[6] = 0.5f*rect_size + x;
                            rect_vert_tbl[7] = 0.5f*rect_size + y;
                            rect_uv_tbl[6] = u0+uw;
                            rect_uv_tbl[7] = v0 + vh;
                            gl.glVertexPointer(2, GL11.GL_FLOAT, 0, makeFloatBuffer(rect_vert_tbl));
                            gl.glTexCoordPointer(2, GL11.GL_FLOAT, 0, makeFloatBuffer(rect_uv_tbl));
                            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

                            // After a clear, a yellow copy shifted 2 px up and left is drawn over
                            // the black digit, giving it an outline effect.
                            if (b_clear_flag) {
                                gl.glColor4f(1.0f, 245.0f/255.0f, 127.0f/255.0f, 1.0f);
                                for (int k = 0; k < 4; k++) {
                                    rect_vert_tbl[k*2+0] -= 2.0f;
                                    rect_vert_tbl[k*2+1] -= 2.0f;
                                }
                                gl.glVertexPointer(2, GL11.GL_FLOAT, 0, makeFloatBuffer(rect_vert_tbl));
                                gl.glTexCoordPointer(2, GL11.GL_FLOAT, 0, makeFloatBuffer(rect_uv_tbl));
                                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
                            }
                        }
                    }

                } else {
                    // メモモード
                    gl.glBindTexture(GL10.GL_TEXTURE_2D, numTexID[0]);

                    float font_rect_size = 33.0f;
                    float font_tex_inv_w = 1.0f/512.0f;
                    float font_tex_inv_h = 1.0f/32.0f;

                    uw = font_rect_size * font_tex_inv_w;
                    vh = font_rect_size * font_tex_inv_h;

                    int temp_number = cur_number_tbl[j][i].temp_number;

                    for (int k = 0; k < 9; k++) {
                        int num = k + 1;
                        if (((1 << num) & temp_number) != 0) {
                            // Memo digits that a clue in the same row or column already rules out
                            // are drawn pale. The others are drawn in a stronger pink.
                            if (check_put_temp_number(num, i, j)) {

                                gl.glColor4f(210.0f/255.0f, 170.0f/255.0f, 170.0f/255.0f, 1.0f);
                            } else {

                                gl.glColor4f(210.0f/255.0f, 20.0f/255.0f, 119.0f/255.0f, 1.0f);
                            }

                            // Memo digit k sits in sub-cell (k % 3, k / 3), spaced 10 units apart.
                            // Example: memo 5 (k = 4) is drawn at square corner + (15, 12).
                            float x = i * masu_w + ox + (k%3) * 10 + 5;
                            float y = j * masu_w + oy + (k/3) * 10 + 2;

                            u0 = (num & 0xf) * font_rect_size * font_tex_inv_w;
                            v0 = 0.0f;

                            x = x * scr_scale + scr_ofs_x;
                            y = y * scr_scale + scr_ofs_y;

                            float rect_size = 0.33f * font_rect_size * scr_scale;

                            rect_vert_tbl[0] = x;
                            rect_vert_tbl[1] = y;
                            rect_uv_tbl[0] = u0;
                            rect_uv_tbl[1] = v0;
                            rect_vert_tbl[2] = x;
                            rect_vert_tbl[3] = y + rect_size;
                            rect_uv_tbl[2] = u0;
                            rect_uv_tbl[3] = v0 + vh;
                            rect_vert_tbl[4] = x + rect_size;
                            rect_vert_tbl[5] = y;
                            rect_uv_tbl[4] = u0 + uw;
                            rect_uv_tbl[5] = v0;
                            rect_vert_tbl[6] = x + rect_size;
                            rect_vert_tbl[7] = y + rect_size;
                            rect_uv_tbl[6] = u0 + uw;
                            rect_uv_tbl[7] = v0 + vh;

                            gl.glVertexPointer(2, GL11.GL_FLOAT, 0, makeFloatBuffer(rect_vert_tbl));
                            gl.glTexCoordPointer(2, GL11.GL_FLOAT, 0, makeFloatBuffer(rect_uv_tbl));
                            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
                        }
                    }
                }
            }
        }

        // The input window is drawn only while it is opening, open or closing, so it appears above
        // the board.
        switch (input_phase) {

	    case 10:
	    case 11:
	    case 12:

                if (handwriting_flag) {
                    draw_tegaki_screen(gl);
                } else {
                    draw_suuchi_screen(gl);
                }

                break;
	    default:
                break;
        }

        end2D(gl);

        // The title label is drawn after end2D has restored the matrices. mLabels comes from
        // onSurfaceChanged, which must have run first.
        mLabels.beginDrawing(gl, canvasWidth, canvasHeight);
        mLabels.draw(gl, titleXPos, titleYPos, mLabelTitle);
        mLabels.endDrawing(gl);
    }

    /**
     * Runs one logic step and one draw per frame, then advances frame_cnt for the blink timing.
     */
    @Override
    public void onDrawFrame(GL10 gl10) {

        GL11 gl = (GL11)gl10;

        gl.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);

        procGame();

        drawGame(gl);

        frame_cnt++;
    }

    /**
     * Computes the letterbox transform and rebuilds the title label for the new surface size. The
     * label text comes from question_title_str, which initGame set during onSurfaceCreated.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {

        gl.glViewport(0, 0, w, h);

        canvasWidth = w;
        canvasHeight = h;

        scr_ofs_x = 0.0f;
        scr_ofs_y = 0.0f;
        scr_scale = 1.0f;

        // Uses the smaller of the two axis scales so the 320x480 layout fits. Example: 720x1280
        // gives 2.25 against 2.67, so scale 2.25, offset x 0 and offset y (1280 − 1080) / 2 = 100.
        float scale0 = ((float)(w)) / 320.0f;
        float scale1 = ((float)(h)) / 480.0f;

        if (scale0 < scale1) {
            scr_scale = scale0;
        } else {
            scr_scale = scale1;
        }

        scr_ofs_x = (w - scr_scale * 320.0f) * 0.5f;
        scr_ofs_y = (h - scr_scale * 480.0f) * 0.5f;

        // Text size follows the scale: 13 design units, which is 29 px at scale 2.25.
        mLabelPaint.setTextSize((int)(13.0f * scr_scale));

        mLabelPaint.setAntiAlias(true);
        mLabelPaint.setFakeBoldText(true);
        mLabelPaint.setColor(0xFF000000);

        // Any existing label set is shut down before being rebuilt, because its textures belong to
        // the previous surface.
        if (mLabels != null) {
            mLabels.shutdown(gl);

        } else {
            mLabels = new LabelMaker(true, 256, 64);
        }

        mLabels.initialize(gl);

        mLabels.beginAdding(gl);

        mLabelTitle = mLabels.add(gl, question_title_str, mLabelPaint);

        mLabels.endAdding(gl);

        Paint.FontMetrics fontMetrics = mLabelPaint.getFontMetrics();
        float text_w = mLabelPaint.measureText(question_title_str);

        // The title is centred horizontally. The y value is subtracted from canvasHeight and uses
        // the font ascent, which is negative in Android font metrics, so the text sits 25 design
        // units below the top of the letterboxed area.
        titleXPos = ((float)canvasWidth - text_w) * 0.5f;
        titleYPos = canvasHeight - (25.0f * scr_scale + scr_ofs_y -
                                    fontMetrics.ascent);
    }

    /**
     * Sets fixed GL state, loads every texture, then calls initGame. Textures need the GL context,
     * and initGame must finish before onSurfaceChanged reads question_title_str.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        gl.glDisable(GL10.GL_DITHER);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,
                  GL10.GL_FASTEST);

        gl.glClearColor(0,0,0,0);
        gl.glEnable(GL10.GL_CULL_FACE);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glEnable(GL10.GL_DEPTH_TEST);

        set_texture((GL11)gl);

        // Each new surface runs initGame again, which rebuilds every table and resumes the puzzle
        // from its save file.
        initGame();
    }
}
