package games.mastermind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Native graphics: only then are windows visible, so that the chronometer runs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

	/** Starts Game from Main's button, as a person does. */
	static ActivityController<Game> start(int button) {
		Main main = MainTest.launch().get();
		main.findViewById(button).performClick();
		return Robolectric.buildActivity(Game.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	static Colors colors(Game game) throws Exception {
		Field field = Game.class.getDeclaredField("couleur");
		field.setAccessible(true);
		return (Colors) field.get(game);
	}

	static int[] code(Game game) throws Exception {
		Colors colors = colors(game);
		return new int[] { colors.getNumero(0), colors.getNumero(1), colors.getNumero(2), colors.getNumero(3) };
	}

	/** Picks each colour in the picker, then validates. */
	static void guess(Game game, int... colours) throws Exception {
		for (int i = 0; i < 4; i++) {
			game.findViewById(colors(game).getBoutton(i)).performClick();
			ShadowAlertDialog.getLatestAlertDialog().findViewById(colors(game).getboutonChoixCouleur(colours[i])).performClick();
		}
		game.findViewById(R.id.validation).performClick();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static int resource(View view) {
		return view.getBackground() == null ? 0 : shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** Counts the small1 and small2 pegs of a row. */
	static int[] pegs(View row) {
		int[] count = new int[2];
		for (int id : new int[] { R.id.bon_1, R.id.bon_2, R.id.bon_3, R.id.bon_4 }) {
			int peg = resource(row.findViewById(id));
			if (peg == R.drawable.small1) count[0]++;
			if (peg == R.drawable.small2) count[1]++;
		}
		return count;
	}

	static void setting(String key, int value) {
		RuntimeEnvironment.getApplication().getSharedPreferences("Mastermind.save", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}

	@Test
	public void arcadeGuessAddsARowAndAFoundCodeOpensTheWinDialog() throws Exception {
		Game game = start(R.id.demarrer).get();
		LinearLayout rows = game.findViewById(R.id.list_result);
		int[] code = code(game);
		guess(game, (code[0] + 1) % 8, code[1], code[2], code[3]);
		View row = rows.getChildAt(0);
		assertEquals("1.", ((TextView) row.findViewById(R.id.id_text)).getText().toString());
		assertEquals((code[0] + 1) % 8, colorOf(game, row.findViewById(R.id.choix_1)));
		assertEquals(3, pegs(row)[0]);

		guess(game, code);
		assertEquals(2, rows.getChildCount());
		assertEquals(4, pegs(rows.getChildAt(1))[0]);
		assertEquals(game.getString(R.string.gagne), message());
		AlertDialog win = ShadowAlertDialog.getLatestAlertDialog();
		for (int i = 0; i < 4; i++)
			assertEquals(code[i], colorOf(game, win.findViewById(colors(game).getChoix(i))));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, rows.getChildCount());
	}

	static int colorOf(Game game, View view) throws Exception {
		for (int i = 0; i < 10; i++)
			if (colors(game).getCouleur(i) == resource(view)) return i;
		return -1;
	}

	@Test
	public void pegsCountEachColourOnce() throws Exception {
		Game game = start(R.id.demarrer).get();
		Field field = Colors.class.getDeclaredField("code");
		field.setAccessible(true);
		LinearLayout rows = game.findViewById(R.id.list_result);
		int[][][] cases = {
				{ { 0, 0, 1, 1 }, { 1, 1, 0, 0 }, { 0, 4 } },
				{ { 0, 1, 2, 3 }, { 0, 0, 0, 0 }, { 1, 0 } },
				{ { 0, 0, 1, 2 }, { 0, 3, 0, 0 }, { 1, 1 } },
				{ { 1, 2, 3, 4 }, { 2, 2, 5, 1 }, { 1, 1 } },
				{ { 1, 2, 3, 4 }, { 5, 6, 7, 0 }, { 0, 0 } } };
		for (int[][] c : cases) {
			System.arraycopy(c[0], 0, (int[]) field.get(colors(game)), 0, 4);
			guess(game, c[1]);
			int[] pegs = pegs(rows.getChildAt(rows.getChildCount() - 1));
			assertEquals(c[2][0], pegs[0]);
			assertEquals(c[2][1], pegs[1]);
		}
	}

	@Test
	public void lastTryLostOpensTheLossDialogAndTheNextValidationRestarts() throws Exception {
		setting("nb_essai", 4);
		Game game = start(R.id.demarrer).get();
		int[] code = code(game);
		int wrong = (code[0] + 1) % 8;
		for (int i = 0; i < 4; i++)
			guess(game, wrong, wrong, wrong, wrong);
		assertEquals(game.getString(R.string.perdu), message());
		answer(DialogInterface.BUTTON_NEGATIVE);
		LinearLayout rows = game.findViewById(R.id.list_result);
		assertEquals(4, rows.getChildCount());
		game.findViewById(R.id.validation).performClick();
		assertEquals(0, rows.getChildCount());
	}

	static void waitForTask() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		idle();
	}

	static void wait(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		idle();
	}

	/** The seconds left, read from the screen: "Codes trouvés : 1 | 02:50". */
	static int left(Game game) {
		String[] time = ((TextView) game.findViewById(R.id.texte_2)).getText().toString().replaceAll(".* ", "").split(":");
		return Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]);
	}

	@Test
	public void timedRoundAddsTwentySecondsPerCodeFoundTakesFivePerCodeLostAndEndsAtZero() throws Exception {
		setting("nb_essai", 4);
		Game game = start(R.id.competition).get();
		assertEquals(180, left(game));
		guess(game, code(game));
		assertEquals(game.getString(R.string.Bravo), ShadowToast.getTextOfLatestToast());
		wait(30);
		assertEquals(180 - 30 + 20, left(game), 1);
		int wrong = (code(game)[0] + 1) % 8;
		for (int i = 0; i < 4; i++)
			guess(game, wrong, wrong, wrong, wrong);
		assertEquals(game.getString(R.string.Desole), ShadowToast.getTextOfLatestToast());
		wait(1);
		assertEquals(180 - 31 + 20 - 5, left(game), 1);
		wait(160);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		wait(6);
		assertEquals(game.getString(R.string.Bravo), message());
	}

	/** Stores names and scores in the local table of a colour/try setting. */
	static ScoreBDD store(int colours, int tries, Object... scores) {
		ScoreBDD bdd = new ScoreBDD(RuntimeEnvironment.getApplication(), colours, tries);
		bdd.open();
		for (int i = 0; i < scores.length; i += 2) {
			Score score = new Score();
			score.setPseudo((String) scores[i]);
			score.setScore((Integer) scores[i + 1]);
			bdd.insertScore(score);
		}
		bdd.close();
		return bdd;
	}

	@Test
	public void aTimedCountAboveTheFifthLocalScoreEntersTheTopFive() throws Exception {
		ScoreBDD scores = store(1, 2, "P5", 5, "P4", 4, "P2", 2);
		Game game = start(R.id.competition).get();
		for (int i = 0; i < 3; i++)
			guess(game, code(game));
		wait(300);
		assertEquals(game.getString(R.string.Bravo), message());
		answer(DialogInterface.BUTTON_POSITIVE);
		waitForTask();
		assertEquals(game.getString(R.string.Enregistrement), ShadowToast.getTextOfLatestToast());
		scores.open();
		String[] top = { "P5 5", "P4 4", "Anonyme 3", "P2 2", " 0" };
		for (int i = 0; i < 5; i++) {
			Score score = scores.getScoreWithId(i + 1);
			assertEquals(top[i], (i < 4 ? score.getPseudo() : "") + " " + score.getScore());
		}
		scores.close();

		assertEquals(game.getString(R.string.Recommencer), message());
		answer(DialogInterface.BUTTON_POSITIVE);
		wait(181);
		assertEquals(game.getString(R.string.Restart) + " 0 " + game.getString(R.string.Restart_sing), message());
	}

	@Test
	public void backAsksBeforeClosingAndAPauseIsNotCounted() throws Exception {
		ActivityController<Game> controller = start(R.id.competition);
		Game game = controller.get();
		wait(10);
		controller.pause().stop();
		wait(60);
		controller.restart().start().resume();
		assertEquals(game.getString(R.string.pause), message());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(170, left(game), 1);

		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(game.getString(R.string.confirmation), message());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(game.isFinishing());
		game.findViewById(R.id.retour).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
	}

	@Test
	public void mainReopensAPausedGameOnly() {
		ActivityController<Main> main = MainTest.launch();
		main.get().findViewById(R.id.demarrer).performClick();
		ActivityController<Game> game = Robolectric.buildActivity(Game.class, shadowOf(main.get()).getNextStartedActivity()).setup();
		game.pause();
		main.pause().stop().restart();
		assertEquals(Game.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());

		game.resume();
		answer(DialogInterface.BUTTON_POSITIVE);
		game.get().findViewById(R.id.retour).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		main.stop().restart();
		assertEquals(null, shadowOf(main.get()).getNextStartedActivity());
	}
}
