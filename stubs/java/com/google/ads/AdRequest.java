// Stand-in for the ad service's request: only the members the app calls. It fetches nothing,
// and keeps whether test ads were asked for.
package com.google.ads;

public class AdRequest {
	boolean testing;

	public void setTesting(boolean testing) {
		this.testing = testing;
	}
}
