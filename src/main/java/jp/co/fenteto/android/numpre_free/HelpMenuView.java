/*
 * Shows the help menu: a back bar over a stretched background and six topic buttons, all built in
 * code in onCreate. Picking a topic stores its number in the shared AppData as help_menu_no, plays
 * the decide clip and starts HelpView. The buttons appear on screen in a different order from
 * their numbering, and the listener copes with this by mapping each button object to its own
 * number rather than to its position.
 */
package jp.co.fenteto.android.numpre_free;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HelpMenuView extends Activity {
	private final int WRAP_CONTENT = LinearLayout.LayoutParams.WRAP_CONTENT;
	private final int FILL_PARENT = LinearLayout.LayoutParams.FILL_PARENT;

	/**
	 * These are kept in fields so the listener can match clicks against them by reference.
	 */
	private Button menuButton1,menuButton2,menuButton3;
	private Button menuButton4,menuButton5,menuButton6;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		LinearLayout.LayoutParams param;
		
		FrameLayout mainFrameLayout = new FrameLayout(this);
		mainFrameLayout.setBackgroundColor(Color.WHITE);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.menu_bg);
		ImageView img = new ImageView(this);
		img.setImageBitmap(bitmap);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		param = new LinearLayout.LayoutParams(FILL_PARENT, FILL_PARENT);	//画面いっぱいに広げる
		mainFrameLayout.addView(img,param);
		//画面を作るためのﾚｲｱｳﾄｸﾗｽ（全体縦配置）
		LinearLayout baseLayout = new LinearLayout(this);
		baseLayout.setOrientation(LinearLayout.VERTICAL);
		baseLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
		baseLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mainFrameLayout.addView(baseLayout,
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT)
		);

		//戻るﾎﾞﾀﾝを表示するｴﾘｱ
		LinearLayout menuBarLayout = new LinearLayout(this);
		menuBarLayout.setOrientation(LinearLayout.VERTICAL);
		menuBarLayout.setVerticalGravity(Gravity.TOP);
		LinearLayout buttonLayout = new LinearLayout(this);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setGravity(Gravity.LEFT);
		buttonLayout.setBackgroundResource(R.drawable.menu_bar_base);

		//「ﾒﾆｭｰに戻る」ﾎﾞﾀﾝ
		Button menu_button1 = new Button(this);
		menu_button1.setText(R.string.menu);
		menu_button1.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		buttonLayout.addView(menu_button1, new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
		menuBarLayout.addView(buttonLayout, new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT));

		//画面説明
		TextView    textView = new TextView(this);
		textView.setText(R.string.menu_3);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(16);
		textView.setShadowLayer(1, 1, 1, Color.BLACK);

		textView.setTypeface(Typeface.DEFAULT_BOLD);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		param = new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT);
		param.setMargins(0, 4, 40, 0);
		// The title shares the bar row with the back button and takes the remaining width; its
		// 40-pixel right margin keeps it off the right edge.
		buttonLayout.addView(textView, param);

		//ﾚｲｱｳﾄに貼り付け
		baseLayout.addView(menuBarLayout, new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT));

		MenuClickListener menuListener = new MenuClickListener();

		//「はじめに」
		menuButton1 = new Button(this);
		menuButton1.setText(R.string.help_menu_0);
		menuButton1.setOnClickListener(menuListener);
		//「問題作成」
		menuButton2 = new Button(this);
		menuButton2.setText(R.string.help_menu_1);
		menuButton2.setOnClickListener(menuListener);
		//「問題解答」
		menuButton3 = new Button(this);
		menuButton3.setText(R.string.help_menu_2);
		menuButton3.setOnClickListener(menuListener);
		//「入力方法」
		menuButton4 = new Button(this);
		menuButton4.setText(R.string.help_menu_3);
		menuButton4.setOnClickListener(menuListener);
		//「特殊な解き方」
		menuButton5 = new Button(this);
		menuButton5.setText(R.string.help_menu_4);
		menuButton5.setOnClickListener(menuListener);
		//「問題の保存／読み出し」
		menuButton6 = new Button(this);
		menuButton6.setText(R.string.help_menu_5);
		menuButton6.setOnClickListener(menuListener);

		// One LayoutParams object serves all six buttons, so they all get the same 10-pixel
		// margins, and editing it would affect all of them.
		param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		param.setMargins(10, 10, 10, 0);
		// The buttons are added in the order 1, 5, 6, 2, 3, 4, so from top to bottom the menu
		// numbers read 0, 4, 5, 1, 2, 3.
		baseLayout.addView(menuButton1,param);
		baseLayout.addView(menuButton5,param);
		baseLayout.addView(menuButton6,param);
		baseLayout.addView(menuButton2,param);
		baseLayout.addView(menuButton3,param);
		baseLayout.addView(menuButton4,param);
		
		setContentView(mainFrameLayout);
	}

	/**
	 * Both lifecycle overrides only pass through to the superclass.
	 */
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	class MenuClickListener implements Button.OnClickListener {
		@Override
		public void onClick(View v) {
			Button btn;
			// Stays 0 for any view that is not one of the six buttons, which opens the first
			// topic.
			int menu_no = 0;
			btn = (Button)v;
			if (btn == menuButton1) {
				menu_no = 0;
			} else if (btn == menuButton2) {
				menu_no = 1;
			} else if (btn == menuButton3) {
				menu_no = 2;
			} else if (btn == menuButton4) {
				menu_no = 3;
			} else if (btn == menuButton5) {
				menu_no = 4;
			} else if (btn == menuButton6) {
				menu_no = 5;
			}
			AppData appData = (AppData)getApplication();
			// Set before startActivity, so the number is already stored when HelpView starts.
			appData.help_menu_no = menu_no;
			appData.playSE(AppData.SE_KIND_DECIDE);
			Intent intent = new Intent(HelpMenuView.this,HelpView.class);
			intent.setAction(Intent.ACTION_VIEW);
			startActivity(intent);
		}
	}

}
