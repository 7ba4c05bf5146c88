/*
 * Keeps a fixed table of active touch points, each with a position and a click count, in slots
 * flagged in btnInfoBuf. register takes the first free slot, while update and destroy act on the
 * first used one. The get methods copy the used slots into shared scratch arrays.
 */
package jp.co.fenteto.android.numpre_free;

public class TouchBtn
{
	/**
	 * With one slot, a second register before a destroy returns -1.
	 */
	private final int MAX_TOUCH_BTN = 1;

	private int [] btnInfoBuf = new int[MAX_TOUCH_BTN];
	private POS_2D [] btnPos;
	private POS_2D [] btnPosTmp;
	private int [] btnClickCnt;
	private int [] btnClickCntTmp;

	TouchBtn() {
		btnPos = new POS_2D[MAX_TOUCH_BTN];
		btnPosTmp = new POS_2D[MAX_TOUCH_BTN];
		for( int i = 0; i < MAX_TOUCH_BTN; i++ ) {
			btnPos[i] = new POS_2D();
			btnPosTmp[i] = new POS_2D();
		}
		btnClickCnt = new int[MAX_TOUCH_BTN];
		btnClickCntTmp = new int[MAX_TOUCH_BTN];
	}

	void initTouchBtnInfo() {
		for( int i = 0; i < MAX_TOUCH_BTN; i++ ) {
			 btnInfoBuf[i] = 0;
		}
	}

	/**
	 * Returns the index of the slot taken, or -1 when every slot is in use.
	 */
	int registerTouchBtnInfo( float pos_x, float pos_y, int click_num ) {
		int id = -1;
		for( int i = 0; i < MAX_TOUCH_BTN; i++ ) {
			if( btnInfoBuf[i] == 0 ) {
				id = i;
				btnInfoBuf[id] = 1;
				btnPos[id].x = pos_x;
				btnPos[id].y = pos_y;
				btnClickCnt[id] = click_num;
				break;
			}
		}
		return id;
	}

	int updateTouchBtnInfo( float pos_x, float pos_y ) {
		int id = -1;
		for( int i = 0; i < MAX_TOUCH_BTN; i++ ) {
			if( btnInfoBuf[i] == 1 ) {
				id = i;
				btnPos[id].x = pos_x;
				btnPos[id].y = pos_y;
				break;
			}
		}
		return id;
	}

	int destroyTouchBtnInfo( ) {
		int id = -1;
		for( int i = 0; i < MAX_TOUCH_BTN; i++ ) {
			if( btnInfoBuf[i] == 1 ) {
				id = i;
				btnInfoBuf[id] = 0;
				break;
			}
		}
		return id;
	}

	/**
	 * Packs the used slots to the front of btnPosTmp and puts their count in btn_num[0]. The same
	 * array comes back on every call, so the next call changes its contents. Returns null when no
	 * slot is used.
	 */
	POS_2D[] getTouchBtnInfo( int [] btn_num ) {
		int cnt = 0;
		for( int i = 0; i < MAX_TOUCH_BTN; i++ ) {
			if( btnInfoBuf[i] != 0 ) {
				btnPosTmp[cnt].x = btnPos[i].x;
				btnPosTmp[cnt].y = btnPos[i].y;
				cnt++;
			}
		}
		btn_num[0] = cnt;
		return ( cnt == 0 ) ? null : btnPosTmp;
	}

	/**
	 * Packs click counts the same way as getTouchBtnInfo, reusing btnClickCntTmp.
	 */
	int [] getTouchBtnClickInfo( int [] btn_num ) {
		int cnt = 0;
		for( int i = 0; i < MAX_TOUCH_BTN; i++ ) {
			if( btnInfoBuf[i] != 0 ) {
				btnClickCntTmp[cnt] = btnClickCnt[i];
				cnt++;
			}
		}
		btn_num[0] = cnt;
		return ( cnt == 0 ) ? null : btnClickCntTmp;
	}
}
