/*
 * Game state as one save record: the selected and previous cells, the input mode, the history
 * positions and counts, the history entries and the board.
 */
package jp.co.fenteto.android.numpre_free;

class GAME_SAVE_INFO {
	public int select_masu_x, select_masu_y;
	public int old_select_masu_x,old_select_masu_y;
	public int number_put_mode;

	public int history_save_pos;
	public int history_save_cnt;
	public int history_undo_pos;
	public int history_undo_cnt;
	
	public HISTORY_INFO[] history_tbl;
	public SUDOKU_INFO[][] cur_number_tbl;
}
