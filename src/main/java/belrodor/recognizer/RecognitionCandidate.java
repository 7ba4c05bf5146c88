/*
 * Holds one recognition candidate: a begin/end pair, character and score arrays, and four
 * bounding-box edges, all fixed at construction.
 */
package belrodor.recognizer;

import android.graphics.Rect;

public class RecognitionCandidate {

	private int begin;
	private int end;
	private char[] characters;
	private double[] scores;
	private int boundLeft;
	private int boundTop;
	private int boundRight;
	private int boundBottom;

	public RecognitionCandidate(
			int begin, int end, char[] characters, double[] scores,
			int boundLeft, int boundTop, int boundRight, int boundBottom) {
		this.begin = begin;
		this.end = end;
		this.characters = characters;
		this.scores = scores;
		this.boundLeft = boundLeft;
		this.boundTop = boundTop;
		this.boundRight = boundRight;
		this.boundBottom = boundBottom;
	}
	public int getBegin() {return begin;}
	public int getEnd() {return end;}
	/**
	 * Returns the stored array itself, so changes made by the caller show up in this candidate.
	 */
	public char[] getCharacters() {return characters;}
	public double[] getScores() {return scores;}
	/**
	 * Builds a new Rect on each call, so editing it leaves the stored edges unchanged.
	 */
	public Rect getBoundingBox() {
		return new Rect(boundLeft, boundTop, boundRight, boundBottom);
	}
}
