/*
 * Shows a screen with a back bar and two buttons that each open a store search page for another
 * app through an ACTION_VIEW intent. onCreate builds the whole view tree in code: a FrameLayout
 * stacks a stretched background image under a transparent vertical layout that holds the bar and
 * the buttons. One shared MenuClickListener tells the buttons apart by comparing the clicked view
 * with the button1 and button2 fields.
 */
package jp.co.fenteto.android.numpre_free;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppLinkView extends Activity {

	private final int WRAP_CONTENT = LinearLayout.LayoutParams.WRAP_CONTENT;
	private final int FILL_PARENT = LinearLayout.LayoutParams.FILL_PARENT;

	private Button button1,button2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because the platform rejects requestWindowFeature once
		// content has been added.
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
		// Alpha 0 makes this layout fully transparent, so the background image shows through.
		baseLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
		baseLayout.setGravity(Gravity.LEFT);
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
		// finish() closes this screen and returns to the activity that started it.
		menu_button1.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		buttonLayout.addView(menu_button1, new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
		menuBarLayout.addView(buttonLayout, new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT));

		//画面説明
		TextView    textView = new TextView(this);
		textView.setText(R.string.menu_6);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(16);
		textView.setShadowLayer(1, 1, 1, Color.BLACK);

		textView.setTypeface(Typeface.DEFAULT_BOLD);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		param = new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT);
		// The title shares the bar row with the back button; FILL_PARENT width gives it the rest
		// of the row, and the 40-pixel right margin keeps the centred text off the right edge.
		param.setMargins(0, 4, 40, 0);
		buttonLayout.addView(textView, param);

		//ﾚｲｱｳﾄに貼り付け
		baseLayout.addView(menuBarLayout, new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT));

		MenuClickListener menuListener = new MenuClickListener();

		//アイコン
		Drawable  iconDr = getResources().getDrawable(R.drawable.menu_sound);
		//「’i本の数独Vol.01」
		button1 = new Button(this);
		button1.setText(R.string.link_Vol01);
		button1.setCompoundDrawablesWithIntrinsicBounds(iconDr, null, null, null);
		// button1 and button2 are stored in fields because the listener matches clicks against
		// them by reference.
		button1.setOnClickListener(menuListener);
		//「数独本Vol.01」
		button2 = new Button(this);
		button2.setText(R.string.link_SH_Vol01);
		button2.setCompoundDrawablesWithIntrinsicBounds(iconDr, null, null, null);
		button2.setOnClickListener(menuListener);

		// Each button gets its own LayoutParams because their top margins differ, 20 for the first
		// and 10 for the second.
		param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		param.setMargins(10, 20, 10, 0);
		baseLayout.addView(button1,param);

		param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		param.setMargins(10, 10, 10, 0);
		baseLayout.addView(button2,param);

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
			btn = (Button)v;
			// A view that is neither button falls through, and nothing happens. startActivity
			// throws ActivityNotFoundException when no installed app can handle the intent.
			if (btn == button1) {
				Intent bi = new Intent(Intent.ACTION_VIEW,Uri.parse("http://market.android.com/search?q=pname:jp.co.fenteto.android.numpre_v1"));
				startActivity(bi); 				
			} else if (btn == button2) {
				Intent bi = new Intent(Intent.ACTION_VIEW,Uri.parse("http://market.android.com/search?q=pname:jp.co.fenteto.android.numpre_sh_v1"));
				startActivity(bi); 
			}
		}
	}
	
}
