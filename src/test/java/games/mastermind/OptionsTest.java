package games.mastermind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.widget.Button;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

	@Test
	public void eachChoiceIsSavedAtOnceAndUsedByGameAndHighscore() throws Exception {
		Main main = MainTest.launch().get();
		main.findViewById(R.id.options).performClick();
		Options options = Robolectric.buildActivity(Options.class, shadowOf(main).getNextStartedActivity()).setup().get();
		Button colours = options.findViewById(R.id.changer_couleur);
		assertEquals(options.getString(R.string.Options_1) + " 8", colours.getText().toString());
		colours.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(options.getString(R.string.Options_1) + " 4", colours.getText().toString());
		options.findViewById(R.id.changer_essai).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		options.findViewById(R.id.daltonien).performClick();
		options.findViewById(R.id.vibreur).performClick();
		assertTrue(((CheckBox) options.findViewById(R.id.daltonien)).isChecked());
		assertFalse(((CheckBox) options.findViewById(R.id.vibreur)).isChecked());
		SharedPreferences saved = options.getSharedPreferences("Mastermind.save", Context.MODE_PRIVATE);
		assertEquals("4 7 true false", saved.getInt("nb_couleur", 0) + " " + saved.getInt("nb_essai", 0) + " "
				+ saved.getBoolean("daltonien", false) + " " + saved.getBoolean("vibreur", true));

		Game game = GameTest.start(R.id.demarrer).get();
		Button first = game.findViewById(R.id.couleur_1);
		assertTrue(first.getText().toString().matches("[A-D]"));
		first.performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		assertNull(picker.findViewById(R.id.choix_couleur_5));
		assertEquals("D", ((Button) picker.findViewById(R.id.choix_couleur_4)).getText().toString());
		picker.findViewById(R.id.choix_couleur_4).performClick();
		assertEquals("D", first.getText().toString());
		assertEquals(R.drawable.big_jaune, GameTest.resource(first));
		assertFalse(shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		Highscore highscore = Robolectric.buildActivity(Highscore.class).setup().get();
		assertEquals("4 " + options.getString(R.string.couleurs), ((Button) highscore.findViewById(R.id.changer_couleur2)).getText().toString());
		assertEquals("7 " + options.getString(R.string.essais), ((Button) highscore.findViewById(R.id.changer_essai2)).getText().toString());
	}
}
