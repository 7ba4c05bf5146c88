/*
 * Shows one help menu as a full-screen sequence of pages, each a background bitmap with centred
 * explanatory text, plus back, finish and next buttons. onCreate reads the menu number from the
 * application object and places a surface view in a frame. surfaceCreated loads that menu's
 * bitmaps, decides which buttons are active and defines their hit boxes, then draws. onSizeChanged
 * fits a 640x960 layout into the view, and both drawing and hit testing apply the resulting scale
 * and offsets. Touches on the activity track press, drag and release on the buttons, change page
 * or finish, and redraw the surface after every event.
 */
package jp.co.fenteto.android.numpre_free;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.UnsupportedEncodingException;

public class HelpView extends Activity 
{
	/**
	 * Created in onCreate; onTouchEvent redraws through it after each touch event.
	 */
	private HelpSurfaceView helpSurfaceView;

	/**
	 * Owns the surface and the bitmaps, but reads and writes the page, button and scale fields of
	 * the enclosing activity.
	 */
	class HelpSurfaceView  extends SurfaceView implements SurfaceHolder.Callback
	{
		private SurfaceHolder surfaceHolder;
		/**
		 * Indexed by cur_page_no; surfaceCreated sizes it to the page count in helpPageNumTbl for
		 * the current menu.
		 */
		private Bitmap bgImg[];
		/**
		 * Two entries per button image: index 0 is the black image and index 1 the blue one,
		 * chosen by the button's focus value.
		 */
		private Bitmap backBtnImg[];
		private Bitmap finishBtnImg[];
		private Bitmap nextBtnImg[];
		
		/**
		 * Repaints the whole frame from the current state; surfaceCreated and onTouchEvent both
		 * call it after changing that state.
		 */
		public void drawHelp()
		{
			Canvas canvas 	= surfaceHolder.lockCanvas();
			Paint paint 	= new Paint() ;
			
	    	canvas.drawColor(0xff000000);   // 基本背景色

			// アンチエイリアス更新
			paint.setAntiAlias(true);
			
			// 背景画像
			drawImage(canvas, paint, bgImg[cur_page_no], 0, 0);
			
			// ボタン
			if (bValidBackBtn) {
				// Adding focus (0 or 1) picks the blue image while the button is held; 52,818 is
				// the same layout point setButtonInfo uses for the hit box.
				drawImage(canvas, paint, backBtnImg[0+buttonInfoTbl[BUTTON_KIND_BACK].focus], 52, 818);
			}
			if (bValidFinishBtn) {
				drawImage(canvas, paint, finishBtnImg[0+buttonInfoTbl[BUTTON_KIND_FINISH].focus], 235, 818);
			}
			if (bValidNextBtn) {
				drawImage(canvas, paint, nextBtnImg[0+buttonInfoTbl[BUTTON_KIND_NEXT].focus], 418, 818);
			}	    	
			
			// ページテキスト
	    	paint.setFakeBoldText(true);
	    	paint.setColor(Color.BLACK);
			// Menu 0 draws three fixed rule strings at layout y 48, 216 and 706, while other menus
			// draw one string per page at y 26. Subtracting the ascent, which is negative, lowers
			// the baseline so the text's top sits at that y; for example an ascent of -26 at scale
			// 1 puts the first baseline at 74.
			if (help_menu_no == 0) {
				paint.setTextSize((int)(28*scr_scale));
				float font_h = 36*scr_scale;
				FontMetrics fm = paint.getFontMetrics();
				// Lines are centred across the full canvasWidth, not the scaled layout, and font_h
				// sets the spacing between lines.
				drawTextCenter(canvas, paint, getString(R.string.rule_0), canvasWidth, 48*scr_scale+scr_ofs_y-fm.ascent, font_h);
				drawTextCenter(canvas, paint, getString(R.string.rule_1), canvasWidth, 216*scr_scale+scr_ofs_y-fm.ascent, font_h);
				drawTextCenter(canvas, paint, getString(R.string.rule_2), canvasWidth, 706*scr_scale+scr_ofs_y-fm.ascent, font_h);
			} else {
				paint.setTextSize((int)(28*scr_scale));
				float font_h = 36*scr_scale;
				FontMetrics fm = paint.getFontMetrics();
				// Each row of helpStrIDTbl has one id per page, so it matches the page count for
				// that menu.
				int str_id = helpStrIDTbl[help_menu_no][cur_page_no];
				drawTextCenter(canvas, paint, getString(str_id), canvasWidth, 26*scr_scale+scr_ofs_y-fm.ascent, font_h);
			}
			
			// キャンバスを開放する
			surfaceHolder.unlockCanvasAndPost(canvas);
		}
		
