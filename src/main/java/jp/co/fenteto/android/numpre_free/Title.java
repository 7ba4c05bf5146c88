/*
 * Shows the start screen while it prepares the puzzle data and the handwriting recognizer, then
 * moves to MenuView on a tap. onCreate reads the puzzle pack into question_tbl and
 * question_valid_info. It places them and the saved settings on the AppData application object,
 * and puts a transparent full-screen button over TitleSurfaceView. The view's handler ticks about
 * every 100 ms and calls proc to advance phase, then drawImage to paint it. phase is the state
 * that the ticks and the tap listener share: it goes 0, 1, then 10 once the recognizer is ready,
 * or 2 if its setup fails, and taps do nothing below 10.
 */
package jp.co.fenteto.android.numpre_free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.ads.AdView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import belrodor.recognizer.HandsInkRecognizer;

public class Title extends Activity {
    /**
     * Pack records beyond 200 in one level fail the range check and are not stored. The level
     * count fixes the first dimension of both question tables.
     */
    private static final int MAX_QUESTION_ITEM_NUM = 200;
    private static final int QUESTION_LEVEL_NUM = 4;

    /**
     * Indexed as [level][number][row][column], with level and number zero-based. Each entry is a
     * 9x9 grid of cell bytes copied from the pack.
     */
    private byte question_tbl [][][][];
    /**
     * For each level, 1 marks a number filled from the pack and 0 an empty slot. The extra last
     * column holds -1 as an end marker.
     */
    private int  question_valid_info [][];

    private final int WRAP_CONTENT = LinearLayout.LayoutParams.WRAP_CONTENT;
    private final int FILL_PARENT = LinearLayout.LayoutParams.FILL_PARENT;

    private AdView adMod  = null;

    private HandsInkRecognizer	inkRec = null;
    private boolean				bInitHandsInk = false;

    /**
     * Loading state that proc advances on each tick. 0 creates the recognizer, 1 installs the
     * dictionaries and sets the recognizer up, 2 means setup failed, and 10 means a tap may leave
     * this screen.
     */
    private int					phase = 0;

    /**
     * Entries come in pairs. The even index is the file name in the app's private files directory.
     * The odd index is the base name of the split asset parts that Tools.loadAssetsDivData joins
     * to rebuild that file.
     */
    private static final String dicFnameTbl [] = {
        "aozoraNikei02Asahi93_small.tgr", "aozoraNikei02Asahi93_small",
        "BinaryFeature.pro", "BinaryFeature",
        "CharacterStructure.pro", "CharacterStructure",
        "CharacterStructurev2_p.pro", "CharacterStructurev2_p",
        "clasify2.ccd", "clasify2",
        "CombinationRecognition.dic", "CombinationRecognition",
        "dic8average.crd", "dic8average",
        "IndexToDicCount.dic", "IndexToDicCount",
        "modelTimeless1v1.mmf", "modelTimeless1v1",
        "MRFOnLineCorrectFirstSumE4.tbl", "MRFOnLineCorrectFirstSumE4",
        "MRFOnlineDictionary_v3.4.5.1.dic", "MRFOnlineDictionary_v3",
        "NakaKuchi530P2DWeiBiConnectedNewFeaTo50.dic", "NakaKuchi530P2DWeiBiConnectedNewFeaTo50",
        "NakaKuchi530P2DWeiBiConnectedNewFea_50.eig", "NakaKuchi530P2DWeiBiConnectedNewFea_50",
        "NakaKuchi530P2DWeiBiNewFeaTo50.dic", "NakaKuchi530P2DWeiBiNewFeaTo50",
        "NakaKuchi530P2DWeiBiNewFeaTo90.dic", "NakaKuchi530P2DWeiBiNewFeaTo90",
        "NakaKuchi530P2DWeiBiNewFea_50.eig", "NakaKuchi530P2DWeiBiNewFea_50",
        "NakaKuchi530P2DWeiBiNewFea_90.eig", "NakaKuchi530P2DWeiBiNewFea_90",
        "OffLineCorrectFirstSum2.tbl", "OffLineCorrectFirstSum2",
        "OffLineCorrectFirstSum5.tbl", "OffLineCorrectFirstSum5",
        "OffLineIndex.dic", "OffLineIndex",
        "PrivateCharacter.dic", "PrivateCharacter"
    };

    public Title() {
    }

