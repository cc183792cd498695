package games.mastermind;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import scores.ScoreServer;

/**
 * Not a test: starts the app in Robolectric as the launcher does, with the score server stand-in
 * listening on 127.0.0.1 port 80 (src/test/hosts points scores.example there), and saves the menu
 * as target/main.png. Run with: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		ScoreServer server = new ScoreServer(80);
		server.start();
		try {
			View screen = MainTest.launch().get().getWindow().getDecorView();
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(picture));
			try (FileOutputStream out = new FileOutputStream("target/main.png")) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Main started from the launcher entry; its screen is in target/main.png");
		} finally {
			server.stop();
		}
	}
}
