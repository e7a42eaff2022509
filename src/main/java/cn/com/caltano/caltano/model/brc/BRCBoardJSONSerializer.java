/*
 * Saves and loads the whole list of boards as one JSON array in a private file, using the
 * project's Gson factory. saveBoards sorts the given list in place by board number before writing,
 * so the caller's list is reordered and a later load returns boards in ascending number.
 * loadBoards never returns null: a missing file or empty content yields an empty list.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BRCBoardJSONSerializer {

    public static final String TAG = "BRCBoardJSONSerializer";
    private static final String BRC_BOARDS_FILE = "BRCBoards.json";

    /**
     * Raw Comparator, so any element that is not a BRCBoard causes a ClassCastException.
     * Collections.sort is stable, so boards with equal numbers keep their relative order.
     */
    private class SortByBoardNO implements Comparator {
        public int compare(Object first, Object second) {
            BRCBoard firstBoard = (BRCBoard) first;
            BRCBoard secondBoard = (BRCBoard) second;

            if (firstBoard.board > secondBoard.board) return 1;
            if (firstBoard.board < secondBoard.board) return -1;
            return 0;
        }
    }

    private Context mContext;

    public BRCBoardJSONSerializer(Context c) {
        mContext = c;
    }

    public void saveBoards(List<BRCBoard> boards) throws IOException {
        if (boards == null) return;
        // This reorders the list passed in, which for BRCBoardLab is its live list.
        Collections.sort(boards, new SortByBoardNO());

        Writer writer = null;
        try {
            OutputStream output = mContext.openFileOutput(BRC_BOARDS_FILE, Context.MODE_PRIVATE);
            writer = new OutputStreamWriter(output);
            Gson son = GsonFactory.newInstance();
            String jsonString = son.toJson(boards);
            writer.write(jsonString);
            // The full JSON is logged at debug level on every save.
            Log.d(TAG, jsonString);
        } finally {
            if (writer != null) writer.close();
        }
    }

    public ArrayList<BRCBoard> loadBoards() throws IOException {
        InputStream input = null;
        BufferedReader bufferReader = null;
        InputStreamReader reader = null;

        try {
            input = mContext.openFileInput(BRC_BOARDS_FILE);
            reader = new InputStreamReader(input);
            bufferReader = new BufferedReader(reader);
            StringBuilder jsonString = new StringBuilder();
            String line;
            while ((line = bufferReader.readLine()) != null) {
                jsonString.append(line);
            }
            Log.d(TAG, jsonString.toString());
            Gson son = GsonFactory.newInstance();
            // Gson returns null for empty content, and the next line turns that into an empty
            // list.
            ArrayList<BRCBoard> result = son.fromJson(jsonString.toString(), new TypeToken<ArrayList<BRCBoard>>(){}.getType());
            if (result == null) result = new ArrayList<BRCBoard>();
            return result;
        } catch (FileNotFoundException eNotFound) {
            eNotFound.printStackTrace();
            return new ArrayList<BRCBoard>();
        }  finally {
            // Closing the outer reader also closes the wrapped reader and the file stream.
            if (bufferReader != null) bufferReader.close();
        }
    }


}
