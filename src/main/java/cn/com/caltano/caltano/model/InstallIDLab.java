/*
 * Keeps one install identifier for the app, read from installID.json in private storage, or
 * created and written there on first use. get loads it once per process and caches the instance in
 * a static field, and getInstallID reads the ID from that cached object.
 */
package cn.com.caltano.caltano.model;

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

public class InstallIDLab {
    private static final String TAG = "InstallID";
    private static final String sFileName = "installID.json";

    private static InstallIDLab sInstallIDLab;
    private Context mContext;
    private InstallID mInstallID;

    public String getInstallID() {
        return mInstallID.getID();
    }

    private InstallIDLab(Context c, InstallID installID) {
        mContext = c;
        mInstallID = installID;
    }

    /**
     * Only the first call reads the file, and later calls ignore their context argument. A
     * missing, blank or unreadable file leads to a new InstallID that is saved at once. The save
     * result is ignored, so if the write fails, another InstallID is built on the next start.
     */
    public static InstallIDLab get(Context c) {
        if (sInstallIDLab == null) {
            InstallID installID = loadInstallID(c);
            boolean blnNeedSave = false;
            if (installID == null) {
                installID = new InstallID();
                blnNeedSave = true;
            }

            sInstallIDLab = new InstallIDLab(c, installID);

            if (blnNeedSave)
                sInstallIDLab.saveInstallID();
        }
        return sInstallIDLab;
    }

    /**
     * All failures return null, which tells get to create and save a new identifier.
     */
    private static InstallID loadInstallID(Context c) {
        String json = "";
        try {
            InputStream inStream = c.openFileInput(sFileName);
            BufferedReader reader = new BufferedReader
                    (new InputStreamReader(inStream));

            StringBuilder jsonText = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null)
                jsonText.append(line);
            reader.close();

            json = jsonText.toString();

            Log.d(TAG, "load:" + json);

            // Content made only of whitespace counts as no saved identifier.
            if (json.trim().length() == 0)
                return null;

            Gson gson = GsonFactory.newInstance();
            return gson.fromJson(json, new TypeToken<InstallID>(){}.getType());

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException eIO) {
            eIO.printStackTrace();
            return null;
        }
    }

    /**
     * Overwrites the file with the cached identifier as JSON and returns false on any IO error.
     * The finally block closes the writer, which flushes its buffer, and ignores any error from
     * closing.
     */
    private boolean saveInstallID() {
        Writer writer = null;

        try {
            OutputStream outStream = mContext.openFileOutput(sFileName, Context.MODE_PRIVATE);
            writer = new OutputStreamWriter(outStream);

            Gson gson = GsonFactory.newInstance();
            String json = gson.toJson(mInstallID);

            Log.d(TAG, "save:" + json);

            writer.write(json);
            return true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException eIO) {
            eIO.printStackTrace();
            return false;
        } finally {
            try {
                if (writer != null)
                    writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
