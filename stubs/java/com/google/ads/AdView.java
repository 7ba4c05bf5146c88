// Stand-in for the ad service's banner view: only the members the app calls. It shows nothing
// and fetches nothing; it keeps the request that it was given.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	AdRequest request;

	public void loadAd(AdRequest request) {
		this.request = request;
	}

	public void destroy() {
	}
}
