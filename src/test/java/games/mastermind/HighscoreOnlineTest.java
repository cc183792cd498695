package games.mastermind;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import scores.ScoreServer;

/** scores.example is this machine, through the hosts file that surefire gives the JVM. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HighscoreOnlineTest {

	private ScoreServer server;

	@Before
	public void startServer() throws IOException {
		server = new ScoreServer(80);
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	static void send(int colours, int tries, String name, int score) throws IOException {
		new URL("http://scores.example/insert.php?p=" + colours + "&s=" + tries + "&name=" + name + "&score=" + score).openStream().close();
	}

	static Highscore online() throws Exception {
		Highscore highscore = HighscoreTest.open();
		highscore.findViewById(R.id.changer_highscore).performClick();
		GameTest.waitForTask();
		return highscore;
	}

	static String label(Highscore highscore) {
		return ((Button) highscore.findViewById(R.id.changer_highscore)).getText().toString();
	}

	@Test
	public void onlineListShowsTheServersScoresOfTheSettingWithTheirRanks() throws Exception {
		send(1, 2, "Ann", 9);
		send(1, 2, "Bob", 12);
		send(0, 2, "Cid", 30);
		Highscore highscore = online();
		String today = LocalDate.now().toString();
		assertEquals("1. Bob 12 " + today + "\n2. Ann 9 " + today + "\n", HighscoreTest.rows(highscore));
		assertEquals(highscore.getString(R.string.Changer_Highscore2), label(highscore));
	}

	@Test
	public void nextAndPreviousTurnPagesOfTwoHundred() throws Exception {
		for (int i = 0; i < 201; i++)
			send(1, 2, "P" + i, 1000 - i);
		Highscore highscore = online();
		assertEquals(200, HighscoreTest.rows(highscore).split("\n").length);
		assertEquals(View.INVISIBLE, highscore.findViewById(R.id.retour).getVisibility());
		highscore.findViewById(R.id.suivant).performClick();
		GameTest.waitForTask();
		assertEquals("201. P200 800 " + LocalDate.now() + "\n", HighscoreTest.rows(highscore));
		assertEquals(View.INVISIBLE, highscore.findViewById(R.id.suivant).getVisibility());
		// A short page shows the bar both above and below its rows.
		assertEquals(0, ((ListView) highscore.findViewById(R.id.listview)).getChildAt(0).getTop());
		highscore.findViewById(R.id.retour).performClick();
		GameTest.waitForTask();
		assertEquals("1. P0 1000", HighscoreTest.rows(highscore).substring(0, 10));
	}

	@Test
	public void withNoServerABrokenOneOrNoNetworkAToastAndTheLocalList() throws Exception {
		server.stop();
		Highscore highscore = online();
		assertEquals(highscore.getString(R.string.reseau_indisponible), ShadowToast.getTextOfLatestToast());
		assertEquals(highscore.getString(R.string.Changer_Highscore), label(highscore));

		// A server that answers the ping and drops the page request.
		HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		broken.createContext("/", exchange -> {
			if (exchange.getRequestURI().getPath().equals("/"))
				exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		broken.start();
		ShadowToast.reset();
		highscore.findViewById(R.id.changer_highscore).performClick();
		GameTest.waitForTask();
		broken.stop(0);
		assertEquals(highscore.getString(R.string.reseau_indisponible), ShadowToast.getTextOfLatestToast());
		assertEquals(highscore.getString(R.string.Changer_Highscore), label(highscore));

		startServer();
		ShadowToast.reset();
		shadowOf((ConnectivityManager) highscore.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		highscore.findViewById(R.id.changer_highscore).performClick();
		GameTest.waitForTask();
		assertEquals(highscore.getString(R.string.reseau_indisponible), ShadowToast.getTextOfLatestToast());
		assertEquals(highscore.getString(R.string.Changer_Highscore), label(highscore));
	}

	@Test
	public void aTimedScoreAboveTheFirstLocalOneReachesTheServerAndShowsOnline() throws Exception {
		Game game = GameTest.start(R.id.competition).get();
		GameTest.guess(game, GameTest.code(game));
		GameTest.wait(205);
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.EditText)).setText("Zoé");
		GameTest.answer(DialogInterface.BUTTON_POSITIVE);
		GameTest.waitForTask();
		assertEquals("1. Zoé 1 " + LocalDate.now() + "\n", HighscoreTest.rows(online()));
	}
}