    /**
     * An asset stream gives no size up front, so the size is found by reading the whole stream in
     * 4096-byte chunks and summing the counts. A missing or unreadable asset gives 0.
     */
    private int getFileSize(String fname) {
    	int		fsize = 0;
        try {
            InputStream in = getAssets().open(fname);
            byte [] tmp = new byte[4096];
            int actual_read;
            while(true) {
                actual_read = in.read(tmp);
                if( actual_read == -1 ) {
                    break;
                }
                fsize += actual_read;
            }
            in.close();
        } catch(FileNotFoundException e) {
        } catch(IOException e) {
        }

        return fsize;
    }

    /**
     * Opens the asset twice: once to size it and once to read it into a buffer of exactly that
     * size. Returns null for a missing, empty or unreadable asset; a short read is only logged.
     */
    private byte[] loadFile(String fname) {
    	int		fsize = getFileSize( fname );
        byte [] buf;
    	if( fsize == 0 ) {
            buf = null;
        } else {
            buf = new byte[fsize];
            try {
                InputStream in = getAssets().open(fname);
                int read_size = in.read(buf);
                if( read_size != fsize ) {
                    Log.d("load", "error fsize = " + fsize + " read_size = " + read_size );
                }
                in.close();
            } catch(FileNotFoundException e) {
            	buf = null;
            } catch(IOException e) {
            	buf = null;
            }
    	}

        return buf;
    }

    /**
     * Builds zeroed tables first, then fills them from the packed question file.
     */
    private void load_question_data() {
        //////////////////////////////////
        // 問題データテーブル初期化
        //////////////////////////////////
        question_tbl = new byte[QUESTION_LEVEL_NUM][MAX_QUESTION_ITEM_NUM][][];
        for( int lv = 0; lv < QUESTION_LEVEL_NUM; lv++ ) {
            for( int no = 0; no < MAX_QUESTION_ITEM_NUM; no++ ) {
                question_tbl[lv][no] = new byte[9][9];
            }
        }
        question_valid_info = new int[QUESTION_LEVEL_NUM][MAX_QUESTION_ITEM_NUM + 1];
        for( int lv = 0; lv < QUESTION_LEVEL_NUM; lv++ ) {
            for( int no = 0; no < MAX_QUESTION_ITEM_NUM; no++ ) {
                for( int j = 0; j < 9; j++ ) {
                    for( int i = 0; i < 9; i++ ) {
                        question_tbl[lv][no][j][i] = 0;
                    }
                }
                question_valid_info[lv][no] = 0;
            }
            question_valid_info[lv][MAX_QUESTION_ITEM_NUM] = -1;	// 終端記号
        }

        //////////////////////////////////
        // 問題データ展開
        //////////////////////////////////
    	String	fname;
    	// With question_no at 0, the name chosen is pack_0.bin.
    	int		question_no = 0;
        if( question_no < 6 ) {
            fname = "pack_" + question_no + ".bin";
        } else {
            fname = "pack_s" + (question_no - 6) + ".bin";
        }
        byte [] buf = loadFile( fname );
        int	ofs = 0;
        // The first four bytes are the record count, read as a little-endian 32-bit integer. For
        // the bytes 03 01 00 00 the count is 0x103, which is 259 records.
        int link_num = (buf[ofs+0] & 0xff)
        			 | (buf[ofs+1] & 0xff) << 8
        			 | (buf[ofs+2] & 0xff) << 16
        			 | (buf[ofs+3] & 0xff) << 24;
        ofs += 4;

        // Holds the next number to hand out for each level, starting at 1, so records are numbered
        // in file order within their own level.
        int lv_cnt_tbl[] = new int[QUESTION_LEVEL_NUM];
        for( int i = 0; i < QUESTION_LEVEL_NUM; i++ ) {
            lv_cnt_tbl[i] = 1;
        }
        // Each record is a 3-byte header, whose first byte is the level from 1 to 4, followed by
        // 81 cell bytes in row-major order. For records of levels 1, 1 and 2, the grids land at
        // [0][0], [0][1] and [1][0].
        for( int k = 0; k < link_num; k++ ) {
            int lv = buf[ofs+0] & 0xff;
            int no = lv_cnt_tbl[lv-1];
            lv_cnt_tbl[lv-1]++;

            ofs += 3;
            if( lv >= 1 && lv <= QUESTION_LEVEL_NUM && no >= 1 && no <= MAX_QUESTION_ITEM_NUM ) {
                lv--;
                no--;
                for( int j = 0; j < 9; j++ ) {
                    for( int i = 0; i < 9; i++ ) {
                        question_tbl[lv][no][j][i] = buf[ofs];
                        ofs++;
                    }
                }
                question_valid_info[lv][no] = 1;
            }
        }

        System.gc();
    }

    ///////////////////////////
    // OnCreate
    ///////////////////////////
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        FrameLayout mainFrameLayout = new FrameLayout(this);

