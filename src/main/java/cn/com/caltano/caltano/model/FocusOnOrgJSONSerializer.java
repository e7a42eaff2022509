/*
 * Saves and loads one member's followed organisations as a JSON array in an app-private file whose
 * name holds the member number. FocusOnOrgLab creates one instance per member. It calls
 * loadFocusOnOrgs when it is built and saveFocusOnOrgs when asked to persist its list.
 */
package cn.com.caltano.caltano.model;

import android.content.Context;
import android.util.Log;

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
import java.util.Collections;
import java.util.Comparator;

public class FocusOnOrgJSONSerializer {
    private static final String TAG = "FocusOnOrgJSONSerializer";
    private Context mContext;
    private String mMemberNO;

    /**
     * Each member gets a separate file; member "A7" uses "focus_on_org_A7.json".
     */
    private String getFocusOnOrgFileName() {
        return "focus_on_org_" + mMemberNO + ".json";
    }

    /**
     * Orders entries by orgName. A null orgName on the first entry throws NullPointerException
     * during the sort.
     */
    private class SortByName implements Comparator {
        public int compare(Object o1, Object o2) {
            FocusOnOrg sr1= (FocusOnOrg) o1;
            FocusOnOrg sr2= (FocusOnOrg) o2;
            return sr1.orgName.compareTo(sr2.orgName);
        }
    }

    public FocusOnOrgJSONSerializer(String memberNO, Context c) {
        mMemberNO = memberNO;
        // Keeps the application context rather than the one passed in, because the instance
        // outlives the caller.
        mContext = c.getApplicationContext();
    }

    /**
     * Sorts the given list in place, so the caller's own list is reordered by name before it is
     * written. MODE_PRIVATE replaces any earlier file, and a null list writes nothing.
     */
    public void saveFocusOnOrgs(ArrayList<FocusOnOrg> focusOnOrgs) throws IOException {
        if (focusOnOrgs == null)
            return;

        Collections.sort(focusOnOrgs, new SortByName());

        Writer writer = null;
        try {
            OutputStream out = mContext.openFileOutput(getFocusOnOrgFileName(), Context.MODE_PRIVATE);
            writer = new OutputStreamWriter(out);

            Gson gson = new Gson();
            String json = gson.toJson(focusOnOrgs);
            writer.write(json);
            Log.d(TAG, "json=" + json);

        } finally {
            // Closing the writer flushes the OutputStreamWriter's buffer. Without that, the JSON
            // may never reach the file.
            if (writer != null)
                writer.close();
        }
    }

    /**
     * A missing file, as before the first save for a member, gives an empty list. Lines are joined
     * with no separator, which JSON parsing tolerates, and any other IOException goes to the
     * caller.
     */
    public ArrayList<FocusOnOrg> loadFocusOnOrgs() throws IOException {
        ArrayList<FocusOnOrg> focusOnOrgs = new ArrayList<FocusOnOrg>();
        BufferedReader reader = null;
        try {
            InputStream in = mContext.openFileInput(getFocusOnOrgFileName());
            reader = new BufferedReader(new InputStreamReader(in));

            StringBuilder json = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                json.append(line);
            }
            Log.d(TAG, "json from file is : " + json.toString());

            Gson gson = new Gson();
            focusOnOrgs = gson.fromJson(json.toString(), new TypeToken<ArrayList<FocusOnOrg>>() {}.getType());
            // An empty file parses to null; it holds no organisation.
            if (focusOnOrgs == null) focusOnOrgs = new ArrayList<FocusOnOrg>();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (reader != null)
                reader.close();
        }

        return focusOnOrgs;
    }
}
