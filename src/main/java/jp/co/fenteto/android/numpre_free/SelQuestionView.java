/*
 * Builds a scrollable list of puzzle buttons for one difficulty level and shows each puzzle's
 * saved progress on them. onCreate reads the chosen level and puzzle count from the application
 * object, then creates one button per puzzle with placeholder text and a tag holding its 1-based
 * number. onStart reads each puzzle's record from SharedPreferences, keyed by level and index, and
 * rewrites the button's text and icon, marking puzzles past the unlocked count as locked.
 * QuestionClickListener opens the game screen for an unlocked puzzle after storing its 0-based
 * index in the application object. onStart relies on questionButton and question_num, which
 * onCreate sets first in the activity lifecycle.
 */
package jp.co.fenteto.android.numpre_free;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.ads.AdView;

import jp.co.nobot.libAdMaker.libAdMaker;

//----------------------------------------------
// ナンプレ問題選択
//----------------------------------------------
public class SelQuestionView extends Activity {
	private final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;
	private final int FILL_PARENT  = ViewGroup.LayoutParams.FILL_PARENT;

    /**
     * Set in onCreate from the application object and used in every preference key read by
     * onStart.
     */
    private int      question_lv = 0;			// 難易度
    /**
     * Sizes questionButton and bounds the loops in onCreate and onStart.
     */
    private int      question_num = 0;			// 問題数
    /**
     * Read in onStart with a default of 1, so the first puzzle is open when nothing is saved; the
     * click listener reads it too, to refuse locked puzzles.
     */
    private int 	 unlock_question_num = 0;	// 解放してある問題数

    /**
     * Element i is puzzle i (0-based), and its tag holds i + 1.
     */
    private Button[] questionButton; 			// 問題ボタン
    /**
     * All four icons are reloaded in onStart each time the screen becomes visible.
     */
    private Drawable icon_lock;    		// アイコン　LOCK
    private Drawable icon1;    		// アイコン　未プレイ
    private Drawable icon2;    		// アイコン　途中
    private Drawable icon3;    		// アイコン　クリア
    
    
    /**
     * onPause, onRestart and onDestroy call these only when they are non-null.
     */
    private libAdMaker adMaker = null;		// 広告
    private AdView adMod = null;			// 広告
    
    //----------------------------------------------
    /* (非 Javadoc)
     * 問題の状況を表示する
     * 
     * @see android.app.Activity#onStart()
     */
    
