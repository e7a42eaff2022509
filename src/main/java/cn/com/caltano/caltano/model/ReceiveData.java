package cn.com.caltano.caltano.model;

import cn.com.caltano.caltano.util.GsonFactory;
import cn.com.caltano.caltano.util.WebServiceFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

/**
 * Static calls to the caltano service for pair board data. Every I/O error, including a timeout,
 * passes to the caller.
 */
public class ReceiveData implements Serializable {
    private static final String TAG = "ReceiveData";

    // Get all the board numbers of the section group
    public static ArrayList<Integer> getAllBoardNOsBySection(String sectionID, int pairLetterOrder) throws SocketTimeoutException, IOException {
        String urlSpec = WebServiceFactory.WEB_SERVICE_HOST + "GetAllBoardNOsBySection/" + sectionID + "/" + pairLetterOrder;
        String result = new WebServiceFactory().getUrl(urlSpec);
        if (result == null)
            return null;
        else {
            // GetGSON
            Gson gson = GsonFactory.newInstance();
            // The reply is a JSON array of board numbers.
            return gson.fromJson(result, new TypeToken<ArrayList<Integer>>() {
            }.getType());
        }
    }

    // Calculate the pair board score
    public static boolean calculateBoardScore(String sectionID, ScoringTypes scoringType, int pairLetterOrder, int board) throws SocketTimeoutException, IOException {
        // scoringType is sent by its int value, so it must not be null.
        String urlSpec = WebServiceFactory.WEB_SERVICE_HOST + "CalculatePairBoardScore/" + sectionID + "/" + scoringType.getValue()
                + "/" + pairLetterOrder + "/" + board;
        String result = new WebServiceFactory().getUrl(urlSpec);
        // An empty reply means the calculation did not succeed.
        if (result == null || result.length() == 0)
            return false;
        else {
            // GetGSON
            Gson gson = GsonFactory.newInstance();
            return gson.fromJson(result, new TypeToken<Boolean>() {
            }.getType());
        }
    }

}
