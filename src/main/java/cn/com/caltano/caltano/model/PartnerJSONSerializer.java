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

/**
 * Keeps each member's partner list as JSON in that member's own app file.
 */
public class PartnerJSONSerializer {

    private static final String TAG = "PartnerJSONSerializer";
    private String mMemberNO;
    private Context mContext;

    // filename
    private String getPartnersFileName() {
        // There is one file per member. For example, member 1001 uses partners_1001.json.
        return "partners_" + mMemberNO + ".json";
    }

    public PartnerJSONSerializer(String memberNO, Context c) {
        mMemberNO = memberNO;
        // The application context is kept so that this object does not hold on to an activity.
        mContext = c.getApplicationContext();
    }

    // Save Partners to the file
    public void savePartners(ArrayList<Partner> partners) throws IOException {
        if (partners == null)
            return;
        // This sorts the caller's list in place, so the in-memory order also becomes alphabetical.
        // Every partnerName must be non-null for compareTo.
        Collections.sort(partners, new SortByName());
        Writer writer = null;
        try {
            OutputStream out = mContext
                    .openFileOutput(getPartnersFileName(), Context.MODE_PRIVATE);
            writer = new OutputStreamWriter(out);
            // Build the Gson instance
            Gson gson = new Gson();
            String json = gson.toJson(partners);
            writer.write(json);
            Log.d(TAG, "json=" + json);
        } finally {
            // Closing the writer also flushes the buffered JSON to the file.
            if (writer != null)
                writer.close();
        }
    }

    // Load Partners from the caltano file
    public ArrayList<Partner> loadPartners() throws IOException {
        BufferedReader reader = null;
        try {
            // Open and read the file into a StringBuilder
            InputStream in = mContext.openFileInput(getPartnersFileName());
            reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder jsonString = new StringBuilder();
            String readLine = null;
            while ((readLine = reader.readLine()) != null) {
                // Line breaks are omitted and irrelevant
                jsonString.append(readLine);
            }
            // Parse the JSON using Gson
            Log.d(TAG, "json from file is : " + jsonString.toString());
            Gson gson = new Gson();
            ArrayList<Partner> partners = gson.fromJson(jsonString.toString(), new TypeToken<ArrayList<Partner>>() {
            }.getType());

            // An empty file parses to null; it holds no partner.
            return partners == null ? new ArrayList<Partner>() : partners;
        } catch (FileNotFoundException e) {
            // we will ignore this one, since it happens when we start fresh
            e.printStackTrace();
            // The returned list is new and empty, so callers get a usable list instead of an
            // exception.
            return new ArrayList<>();
        } finally {
            if (reader != null)
                reader.close();
        }
    }

    // sort by name
    private class SortByName implements Comparator {
        public int compare(Object o1, Object o2) {
            Partner s1 = (Partner) o1;
            Partner s2 = (Partner) o2;
            return s1.partnerName.compareTo(s2.partnerName);
        }
    }
}
