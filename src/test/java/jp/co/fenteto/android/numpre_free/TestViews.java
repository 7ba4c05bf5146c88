package jp.co.fenteto.android.numpre_free;

import android.app.Activity;
import android.widget.Button;

/**
 * Finds an activity's buttons as a user sees them, by their text.
 */
class TestViews {
	static Button button(Activity activity, String text) {
		for (Button button : Device.all(activity.getWindow().getDecorView(), Button.class)) {
			if (button.getText().toString().equals(text)) {
				return button;
			}
		}
		throw new AssertionError("no button " + text);
	}
}
