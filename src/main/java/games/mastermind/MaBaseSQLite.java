package games.mastermind;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the scores database: one table per colour and try setting, table_scores00 to
 * table_scores22, as ScoreBDD names them.
 */
public class MaBaseSQLite extends SQLiteOpenHelper {

	public MaBaseSQLite(Context context, String name, CursorFactory factory, int version){
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db){
		for(int i=0 ; i<3 ; i++)
			for(int j=0 ; j<3 ; j++)
				db.execSQL("CREATE TABLE table_scores"+i+j+" (ID INTEGER PRIMARY KEY AUTOINCREMENT, Pseudo TEXT NOT NULL, Score INTEGER NOT NULL);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		// Les scores sont effacés : on supprime les tables puis on les recrée
		for(int i=0 ; i<3 ; i++)
			for(int j=0 ; j<3 ; j++)
				db.execSQL("DROP TABLE IF EXISTS table_scores"+i+j+";");
		onCreate(db);
	}
}