		public HelpSurfaceView(Context context)
		{
			super(context);
			
			// Registering the callback is what makes surfaceCreated and surfaceDestroyed run for
			// this view.
			getHolder().addCallback(this);
		}
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
		@Override
		public void surfaceCreated(SurfaceHolder holder)
		{
			// This runs each time the surface is created, so the button states and bitmaps are
			// rebuilt here every time, the buttons from the page that is shown.
			surfaceHolder = holder;
			
			// ボタン関係
			bValidBackBtn = (cur_page_no > 0);
			// Finish can be pressed on every page.
			bValidFinishBtn = true;
			if (help_menu_no == 0) {
				bValidNextBtn = false;
			} else {
				// Example: menu 2 has 6 pages, so next is shown on pages 0 to 4 and hidden on page
				// 5.
				bValidNextBtn = (cur_page_no < helpPageNumTbl[help_menu_no]-1);
			}
			
			// 背景画像関係
			bgImg = null;
			backBtnImg = null;
			nextBtnImg = null;
			finishBtnImg = null;
			System.gc();
			// Each case allocates exactly as many bitmaps as helpPageNumTbl lists for that menu
			// (1, 5, 6, 4, 5, 6).
			switch (help_menu_no)
			{
			case 0:
				bgImg = new Bitmap[1];
				bgImg[0] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.manual_00);
				break;
			case 1:
				bgImg = new Bitmap[5];
				bgImg[0] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.manual_01_a);
				bgImg[1] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.manual_01);
				bgImg[2] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.manual_02);
				bgImg[3] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.manual_03);
				bgImg[4] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.manual_04);
				break;
			case 2:
				bgImg = new Bitmap[6];
				bgImg[0] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.manual_05_a);
				bgImg[1] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.manual_05);
				bgImg[2] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.manual_06);
				bgImg[3] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.manual_07);
				bgImg[4] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.manual_08);
				bgImg[5] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.manual_09);
				break;
			case 3:
				bgImg = new Bitmap[4];
				bgImg[0] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.manual_10_a);
				bgImg[1] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.manual_10);
				bgImg[2] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.manual_11);
				bgImg[3] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.manual_12);
				break;
			case 4:
				bgImg = new Bitmap[5];
				bgImg[0] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.manual_01_a);
				bgImg[1] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.manual_13_new);
				bgImg[2] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.manual_14_new);
				bgImg[3] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.manual_15_new);
				bgImg[4] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.manual_16_new);
				break;
			case 5:
				bgImg = new Bitmap[6];
				bgImg[0] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.manual_17_new);
				bgImg[1] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.manual_18_new);
				bgImg[2] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.manual_19_new);
				bgImg[3] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.manual_20_new);
				bgImg[4] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.manual_21_new);
				bgImg[5] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.manual_22_new);
				break;
			}
			backBtnImg = new Bitmap[2];
			backBtnImg[0] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.back_black);
			backBtnImg[1] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.back_blue);
			nextBtnImg = new Bitmap[2];
			nextBtnImg[0] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.next_black);
			nextBtnImg[1] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.next_blue);
			finishBtnImg = new Bitmap[2];
			finishBtnImg[0] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.finish_black);
			finishBtnImg[1] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.finish_blue);
			
			// タッチボタン情報を要初期化
			touchBtn = new TouchBtn();
			// A fresh TouchBtn is made on every surface creation, which discards any earlier touch
			// record.
			touchBtn.initTouchBtnInfo();
			
			// ボタン情報を設定
			buttonInfoTblNum = 3;
			buttonInfoTbl = new ButtonInfo[buttonInfoTblNum];
			setButtonInfo(buttonInfoTbl, BUTTON_KIND_BACK, 52, 818, 157, 53);
			setButtonInfo(buttonInfoTbl, BUTTON_KIND_FINISH, 235, 818, 157, 53);
			setButtonInfo(buttonInfoTbl, BUTTON_KIND_NEXT, 418, 818, 157, 53);
		
			// 背景描画
			drawHelp();
		}
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh)
		{
			// Uses the smaller of the two axis scales so the whole layout fits, then centres it.
			// Example: 1080x1920 gives 1.6875 and 2.0, so the scale is 1.6875, scr_ofs_x is 0 and
			// scr_ofs_y is (1920-1620)*0.5 = 150.
			canvasWidth		= w;
			canvasHeight	= h;
			scr_ofs_x = 0;
			scr_ofs_y = 0;
			scr_scale = 1;
			float scale0 = (float)w/(float)640;
			float scale1 = (float)h/(float)960;
			if (scale0 < scale1) {
				scr_scale = scale0;
			} else {
				scr_scale = scale1;
			}
			scr_ofs_x = (w-640*scr_scale)*0.5f;
			scr_ofs_y = (h-960*scr_scale)*0.5f;
		}
		@Override
		public void surfaceDestroyed(SurfaceHolder holder)
		{
			// Releases the bitmaps while the surface is gone; surfaceCreated decodes them again
			// when it returns.
			bgImg = null;
			backBtnImg = null;
			nextBtnImg = null;
			finishBtnImg = null;
			System.gc();
		}
	}

	private TouchBtn touchBtn;
	private int scrWidth;
	private int scrHeight;
	
	// 基本定数
	private final int WRAP_CONTENT	= LinearLayout.LayoutParams.WRAP_CONTENT;
	private final int FILL_PARENT	= LinearLayout.LayoutParams.FILL_PARENT;
	
	// 画面縦横サイズ
	private int canvasWidth = 0;
	private int canvasHeight = 0;
	
	// ヘルプ関係
	private int help_menu_no = 0;
	private int cur_page_no = 0;
	/**
	 * Page count for each menu, indexed by help_menu_no.
	 */
	private int helpPageNumTbl[] = {1, 5, 6, 4, 5, 6};
	/**
	 * One string id per page for each menu; menu 0 uses only its single entry here.
	 */
	private int helpStrIDTbl[][] = {{R.string.explanation_00},
									{R.string.explanation_01, R.string.explanation_02, R.string.explanation_03, R.string.explanation_04, R.string.explanation_05},
									{R.string.explanation_06, R.string.explanation_07, R.string.explanation_08, R.string.explanation_09, R.string.explanation_10, R.string.explanation_11},
									{R.string.explanation_12, R.string.explanation_13, R.string.explanation_14, R.string.explanation_15},
									{R.string.explanation_16, R.string.explanation_17, R.string.explanation_18, R.string.explanation_19, R.string.explanation_20},
									{R.string.explanation_21, R.string.explanation_22, R.string.explanation_23, R.string.explanation_24, R.string.explanation_25, R.string.explanation_26}};

	// 縮小処理
	private float scr_scale = 1.0f;
	private float scr_ofs_x = 0.0f;
	private float scr_ofs_y = 0.0f;

	// ボタン関係
	class ButtonInfo
	{
		/**
		 * The rectangle runs from (x0,y0) to (x1,y1) in layout units. down is set when a press
		 * lands inside it, and focus is 1 while that pressed button is under the finger.
		 */
		public int x0;
		public int y0;
		public int x1;
		public int y1;
		public short down;
		public short focus;			
	}
	private ButtonInfo buttonInfoTbl[];
	private int buttonInfoTblNum = 0;
	/**
	 * Selectors for clearButtonInfoState: ALL resets both flags, DOWN and FOCUS reset only one.
	 */
	private final int BUTTON_STATE_ALL		= 0;
	private final int BUTTON_STATE_DOWN		= 1;
	private final int BUTTON_STATE_FOCUS	= 2;
	private final int BUTTON_KIND_BACK		= 0;
	private final int BUTTON_KIND_FINISH	= 1;
	private final int BUTTON_KIND_NEXT		= 2;
	/**
	 * drawHelp draws only active buttons and buttonClickProc ignores inactive ones, although hit
	 * testing still checks all three boxes.
	 */
	private boolean bValidBackBtn = false;
	private boolean bValidFinishBtn = false;
	private boolean bValidNextBtn = false;
	
	/**
	 * focus is not set here, so it keeps the default 0 of a new ButtonInfo.
	 */
	private void setButtonInfo(ButtonInfo buttonInfoTbl[], int ofs, int x, int y, int w, int h)
	{
		buttonInfoTbl[ofs] = new ButtonInfo();
		buttonInfoTbl[ofs].x0 = x;
		buttonInfoTbl[ofs].y0 = y;
		buttonInfoTbl[ofs].x1 = x+w;
		buttonInfoTbl[ofs].y1 = y+h;
		buttonInfoTbl[ofs].down = 0;
	}
	private void clearButtonInfoState(ButtonInfo buttonInfoTbl[], final int btn_num, final int state)
	{
		for (int i=0;i<btn_num;i++) {
			if (state == BUTTON_STATE_DOWN) {
				buttonInfoTbl[i].down = 0;
			} else if (state == BUTTON_STATE_FOCUS) {
				buttonInfoTbl[i].focus = 0;
			} else {
				buttonInfoTbl[i].down = 0;
				buttonInfoTbl[i].focus = 0;
			}
		}
	}
	/**
	 * Converts each box to pixels with the same scale and offsets as drawing and returns the first
	 * index whose interior holds the point, or -1. Edges are excluded by the strict comparisons.
	 * Example: at scale 1.6875 with scr_ofs_y 150, the back box starts at x 87 and y 1530.
	 */
	private int checkButtonInfo(ButtonInfo buttonInfoTbl[], final int btn_num, final int x, final int y)
	{
		for (int i=0;i<btn_num;i++) {
			final int x0 = (int)(buttonInfoTbl[i].x0*scr_scale+scr_ofs_x);
			final int y0 = (int)(buttonInfoTbl[i].y0*scr_scale+scr_ofs_y);
			final int x1 = (int)(buttonInfoTbl[i].x1*scr_scale+scr_ofs_x);
			final int y1 = (int)(buttonInfoTbl[i].y1*scr_scale+scr_ofs_y);
			if (x>x0 && x<x1 && y>y0 && y<y1) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * Only a button that is currently active reacts; each reaction first calls appData.playSE and
	 * then changes page or closes the screen.
	 */
	private void buttonClickProc(final int btn_id)
	{
		final AppData appData = (AppData)getApplication();
		switch (btn_id)
		{
		case BUTTON_KIND_BACK:
			if (bValidBackBtn) {
				appData.playSE(AppData.SE_KIND_DECIDE);
				
				// 現在ページの更新
				if (cur_page_no > 0) {
					cur_page_no--;
				}
				// ボタン有効無効チェック
				if (cur_page_no == 0) {
					bValidBackBtn = false;
				} else {
					if (cur_page_no < helpPageNumTbl[help_menu_no]-1) {
						bValidNextBtn = true;
					}
				}
			}
			break;
		case BUTTON_KIND_FINISH:
			if (bValidFinishBtn) {				
				appData.playSE(AppData.SE_KIND_DECIDE);

				// Ends the activity; the surface's destruction then clears the bitmap references.
				finish();
			}
			break;
		case BUTTON_KIND_NEXT:
			if (bValidNextBtn) {				
				appData.playSE(AppData.SE_KIND_DECIDE);
				
				// 現在ページの更新
				if (cur_page_no < helpPageNumTbl[help_menu_no]-1) {
					cur_page_no++;
				}
				// ボタン有効無効チェック
				if (cur_page_no == helpPageNumTbl[help_menu_no]-1) {
					bValidNextBtn = false;
				} else {
					if (cur_page_no > 0) {
						bValidBackBtn = true;
					}
				}
			}
			break;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float x,y;
		x = event.getX();
		// y is shifted by the difference between the visible window height and the view height,
		// moving it into surface coordinates; x is used as is.
		y = event.getY()-((float)scrHeight-(float)canvasHeight);
		
		// A press resets every flag, then marks the hit button both down and focused.
		if (event.getAction()==MotionEvent.ACTION_DOWN) {
			// タッチ情報登録
			touchBtn.registerTouchBtnInfo(x, y, 1);
			
			// ヒット判定
			clearButtonInfoState(buttonInfoTbl, buttonInfoTblNum, BUTTON_STATE_ALL);
			int btn_id = checkButtonInfo(buttonInfoTbl, buttonInfoTblNum, (int)x, (int)y);
			if (btn_id != -1) {
				buttonInfoTbl[btn_id].down = 1;
				buttonInfoTbl[btn_id].focus = 1;
			}
		} else if (event.getAction()==MotionEvent.ACTION_MOVE) {
			// タッチ情報更新
			touchBtn.updateTouchBtnInfo(x, y);

			// ヒット判定
			clearButtonInfoState(buttonInfoTbl, buttonInfoTblNum, BUTTON_STATE_FOCUS);
			// During a drag only focus is cleared, so down survives; the blue image comes back
			// only when the finger returns over the pressed button.
			int btn_id = checkButtonInfo(buttonInfoTbl, buttonInfoTblNum, (int)x, (int)y);
			if (btn_id != -1) {
				if (buttonInfoTbl[btn_id].down == 1) {
					buttonInfoTbl[btn_id].focus = 1;
				}
			}
		} else if (event.getAction()==MotionEvent.ACTION_UP) {
			// ボタンUp情報更新
			touchBtn.destroyTouchBtnInfo();

			// ヒット判定
			int btn_id = checkButtonInfo(buttonInfoTbl, buttonInfoTblNum, (int)x, (int)y);
			// A click counts only if the release is inside the same button that was pressed;
			// afterwards every flag is reset for the next touch.
			if (btn_id != -1) {
				if (buttonInfoTbl[btn_id].down == 1) {
					buttonClickProc(btn_id);
				}					
			}
			clearButtonInfoState(buttonInfoTbl, buttonInfoTblNum, BUTTON_STATE_ALL);
		}
		
		// キャンバス描画
		helpSurfaceView.drawHelp();

		// The result is whatever the base class returns, after the redraw above.
		return super.onTouchEvent(event);
	}
	/**
	 * Both corners are scaled, so the bitmap fills its own pixel size in layout units, positioned
	 * at layout point (x,y).
	 */
	private void drawImage(final Canvas canvas, final Paint paint, final Bitmap img, final int x, final int y)
	{
		int img_w = img.getWidth();
		int img_h = img.getHeight();
		canvas.drawBitmap(img, new Rect(0,0,img_w,img_h), new RectF(x*scr_scale+scr_ofs_x, y*scr_scale+scr_ofs_y, (x+img_w)*scr_scale+scr_ofs_x, (y+img_h)*scr_scale+scr_ofs_y), paint);
	}
	/**
	 * Splits the text at newline bytes of its UTF-8 form, which never cuts a character because
	 * that byte cannot occur inside a multibyte sequence. Each line is centred across scr_w and
	 * moves down by font_h. Consecutive newlines still advance y, and text after the last newline
	 * is drawn by the tail check.
	 */
	private void drawTextCenter(final Canvas canvas, final Paint paint, final String org_str, final float scr_w, float y, final float font_h)
	{
		try {
			byte buf[] = org_str.getBytes("UTF-8");
			byte tmp[] = new byte[buf.length];
			int ofs = 0;
			for (int i=0;i<buf.length;i++)
			{
				if (buf[i] == '\n') {
					String str = new String(tmp,0,ofs,"UTF-8");
					float text_w = paint.measureText(str);
					canvas.drawText(str, (scr_w-text_w)*0.5f, y, paint);
					ofs = 0;
					y += font_h;
				} else {
					tmp[ofs] = buf[i];
					ofs++;
				}
			}
			if (ofs > 0) {
				String str = new String(tmp,0,ofs,"UTF-8");
				float text_w = paint.measureText(str);
				canvas.drawText(str, (scr_w-text_w)*0.5f, y, paint);
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run.
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// 親
		super.onCreate(savedInstanceState);

		// ヘルプ種類設定
		AppData appData = (AppData)getApplication();
		// The menu index comes from the application object, and each visit starts on the first
		// page.
		help_menu_no = appData.help_menu_no;
		cur_page_no = 0;
		
		// ステータスバー無効
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    
		// ウィンドウ領域情報
		Rect rect = new Rect();
		Window window = getWindow();
		// Only the frame's right and bottom edges are kept; scrHeight later offsets touch y.
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		scrWidth  = rect.right;		// 画面横幅
		scrHeight = rect.bottom;	// 画面縦幅

		// フレームレイアウトの作成
		final FrameLayout mainFrameLayout = new FrameLayout(this);
		mainFrameLayout.setBackgroundColor(Color.WHITE);
		
		// 背景の作成
		final LinearLayout baseLayout = new LinearLayout(this);
		baseLayout.setOrientation(LinearLayout.VERTICAL);
		// The transparent layout centres the surface view horizontally over the white frame.
		baseLayout.setBackgroundColor(Color.argb(0,0,0,0));
		baseLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mainFrameLayout.addView(baseLayout, new LinearLayout.LayoutParams(FILL_PARENT,FILL_PARENT));
		
		// サーフェースの作成
		helpSurfaceView = new HelpSurfaceView(this);
		baseLayout.addView( helpSurfaceView );
		
		// 画面のセット
		setContentView(mainFrameLayout);
	}
	@Override
	public void onStop()
	{
		super.onStop();
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Only asks for a collection once the activity is destroyed.
		System.gc();
	}
}
