/*
 * Runs one Mastermind board in two modes: free play (competition == -1), with a fixed number of
 * tries per secret, and a timed round in which competition counts the secrets solved before a
 * countdown ends. The player picks pegs through choix_couleur, which opens a picker, and
 * choix_couleur_suite, which stores the color in choisi; validation then scores choisi against the
 * Colors secret, adds a result row and settles the board. Every popup goes through dialogue, whose
 * page number chooses its layout and its button action. A round's result may lead to
 * SaveScoreTask, which fills the local top five and may also send the score online. onPause and
 * onResume shift temps_pause so that paused time is left out of the countdown.
 */
package games.mastermind;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.net.URLEncoder;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Game extends Activity {

	private Chronometer Chronometre;
	private Boolean partie_en_cours;
	/**
	 * Sums elapsedRealtime marks: onPause adds the current time and resuming subtracts it, so the
	 * sum ends as minus the total paused milliseconds, which the tick listener adds to the elapsed
	 * time.
	 */
	private int temps_pause;
	/**
	 * Seconds added to or taken from the 180-second budget: +20 for each solved secret, -5 for
	 * each failed one.
	 */
	private int temps_diff;
	private int temps_restant;
	/**
	 * Which peg (0-3) the open picker will set.
	 */
	private int bouton_actif;
	/**
	 * Zero-based index of the current try.
	 */
	private int essaiCourant;
	private int nb_couleur;
	private int nb_essai;
	private int[] choisi = new int[4];
	/**
	 * -1 means free play or a timed round not yet started; 0 or more is the number of secrets
	 * solved in the running round.
	 */
	private int competition;
	private Vibrator Levibreur;
	private Boolean vibreur;
	private Boolean pause;
	/**
	 * True while the pause dialog from onResume is pending, so a second onPause does not add
	 * another mark.
	 */
	private Boolean pause_enable;
	private Colors couleur = new Colors();
	private ScoreBDD BDD;
	private View alertDialogView;
	private Score score = new Score();
	private Boolean daltonien;
	/**
	 * Holds only the color picker dialog (page 5).
	 */
	private AlertDialog alert;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.Levibreur = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		Bundle bundle = this.getIntent().getExtras();
		SharedPreferences settings = getSharedPreferences("Mastermind.save", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("pause", true);
		editor.commit();
		// A value of -1 opens free play; any other value starts a timed round.
		this.competition = bundle.getInt("competition");
		this.daltonien = settings.getBoolean("daltonien",false);
		this.vibreur = settings.getBoolean("vibreur",true);
		this.nb_couleur = settings.getInt("nb_couleur",8);
		this.nb_essai = settings.getInt("nb_essai",10);
		this.temps_pause = 0;
		this.temps_diff  = 0;
		this.pause = false;
		this.pause_enable = false;
		// ScoreBDD takes the color and try cases computed from the settings, so those settings
		// must be read first.
		this.BDD = new ScoreBDD(this,case_couleur(),case_essai());
		setContentView(R.layout.game);    
		
		//Pub
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		adView.loadAd(new AdRequest());
		final LinearLayout layout = (LinearLayout)findViewById(R.id.pub);
		layout.addView(adView);
				
		if(competition==-1){ initialisation(); }
		else
		{
			//Chronometre
			Chronometre = (Chronometer) findViewById(R.id.chrono);
			Chronometre.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {	
				@Override
				public void onChronometerTick(Chronometer arg0) {
					TextView compteur = (TextView) findViewById(R.id.texte_2);
					int elapsedMillis = (int) SystemClock.elapsedRealtime() - (int)Chronometre.getBase();
					// Example: with no pause, temps_diff = 20 and 95000 ms elapsed, the result is
					// 180 - 95 + 20 = 105 seconds, shown as 01:45.
					temps_restant  = (180-((temps_pause+elapsedMillis)/1000) + temps_diff);
					// Seconds are padded to two digits; the minutes always get a fixed leading 0.
					if (temps_restant%60>=10 )
						compteur.setText(getString(R.string.complete)+" : "+competition+" | 0"+(temps_restant/60)+":"+temps_restant%60);
					else
						compteur.setText(getString(R.string.complete)+" : "+competition+" | 0"+(temps_restant/60)+":0"+temps_restant%60);
					// partie_en_cours drops to false here so the end of the round is handled on one
					// tick only. The dismissed alert is the color picker, the only dialog kept in
					// alert.
					if(temps_restant<=0 && partie_en_cours)
					{
						partie_en_cours=false;
						if(alert!=null) alert.dismiss();
						arg0.stop();
						resultat_competition();
					}}});
					
			// Set to -1 so that lancement_competition takes its reset branch and starts the clock
			// at zero.
			competition=-1;
			lancement_competition();
		}
    }
	/**
	 * Starts a new board: clears the result rows, restores the Validate label, draws a new secret
	 * and gives the four pick buttons random colors as a starting guess. It leaves competition and
	 * the clock alone.
	 */
	void  initialisation(){
	    this.essaiCourant = 0;
		
		((LinearLayout) findViewById(R.id.list_result)).removeAllViewsInLayout();
		((Button) findViewById(R.id.validation)).setText(getString(R.string.Valider));
		((LinearLayout) findViewById(R.id.list_result)).invalidate();
		
		couleur.restart(this.nb_couleur);
		
		for(int i=0;i<4;i++)
		{
			this.choisi[i]=(int)(Math.random()*this.nb_couleur);
			Button boutton = (Button) findViewById(couleur.getBoutton(i));	
			boutton.setBackgroundResource(couleur.getCouleur(this.choisi[i]));
			if(daltonien)
				boutton.setText(couleur.getCouleurText(this.choisi[i]));
		}
	}
	
	/**
	 * marques_temp row 0 marks exact positions, row 1 marks guess pegs already matched by color,
	 * and row 2 marks secret pegs already used, so each secret peg gives at most one hint.
	 * Example: secret 1,2,3,4 and guess 2,1,3,3 give one small1 at position 2; guess 0 matches
	 * secret 1 and guess 1 matches secret 0, giving two small2; guess 3 finds secret 2 already
	 * taken.
	 */
	public void validation(View view){
		
		int score = 0;
		int marques_temp[][]=new int[3][4];
		
		for(int i=0;i<3;i++)
			for(int j=0;j<4;j++)
				marques_temp[i][j]=0;
				
		//1er Etape : on met le emplacement qui sont bon
		if(this.essaiCourant<this.nb_essai)
		{			
			LinearLayout lst_result = (LinearLayout) findViewById(R.id.list_result);
			LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view_result = inflater.inflate(R.layout.grid_result, null);
			((ScrollView) findViewById(R.id.ScrollView)).fullScroll(ScrollView.FOCUS_DOWN);
				
			if(this.vibreur)
				Levibreur.vibrate(25);
			
			((TextView) view_result.findViewById(R.id.id_text)).setText(Integer.toString(this.essaiCourant+1)+".");
			
			for(int i=0;i<4;i++)
			{
				TextView choix_temp =(TextView) view_result.findViewById(couleur.getChoix(i));
				TextView resultat_temp =(TextView) view_result.findViewById(couleur.getResultat(i));
				
				choix_temp.setBackgroundResource(couleur.getCouleur(this.choisi[i]));
				if(this.daltonien)
					choix_temp.setText(couleur.getCouleurText(this.choisi[i]));

				if(this.choisi[i]==couleur.getNumero(i))
				{
					marques_temp[0][i]=1;
					score++;
					resultat_temp.setBackgroundResource(R.drawable.small1);
				}
			}
			//2eme Etape: on met des croix si la couleur existe dans la combi
			if (score != 4)
			{
				for(int i=0;i<4;i++)
				{
					if(marques_temp[0][i]==0)
					{
						for(int j=0;j<4;j++)
						{
							// A hint needs the same color at a secret position that is neither an
							// exact hit nor already claimed, and this guess peg must not already
							// have a hint.
							if(this.choisi[i]==couleur.getNumero(j) 	&& marques_temp[0][j]==0 && 
							   marques_temp[1][i]==0 					&& marques_temp[2][j]==0)
							{
								marques_temp[1][i]=1;
								marques_temp[2][j]=1;
								view_result.findViewById(couleur.getResultat(i)).setBackgroundResource(R.drawable.small2);
							}}}}}
			lst_result.addView(view_result);
		}
		if(score==4)
		{
			if(this.competition==-1)
			{
				((Button) findViewById(R.id.validation)).setText(this.getString(R.string.recommencer));
				dialogue(this.getString(R.string.gagne), 0);
				// The increment below makes this nb_essai; the next press then reaches nb_essai +
				// 1 and starts a new board.
				this.essaiCourant=this.nb_essai-1;
			}
			else
			{
				// initialisation resets essaiCourant to 0, and the -1 here cancels the +1 below,
				// so the new secret starts at try one.
				this.competition++;
				this.temps_diff+=20;
				initialisation();
				Toast.makeText(getApplicationContext(), this.getText(R.string.Bravo), Toast.LENGTH_SHORT).show();
				this.essaiCourant=(this.essaiCourant-1);
			}
		}
		else if(this.essaiCourant==(this.nb_essai-1))
		{
			 if(this.competition==-1)
			 {
				Button boutton = (Button) findViewById(R.id.validation);
				boutton.setText(this.getString(R.string.recommencer));
				dialogue(this.getString(R.string.perdu), 0);
			 }
			 else
			 {
				Toast.makeText(getApplicationContext(), this.getText(R.string.Desole), Toast.LENGTH_SHORT).show();
				// Five-second penalty; the same -1/+1 step keeps the new board at try one.
				this.temps_diff-=5;
				initialisation();
				this.essaiCourant=(this.essaiCourant-1);
			}
		}
		this.essaiCourant=(this.essaiCourant+1);
		// Reached only by the press after a board has ended, when the button reads Restart.
		if(this.essaiCourant==this.nb_essai+1)
		{
			if(this.competition==-1)
				initialisation();
			else
			{
				this.competition=-1;
				lancement_competition();
			}
		}
	}

    public void choix_couleur(View view){ 
    	
    	// The picker opens only if more than one second remains in a timed round (no limit in free
    	// play) and no picker is already showing; once a round ends, competition stays at 0 or
    	// more, so picking stays blocked.
    	if((this.temps_restant>1 || this.competition==-1) && (alert == null || alert.isShowing()==false))
    	{	    	    	    	
	    	if(this.vibreur==true) this.Levibreur.vibrate(25);
	    	switch (view.getId())
	    	{
			 	case R.id.couleur_1:   this.bouton_actif = 0;  break;
			 	case R.id.couleur_2:   this.bouton_actif = 1;  break;
			 	case R.id.couleur_3:   this.bouton_actif = 2;  break;
			 	// Any other view id selects peg 3.
			 	default: this.bouton_actif = 3;break;
	    	}
	    	dialogue(this.getString(R.string.choix), 5);
    	}
	}
    
    public void choix_couleur_suite(View view){ 
    	
    	int i= 0;
    	if(this.vibreur==true)Levibreur.vibrate(25);
    	while(view.getId() != couleur.getboutonChoixCouleur(i)) i++;
    	
		Button boutton = (Button) findViewById(couleur.getBoutton(this.bouton_actif));
		boutton.setBackgroundResource(couleur.getCouleur(i));
		if(daltonien)
			boutton.setText(couleur.getCouleurText(i));
		
		this.choisi[this.bouton_actif]=i; 
		// alert is the picker that dialogue stored for page 5.
		alert.dismiss();
	}
	  
    /**
     * Always draws a new board, but resets and starts the clock only when competition is -1, so
     * callers set it to -1 first.
     */
    public void lancement_competition(){ 
    	
    	initialisation();
    	if(this.competition==-1)
    	{
    		this.competition=0;
    		this.temps_pause=0;
    		this.temps_restant=0;
    		this.temps_diff=0;
    		Chronometre.setBase(SystemClock.elapsedRealtime());
    		Chronometre.start();
    		this.partie_en_cours=true;
    	}
    }
  	  
  	private void resultat_competition(){   	
  		
  		Button boutton = (Button) findViewById(R.id.validation);
		boutton.setText(this.getString(R.string.recommencer));
		this.score.setScore(this.competition);
		
		if(this.competition>0)
		{
			this.BDD.open();
			// Compares against the fifth stored entry: beating it opens name entry (page 3),
			// otherwise the restart prompt (page 2) opens, with singular wording for a count of 0
			// or 1.
			Score score_5 = this.BDD.getScoreWithId(5);
			if((this.competition)>score_5.getScore())
				dialogue(this.getString(R.string.Bravo), 3);
			else
			{
				if(this.competition<=1)
					dialogue(this.getString(R.string.Restart)+" "+(this.competition)+" "+this.getString(R.string.Restart_sing), 2); 
				else
					dialogue(this.getString(R.string.Restart)+" "+(this.competition)+" "+this.getString(R.string.Restart_plur), 2); 
			}
			this.BDD.close();
		}
		else
			dialogue(this.getString(R.string.Restart)+" "+(this.competition)+" "+this.getString(R.string.Restart_sing), 2);
		// The next Validate press wraps essaiCourant to nb_essai + 1, which starts a new round
		// through validation.
		this.essaiCourant=this.nb_essai;
  	}

  	
	/**
	 * Pages: 0 shows the solved secret and its try number, and its positive button starts a new
	 * board; 2 starts a new round; 3 asks for a name, then saves; 4 resumes after a pause and has
	 * no negative button; 5 is the color picker with no buttons and can be cancelled; any other
	 * page (1 here) quits the activity.
	 */
	private void dialogue(String message,final int page){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String chaine=this.getString(R.string.Oui);
		String chaine2=this.getString(R.string.Non);

		if(page==0)
		{
			this.alertDialogView = LayoutInflater.from(this).inflate(R.layout.grid_result,null);
			for(int j=0 ; j<4 ;j++)
			{
				this.alertDialogView.findViewById(couleur.getChoix(j)).setBackgroundResource(couleur.getCouleur(couleur.getNumero(j)));
				this.alertDialogView.findViewById(couleur.getResultat(j)).setBackgroundResource(R.drawable.small1);
				if(daltonien)
					((TextView)this.alertDialogView.findViewById(couleur.getChoix(j))).setText(couleur.getCouleurText(couleur.getNumero(j)));
			}
			builder.setView(this.alertDialogView);
			((TextView) this.alertDialogView.findViewById(R.id.id_text)).setText(Integer.toString(this.essaiCourant+1));
			chaine = this.getString(R.string.recommencer);
		}
		else if (page==3)
		{	
			this.alertDialogView = LayoutInflater.from(this).inflate(R.layout.entrerhighscore,null);
			builder.setView(this.alertDialogView);
			chaine=this.getString(R.string.Valider);
			chaine2=this.getString(R.string.Retour);
		}
		else if(page==5)
		{
			LayoutInflater factory = LayoutInflater.from(this);
			// In color-blind mode, only the first nb_couleur picker buttons get letters.
			this.alertDialogView = factory.inflate(couleur.getChoixCouleur(this.case_couleur()),null);
			if(daltonien)
			    for(int j=0 ; j<this.nb_couleur ;j++)
			    	((Button)this.alertDialogView.findViewById(couleur.getboutonChoixCouleur(j))).setText(couleur.getCouleurText(j));
			builder.setView(this.alertDialogView);
			builder.setCancelable(true);
		}
		builder.setMessage(message);
		if(page!=5)
		{
			builder.setCancelable(false);
			builder.setPositiveButton(chaine, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					switch (page){
						case 0:  initialisation();break;
						case 2:  competition=-1;lancement_competition();break;
						case 3: 
							String valeur = ((EditText)alertDialogView.findViewById(R.id.EditText)).getText().toString();
	    					// An empty name keeps whatever pseudo the Score already holds.
	    					if(!valeur.equals("")) score.setPseudo(valeur);
							new SaveScoreTask().execute();
						break;
						case 4:if(competition!=-1 && partie_en_cours){
									// Subtracting the current time closes the pause mark; the
									// clock restarts only if a timed round is still running.
									temps_pause -= SystemClock.elapsedRealtime();
									Chronometre.start();}
								pause_enable=false;
							break;
						// Stores "pause" as false before finish(), the opposite of the value
						// written in onCreate.
						default: if(competition!=-1){Chronometre.stop();}
							     SharedPreferences settings = getSharedPreferences("Mastermind.save", MODE_PRIVATE);
							     SharedPreferences.Editor editor = settings.edit();
								 editor.putBoolean("pause", false);
								 editor.commit();
								 finish();
							 break;
				}}});
			if(page!=4)
				builder.setNegativeButton(chaine2, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
			}});}
		AlertDialog alerte = builder.create();
		alerte.show();
		if(page==5) this.alert=alerte;
	}
	
	/**
	 * Runs on a background thread through SaveScoreTask. Only a score above the first stored one is
	 * also sent online; a failed request is logged and the local save continues.
	 */
	private void inscription_BDD(){
		
		int j=0;
		Score score_temp = null;
		this.BDD.open();
			
		if((BDD.getScoreWithId(1)).getScore() < this.score.getScore())
		{
			try {
		        HttpClient httpclient = new DefaultHttpClient();
		        String url = "http://scores.example/insert.php";
		        url+="?p="+Integer.toString(case_couleur());
		        url+="&s="+Integer.toString(case_essai());
		        // Only the name needs URL encoding (UTF-8); the other parameters are integers.
		        url+="&name="+URLEncoder.encode(this.score.getPseudo(), "UTF-8");
		        url+="&score="+Integer.toString(this.score.getScore());
		        Log.i("log_tag", url); 
		        HttpGet httpget = new HttpGet(url);
		        httpclient.execute(httpget);
			} catch (Exception e) {
				e.printStackTrace();
		}}	

		// Treats id 1 as the top entry and a score of 0 as an empty slot. The first slot with a
		// score at or below the new one takes the new score, and each later slot takes the entry
		// pushed down from above. Example: 50,40,30,0,0 plus 35 gives slot 3 = 35, then 30
		// inserted, then nothing, since the carried entry is empty.
		for(int i=1;i<=5;i++)
		{
			if((BDD.getScoreWithId(i)).getScore() <= this.score.getScore())
			{
				if(j==0){
					score_temp = BDD.getScoreWithId(i);
					if(score_temp.getScore()==0) this.BDD.insertScore(this.score);   
					else BDD.updateScore(i, this.score);
					j=1;}
				else
				{
					Score score_temp2 = BDD.getScoreWithId(i);
					if(score_temp2.getScore()==0) { if(score_temp.getScore()!=0) this.BDD.insertScore(score_temp); }   
					else BDD.updateScore(i, score_temp);
					score_temp=score_temp2;
		}}}
		this.BDD.close();
	}
	
	private class SaveScoreTask extends AsyncTask<String, Void, Void> { 
		
		/**
		 * The progress dialog opens when the task object is built, on the UI thread, before
		 * execute runs.
		 */
		ProgressDialog dialog = ProgressDialog.show(Game.this, "", Game.this.getString(R.string.patientez), true);
			
		@Override
		protected Void doInBackground(String... params) { 
			inscription_BDD();		
			return null;}
			
		protected void onPostExecute(Void unused) {
			this.dialog.dismiss();
			Toast.makeText(getApplicationContext(), Game.this.getText(R.string.Enregistrement), Toast.LENGTH_SHORT).show();
			// After saving, the restart prompt (page 2) opens again on the UI thread.
			dialogue(Game.this.getString(R.string.Recommencer), 2);
	}}
	
	/**
	 * 4 tries map to 0, 7 to 1 and any other count to 2; case_couleur below maps 4, 8 and other
	 * color counts the same way.
	 */
	private int case_essai() {
		int case_essai;
		switch(nb_essai){
		 case 4: case_essai=0;break;
		 case 7: case_essai=1;break;
		 default: case_essai=2;break;
		}
		return case_essai;
	}
	
	private int case_couleur() {
		int case_couleur;
		switch(nb_couleur){
		 case 4: case_couleur=0;break;
		 case 8: case_couleur=1;break;
		 default: case_couleur=2;break;
		}
		return case_couleur;
	}

	public void retour(View view){
		dialogue(this.getString(R.string.confirmation), 1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.retour(null);
			// Opens the quit confirmation and returns false without calling super, so the back key
			// alone does not close the activity.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
		
	@Override
	protected void onPause() {
		// Skipped while the pause dialog is pending, so the pause mark is added only once.
		if(!pause_enable)
		{
			if(competition!=-1){
				Chronometre.stop();
				temps_pause += SystemClock.elapsedRealtime();}
			 pause=true;
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// Shows the pause dialog once per pause; its button resumes the clock.
		if(pause){
			dialogue(this.getString(R.string.pause), 4);
			pause=false;
			pause_enable=true;
		}
		super.onResume();
	}
}
