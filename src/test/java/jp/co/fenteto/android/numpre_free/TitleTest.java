/*
 * Launches the title screen and checks that a tap does nothing while it is still loading. After
 * loading, it checks that the level tables match the bundled pack, that inkRec is set and that the
 * dictionary file is not empty. A final tap must then open the menu and finish the title.
 */
package jp.co.fenteto.android.numpre_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;

import java.io.File;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TitleTest {
	@Test
	public void loadsThePuzzlesAndTheEngineThenATapOpensTheMenu() throws Exception {
		Activity title = Device.launch();
		Button screen = Device.find(title.getWindow().getDecorView(), Button.class);
		screen.performClick();
		assertNull("a tap while loading does nothing", shadowOf(title).getNextStartedActivity());

		Device.time(1500);
		AppData appData = (AppData)title.getApplication();
		byte[] pack;
		try (InputStream in = title.getAssets().open("pack_0.bin")) {
			pack = in.readAllBytes();
		}
		int[] per_level = new int[4];
		// The pack holds a 4-byte header, then 84-byte records: a one-based level byte, two more
		// bytes, and 81 cells by rows, so k=40 is row 4, column 4.
		for (int ofs = 4; ofs < pack.length; ofs += 84) {
			int lv = pack[ofs] - 1;
			for (int k = 0; k < 81; k++) {
				assertEquals(pack[ofs + 3 + k], appData.question_tbl[lv][per_level[lv]][k / 9][k % 9]);
			}
			// The records of a level fill that level's table in pack order, so this count is the
			// next slot and, at the end, the level's total.
			per_level[lv]++;
		}
		for (int lv = 0; lv < 4; lv++) {
			assertTrue(per_level[lv] >= 3);
			assertEquals(per_level[lv], appData.get_question_item_num(lv));
		}
		assertNotNull(appData.inkRec);
		assertTrue(new File(title.getFilesDir(), "PrivateCharacter.dic").length() > 0);

		screen.performClick();
		assertEquals(MenuView.class.getName(), shadowOf(title).getNextStartedActivity().getComponent().getClassName());
		assertTrue(title.isFinishing());
	}
}
