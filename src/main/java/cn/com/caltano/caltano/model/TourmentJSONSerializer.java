/*
 * Persists the history list as one JSON array in a private app file. Each save overwrites the
 * whole file. Each load reads it back, giving an empty list when the file is missing or empty.
 * Both directions use a plain Gson without the Date adapter, so Dates are written and read in
 * Gson's default form.
 */
package cn.com.caltano.caltano.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

public class TourmentJSONSerializer {
	private static final String TAG = "TourmentJSONSerializer";
	
	private static final String HISTORY_FILE = "tourment_history.json";
	private Context mContext;
	
	public TourmentJSONSerializer(Context context) {
		// Keeps the application context, so the serializer never holds the caller's Activity.
		mContext = context.getApplicationContext();
	}
	
	public void saveHistorys(ArrayList<Tourment> historys) throws IOException {
		// A null list writes nothing and leaves the existing file untouched.
		if (historys == null) {
			return;
		}
		
		Writer writer = null;
		try {
			// MODE_PRIVATE replaces the file's whole content on each save.
			OutputStream out = mContext
					.openFileOutput(HISTORY_FILE, Context.MODE_PRIVATE);
			writer = new OutputStreamWriter(out);
			
			Gson gson = new Gson();
	    	String json = gson.toJson(historys);
	    	
			writer.write(json);
		} finally {
			// Closing the writer also flushes and closes the file stream. If openFileOutput
			// throws, writer is still null and nothing needs closing.
			if (writer != null)
				writer.close();
		}
	}
	
	public ArrayList<Tourment> loadHistorys() throws IOException {
		ArrayList<Tourment> historys = null;
		BufferedReader reader = null;
		try {
			InputStream in = mContext.openFileInput(HISTORY_FILE);
			reader = new BufferedReader(new InputStreamReader(in));
			
			StringBuilder jsonStr = new StringBuilder();
			String line = null;
			// Lines are joined without separators. That loses nothing here, because JSON from
			// toJson holds no raw line breaks.
			while ((line = reader.readLine()) != null) {
				jsonStr.append(line);
			}
			
			Gson gson = new Gson();
			historys = gson.fromJson(jsonStr.toString(), 
					new TypeToken<ArrayList<Tourment>>() {}.getType());
			// An empty file parses to null; it holds no tournament.
			if (historys == null) historys = new ArrayList<Tourment>();
		} catch (FileNotFoundException e) {		
			// A missing file, as on first run, gives an empty list. Any other IOException
			// propagates to the caller.
			e.printStackTrace();
			historys = new ArrayList<Tourment>();
		} finally {
			if (reader != null)
				reader.close();
		}
		return historys;
	}
}
