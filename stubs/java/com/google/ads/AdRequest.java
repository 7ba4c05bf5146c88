// Stand-in for the ad service's request: only the members the app calls. It fetches nothing.
package com.google.ads;

public class AdRequest {
	public void setTesting(boolean testing) {
	}
}
