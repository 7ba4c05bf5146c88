/*
 * Holds state shared by the app's screens as one Application object, which activities reach by
 * casting getApplication(): the chosen question, sound and handwriting switches, question tables,
 * help page number and ad mode. onCreate builds a SoundPool and loads one raw clip per SE_KIND
 * value, and playSE and stopSE index by that kind, so neither may be called before onCreate has
 * run. fileOutput and fileInput move whole byte arrays to and from private internal storage.
 */
package jp.co.fenteto.android.numpre_free;

import android.app.Application;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import belrodor.recognizer.HandsInkRecognizer;

public class AppData extends Application {
	public int sel_question_lv,sel_question_no;		//選択した問題番号
	
	public boolean sound_play_flag;
	public boolean handwriting_flag;

	public int help_menu_no;
	public byte[][][][] question_tbl;
	public int[][] question_valid_info;
	
	private SoundPool sePlayer;
	private int[] seSounds;
	private int[] seStreams;
	/**
	 * Indexed by SE_KIND value, so this order must match those constants, and it needs at least
	 * SE_KIND_NUM entries because onCreate loads entries 0 to SE_KIND_NUM-1.
	 */
	private int[] seResIdTbl = {
		R.raw.ch002,		//SE_KIND_DECIDE = 0;
		R.raw.pi001,		//SE_KIND_CANCEL = 1;
		R.raw.sg005,		//SE_KIND_ERASE  = 2;
		R.raw.pu005,		//SE_KIND_INPUT  = 3;
		R.raw.ch004,		//SE_KIND_SELECT = 4;
		R.raw.sp016,		//SE_KIND_CLEAR  = 5;
		R.raw.ch020       	//SE_KIND_LINE   = 6;
	};

	//ｱﾌﾟﾘ内設定保存情報
	public static final String PREF_NAME = "MyPref";
	public static final String KEY_SOUND_MODE = "keySoundMode";
	public static final String KEY_TEGAKI_MODE = "keyTegakiMode";
	public static final String KEY_UNLOCK_QUESTION = "keyUnlockQuestion";

    //広告用
	public int ad_mode;

	//ｹﾞｰﾑ状態保存用
	public static final String KEY_GAME_PLAY_STATE = "keyGameState";
	public static final String KEY_GAME_PLAY_DATE = "keyGameDate";
	public static final String KEY_GAME_PLAY_TIME = "keyGameTime";
	public static final String KEY_GAME_TOTAL_TIME = "keyGameTotalTime";
	public static final String KEY_GAME_CLEAR_CNT = "keyGameClearCnt";

  //手書き認識用ｴﾝｼﾞﾝ
    public HandsInkRecognizer inkRec = null;

	public static final int SE_KIND_DECIDE = 0;
	public static final int SE_KIND_CANCEL = 1;
	public static final int SE_KIND_ERASE = 2;
	public static final int SE_KIND_INPUT = 3;
	public static final int SE_KIND_SELECT = 4;
	public static final int SE_KIND_CLEAR = 5;
	public static final int SE_KIND_LINE = 6;
	public static final int SE_KIND_NUM = 7;
	
	public AppData() {
		this.sel_question_lv = 0;
		this.sel_question_no = 0;

		this.sound_play_flag = true;
		this.handwriting_flag = false;
		
		this.ad_mode = 0;
	}

	/**
	 * 内部ｽﾄﾚｰｼﾞにﾃﾞｰﾀを保存する処理
	 * @param fname 内部ｽﾄﾚｰｼﾞ保存用のﾌｧｲﾙ名
	 * @param out_data 保存するﾃﾞｰﾀ(byte配列)
	 * @retval true  保存成功
	 * @retval false 保存失敗
	 */
	public boolean fileOutput(String fname,byte[] out_data)
	{
		boolean rc = false;
	    try {
	        //データの保存
	    	FileOutputStream output = openFileOutput(fname, MODE_PRIVATE);
	    	output.write(out_data);    // ファイルへの保存
	    	output.close();
			rc = true;
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    return rc;
	}

	/**
	 * 内部ｽﾄﾚｰｼﾞのﾃﾞｰﾀを読み取る処理
	 * @param fname 内部ｽﾄﾚｰｼﾞ保存用のﾌｧｲﾙ名
	 * @return 読み取ったﾃﾞｰﾀ(byte配列)
	 */
	public byte[] fileInput(String fname)
	{
		FileInputStream input_file = null;
		byte[] ret;
		ret = null;
	    try {
	        //読み込み
	    	input_file = openFileInput(fname);
	    	//データの読み込み
			ret = new byte[input_file.available()];	//ﾌｧｲﾙﾉｻｲｽﾞ
			input_file.read(ret);
			input_file.close();

	    } catch (FileNotFoundException e) {
			e.printStackTrace();
	    } catch (IOException e) {
			e.printStackTrace();
	    }
	    return ret;
	}

	public int get_question_item_num(int lv_no)
	{
		int cnt,n;
		
		cnt = 0;
		// Walks the row for lv_no up to its first negative entry, which ends the row, and counts
		// only entries above zero; for example {3,0,5,-1} gives 2. A row with no negative entry
		// runs past its end and throws ArrayIndexOutOfBoundsException.
		for(n=0;question_valid_info[lv_no][n]>=0;n++) {
			if (question_valid_info[lv_no][n] > 0) {
				cnt++;
			}
		}
		return cnt;
	}

	public void playSE(int kind) {
		// Stopping the last stream of this kind first keeps one kind from overlapping itself; the
		// stop runs even when sound is off.
		stopSE(kind);
		if (this.sound_play_flag) {
			// Plays at full volume on both channels, with priority 1, no loop and normal rate; the
			// stream id is kept so stopSE can stop it.
			this.seStreams[kind] = this.sePlayer.play(this.seSounds[kind], 1.0F, 1.0F, 1, 0, 1.0F);			
		}
	}

	public void stopSE(int kind) {
		this.sePlayer.stop(this.seStreams[kind]);
	}

	public void onCreate() {
		super.onCreate();
		this.sePlayer = new SoundPool(SE_KIND_NUM, AudioManager.STREAM_MUSIC, 0);
		this.seSounds = new int[SE_KIND_NUM];
		this.seStreams = new int[SE_KIND_NUM];
		for(int i=0;i<SE_KIND_NUM;i++) {
			this.seSounds[i] = this.sePlayer.load(this ,this.seResIdTbl[i], 0);			
		}
	}
}
