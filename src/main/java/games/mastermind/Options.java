/*
 * Options screen that reads and writes the shared Mastermind.save preferences: colour count, try
 * count, colour-blind mode and vibration. onCreate copies the stored values into fields and
 * widgets. Each dialog or toggle then updates the field, the widget and the stored value together,
 * committing at once so that other screens such as Highscore read the new value.
 */
package games.mastermind;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

public class Options extends Activity {

	/**
	 * Working copies of the saved counts, with the same defaults Highscore uses: 8 colours and 10
	 * tries.
	 */
	private int nb_couleur, nb_essai;
	/**
	 * Colour-blind and vibration flags, off and on by default.
	 */
	private Boolean daltonien, vibreur;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences settings = getSharedPreferences("Mastermind.save", MODE_PRIVATE);
		//-----Recuperation des options------//
		nb_couleur = settings.getInt("nb_couleur", 8);
		nb_essai = settings.getInt("nb_essai", 10);
		daltonien = settings.getBoolean("daltonien", false);
		vibreur = settings.getBoolean("vibreur", true);
		setContentView(R.layout.options);
		Button boutton = (Button) findViewById(R.id.changer_couleur);
		// Appends the stored value to the layout's label text, for example a space and 8.
		boutton.setText(boutton.getText()+" "+nb_couleur);
		boutton = (Button) findViewById(R.id.changer_essai);
		boutton.setText(boutton.getText()+" "+nb_essai);
		CheckBox checkbox;
		checkbox = (CheckBox)findViewById(R.id.daltonien);
		checkbox.setChecked(daltonien);
		checkbox = (CheckBox)findViewById(R.id.vibreur);
		checkbox.setChecked(vibreur);
	}
	//---------------------------------------------------------------------------------
	public void changer_couleurs(View view) {
		String chaine = getString(R.string.couleurs);
		 final String[] items = {"4 "+chaine, "8 "+chaine, "10 "+chaine};
		  // Preselects the current choice; 4, 8 and 10 colours map to items 0, 1 and 2, and any
		  // other stored count maps to 2.
		  int choix = case_couleur();
		  AlertDialog.Builder builder = new AlertDialog.Builder(this);
		  builder.setTitle(getString(R.string.choix));
		  builder.setSingleChoiceItems( items,choix , new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int item) {
                 switch (item) {
					case 0:
						nb_couleur = 4;
						break;
					case 1:
						nb_couleur = 8;
						break;
					default:
						nb_couleur = 10;
						break;
					}
					Button boutton = (Button) findViewById(R.id.changer_couleur);
					// The label is rebuilt from the resource string rather than the current text,
					// so it holds one value after repeated choices.
					boutton.setText(getString(R.string.Options_1)+" "+nb_couleur);
					SharedPreferences settings = getSharedPreferences("Mastermind.save", MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("nb_couleur", nb_couleur);
					// Committed at once so the new count is already stored when another screen
					// opens.
					editor.commit();
                     Toast.makeText(getApplicationContext(),items[item],Toast.LENGTH_SHORT).show();
                     dialog.dismiss();
                 }
             });
            AlertDialog alert = builder.create();
            alert.show();
	}
	//---------------------------------------------------------------------------------
	public void changer_essai(View view) {
		String chaine = getString(R.string.essais);
		final String[] items = { "4 "+chaine, "7 "+chaine, "10 "+chaine};
		// Preselects the current choice; 4, 7 and 10 tries map to items 0, 1 and 2.
		int choix = case_essai();
	  AlertDialog.Builder builder = new AlertDialog.Builder(this);
	  builder.setTitle(getString(R.string.choix));
	  builder.setSingleChoiceItems(items, choix, new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int item) {
                 switch(item)
                 {
                     case 0: 
                     	nb_essai = 4;
                     	break;
                     case 1:
                      	nb_essai = 7;
                     	break;
                     default:
                     	nb_essai = 10;
                     	break;
                 }
                 Button boutton = (Button) findViewById(R.id.changer_essai);
                 // The label is rebuilt from the resource string, so it holds one value after
                 // repeated choices.
                 boutton.setText(getString(R.string.Options_2)+" "+nb_essai);
                 
                 SharedPreferences settings = getSharedPreferences("Mastermind.save", MODE_PRIVATE);
                 SharedPreferences.Editor editor = settings.edit();
                 editor.putInt("nb_essai", nb_essai);
                 editor.commit();
                 
                 Toast.makeText(getApplicationContext(),items[item],Toast.LENGTH_SHORT).show();
                 dialog.dismiss();
             }
         });
        AlertDialog alert = builder.create();
        alert.show();
	}
	//---------------------------------------------------------------------------------
	private int case_essai() {
		int choix;
		  // Tries 4 gives 0, 7 gives 1 and any other count gives 2, matching the item order in
		  // changer_essai.
		  switch (nb_essai) {
			case 4:
				choix = 0;
				break;
			case 7:
				choix = 1;
				break;
			default:
				choix = 2;
		}
	return choix;
	}
	//---------------------------------------------------------------------------------
	private int case_couleur() {
		int choix;
		// Colours 4 gives 0, 8 gives 1 and any other count gives 2, matching the item order in
		// changer_couleurs.
		switch (nb_couleur) {
		case 4:
			choix = 0;
			break;
		case 8:
			choix = 1;
			break;
		default:
			choix = 2;
		}
		return choix;
	}
	// ---------------------------------------------------------------------------------
	public void daltonien(View view) {
		// Flips the field first; the checkbox is then set from it, so both agree whichever view
		// was clicked.
		if (daltonien) {
			Toast.makeText(getApplicationContext(),getString(R.string.daltonien) +" Off", Toast.LENGTH_SHORT).show();
			daltonien = false;
		} else {
			daltonien = true;
			Toast.makeText(getApplicationContext(),getString(R.string.daltonien) +" On", Toast.LENGTH_SHORT).show();
		}
		CheckBox checkbox = (CheckBox)findViewById(R.id.daltonien);
		checkbox.setChecked(daltonien);
		SharedPreferences settings = getSharedPreferences("Mastermind.save", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Stored at once so the new flag is saved before another screen reads it.
		editor.putBoolean("daltonien", daltonien);
		editor.commit();
	}
	// ---------------------------------------------------------------------------------
	public void vibreur(View view) {
		// Flips the field first; the checkbox is then set from it, so both agree whichever view
		// was clicked.
		if (vibreur) {
			Toast.makeText(getApplicationContext(),getString(R.string.vibreur) + " Off", Toast.LENGTH_SHORT).show();
			vibreur = false;
		} else {
			vibreur = true;
			Toast.makeText(getApplicationContext(),getString(R.string.vibreur) + " On", Toast.LENGTH_SHORT).show();
		}
		CheckBox checkbox = (CheckBox)findViewById(R.id.vibreur);
		checkbox.setChecked(vibreur);
		SharedPreferences settings = getSharedPreferences("Mastermind.save", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Stored at once so the new flag is saved before another screen reads it.
		editor.putBoolean("vibreur", vibreur);
		editor.commit();
	}
	//---------------------------------------------------------------------------------
	public void retour(View view) {
		finish();
	}
}