        LinearLayout baseLayout;
        baseLayout = new LinearLayout(this);
        baseLayout.setOrientation(LinearLayout.VERTICAL);
        baseLayout.setBackgroundColor(Color.WHITE);
        baseLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        TitleSurfaceView		titleSurfaceView = new TitleSurfaceView( this );
        baseLayout.addView( titleSurfaceView );

        mainFrameLayout.addView( baseLayout, new LinearLayout.LayoutParams( FILL_PARENT, FILL_PARENT ) );

        // This transparent button fills the frame, sits on top of the surface view and takes every
        // tap. It only opens MenuView once phase reaches 10, and finish then closes the title
        // screen so that Back does not return to it.
        Button	screenTouchButton = new Button( this );
        screenTouchButton.setText( "" );
        screenTouchButton.setBackgroundColor(Color.argb( 0x00, 0x00, 0x00, 0x00 ) );
        screenTouchButton.setOnClickListener(
        	new View.OnClickListener() {
				public void	onClick(View v)
				{
	        		if( phase >= 10 ) {
						((AppData)getApplication()).playSE( AppData.SE_KIND_DECIDE );
						Intent intent = new Intent( Title.this, MenuView.class );
						intent.setAction( Intent.ACTION_VIEW );
						startActivity( intent );
						finish();
	        		}
				}
        	}
        );
        mainFrameLayout.addView( screenTouchButton, new LinearLayout.LayoutParams( FILL_PARENT, FILL_PARENT ) );

        //////////////////////////
        // 各種ロード
        //////////////////////////
        load_question_data();

        // The tables are placed on AppData so later screens can read them. proc adds the
        // recognizer there once it is ready.
        AppData	appData = (AppData)getApplication();
        appData.question_tbl = question_tbl;
        appData.question_valid_info = question_valid_info;

        SharedPreferences pref = getSharedPreferences( AppData.PREF_NAME, Context.MODE_PRIVATE );
        // Sound and handwriting both default to on when they have never been saved.
        appData.sound_play_flag = pref.getBoolean( AppData.KEY_SOUND_MODE, true );
        appData.handwriting_flag = pref.getBoolean( AppData.KEY_TEGAKI_MODE, true );
        // ad_mode is 0 on first run, and onDestroy flips it each time this screen is destroyed.
        appData.ad_mode = pref.getInt( "ad_mode", 0 );

