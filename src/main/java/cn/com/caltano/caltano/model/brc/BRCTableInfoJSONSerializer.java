/*
 * Stores one BRCTableInfo as JSON in an app-private file and reads it back. Each save replaces the
 * whole file. Both directions use a Gson instance from GsonFactory, and BRCTableInfoLab calls the
 * two methods to load at start-up and save on request.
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

public class BRCTableInfoJSONSerializer {

    private static final String TAG = "BRCTableInfoJSONSerializer";
    private static final String BRC_TABLE_INFO_FILE = "BRCTableInfo.json";

    private Context mContext;

    public BRCTableInfoJSONSerializer(Context context) {
        // Only the application context is kept, not the context the caller passed in.
        mContext = context.getApplicationContext();
    }

    /**
     * 保存信息到文件
     */
    public void saveBRCTableInfo(BRCTableInfo bRCTableInfo) throws IOException {
        // A null record is ignored, so the file already on disk is left unchanged.
        if (bRCTableInfo == null) {
            return;
        }

        Writer writer = null;
        try {
            // MODE_PRIVATE replaces any previous content rather than appending to it.
            OutputStream out = mContext.openFileOutput(BRC_TABLE_INFO_FILE, Context.MODE_PRIVATE);
            writer = new OutputStreamWriter(out);
            Gson gson = GsonFactory.newInstance();
            String jsonInfo = gson.toJson(bRCTableInfo);
            writer.write(jsonInfo);
            Log.d(TAG, jsonInfo);
        } finally {
            // Closing the writer flushes the JSON to the file. If writing throws, the writer is
            // still closed and the IOException reaches the caller.
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * 读出信息，文件不存在时返回null
     */
    public BRCTableInfo loadBRCTableInfo() throws IOException {
        BufferedReader bufferReader = null;
        try {
            InputStream in = mContext.openFileInput(BRC_TABLE_INFO_FILE);
            InputStreamReader reader = new InputStreamReader(in);
            bufferReader = new BufferedReader(reader);
            StringBuilder jsonString = new StringBuilder();
            String line;
            // readLine strips line breaks and the lines are joined with no separator. Gson accepts
            // this for JSON written by saveBRCTableInfo.
            while ((line = bufferReader.readLine()) != null) {
                jsonString.append(line);
            }
            Log.d(TAG, jsonString.toString());

            Gson gson = GsonFactory.newInstance();
            return gson.fromJson(jsonString.toString(),
                    new TypeToken<BRCTableInfo>() {
                    }.getType());
        } catch (FileNotFoundException e) {
            Log.d(TAG, BRC_TABLE_INFO_FILE + " file not found");
        } finally {
            if (bufferReader != null) {
                bufferReader.close();
            }
        }
        return null;
    }
}
