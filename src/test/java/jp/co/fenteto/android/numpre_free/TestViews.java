package jp.co.fenteto.android.numpre_free;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds an activity's widgets as a user sees them.
 */
class TestViews {
	static Button button(Activity activity, String text) {
		for (Button button : buttons(activity.getWindow().getDecorView(), new ArrayList<Button>())) {
			if (button.getText().toString().equals(text)) {
				return button;
			}
		}
		throw new AssertionError("no button " + text);
	}

	static List<Button> buttons(View view, List<Button> found) {
		if (view instanceof Button) {
			found.add((Button)view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
				buttons(((ViewGroup)view).getChildAt(i), found);
			}
		}
		return found;
	}
}
