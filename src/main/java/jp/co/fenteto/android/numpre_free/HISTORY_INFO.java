/*
 * One history entry: a state value, an input mode and a board grid.
 */
package jp.co.fenteto.android.numpre_free;

class HISTORY_INFO {
		public int state;					//状態
		public int put_mode;				//入力ﾓｰﾄﾞ
		public SUDOKU_INFO[][] number_tbl;
}
