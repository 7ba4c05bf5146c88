/*
 * Holds three public ints: put_mode, a number and a provisional number.
 */
package jp.co.fenteto.android.numpre_free;

class SUDOKU_INFO {
	public int put_mode;
	public int number;			// 数字
	public int temp_number;		// 仮数字
}
