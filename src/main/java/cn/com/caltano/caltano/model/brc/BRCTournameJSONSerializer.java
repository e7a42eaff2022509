/*
 * Stores a single tournament name as a JSON string in an app-private file and reads it back, using
 * Gson from GsonFactory in both directions. Each save replaces the file. BRCTournameLab loads
 * through it once at creation and saves through it on request.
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

public class BRCTournameJSONSerializer {

    private static final String TAG = "BRCTournameJSONSerializer";
    private static final String BRC_TOUR_NAME_FILE = "BRCTourname.json";

    private Context mContext;

    public BRCTournameJSONSerializer(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * There is no null check here. Gson writes a null name as the JSON literal null, which loads
     * back as null.
     */
    public void saveBRCTourname(String bRCTourname) throws IOException {
        Writer writer = null;
        try {
            OutputStream out = mContext.openFileOutput(BRC_TOUR_NAME_FILE, Context.MODE_PRIVATE);
            writer = new OutputStreamWriter(out);
            Gson gson = GsonFactory.newInstance();
            // The name is written as a quoted, escaped JSON string literal, for example Cup A
            // becomes "Cup A" with the quotes, so that reading it back restores the exact text.
            String jsonString = gson.toJson(bRCTourname);
            Log.d(TAG, jsonString);
            writer.write(jsonString);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    public String loadBRCTourname() throws IOException {
        BufferedReader bufferReader = null;
        try {
            InputStream in = mContext.openFileInput(BRC_TOUR_NAME_FILE);
            InputStreamReader reader = new InputStreamReader(in);
            bufferReader = new BufferedReader(reader);
            StringBuilder jsonString = new StringBuilder();

            String line;
            while ((line = bufferReader.readLine()) != null) {
                jsonString.append(line);
            }
            Log.d(TAG, jsonString.toString());
            Gson gson = GsonFactory.newInstance();
            // The TypeToken for String gives the same result as passing String.class.
            return gson.fromJson(jsonString.toString(), new TypeToken<String>() {
            }.getType());
        } catch (FileNotFoundException eNotFound) {
            eNotFound.printStackTrace();
        } finally {
            if (bufferReader != null) {
                bufferReader.close();
            }
        }

        return null;
    }

}
