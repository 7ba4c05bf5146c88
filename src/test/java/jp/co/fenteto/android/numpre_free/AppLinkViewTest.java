/*
 * Clicks each store-link button of AppLinkView and checks that it starts an ACTION_VIEW intent
 * with its expected search address, then checks that the menu button finishes the activity.
 */
package jp.co.fenteto.android.numpre_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLinkViewTest {
	@Test
	public void eachLinkSendsItsStoreSearchAndMenuReturns() {
		AppLinkView links = Robolectric.setupActivity(AppLinkView.class);
		// Each case pairs a button's label with the data string its intent must carry.
		String[][] cases = {
			{links.getString(R.string.link_Vol01), "http://market.android.com/search?q=pname:jp.co.fenteto.android.numpre_v1"},
			{links.getString(R.string.link_SH_Vol01), "http://market.android.com/search?q=pname:jp.co.fenteto.android.numpre_sh_v1"},
		};
		for (String[] c : cases) {
			TestViews.button(links, c[0]).performClick();
			// Robolectric removes the intent it returns, so each loop pass sees only the intent
			// from its own click.
			Intent sent = shadowOf(links).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, sent.getAction());
			assertEquals(c[1], sent.getDataString());
		}
		TestViews.button(links, links.getString(R.string.menu)).performClick();
		assertTrue(links.isFinishing());
	}
}
