/*
 * Hosts the game screen as a full-screen GLSurfaceView whose Renderer does the drawing and the
 * game work; this activity only feeds it screen size, touch input and lifecycle events. onCreate
 * reads the visible frame size and takes the shared AppData and the PREF_NAME preferences, then
 * hands them to the Renderer. Touches are reduced to codes 0 to 2 with raw coordinates. Pressing
 * Back saves the game unless the Renderer reports it cleared.
 */
package jp.co.fenteto.android.numpre_free;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class GameMainView extends Activity {
	private final int WRAP_CONTENT = LinearLayout.LayoutParams.WRAP_CONTENT;
	private final int FILL_PARENT = LinearLayout.LayoutParams.FILL_PARENT;
	
	private GLSurfaceView mGLSurfaceView;
	/**
	 * Static, so each onCreate replaces it for every instance.
	 */
	private static SharedPreferences sharedPreferences;
	private AppData appData;

	private Renderer mRenderer = null;
	
	private int scrWidth,scrHeight;
	
    public boolean onTouchEvent(MotionEvent event) {
    	if (mRenderer != null) {
        	//0:押下 1:移動 2:離す
        	int ev;
        	if (event.getAction() == MotionEvent.ACTION_DOWN) {
        		ev = 0;
        	} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
        		ev = 1;
        	} else {
        		// Any other action, such as ACTION_CANCEL, is reported as 0, the same as a press.
        		ev = (event.getAction() == MotionEvent.ACTION_UP) ? 2 : 0;
        	}
        	mRenderer.setTouchEvent(ev, event.getX(), event.getY());
    	}
        return super.onTouchEvent(event);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window win = getWindow();
		win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		Rect rect = new Rect();
		win.getDecorView().getWindowVisibleDisplayFrame(rect);
		// The frame's right and bottom edges are used as width and height, and the Renderer
		// receives the same values.
		scrWidth = rect.right;
		scrHeight = rect.bottom;

		appData = (AppData)getApplication();
		sharedPreferences = getSharedPreferences(AppData.PREF_NAME, MODE_PRIVATE);

		mGLSurfaceView = new GLSurfaceView(this);
		mRenderer = new Renderer(rect.right, rect.bottom, getAssets(), appData, sharedPreferences, this);
		mGLSurfaceView.setRenderer(mRenderer);
		setContentView(mGLSurfaceView);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The GLSurfaceView must be told of resume and pause so that its rendering thread stops
		// and restarts with the activity.
		mGLSurfaceView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
        // Runs on the key down of Back only. The event still goes to super afterwards, so the
        // normal back handling follows the save.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && mRenderer != null) {
        	//ｹﾞｰﾑ中で、ｸﾘｱ済み以外の場合
        	if (!mRenderer.isGameClear()) {
    			//戻ったときはど出力状態保存処理
            	appData.playSE(AppData.SE_KIND_DECIDE);
            	mRenderer.save_game_info();
        	}
        }
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Dropping these references lets them be collected; a null mRenderer also makes the touch
		// and key handlers do nothing.
		mGLSurfaceView = null;
		mRenderer = null;
		
		System.gc();
	}
	
}
