/*
 * Holds a mutable pair of float x and y coordinates, visible within this package.
 */
package jp.co.fenteto.android.numpre_free;

class POS_2D {
	float x;
	float y;
}
