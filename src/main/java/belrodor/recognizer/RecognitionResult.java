/*
 * Pairs a result string with its candidate array, both set at construction.
 */
package belrodor.recognizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecognitionResult {
	private String result;
	private RecognitionCandidate[] candidates;
	
	public RecognitionResult(String result, RecognitionCandidate[] candidates) {
		this.result = result;
		this.candidates = candidates;
	}
	
	public String getResultString() {return result;}

	/**
	 * Copies the array into a new ArrayList that callers may change freely; a null array makes
	 * Arrays.asList throw.
	 */
	public List<RecognitionCandidate> getRecognitionCandidates() {
		return new ArrayList<RecognitionCandidate>(Arrays.asList(candidates));
	}
}
