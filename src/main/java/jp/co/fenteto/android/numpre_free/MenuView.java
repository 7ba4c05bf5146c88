/*
 * Builds the puzzle's main menu in code. A stretched background image sits under a vertical layout
 * that holds an ad banner, chosen by locale, and a scrollable column of seven icon buttons. One
 * shared listener matches the tapped button by identity against the fields. For the four level
 * buttons it stores a level on the shared application object, then it starts the matching screen
 * and plays a click sound. onDestroy releases the banner, which is created only on the
 * non-Japanese path.
 */
package jp.co.fenteto.android.numpre_free;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.Locale;

/**
 * ナンバーパズル メニュー処理
 * 
 */
public class MenuView extends Activity {
	// ボタン
	private Button menuButton1;
	private Button menuButton2;
	private Button menuButton3;
	private Button menuButton4;
	private Button menuButton5;
	private Button menuButton6;
	private Button menuButton7;

	private final int WRAP_CONTENT = LinearLayout.LayoutParams.WRAP_CONTENT;
	private final int FILL_PARENT  = LinearLayout.LayoutParams.FILL_PARENT;

	/**
	 * Assigned only in the non-Japanese branch of onCreate and null otherwise, which is why
	 * onDestroy checks it before calling destroy.
	 */
	private AdView adMod = null;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which is why this runs before
		// the content is built and set at the end of onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// メイン画面レイアウト
		FrameLayout mainFrameLayout = new FrameLayout(this);
		mainFrameLayout.setBackgroundColor(Color.WHITE);
		
