package games.mastermind;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.Button;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HighscoreTest {

	/** The rows of the list: "rank name score date" each. */
	static String rows(Highscore highscore) {
		ListView list = highscore.findViewById(R.id.listview);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof Map)
				rows.append(((Map<?, ?>) row).get("rowid") + " " + ((Map<?, ?>) row).get("Pseudo") + " " + ((Map<?, ?>) row).get("Score") + " " + ((Map<?, ?>) row).get("Date") + "\n");
		}
		return rows.toString();
	}

	static Highscore open() {
		Main main = MainTest.launch().get();
		main.findViewById(R.id.highscore).performClick();
		return Robolectric.buildActivity(Highscore.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	@Test
	public void localListShowsTheRankedTopFiveOfTheSettingAndItsButtonsSwitchIt() {
		GameTest.store(1, 2, "Ann", 9, "Bob", 7);
		GameTest.store(0, 2, "Cid", 3);
		Highscore highscore = open();
		assertEquals("1. Ann 9 ---------\n2. Bob 7 ---------\n", rows(highscore));

		highscore.findViewById(R.id.changer_couleur2).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("1. Cid 3 ---------\n", rows(highscore));
		assertEquals(4, highscore.getSharedPreferences("Mastermind.save", Context.MODE_PRIVATE).getInt("nb_couleur", 0));
		highscore.findViewById(R.id.changer_essai2).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("", rows(highscore));
		assertEquals("4 " + highscore.getString(R.string.essais), ((Button) highscore.findViewById(R.id.changer_essai2)).getText().toString());
	}
}