	@Override
	public void onStart() {
		// Runs each time the screen becomes visible, including on return from the game, so the
		// buttons show the latest progress.
		super.onStart();
		
		
        // SharedPreferencesインスタンス生成
        SharedPreferences pref = getSharedPreferences(AppData.PREF_NAME, MODE_PRIVATE);
		

        //------------------------------------------
        // アイコン　blueの生成
        //------------------------------------------        
        icon1 = this.getResources().getDrawable(R.drawable.mondai_blue);
        // setCompoundDrawables draws a drawable at its current bounds, so each icon needs a 36x36
        // box first or it would not show.
        icon1.setBounds(0, 0, 36, 36);
        //------------------------------------------
        // アイコン　途中の生成
        //------------------------------------------        
        icon2 = this.getResources().getDrawable(R.drawable.mondai_tochu);
        icon2.setBounds(0, 0, 36, 36);
		//------------------------------------------
		// アイコン　クリア済みの生成
		//------------------------------------------        
		icon3 = this.getResources().getDrawable(R.drawable.mondai_check);
		icon3.setBounds(0, 0, 36, 36);    
		//------------------------------------------
		// アイコン　LOCKの生成
		//------------------------------------------        
		icon_lock = this.getResources().getDrawable(R.drawable.mondai_lock);
		icon_lock.setBounds(0, 0, 36, 36);    
		
        
        //------------------------------------------
        // 解放済み問題数の読み込み
        //------------------------------------------
        unlock_question_num = pref.getInt(AppData.KEY_UNLOCK_QUESTION + "_" + question_lv, 1);
        //------------------------------------------
		// 問題の状況を表示する
		//------------------------------------------
        for(int i = 0;i < question_num; i++){
			// Keys end in "_" + level + "_" + i with i 0-based; a missing entry reads as 0, which
			// means never played.
			int play_state = pref.getInt(AppData.KEY_GAME_PLAY_STATE + "_" + question_lv + "_" + i, 0); // 0:未プレイ or 1:途中 or 2:クリア済み
			int play_date = pref.getInt(AppData.KEY_GAME_PLAY_DATE + "_" + question_lv + "_" + i, 0);
			int play_time = pref.getInt(AppData.KEY_GAME_PLAY_TIME + "_" + question_lv + "_" + i, 0);
			int clear_cnt = pref.getInt(AppData.KEY_GAME_CLEAR_CNT + "_" + question_lv + "_" + i, 0);
			int total_time = pref.getInt(AppData.KEY_GAME_TOTAL_TIME + "_" + question_lv + "_" + i, 0);
			
			// Stays blue for unlocked puzzles with no saved date, or whose state is neither 1 nor
			// 2.
			Drawable icon = icon1;							// デフォルトはblue
			
			// i is 0-based and the unlock value is a count: with 3 unlocked, i = 0, 1 and 2 are
			// open and i = 3 on is locked, which matches the listener's test idx <=
			// unlock_question_num with idx = i + 1.
			if (i >= unlock_question_num) {
				questionButton[i].setText("  No." + (i + 1) + "  Lock");
				questionButton[i].setCompoundDrawables(icon_lock, null, null, null);
			} else {				

				// A date of 0 means no saved play, so placeholders are shown and play_state is
				// ignored.
				if (play_date == 0) {
					questionButton[i].setText("  No." + (i + 1) + "  ----.--.--  --:--\n  Play Time --:--:--   Clear " + "0");
				} else {
					// The date is packed with the year in bits 16 to 31, the month in bits 8 to 15
					// and the day in bits 0 to 7.
					int yy = (play_date>>16) & 0xffff;
					int mm = (play_date>>8) & 0xff;
					int dd = play_date & 0xff;
					
					// The time is packed as hour << 8 | minute; for example 0x0E05 gives hour 14
					// and minute 5, shown as 14:05.
					int hour = (play_time>>8) & 0xff;
					int min = play_time & 0xff;
					
					// total_time is in seconds: 3725 gives 1 hour, (3725 - 3600) / 60 = 2 minutes,
					// and 3725 - 3600 - 120 = 5 seconds, shown as 01:02:05.
					int total_hh = total_time / 3600;
					int total_mm = (total_time - total_hh * 3600) / 60;
					int total_ss = total_time - (total_hh * 3600) - (total_mm * 60);
					
					String str_mm, str_dd, str_hour, str_min, str_total_hh, str_total_mm, str_total_ss;
	                // Each part is padded to two digits; the year is not padded, and hours of 100
	                // or more show all their digits.
	                if (mm < 10) {str_mm = "0" + mm;
	                }else str_mm = "" + mm;
					
	                if (dd < 10) {str_dd = "0" + dd;
	                }else str_dd = "" + dd;

	                if (hour < 10) {str_hour = "0" + hour;
	                }else str_hour = "" + hour;
	                
	                if (min < 10) {str_min = "0" + min;
	                }else str_min = "" + min;
	                
	                if (total_hh < 10) {str_total_hh = "0" + total_hh;
	                }else str_total_hh = "" + total_hh;
	                
	                if (total_mm < 10) {str_total_mm = "0" + total_mm;
	                }else str_total_mm = "" + total_mm;
	                
	                if (total_ss < 10) {str_total_ss = "0" + total_ss;
	                }else str_total_ss = "" + total_ss;

					
					questionButton[i].setText("  No." + (i + 1) + "  " + yy + "." + str_mm + "." + str_dd + "  " + str_hour + ":" + str_min +
												"\n  Play Time " + str_total_hh + ":" + str_total_mm + ":" + str_total_ss + "   Clear " + clear_cnt);

					// Only states 1 and 2 change the icon.
					if (play_state == 1) {
						icon = icon2;	// 途中のアイコン
					} else if (play_state == 2) {
						icon = icon3;	// クリア済のアイコン
					}
				}
				// Runs for every unlocked puzzle, whether or not it has a saved date.
				questionButton[i].setCompoundDrawables(icon, null, null, null);
			}
        }
		 
	}	

	
	
    /**
     * Builds the whole screen once. The buttons get placeholder text here, and onStart replaces it
     * before the screen is shown.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        System.gc();
        
        /* AppDataクラスインスタンス生成 */
        final AppData appData = (AppData)getApplication();
        
        //------------------------------------------
        // タイトルの非表示
        //------------------------------------------
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        //------------------------------------------
        // パネル配置用 FrameLayout の生成
        //------------------------------------------
        FrameLayout mainFrameLayout = new FrameLayout(this);
        // requestWindowFeature must run before setContentView, which is why setContentView comes
        // last.
        mainFrameLayout.setBackgroundColor(Color.WHITE);
        
