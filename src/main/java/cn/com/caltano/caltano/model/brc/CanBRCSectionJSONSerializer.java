/*
 * Saves one CanBRCSection as JSON to an app-private file and reads it back. Saving replaces the
 * whole file. Loading joins the file's lines and parses them with a Gson instance from
 * GsonFactory. A missing file makes the load return null instead of throwing. Any other I/O error
 * reaches the caller.
 */
package cn.com.caltano.caltano.model.brc;

import android.content.Context;
import android.util.Log;

import cn.com.caltano.caltano.util.GsonFactory;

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

public class CanBRCSectionJSONSerializer {
	private static final String TAG = "CanBRCSectionJSONSerializer";
	private static final String CAN_BRC_SECTION_FILE = "canBRCSection.json";
	private Context mContext;

	public CanBRCSectionJSONSerializer(Context context) {
		// Only the application context is kept, so a serializer built from an Activity does not
		// hold that Activity.
		mContext = context.getApplicationContext();
	}

	public void saveCanBRCSection(CanBRCSection canBrc) throws IOException {
		// A null section writes nothing, so whatever file was saved before stays on disk.
		if (canBrc == null) {
			return;
		}

		Writer writer = null;
		try {
			// MODE_PRIVATE without MODE_APPEND truncates the file, so each save fully replaces the
			// last one.
			OutputStream out = mContext.openFileOutput(CAN_BRC_SECTION_FILE,
					Context.MODE_PRIVATE);
			writer = new OutputStreamWriter(out);
			Gson gson = GsonFactory.newInstance();
			String jsonStr = gson.toJson(canBrc);
			writer.write(jsonStr);
			Log.d(TAG, jsonStr);
		} finally {
			// Closing the OutputStreamWriter flushes the JSON and closes the file stream. If
			// openFileOutput threw, the writer is still null and nothing is closed.
			if (writer != null)
				writer.close();
		}
	}

	public CanBRCSection loadCanBRCSection() throws IOException {
		BufferedReader bufferReader = null;
		try {
			InputStream in = mContext.openFileInput(CAN_BRC_SECTION_FILE);
			InputStreamReader reader = new InputStreamReader(in);
			bufferReader = new BufferedReader(reader);
			StringBuilder jsonStr = new StringBuilder();
			String line = null;
			// readLine drops line breaks. Gson escapes newlines inside strings and treats others
			// as whitespace, so the joined text parses the same.
			while ((line = bufferReader.readLine()) != null) {
				jsonStr.append(line);
			}
			Log.d(TAG, jsonStr.toString());
			Gson gson = GsonFactory.newInstance();
			return gson.fromJson(jsonStr.toString(),
					new TypeToken<CanBRCSection>() {
					}.getType());
		} catch (FileNotFoundException eNotFound) {
			eNotFound.printStackTrace();
		} finally {
			if (bufferReader != null)
				bufferReader.close();
		}
		return null;
	}
}
