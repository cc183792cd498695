package games.mastermind;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the rules of the game.
 */
public class Instructions extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instructions);
	}
}