        setContentView(mainFrameLayout);
    }

    @Override
    public void onStop() {
    	super.onStop();
    }

	@Override
	public void onDestroy()
	{
		// Toggles the stored ad_mode between 0 and 1, so the next launch sees the other value.
		// commit writes it synchronously before the activity goes away.
		SharedPreferences pref = getSharedPreferences( AppData.PREF_NAME, Context.MODE_PRIVATE );
		int ad_mode = pref.getInt( "ad_mode", 0 );
		if( ++ad_mode > 1 ) {
			ad_mode = 0;
		}
        SharedPreferences.Editor e = pref.edit();
        e.putInt( "ad_mode", ad_mode );
        e.commit();

        if( adMod != null ) {
            adMod.destroy();
        }

		super.onDestroy();
	}

    ///////////////////////////////////////////////
    // TitleSurfaceView
	///////////////////////////////////////////////
    class TitleSurfaceView	extends SurfaceView
                            implements SurfaceHolder.Callback {

    	/**
    	 * Set in surfaceCreated. drawImage locks it, so drawing cannot happen before that
    	 * callback.
    	 */
    	private SurfaceHolder surfaceHolder;
        /**
         * True between attaching to and detaching from the window. While it is false the handler
         * does not reschedule itself, so the tick loop ends.
         */
        private boolean mAnimate;
        private Bitmap  bgImg;
        private Bitmap	touchScreenImg;
        /**
         * Uptime at which the next tick is due, moved forward in 100 ms steps.
         */
        private long mNextTime;

        /**
         * Set by onSizeChanged; drawImage fits the images into this area.
         */
        private int canvasWidth = 0;
        private int canvasHeight = 0;

        /**
         * Counts drawn frames; drawImage uses it to blink the touch prompt.
         */
        private int frameCnt = 0;

        /**
         * True only while the surface exists. Ticks skip proc and drawing when there is no surface
         * to lock, so loading also pauses then.
         */
        private boolean bDrawable = false;

        private static final int INVALIDATE = 1;
        private final Handler mHandler = new Handler() {
            @Override
			public void handleMessage(Message msg) {
            	if( mAnimate ) {
            		if( msg.what == INVALIDATE ) {
            			if( bDrawable ) {
                			proc();
                			drawImage();
                			frameCnt++;
            			}
            			msg = obtainMessage(INVALIDATE);
            			final long current = SystemClock.uptimeMillis();
            			// When the loop has fallen behind, the schedule restarts 100 ms from now
            			// instead of firing catch-up ticks. For example, at uptime 1050 with
            			// mNextTime 1000, the next tick comes at 1150 and the one after at 1250.
            			if( mNextTime < current ) {
            				mNextTime = current + 100;
            			}
            			sendMessageAtTime( msg, mNextTime );
            			mNextTime = mNextTime + 100;
            		}
            	}
            }
        };

    	public TitleSurfaceView(Context context) {
    		super(context);

            // SurfaceHolderを取得
    		getHolder().addCallback(this);
    	}


        //////////////////////////////////////
        // draw
        //////////////////////////////////////
        private void drawTextCenter( Canvas canvas, Paint paint, String str, float scr_w, float y ) {
        	// Centres the text by offsetting it half of the width left over after its measured
        	// width; y is the text baseline.
        	float	text_w = paint.measureText( str );
            canvas.drawText( str, (scr_w - text_w) * 0.5f, y, paint );
        }

        public void drawImage() {
        	Canvas	canvas = surfaceHolder.lockCanvas();
        	Paint	paint = new Paint();

            canvas.drawColor( Color.BLACK );
        	paint.setAntiAlias( true );

        	float	draw_w = (float)canvasWidth;
        	float	draw_h = (float)canvasHeight;

        	// Below phase 10 only one status line is drawn: the error text for phase 2, and the
        	// loading text otherwise.
        	if( phase < 10 ) {
        		paint.setTextSize( 24 );
        		paint.setFakeBoldText( true );
        		paint.setColor( Color.WHITE );
        		if( phase != 2 ) {
        			drawTextCenter( canvas, paint, "Now Loading...", canvasWidth, draw_h * 0.5f - 10 );
        		} else {
        			drawTextCenter( canvas, paint, "Loading Error", canvasWidth, draw_h * 0.5f - 10 );
        		}
        	} else {
        		float	img_w = (float)bgImg.getWidth();
        		float	img_h = (float)bgImg.getHeight();
        		float	xscale = draw_w / img_w;
        		float	yscale = draw_h / img_h;
        		// Both axes use the smaller scale, so the whole background fits, keeps its aspect
        		// ratio and is centred with bars on the longer side. For a 480x800 canvas and a
        		// 640x960 image, both scales become 0.75, giving a 480x720 image at offset (0,
        		// 40).
        		if( xscale > yscale ) {
        			xscale = yscale;
        		} else {
        			yscale = xscale;
        		}
        		float	w = img_w * xscale;
        		float	h = img_h * yscale;
        		float	x = (draw_w - w) * 0.5f;
        		float	y = (draw_h - h) * 0.5f;
        		float	xofs = x;
        		float	yofs = y;

                RectF	dist = new RectF();
                dist.left = x;
                dist.top = y;
                dist.right = x + w;
                dist.bottom = y + h;
                canvas.drawBitmap(	bgImg,
                					new Rect( 0, 0, (int)img_w, (int)img_h ),
                					dist,
                					paint );

                // The prompt shows on 5 of every 10 frames. At one frame per 100 ms tick, it
                // blinks about half a second on and half a second off.
                if( (frameCnt % 10) < 5 ) {
	             	img_w = (float)touchScreenImg.getWidth();
	        		img_h = (float)touchScreenImg.getHeight();

	        		// The prompt is placed in a 640-unit-wide layout, centred horizontally at y
	        		// 664. It is then mapped with the same scale and offset as the background, so
	        		// it stays at the same spot on the image.
	        		x = (640.0f - img_w) * 0.5f;
	        		y = 664.0f;

	        		RectF	dist1 = new RectF();
	        		dist1.left = x * xscale + xofs;
	        		dist1.top = y * yscale + yofs;
	        		dist1.right = (x + img_w) * xscale + xofs;
	        		dist1.bottom = (y + img_h) * yscale + yofs;
	                canvas.drawBitmap(	touchScreenImg,
	                					new Rect( 0, 0, touchScreenImg.getWidth(), touchScreenImg.getHeight() ),
	                					dist1,
	                					paint );
                }
        	}
            surfaceHolder.unlockCanvasAndPost(canvas);
        }

        ///////////////////////////////
        // surfaceChanged
        ///////////////////////////////
        public void surfaceChanged(SurfaceHolder holder,
        						   int format, int width,
        						   int height) {
        }

        ///////////////////////////////
        // surfaceCreated
        ///////////////////////////////
        public void surfaceCreated(SurfaceHolder holder) {
            // Keeps the holder for drawImage and decodes both images. It then draws once right
            // away so the screen is not blank until the first tick.
            this.surfaceHolder = holder;

            this.setFocusable(true);

            bgImg = BitmapFactory.decodeResource(	getContext().getResources(),
													R.drawable.fs_top_01 );

            touchScreenImg = BitmapFactory.decodeResource(	getContext().getResources(),
													R.drawable.touch_screen );
            frameCnt = 0;
            bDrawable = true;
            drawImage();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // The canvas size is taken here, because surfaceChanged does nothing.
            canvasWidth = w;
            canvasHeight = h;
        }

        ///////////////////////////////
        // surfaceDestroyed
        ///////////////////////////////
        public void surfaceDestroyed(SurfaceHolder holder) {
        	bDrawable = false;
        }

        private void proc()
        {
    		// Each call does one step of loading per tick, so the loading text is painted before
    		// the long dictionary install in case 1 runs.
    		switch( phase ) {
    			case 0:
    				inkRec = new HandsInkRecognizer();
    				phase++;
    				break;
    			case 1:
        			for( int i = 0; i < dicFnameTbl.length / 2; i++ ) {
        				 // 辞書のインストールが済んでいるかチェック
        				int		fsize = 0;
        		        try {
        		            // A missing file leaves fsize at 0, which triggers the install below.
        		            FileInputStream fis = openFileInput( dicFnameTbl[0 + i*2] );
        		            fsize = fis.available();
        		            fis.close();
        		        } catch(FileNotFoundException e) {
        		        	e.printStackTrace();
        		        } catch(IOException e) {
        		        	e.printStackTrace();
        		        }
        		        // A file that is missing or empty is rebuilt from its split asset parts
        		        // and written to private storage under its expected name.
        		        if( fsize <= 0 ) {
        		        	byte[]	data = Tools.loadAssetsDivData( getAssets(), dicFnameTbl[1 + i*2] );
        			        try {
        			        	FileOutputStream fos = openFileOutput( dicFnameTbl[0 + i*2], Context.MODE_PRIVATE );
        			        	fos.write(data);
        			        	fos.close();
        			        } catch(FileNotFoundException e) {
        			        	e.printStackTrace();
        			        } catch(IOException e) {
        			        	e.printStackTrace();
        			        }

        		        }
        		        System.gc();
        			}

        			// The recognizer reads its dictionaries from the app's private files
        			// directory, the same place openFileOutput wrote them.
        			bInitHandsInk = inkRec.HandsInkInitializeDirectory("/data/data/" + getPackageName() + "/files/");
        			Log.d("chk", "bInitHandsInk = " + bInitHandsInk );
	        		if( bInitHandsInk ) {
	        			// Only the full-width digits 0 to 9 are allowed through, and every
	        			// character class except numerals is switched off.
	        			inkRec.HandsInkSetCustomCharacterFilter("０１２３４５６７８９");
	        			inkRec.HandsInkSetHiragana(false);
	        			inkRec.HandsInkSetKatakana(false);
	        			inkRec.HandsInkSetAlphabet(false);
	        			inkRec.HandsInkSetJis1Kanji(false);
	        			inkRec.HandsInkSetJis2Kanji(false);
	        			inkRec.HandsInkSetNumeric(true);
	        			inkRec.HandsInkSetSymbol(false);
	        			inkRec.HandsInkSetGreek(false);
	        			inkRec.HandsInkSetPunctuation(false);

	        			AppData	appData = (AppData)getApplication();
	        			appData.inkRec = inkRec;
	        			// On success the recognizer is placed on AppData and taps are enabled. On
	        			// failure phase becomes 2, which proc leaves unchanged, so the error text
	        			// stays on screen.
	        			phase = 10;
	        		} else {
	        			phase++;
	        		}
    				break;
    			default:
    				break;
    		}
        }


        @Override
        protected void onAttachedToWindow() {
            // Starts the tick loop with a first message due at once. onDetachedFromWindow clears
            // mAnimate, which stops the loop.
            mAnimate = true;
            // 更新通知待機
            Message msg = mHandler.obtainMessage(INVALIDATE);
            mNextTime = SystemClock.uptimeMillis();
            mHandler.sendMessageAtTime(msg, mNextTime);
            super.onAttachedToWindow();
        }

        @Override
        protected void onDetachedFromWindow() {
            mAnimate = false;
            super.onDetachedFromWindow();
        }
    }
}
