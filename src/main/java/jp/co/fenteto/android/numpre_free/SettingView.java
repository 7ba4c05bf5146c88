/*
 * Shows the settings screen, with ON/OFF toggles for sound and handwriting mode. onCreate stacks a
 * stretched background image under a vertical layout holding a title bar (a menu button that
 * closes the screen, plus the screen title) and one row per toggle. Each toggle starts from a flag
 * in the shared application object. A click writes the new value back to that object, plays the
 * decide sound effect and commits the value to SharedPreferences under its own key. Other screens
 * therefore see the change at once, and it is still there after a restart. onStop and onDestroy
 * only call the superclass.
 */
package jp.co.fenteto.android.numpre_free;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

//----------------------------------------------
// 設定
//----------------------------------------------
public class SettingView extends Activity {
	private final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;
	private final int FILL_PARENT  = ViewGroup.LayoutParams.FILL_PARENT;    
    
    //----------------------------------------------
    /* (非 Javadoc)
     * 設定
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    //----------------------------------------------
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //------------------------------------------
        // タイトルの非表示
        //------------------------------------------
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //------------------------------------------
        // パネル配置用 FrameLayout の生成
        //------------------------------------------
        FrameLayout mainFrameLayout = new FrameLayout(this);
        mainFrameLayout.setBackgroundColor(Color.WHITE);
        //------------------------------------------
        // 背景の読み込みと画面へ追加
        //------------------------------------------
        Bitmap bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.menu_bg);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(bgBitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Added first, so it is drawn behind baseLayout; FIT_XY stretches it to fill the frame.
        mainFrameLayout.addView(imageView, new LinearLayout.LayoutParams(FILL_PARENT, FILL_PARENT));        
        //------------------------------------------
        // 画面全体を配置するLinearLayoutの生成
        //------------------------------------------
        LinearLayout baseLayout;
        baseLayout = new LinearLayout(this);
        baseLayout.setOrientation(LinearLayout.VERTICAL);
        baseLayout.setBackgroundColor(Color.argb(0,0,0,0));
        baseLayout.setGravity(Gravity.LEFT);
        mainFrameLayout.addView(baseLayout, new LinearLayout.LayoutParams(FILL_PARENT, FILL_PARENT));
        //------------------------------------------
        // 画面リソースの読み込み
        //------------------------------------------
        /* AppDataクラスインスタンス生成 */
        final AppData appData = (AppData)getApplication();
        //------------------------------------------
        // 画面リソースの読み込み
        //------------------------------------------
        // 画面名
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
                // Closes this screen and returns to the one that opened it.
                finish(); 
            }
        });
        buttonLayout.addView(menu_button1,new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        menuBarLayout.addView(buttonLayout,new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT));             
 
        TextView textView = new TextView(this);            
		textView.setText(R.string.menu_4);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(16);
        textView.setShadowLayer(1, 1, 1, Color.BLACK);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);  
 
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT);
        // The 40 px right margin narrows the title's width inside the bar, which shifts its
        // centred text to the left.
        layoutParams.setMargins(0, 4, 40, 0);
        buttonLayout.addView(textView, layoutParams);
        
        baseLayout.addView(menuBarLayout,new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT));
        //--------------------------------
        // サウンドモード
        //--------------------------------
        LinearLayout layout2 = new LinearLayout(this);
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        layout2.setBackgroundColor(Color.argb(0,0,0,0));
        // Centres the toggle and its label vertically in the row.
        layout2.setGravity(Gravity.CENTER_VERTICAL);
        // 文字列
        TextView text2 = new TextView(this);
        text2.setText(R.string.setting_sound);
        text2.setTextColor(Color.BLACK);
        text2.setTextSize(16);
        text2.setGravity(Gravity.CENTER_VERTICAL);
        // トグルボタン
        ToggleButton btn2 = new ToggleButton(this);  
        btn2.setTextOn("ON");
        btn2.setTextOff("OFF"); 
        // The starting state comes from the in-memory flag in the application object, not from the
        // preferences file.
        btn2.setChecked(appData.sound_play_flag);
        btn2.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
                //------------------------------------------
        		if (((ToggleButton)v).isChecked()){
        			appData.sound_play_flag = true;
        		} else {
        			appData.sound_play_flag = false;
        		}
                // 決定SEを再生する
                appData.playSE(AppData.SE_KIND_DECIDE);
                
                // SharedPreferencesインスタンス生成
                SharedPreferences pref = getSharedPreferences(AppData.PREF_NAME, MODE_PRIVATE);     
                
                // Editorオブジェクト
                Editor e = pref.edit();
                // ユーザ入力値保存
                e.putBoolean(AppData.KEY_SOUND_MODE, appData.sound_play_flag);
                // データ保存
                e.commit();
        	}
        });
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // One params object serves both children: 30 px left and 10 px right margins, with the
        // button placed before its label.
        layoutParams2.setMargins(30, 0, 10, 0);    
        layout2.addView(btn2, layoutParams2);
        layout2.addView(text2, layoutParams2);
        
        LinearLayout.LayoutParams layoutParams12 = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // The 10 px top margin separates this row from the bar above it.
        layoutParams12.setMargins(0, 10, 0, 0);    
        
        baseLayout.addView(layout2,layoutParams12);
        //--------------------------------
        // 手書きモード
        //--------------------------------
        LinearLayout layout3 = new LinearLayout(this);
        layout3.setOrientation(LinearLayout.HORIZONTAL);
        layout3.setBackgroundColor(Color.argb(0,0,0,0));
        layout3.setGravity(Gravity.CENTER_VERTICAL);
        // 文字列
        TextView text3 = new TextView(this);
        text3.setText(R.string.setting_handwriting);
        text3.setTextColor(Color.BLACK);
        text3.setTextSize(16);
        text3.setGravity(Gravity.CENTER_VERTICAL);
        // トグルボタン
        ToggleButton btn3 = new ToggleButton(this);  
        btn3.setTextOn("ON");
        btn3.setTextOff("OFF"); 
        // Same pattern as the sound row, bound to handwriting_flag and saved under
        // KEY_TEGAKI_MODE.
        btn3.setChecked(appData.handwriting_flag);
        btn3.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
                //------------------------------------------
        		if (((ToggleButton)v).isChecked()){
        			appData.handwriting_flag = true;
        		} else {
        			appData.handwriting_flag = false;
        		}
                // 決定SEを再生する
                appData.playSE(AppData.SE_KIND_DECIDE);
                
                // SharedPreferencesインスタンス生成
                SharedPreferences pref = getSharedPreferences(AppData.PREF_NAME, MODE_PRIVATE);     
                
                // Editorオブジェクト
                Editor e = pref.edit();
                // ユーザ入力値保存
                e.putBoolean(AppData.KEY_TEGAKI_MODE, appData.handwriting_flag);
                // データ保存
                e.commit();
        	}
        });
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        layoutParams3.setMargins(30, 0, 10, 0);    
        layout3.addView(btn3, layoutParams3);
        layout3.addView(text3, layoutParams3);
        
        LinearLayout.LayoutParams layoutParams13 = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        layoutParams13.setMargins(0, 10, 0, 0);    
        // Adds the handwriting row 10 px below the sound row.
        baseLayout.addView(layout3,layoutParams13);     

        // Everything is built before the layout is attached, so the screen first appears complete.
        setContentView(mainFrameLayout);
    }
    
    public void onStop() {
        super.onStop();
    }
    
    
    public void onDestroy() {
        super.onDestroy();
    }
}