		// ----------- BGイメージ -------------
		Bitmap bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.menu_bg);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(bgBitmap);
        // FIT_XY stretches the bitmap to the frame's full size without keeping its aspect ratio,
        // so the background covers any screen shape.
        imageView.setScaleType( ImageView.ScaleType.FIT_XY );
		// Added first, so the FrameLayout draws it beneath the transparent layout stacked on top
		// next.
		mainFrameLayout.addView(imageView, new LinearLayout.LayoutParams(FILL_PARENT, FILL_PARENT));
		
		// ----------- UI部品 -------------
		// UI部品をフレームに重ねるための、透明背景レイアウト
		LinearLayout mainLayout = new LinearLayout(this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainFrameLayout.addView( mainLayout );

		// 広告： 日本ロケールとそれ以外で表示する広告を切り替える
		if ( Locale.JAPAN.equals(Locale.getDefault())  ) {
			//日本
	        LayoutInflater mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	        // Inflated with a null parent, so the layout's own root params are dropped; the
	        // explicit FILL_PARENT by WRAP_CONTENT params on addView supply the width and height
	        // instead.
	        View adView = mInflater.inflate(R.layout.adview, null);
			mainLayout.addView( adView, new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT) );
		} else {
			//外国   
	        LayoutInflater mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	        View adView = mInflater.inflate(R.layout.admodview, null);

	        // The banner is found inside the inflated layout by id and kept in a field so
	        // onDestroy can release it.
	        adMod = (AdView)adView.findViewById(R.id.adView);
	        // Test ads only while the build is debuggable; a released build asks for real ones.
	        AdRequest adRequest = new AdRequest();
	        adRequest.setTesting((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
	        adMod.loadAd(adRequest);

	        mainLayout.addView( adView, new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT) );
		}

		// 親スクロール
		ScrollView scrollView = new ScrollView(this);
		// Alpha 0 makes the scroll area fully transparent, letting the stretched background image
		// show through it and through baseLayout below.
		scrollView.setBackgroundColor(Color.argb(0x00,0x00, 0x00, 0x00));
		mainLayout.addView(scrollView);
		
		LinearLayout baseLayout = new LinearLayout(this);
		baseLayout.setOrientation(LinearLayout.VERTICAL);
		baseLayout.setBackgroundColor(Color.argb(0x00,0x00, 0x00, 0x00));
		baseLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		scrollView.addView(baseLayout, new LinearLayout.LayoutParams(FILL_PARENT, FILL_PARENT));
		
		// ボタン
		MenuClickListener menuListener = new MenuClickListener();
		
		Drawable icon1 = getResources().getDrawable( R.drawable.menu_hosi1 );
		Drawable icon2 = getResources().getDrawable( R.drawable.menu_hosi2 );
		Drawable icon3 = getResources().getDrawable( R.drawable.menu_hosi3 );
		Drawable icon4 = getResources().getDrawable( R.drawable.menu_help );
		// icon5 is also reused for menuButton7, so the sound and last buttons share one Drawable
		// instance.
		Drawable icon5 = getResources().getDrawable( R.drawable.menu_sound );
		Drawable icon6 = getResources().getDrawable( R.drawable.menu_hosi5 );
		
		menuButton1 = new Button(this);
		menuButton1.setText(R.string.menu_0);
		menuButton1.setCompoundDrawablesWithIntrinsicBounds( icon1, null, null, null );
		menuButton1.setOnClickListener(menuListener);

		menuButton2 = new Button(this);
		menuButton2.setText(R.string.menu_1);
		menuButton2.setCompoundDrawablesWithIntrinsicBounds( icon2, null, null, null );
		menuButton2.setOnClickListener(menuListener);

		menuButton3 = new Button(this);
		menuButton3.setText(R.string.menu_2);
		menuButton3.setCompoundDrawablesWithIntrinsicBounds( icon3, null, null, null );
		menuButton3.setOnClickListener(menuListener);

		menuButton4 = new Button(this);
		menuButton4.setText(R.string.menu_3);
		menuButton4.setCompoundDrawablesWithIntrinsicBounds( icon4, null, null, null );
		menuButton4.setOnClickListener(menuListener);

		menuButton5 = new Button(this);
		menuButton5.setText(R.string.menu_4);
		menuButton5.setCompoundDrawablesWithIntrinsicBounds( icon5, null, null, null );
		menuButton5.setOnClickListener(menuListener);

		menuButton6 = new Button(this);
		menuButton6.setText(R.string.menu_5);
		menuButton6.setCompoundDrawablesWithIntrinsicBounds( icon6, null, null, null );
		menuButton6.setOnClickListener(menuListener);

		menuButton7 = new Button(this);
		menuButton7.setText(R.string.menu_6);
		menuButton7.setCompoundDrawablesWithIntrinsicBounds( icon5, null, null, null );
		menuButton7.setOnClickListener(menuListener);

		LinearLayout.LayoutParams layoutParams_b = new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT);
		// Margins are in pixels; the first button's top margin of 20, against 10 for the rest,
		// leaves extra space below the banner.
		layoutParams_b.setMargins(10, 20, 10, 0);
		baseLayout.addView(menuButton1, layoutParams_b );

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT);
		layoutParams.setMargins(10, 10, 10, 0);
		// One params object is shared by six buttons, so changing it affects them all. The display
		// order is 1, 2, 3, 6, 4, 5, 7, which places the fourth level button (menuButton6) right
		// after the other level buttons.
		baseLayout.addView(menuButton2, layoutParams );
		baseLayout.addView(menuButton3, layoutParams );
		baseLayout.addView(menuButton6, layoutParams );
		baseLayout.addView(menuButton4, layoutParams );
		baseLayout.addView(menuButton5, layoutParams );
		baseLayout.addView(menuButton7, layoutParams );
		
		setContentView(mainFrameLayout);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Releases the banner loaded in onCreate before the activity is torn down; on the Japanese
		// path there is nothing to release.
		if(adMod != null) adMod.destroy();

		super.onDestroy();
	}
	
	/**
	 * メニュークラス.
	 */
	class MenuClickListener implements View.OnClickListener{
		/**
	 	 * ボタン押下処理.
	 	 */
		public void onClick(View v) {
			// The application object must be an AppData instance, or this cast throws
			// ClassCastException.
			AppData appData = (AppData)getApplication();
			
			// Safe only because this listener is attached solely to the seven Buttons built in
			// onCreate.
			Button btn = (Button) v;
			
			if( btn == menuButton1
					|| btn == menuButton2
					|| btn == menuButton3
					|| btn == menuButton6 ) {
				// The four level buttons map to levels 0 to 3. For example, tapping menuButton2
				// stores 1, and menuButton6 falls to the else and stores 3. The level is written
				// before SelQuestionView is started.
				if( btn == menuButton1 ) {
					appData.sel_question_lv = 0;
				} else if( btn == menuButton2 ) {
					appData.sel_question_lv = 1;
				} else 	if( btn == menuButton3 ) {
					appData.sel_question_lv = 2;
				} else {
					appData.sel_question_lv = 3;
				}
				
				Intent intent = new Intent(MenuView.this, SelQuestionView.class);
				intent.setAction(Intent.ACTION_VIEW);
				startActivity(intent);
				
			} else if( btn == menuButton4 ) {
				Intent intent = new Intent(MenuView.this, HelpMenuView.class);
				intent.setAction(Intent.ACTION_VIEW);
				startActivity(intent);
				
			} else if( btn == menuButton5 ) {
				Intent intent = new Intent(MenuView.this, SettingView.class);
				intent.setAction(Intent.ACTION_VIEW);
				startActivity(intent);

			} else if( btn == menuButton7 ) {
				Intent intent = new Intent(MenuView.this, AppLinkView.class);
				intent.setAction(Intent.ACTION_VIEW);
				startActivity(intent);
				
			}

			// The sound plays after any matched branch has requested its activity, so every click
			// gives audio feedback.
			appData.playSE(AppData.SE_KIND_DECIDE);	// クリック音

		}
	}



	
}
