package games.mastermind;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ScoreBDD {

    private int first, second;
    private static final int VERSION_BDD = 2;

    private static final String NOM_BDD = "mastermind.db";
    private static final String TABLE_SCORES = "table_scores";
    private static final String COL_ID = "ID";
    private static final String COL_NAME = "Pseudo";
    /**
     * These indexes follow the column order requested in getScoreWithId (ID, Pseudo, Score), so
     * reordering that projection means changing them too.
     */
    private static final int NUM_COL_NAME = 1;
    private static final String COL_SCORE = "Score";
    private static final int NUM_COL_SCORE = 2;

    private SQLiteDatabase bdd;

    private MaBaseSQLite maBaseSQLite;

    public ScoreBDD(Context context, int i, int j){
        // On crée la BDD et sa table
        maBaseSQLite = new MaBaseSQLite(context, NOM_BDD, null, VERSION_BDD);
        first = i;
        second = j;
    }

    /**
     * Changing first or second switches the table used by every later call.
     */
    public void setP(int i){
        first = i;
    }

    public void setS(int j){
        second = j;
    }

    /**
     * This must run before insert, update, query or close, since bdd is only assigned here.
     */
    public void open(){
        // On ouvre la BDD en écriture
        bdd = maBaseSQLite.getWritableDatabase();
    }

    public void close(){
        // On ferme la BDD
        bdd.close();
    }

    public SQLiteDatabase getBDD(){
        return bdd;
    }

    public long insertScore(Score score){
        // Création d'un ContentValues (fonctionne comme une HashMap)
        ContentValues values = new ContentValues();
        // on lui ajoute une valeur associée à une clé (qui est le nom de la colonne dans laquelle on veut mettre la valeur)
        values.put(COL_NAME, score.getPseudo());
        values.put(COL_SCORE, score.getScore());
        // on insère l'objet dans la BDD via le ContentValues
        return bdd.insert(TABLE_SCORES+first+second, null, values);
    }

    public int updateScore(int id, Score score){
        //La mise à jour d'un score dans la BDD fonctionne plus ou moins comme une insertion
        ContentValues values = new ContentValues();
        values.put(COL_NAME, score.getPseudo());
        values.put(COL_SCORE, score.getScore());
        // Returns the number of rows changed; 0 means no row has that id.
        return bdd.update(TABLE_SCORES+first+second, values, COL_ID + " = " +id, null);
    }

    public Score getScoreWithId(int id){
        //Récupère dans un Cursor les valeurs correspondant à un score contenu dans la BDD (ici on sélectionne le score grâce à son ID)
        Cursor c = bdd.query(TABLE_SCORES+first+second, new String[] {COL_ID, COL_NAME, COL_SCORE}, COL_ID + " LIKE \"" + id + "\"", null, null, null, null);
        return cursorToScore(c);
    }


    //Cette méthode permet de convertir un cursor en un score
    private Score cursorToScore(Cursor c){
        //si aucun élément n'a été retourné dans la requête, on ferme le cursor et on renvoie un score vide
        if (c.getCount() == 0) {
            c.close();
            return new Score();
        }

        //Sinon on se place sur le premier élément
        c.moveToFirst();

        // On créé un score
        Score score = new Score();
        score.setPseudo(c.getString(NUM_COL_NAME));
        score.setScore(c.getInt(NUM_COL_SCORE));

        //On ferme le cursor
        c.close();

        //On retourne le score
        return score;
    }
}
