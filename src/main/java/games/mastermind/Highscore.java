/*
 * Shows the Mastermind high-score table for the saved colour and try counts. The scores come
 * either from the local score store or, one page at a time, from an online server. show_Highscore
 * rebuilds the layout on every call and branches on highscore: 0 reads rows 1 to 5 from BDD on the
 * UI thread, and any other value starts an OnlineScoreTask. That task checks the network and the
 * server, fetches and parses one page away from the UI thread, then installs the adapter and the
 * paging bars in onPostExecute. The settings dialogs, the mode button and the paging buttons
 * change the shared fields and then call show_Highscore again.
 */
package games.mastermind;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Highscore extends Activity {

	/**
	 * Paging bars built by connexion_BDD_online for above and below the list; view_boutton left
	 * null means the page needs no bars.
	 */
	private View view_boutton, view_boutton2;
	/**
	 * page is the zero-based online page of 200 rows; highscore selects the source, 0 for local
	 * and 1 for online; the two counts mirror the saved options.
	 */
	private int page, highscore, nb_couleur, nb_essai;
	/**
	 * Handed from the background fetch to onPostExecute; it is null after a failed fetch.
	 */
	private SimpleAdapter adapter;
	private ListView lv;
	/**
	 * Set by doInBackground and true only when a page was fetched and parsed.
	 */
	private Boolean connexion;
	private ScoreBDD BDD;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences settings = getSharedPreferences("Mastermind.save", MODE_PRIVATE);
		// -----Recuperation des options------//
		nb_couleur = settings.getInt("nb_couleur", 8);
		nb_essai = settings.getInt("nb_essai", 10);
		highscore = 0;
		page = 0;
		// The store is opened with the colour and try indexes (0 to 2), not with the counts
		// themselves.
		BDD = new ScoreBDD(this, case_couleur(), case_essai());
		setContentView(R.layout.highscore);
		((Button) findViewById(R.id.changer_couleur2)).setText(nb_couleur + " " + getString(R.string.couleurs));
		((Button) findViewById(R.id.changer_essai2)).setText(nb_essai + " " + getString(R.string.essais));
		show_Highscore();
	}

	void show_Highscore() {
		Score S;
		setContentView(R.layout.highscore);
		((Button) findViewById(R.id.changer_couleur2)).setText(nb_couleur + " " + getString(R.string.couleurs));
		((Button) findViewById(R.id.changer_essai2)).setText(nb_essai + " " + getString(R.string.essais));
		if (highscore == 0) {
			((Button) findViewById(R.id.changer_highscore)).setText(getString(R.string.Changer_Highscore));
			BDD.open();
			String[] from = new String[] {"rowid","Pseudo" ,"Score","Date"};
			int[] to = new int[] { R.id.item1, R.id.item2, R.id.item3,R.id.item4 };
			ListView lv = (ListView) findViewById(R.id.listview);
			List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
			// The local table holds at most five rows, read by ids 1 to 5. A row whose score is 0
			// counts as empty and is skipped, so with ids 1 to 3 filled, three list rows numbered
			// 1. to 3. are shown.
			for (int i = 0; i <= 4; i++) {
				S = BDD.getScoreWithId(i + 1);
				if (S.getScore() != 0) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("rowid", i + 1 + ".");
					map.put("Pseudo", S.getPseudo());
					map.put("Score", Integer.toString(S.getScore()));
					// Local scores carry no date here, so a placeholder fills the column.
					map.put("Date", "---------");
					fillMaps.add(map);
				}
			}
			SimpleAdapter adapter = new SimpleAdapter(this, fillMaps, R.layout.grid_item, from, to);
			lv.setItemsCanFocus(false);
			lv.setAdapter(adapter);
			// The store is only held open while the five rows are read.
			BDD.close();	
		}
		else{
			((Button) findViewById(R.id.changer_highscore)).setText(getString(R.string.Changer_Highscore2));
			// The task's progress dialog appears as soon as the task is constructed here on the UI
			// thread.
			new OnlineScoreTask().execute();
			((ListView) findViewById(R.id.listview)).setOnScrollListener(new AbsListView.OnScrollListener() {
			    @Override
			    public void onScrollStateChanged(AbsListView view, int scrollState) {
			        // derniere+2 > total holds only when the last item is visible, e.g. total 202 and
			        // derniere 201.
			        if(scrollState == SCROLL_STATE_IDLE) {
				        	int derniere = view.getLastVisiblePosition();
				        	int total =	view.getCount();
				        	if(derniere+2 > total)
				        		new OnlineScoreTask().execute();
			        }
			    }
			    @Override
			    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			    }
			});
		}
	}

	public void changer_essai_highscore(View view) {
		String chaine = getString(R.string.essais);
		final String[] items = { "4 " + chaine, "7 " + chaine, "10 " + chaine };
		// Preselects the current choice; case_essai maps 4, 7 and 10 tries to items 0, 1 and 2.
		int choix = case_essai();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.choix));
		builder.setSingleChoiceItems(items, choix, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// A new setting restarts the online list from its first page.
				page = 0;
				switch (item) {
				case 0:
					nb_essai = 4;
					break;
				case 1:
					nb_essai = 7;
					break;
				// Any item past 1 means 10 tries.
				default:
					nb_essai = 10;
					break;
				}
				SharedPreferences settings = getSharedPreferences("Mastermind.save", MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("nb_essai", nb_essai);
				// The value is committed at once so that Options and later launches read the same
				// count.
				editor.commit();
				// The store gets the new try index before show_Highscore redraws the table.
				BDD.setS(case_essai());
				Toast.makeText(getApplicationContext(), items[item], Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				show_Highscore();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void changer_couleur_highscore(View view) {
		String chaine = getString(R.string.couleurs);
		final String[] items = { "4 " + chaine, "8 " + chaine, "10 " + chaine };
		// Preselects the current choice; 4, 8 and 10 colours map to items 0, 1 and 2.
		int choix = case_couleur();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.choix));
		builder.setSingleChoiceItems(items, choix, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				page = 0;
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
				SharedPreferences settings = getSharedPreferences("Mastermind.save", MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("nb_couleur", nb_couleur);
				editor.commit();
				// The store gets the new colour index before show_Highscore redraws the table.
				BDD.setP(case_couleur());
				Toast.makeText(getApplicationContext(), items[item], Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				show_Highscore();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Returns true only when the server answers HTTP 200. A connect that takes longer than 5
	 * seconds, an I/O error or any other status code gives false.
	 */
	boolean ping() {
		try {
			URL url = new URL("http://scores.example");
			// Ouvre une URL qu'on peut utiliser pour pres-asser une connexion
			HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
			urlc.setConnectTimeout(5000); // 5 sec
			urlc.connect();
			if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) {
				Log.i("Log_tag","getResponseCode == 200");
				return true;
			}
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * Returns true when any network listed by the ConnectivityManager, active or not, is in the
	 * CONNECTED state. A missing service or a null list gives false.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		} else {
			// Pour obtenir la liste de tout les types de connexions, y compris
			// les inactives
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Runs on the background thread. It fetches page "page" using the colour and try indexes (0 to
	 * 2), not the counts, and leaves its result in adapter, view_boutton and view_boutton2. If the
	 * request, the read or the parse fails, the error is logged and adapter stays null.
	 */
	private void connexion_BDD_online() {
		InputStream is = null;
		String result = null;
		
    	try{
	    		HttpClient httpclient = new DefaultHttpClient();
	    		// The query sends the colour index, the try index and the page; for example 8
	    		// colours, 10 tries and page 1 send 1, 2 and 1.
	    		HttpPost httppost = new HttpPost("http://scores.example/connexion2.php?p="+case_couleur()+"&s="+case_essai()+"&n="+page);
	    		HttpResponse response = httpclient.execute(httppost);
	    		HttpEntity entity = response.getEntity();
	    		is = entity.getContent();
	    		Log.i("log_tag","a");
    	}catch(Exception e){
    		Log.e("log_tag", "Error in http connection " + e.toString());
    	}
    	//----- convert response to string
    	try{
    		// If the request failed, is is still null, so building the reader throws, the catch
    		// logs it and result stays null.
    		BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
    		StringBuilder sb = new StringBuilder();
    		String line = reader.readLine();
    		// The first line is appended even when it is null, so an empty body becomes the text
    		// null plus a newline, which the JSON parse below rejects.
    		sb.append(line + "\n");
    		while ((line = reader.readLine()) != null)
    		{
    			sb.append(line + "\n");
    		}
    		is.close();
    		result = sb.toString();
    	}catch(Exception e){
    		Log.e("log_tag", "Error converting result "+e.toString());	
    	}
    	if (result == null)
    		return;
    	Log.i("log_tag","b");
    	lv = (ListView) findViewById(R.id.listview);
		List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
		String[] from = new String[] {"rowid","Pseudo" ,"Score","Date"};
		int[] to = new int[] { R.id.item1, R.id.item2, R.id.item3,R.id.item4 };
		//parse json data
		try{
	        JSONArray jArray = new JSONArray(result);
	        for(int i=0;i<jArray.length();i++){
	                 JSONObject json_data = jArray.getJSONObject(i);
	                 HashMap<String, String> map = new HashMap<String, String>();
	                // Ranks continue across pages of 200, so entry 0 of page 1 is shown as 201.
	                map.put("rowid", Integer.toString(i+page*200+1)+".");
	                map.put("Pseudo", json_data.getString("name"));
	                map.put("Score",Integer.toString(json_data.getInt("score")));
	                map.put("Date", json_data.getString("date"));                
	                fillMaps.add(map);
	        }
	        // A first page that is not full needs no paging bars; every other page gets one bar
	        // above the list and one below it.
	        if(page == 0 && jArray.length() != 200){
            	view_boutton = null;
            }
            else{
            	LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            	view_boutton = inflater.inflate(R.layout.grid_boutton, null);
            	view_boutton2 = inflater.inflate(R.layout.grid_boutton, null);
            	for (View barre : new View[] {view_boutton, view_boutton2}) {
            		// Back is hidden on the first page, and next is hidden when the page has fewer
            		// than 200 rows; for example, page 2 with 50 rows shows only back.
            		if(page == 0)
            			barre.findViewById(R.id.retour).setVisibility(View.INVISIBLE);
            		if(jArray.length()<200)
            			barre.findViewById(R.id.suivant).setVisibility(View.INVISIBLE);
            	}
             }
			// The adapter is set last, so it stays null if any JSON entry lacks a field.
			adapter = new SimpleAdapter(this, fillMaps, R.layout.grid_item, from, to);
			Log.i("log_tag","c");	
	        }catch(JSONException e1){
	                Log.e("log_tag", "Error1 " + e1.toString());
	        }
	        catch (ParseException e1){
	                Log.e("log_tag", "Error2 " + e1.toString());
	        }
	}
	
	/**
	 * Each instance fetches one page.
	 */
	private class OnlineScoreTask extends AsyncTask<String, Void, Void>{

		/** progress dialog shown while the online scores are loading. */
		ProgressDialog dialog = ProgressDialog.show(Highscore.this, "", getString(R.string.patientez), true);

		@Override
		protected void onPostExecute(Void result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// connexion is set in doInBackground before this runs. view_boutton becomes the header
			// and view_boutton2 the footer.
			if(connexion){
				if(view_boutton != null){
	                // Header and footer are added before setAdapter, which older Android versions
	                // require for header views.
	                lv.addFooterView(view_boutton2);
	                lv.addHeaderView(view_boutton);
	            }
				lv.setAdapter(adapter);
				((Button) findViewById(R.id.changer_highscore)).setText(getString(R.string.Changer_Highscore2));
			}
			else{
				Toast.makeText(getApplicationContext(), getString(R.string.reseau_indisponible), Toast.LENGTH_SHORT).show();
				((Button) findViewById(R.id.changer_highscore)).setText(getString(R.string.Changer_Highscore2));
				// change_highscore compares the button label with Changer_Highscore; with the
				// online label just set, it puts highscore back to 0 and redraws the local table.
				change_highscore(null);
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			if (isNetworkAvailable() && ping()){
				// Cleared first so that an adapter from an earlier page cannot count as success.
				adapter = null;
				connexion_BDD_online();
				connexion = adapter != null;
			}
			else{
				connexion = false;
			}
			return null;
		}

	}

	// ---------------------------------------------------------------------------------
	private int case_essai() {
		// Maps the try count to its dialog and store index: 4 gives 0, 7 gives 1 and anything else
		// gives 2, so a stored 5 would also give 2.
		int choix;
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
	// ---------------------------------------------------------------------------------
	private int case_couleur() {
		// Maps the colour count to its index: 4 gives 0, 8 gives 1 and anything else gives 2.
		int choix;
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

	public void change_highscore(View view) {
		// The button label records the current mode. The Changer_Highscore label means local
		// scores are shown, so a click switches to online; any other label switches back to local.
		if (((Button) findViewById(R.id.changer_highscore)).getText().toString().equals(getString(R.string.Changer_Highscore))) {
			highscore = 1;
			show_Highscore();
		} else {
			highscore = 0;
			show_Highscore();
		}
	}
	
	public void suivant(View view) {
		// Only the online branch uses page; the local table ignores it.
		page++;
		show_Highscore();
	}
	
	public void precedent(View view) {
		// Nothing here keeps page at 0 or above; the back button is only hidden on the first page.
		page--;
		show_Highscore();
	}

	public void retour(View view) {
		finish();
	}
}
