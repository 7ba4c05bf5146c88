/*
 * Declares the Java side of a JNI binding: every method is native and runs in the library loaded
 * by the static block. The class has no fields, so any state kept between calls lives in native
 * code. Callers pass ink as coordinates, Point arrays and bounding boxes, switch character sets
 * with boolean setters, and read results back as a String or a RecognitionResult.
 */
package belrodor.recognizer;

import android.graphics.Point;

public class HandsInkRecognizer {
	public native boolean HandsInkInitialize();
	public native boolean HandsInkInitializeDirectory(String dirName);
	public native boolean HandsInkAddBoundingBox(int left, int top, int right, int bottom);
	public native boolean HandsInkAddPoint(int x, int y);
	public native boolean HandsInkAddPoints(Point[] points);
	public native boolean HandsInkAddStroke();
	public native boolean HandsInkAddPage();

	public native void HandsInkClear();
	public native void HandsInkClearBoundingBox();
	public native void HandsInkClearCustomCharacterFilter();
	public native void HandsInkClearInk();
	public native void HandsInkClearLattice();
	public native void HandsInkClose();
	public native void HandsInkCreateLattice();
	public native boolean HandsInkGetAlphabet();
	public native boolean HandsInkGetGreek();
	public native boolean HandsInkGetHiragana();
	public native boolean HandsInkGetJis1Kanji();
	public native boolean HandsInkGetJis2Kanji();
	public native boolean HandsInkGetKatakana();
	public native boolean HandsInkGetNumeric();
	public native boolean HandsInkGetPunctuation();
	public native RecognitionResult HandsInkGetRecognitionResult();
	public native boolean HandsInkGetSymbol();
	public native String HandsInkRecognize();
	public native boolean HandsInkRemoveLastStroke();

	public native void HandsInkSetAlphabet(boolean flag);
	public native void HandsInkSetCustomCharacterFilter(String strings);
	public native void HandsInkSetGreek(boolean flag);
	public native void HandsInkSetHiragana(boolean flag);
	public native void HandsInkSetJis1Kanji(boolean flag);
	public native void HandsInkSetJis2Kanji(boolean flag);
	public native void HandsInkSetKatakana(boolean flag);
	public native void HandsInkSetNumeric(boolean flag);
	public native void HandsInkSetOneLineRecognition(boolean flag);
	public native void HandsInkSetPunctuation(boolean flag);
	public native boolean HandsInkSetResolution(int xRes, int yRes);
	public native void HandsInkSetSymbol(boolean flag);

	static {
		// Runs once when the class is initialized, so the library is bound before any native
		// method here can be called. If System.loadLibrary cannot find or link it, an
		// UnsatisfiedLinkError is thrown and the class cannot be used.
		System.loadLibrary("HandsInkRecognizer");
	}
}
