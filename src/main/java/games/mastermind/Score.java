package games.mastermind;

/**
 * One high score: the player's name and the number of codes found in a timed round.
 */
public class Score {

	private String pseudo = "Anonyme";
	private int score;

	public String getPseudo(){
		return pseudo;
	}

	public void setPseudo(String pseudo){
		this.pseudo = pseudo;
	}

	public int getScore(){
		return score;
	}

	public void setScore(int score){
		this.score = score;
	}
}
