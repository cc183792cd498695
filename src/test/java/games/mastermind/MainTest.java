package games.mastermind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	static ActivityController<Main> launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("games.mastermind");
		assertEquals(Main.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(Main.class, launcher).setup();
	}

	@Test
	public void startsWithPatchNotesOnTheFirstLaunchOnly() {
		Main main = launch().get();
		Dialog notes = ShadowDialog.getLatestDialog();
		assertTrue(notes.isShowing());
		assertTrue(((LinearLayout) main.findViewById(R.id.pub)).getChildAt(0) instanceof AdView);
		notes.dismiss();

		ShadowDialog.reset();
		launch();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void eachMenuButtonOpensItsScreen() {
		Main main = launch().get();
		Object[][] buttons = { { R.id.demarrer, Game.class, -1 }, { R.id.competition, Game.class, 0 },
				{ R.id.instruction, Instructions.class, null }, { R.id.highscore, Highscore.class, null },
				{ R.id.options, Options.class, null } };
		for (Object[] button : buttons) {
			main.findViewById((Integer) button[0]).performClick();
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(((Class<?>) button[1]).getName(), started.getComponent().getClassName());
			if (button[2] != null)
				assertEquals(button[2], started.getIntExtra("competition", 5));
			Activity screen = Robolectric.buildActivity((Class<? extends Activity>) button[1], started).setup().get();
			assertFalse(screen.isFinishing());
		}
		assertFalse(main.isFinishing());
		main.findViewById(R.id.quitter).performClick();
		assertTrue(main.isFinishing());
	}
}
