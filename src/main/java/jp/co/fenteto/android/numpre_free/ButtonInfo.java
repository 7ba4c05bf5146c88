/*
 * Bounds x0,y0 to x1,y1 of a button, with down and focus values.
 */
package jp.co.fenteto.android.numpre_free;

class ButtonInfo {
	int x0,y0,x1,y1;
	short down,focus;
}
