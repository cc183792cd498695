/*
 * Main menu that opens the game, instructions, high-score and options screens. On creation it
 * shows a notes dialog the first time, clears the stored pause flag and loads a banner ad into the
 * pub layout. Both game buttons reuse one Bundle and keep the last game Intent in a field, so
 * onRestart can start that game again when the pause flag is set.
 */
package games.mastermind;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class Main extends Activity {

	Intent intentjeu;
		  
	/**
	 * Shared by both game buttons; the competition key is overwritten on each launch.
	 */
	Bundle bundle = new Bundle();
	private View alertDialogView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//On charge le background et la pub
		SharedPreferences settings = getSharedPreferences("Mastermind.save", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// demarrage defaults to true, so the notes dialog appears only until the commit below
		// stores false.
		if(settings.getBoolean("demarrage", true)){
			dialogue("Patch notes :");
			editor.putBoolean("demarrage", false);
		}
		// Pause is cleared on every creation, so a relaunch in onRestart needs the flag to be set
		// again after this.
		editor.putBoolean("pause", false);
		editor.commit();
		setContentView(R.layout.main);
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		LinearLayout layout = (LinearLayout)findViewById(R.id.pub);
		layout.addView(adView);
		adView.loadAd(new AdRequest());
	}
//--------------------------------------------------------------------------------------	
	public void lancement_arcade(View view){
		// Game receives -1 under the competition key for this button and 0 for the other.
		bundle.putInt("competition", -1);
		initialisation();
	}
	
	public void lancement_competition(View view){
		bundle.putInt("competition", 0);
		initialisation();
	}
	
	private void initialisation(){
		// Kept in a field so onRestart can start the same game again.
		intentjeu = new Intent(this, Game.class);
		intentjeu.putExtras(bundle);
		startActivity(intentjeu);
	}
//--------------------------------------------------------------------------------------
	public void instruction(View view){
		Intent intent = new Intent(this, Instructions.class);
		startActivity(intent);
	}
//--------------------------------------------------------------------------------------
	public void highscore(View view){
		Intent intent = new Intent(this, Highscore.class);
		startActivity(intent);
	}
//--------------------------------------------------------------------------------------
	public void options(View view){
		Intent intent = new Intent(this, Options.class);
		startActivity(intent);
	}
//--------------------------------------------------------------------------------------
	public void quitter(View view){
        super.finish();
	}
//--------------------------------------------------------------------------------------
	private void dialogue(String message){
        AlertDialog.Builder builder;
        AlertDialog alerte;
	
	    builder = new AlertDialog.Builder(this);
	    LayoutInflater inflater1 = LayoutInflater.from(Main.this);
	    // The inflated textview layout is shown with the message; because the dialog cannot be
	    // cancelled, only the button closes it.
	    alertDialogView = inflater1.inflate(R.layout.textview, null);
	 	builder.setView(alertDialogView);
	 	builder.setIcon(android.R.drawable.ic_dialog_alert);
	 	
	 	String chaine = getString(R.string.Valider);
	     builder.setMessage(message)
	            .setCancelable(false)
	            .setPositiveButton(chaine, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int id) {
	                     dialog.cancel();
	                }
	            })
	            ;
	     alerte = builder.create();
	     alerte.show();
	}
	
	@Override
	protected void onRestart(){
		// Relance la partie si elle est en pause
		SharedPreferences settings = getSharedPreferences("Mastermind.save", MODE_PRIVATE);
        // Only a game started from this menu instance can be resumed; if no game has been started
        // yet, nothing happens.
        if(settings.getBoolean("pause", false)){
    		if(intentjeu != null)
    			startActivity(intentjeu);
        }
		super.onRestart();
	}
}
