/*
 * Holds the secret four-peg code for the current board, along with fixed tables that turn
 * positions and color numbers into Android resource IDs. Index i of couleur, couleurtext and
 * boutonChoixCouleur all name the same color, so one color number gives its drawable, its letter
 * and its picker button. restart must be called before getNumero returns a drawn code; until then
 * every position reads 0.
 */
package games.mastermind;

import java.util.LinkedList;
import java.util.List;

public class Colors {

	/**
	 * Color numbers of the secret, one for each position 0 to 3.
	 */
	private int[] code = new int[4];
	private List<Integer> choix = new LinkedList<Integer>();
	private List<Integer> resultat = new LinkedList<Integer>();
	private List<Integer> essai = new LinkedList<Integer>();
	private List<Integer> boutton = new LinkedList<Integer>();
	private List<Integer> couleur = new LinkedList<Integer>();
	private List<Integer> choixCouleur = new LinkedList<Integer>();
	private List<Integer> boutonChoixCouleur = new LinkedList<Integer>();
	private List<String>  couleurtext = new LinkedList<String>();
	
	public Colors(){
		this.choix.add(R.id.choix_1);
		this.choix.add(R.id.choix_2);
		this.choix.add(R.id.choix_3);
		this.choix.add(R.id.choix_4);
		
		this.resultat.add(R.id.bon_1);
		this.resultat.add(R.id.bon_2);
		this.resultat.add(R.id.bon_3);
		this.resultat.add(R.id.bon_4);
		
		this.boutton.add(R.id.couleur_1);
		this.boutton.add(R.id.couleur_2);
		this.boutton.add(R.id.couleur_3);
		this.boutton.add(R.id.couleur_4);
		
		// The order here defines the color numbers used in code and in Game's choices, and
		// couleurtext follows the same order, so number 2 gives the blue drawable and the letter
		// "C".
		this.couleur.add(R.drawable.big_rouge);
		this.couleur.add(R.drawable.big_vert);
		this.couleur.add(R.drawable.big_bleu);
		this.couleur.add(R.drawable.big_jaune);
		this.couleur.add(R.drawable.big_violet);		
		this.couleur.add(R.drawable.big_noir);  
		this.couleur.add(R.drawable.big_rose);  
		this.couleur.add(R.drawable.big_cyan);  
		this.couleur.add(R.drawable.big_orange);
		this.couleur.add(R.drawable.big_marron);
		
		this.couleurtext.add("A");
		this.couleurtext.add("B");
		this.couleurtext.add("C");
		this.couleurtext.add("D");
		this.couleurtext.add("E");
		this.couleurtext.add("F");
		this.couleurtext.add("G");
		this.couleurtext.add("H");
		this.couleurtext.add("I");
		this.couleurtext.add("J");
		
		// One picker layout for each color-count case that Game.case_couleur returns (0, 1 or 2).
		this.choixCouleur.add(R.layout.choix_couleur0);
		this.choixCouleur.add(R.layout.choix_couleur1);
		this.choixCouleur.add(R.layout.choix_couleur2);
		
		// Index i is the picker button for color number i; Game finds a pressed button by scanning
		// this list.
		this.boutonChoixCouleur.add(R.id.choix_couleur_1);
		this.boutonChoixCouleur.add(R.id.choix_couleur_2);
		this.boutonChoixCouleur.add(R.id.choix_couleur_3);
		this.boutonChoixCouleur.add(R.id.choix_couleur_4);
		this.boutonChoixCouleur.add(R.id.choix_couleur_5);
		this.boutonChoixCouleur.add(R.id.choix_couleur_6);
		this.boutonChoixCouleur.add(R.id.choix_couleur_7);
		this.boutonChoixCouleur.add(R.id.choix_couleur_8);
		this.boutonChoixCouleur.add(R.id.choix_couleur_9);
		this.boutonChoixCouleur.add(R.id.choix_couleur_10);
		
		for(int i=0 ; i<4 ; i++) code[i]=0;
	}
	
	public void restart(int nb){
		// Math.random() is below 1, so each peg lands in 0..nb-1 (for nb = 8, 0.99 * 8 truncates
		// to 7); pegs may repeat.
		for(int i=0 ; i<4 ; i++){ code[i]=(int)(Math.random()*nb); }
	}
	
	int getNumero(int i){
		return code[i];
	}
	
	int getResultat(int i){
		return resultat.get(i);
	}
	
	int getChoix(int i){
		return choix.get(i);
	}
	
	int getEssai(int i){
		return essai.get(i);
	}
	
	public int getBoutton(int i){
		return boutton.get(i);
	}
	
	public int getCouleur(int i){
		return couleur.get(i);
	}
	
	public String getCouleurText(int i){
		return couleurtext.get(i);
	}
	
	int getChoixCouleur(int i){
		return choixCouleur.get(i);
	}
	
	int getboutonChoixCouleur(int i){
		return boutonChoixCouleur.get(i);
	}
}