        //------------------------------------------
        // 背景の読み込みと画面へ追加
        //------------------------------------------
        Bitmap bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.menu_bg);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(bgBitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // FrameLayout stacks its children in the order added, so this image is drawn behind
        // mainLayout; FIT_XY stretches it to fill the frame.
        mainFrameLayout.addView(imageView, new LinearLayout.LayoutParams(FILL_PARENT, FILL_PARENT));        

        //------------------------------------------
        // 画面全体を配置するLinearLayoutの生成
        //------------------------------------------
        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainFrameLayout.addView(mainLayout);
        
        //------------------------------------------
        // 画面リソースの読み込み
        //------------------------------------------
         
	    // ナンプレ問題選択画面
        question_lv = appData.sel_question_lv;
  	    // Fixes how many buttons exist for the life of this activity.
  	    question_num = appData.get_question_item_num(question_lv);
         
        LinearLayout menuBarLayout;      
        menuBarLayout = new LinearLayout(this);
        menuBarLayout.setOrientation(LinearLayout.VERTICAL);
        menuBarLayout.setVerticalGravity(Gravity.TOP);

        LinearLayout buttonLayout;
        buttonLayout = new LinearLayout(this);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setGravity(Gravity.LEFT);
        buttonLayout.setBackgroundResource(R.drawable.menu_bar_base); 


        Button menu_button1;
        // メニューボタンの生成
        menu_button1 = new Button(this);
        menu_button1.setText(R.string.menu);
        menu_button1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
        		// ナンプレ問題選択画面終了
                finish();
            }
        });
        buttonLayout.addView(menu_button1,new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        menuBarLayout.addView(buttonLayout,new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT));             
        
        TextView textView = new TextView(this);            
        // Levels 0 to 2 each have their own title; any other level shows menu_5.
        if (question_lv == 0) {
        	textView.setText(R.string.menu_0);
        } else if (question_lv == 1) {
        	textView.setText(R.string.menu_1);
        } else if (question_lv == 2) {
            textView.setText(R.string.menu_2);
        } else {
        	textView.setText(R.string.menu_5);
        }
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(16);
        textView.setShadowLayer(1, 1, 1, Color.BLACK);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);  
        
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT);
        layoutParams.setMargins(0, 4, 30, 0);    
        buttonLayout.addView(textView, layoutParams);
        
        mainLayout.addView(menuBarLayout,new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT));

        ScrollView scrollView = new ScrollView(this);
        // Alpha 0 makes the scroll area transparent, so the background image shows through.
        scrollView.setBackgroundColor(Color.argb(0,0,0,0));
        mainLayout.addView(scrollView);
        
        LinearLayout baseLayout; // 画面全体を配置するLinearLayoutの生成 
        baseLayout = new LinearLayout(this);
        baseLayout.setOrientation(LinearLayout.VERTICAL);
        baseLayout.setBackgroundColor(Color.argb(0,0,0,0));
        baseLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        scrollView.addView(baseLayout,new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT));

        QuestionClickListener listener = new QuestionClickListener();
        
        // Allocated here, before the loop fills it and before onStart indexes it.
        questionButton = new Button[question_num];
		LinearLayout buttonLayout1 = new LinearLayout(this);
        buttonLayout1.setOrientation(LinearLayout.VERTICAL);
        buttonLayout1.setBackgroundColor(Color.argb(0,0,0,0));

		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT);
		layoutParams1.setMargins(10, 5, 10, 0); 
		
        //------------------------------------------
		// blueアイコンの生成
	    //------------------------------------------        
	    icon1 = this.getResources().getDrawable(R.drawable.mondai_blue);
	    icon1.setBounds(0, 0, 36, 36);    
	    //------------------------------------------
		// 問題ボタンの生成
	    //------------------------------------------        
	    for(int i = 0;i < question_num; i++){
			questionButton[i] = new Button(this);
			questionButton[i].setText("  No." + (i + 1) + "  Clear " + "0" + "\n" + "  ----.--.--  --:--");
			questionButton[i].setCompoundDrawables(icon1, null, null, null);
			questionButton[i].setOnClickListener(listener);
			// Stores the 1-based number as a string, which the listener parses back.
			questionButton[i].setTag((i+1) + "");
			questionButton[i].setGravity( Gravity.LEFT | Gravity.CENTER);

			// All buttons share layoutParams1: 10 px side margins and a 5 px top gap.
			buttonLayout1.addView(questionButton[i],layoutParams1);
        }
        
        baseLayout.addView(buttonLayout1,new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT));
        
        setContentView(mainFrameLayout);

    }

    
    
    //---------------------------------------------
    /*（非 Javadoc）
     *　画面インスタンス破棄時
     * @see android.app.Activity#onDestroy()
     */
    //---------------------------------------------
    public void onDestroy() {
        // Releases the ad views, if any, before the activity is torn down.
        if (adMaker != null) {
            adMaker.destroy();
        }

        if(adMod != null) {
			adMod.destroy();
		}

        super.onDestroy();
    }

    
    @Override
    protected void onPause() {
        super.onPause();
        // The ad is stopped on pause but started again only in onRestart, which runs after onStop,
        // not after every pause.
        if(adMaker != null) {
            adMaker.stop();
        }
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        if(adMaker != null) {
            adMaker.start();
        }
    }
    
    //-------------------------------------------------
    /**
     * 問題ボタン用イベントリスナ
     */
    //-------------------------------------------------
    class QuestionClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // The tag always holds the digits set in onCreate, so parseInt does not fail here.
            String str = (String)v.getTag();
            int idx = Integer.parseInt(str);
            
            // idx is 1-based, so puzzle n is playable when n <= the unlocked count; a click on a
            // locked button does nothing.
            if (idx <= unlock_question_num) {
	            AppData appData = (AppData)getApplication();
		        // 選択した問題をappDataに格納
		        appData.sel_question_no = idx - 1;
	            // 決定SEを再生する
	            appData.playSE(AppData.SE_KIND_DECIDE);
	            // ゲーム画面に遷移
	    		Intent intent = new Intent(SelQuestionView.this,GameMainView.class);
	    		intent.setAction(Intent.ACTION_VIEW);
	    		startActivity(intent);
            }
        }
    };


}
