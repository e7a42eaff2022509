/*
 * Holds one round or segment of a section group with its schedule times, and wraps the caltano
 * service calls that create rounds, set the schedule for a whole section and fetch rounds and
 * section times. The instance method create posts this round's fields as JSON, while the static
 * methods build a URL from their arguments, read the reply and decode it with Gson. Socket
 * timeouts reach the caller from most methods, while other I/O errors either propagate or turn
 * into a false or null result depending on the method.
 */
package cn.com.caltano.caltano.model;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.util.GsonFactory;
import cn.com.caltano.caltano.util.WebServiceFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONStringer;

public class Round implements Serializable {

    private static final String TAG = "Round";

    // Fields for the section round
    public int round;
    public int segment;
    public String sectionID;
    public int letterOrder;
    public String letter;
    // start time
    public Date startTime;
    // end time
    public Date endTime;
    // length time
    public int lengthTime;




    public String getSectionID() {
        return sectionID;
    }

    public void setSectionID(String sectionID) {
        this.sectionID = sectionID;
    }

    public int getLetterOrder() {
        return letterOrder;
    }

    public void setLetterOrder(int letterOrder) {
        this.letterOrder = letterOrder;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public int getRound() {
        return round;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public int getSegment() {
        return segment;
    }

    public void setSegment(int segment) {
        this.segment = segment;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public int getLengthTime() {
        return lengthTime;
    }

    public void setLengthTime(int lengthTime) {
        this.lengthTime = lengthTime;
    }

    /**
     * Builds a round with no start or end time and a length of zero; the longer constructor then
     * fills those in.
     */
    public Round(String sectionID, int letterOrder, String letter, int round, int segment) {
        setSectionID(sectionID);
        setLetterOrder(letterOrder);
        setLetter(letter);
        setRound(round);
        setSegment(segment);
        setStartTime(null);
        setEndTime(null);
        setLengthTime(0);
    }

    public Round(String sectionID, int letterOrder, String letter, int round, int segment, Date startTime, Date endTime, int lengthTime) {
        this(sectionID, letterOrder, letter, round, segment);
        setStartTime(startTime);
        setEndTime(endTime);
        setLengthTime(lengthTime);
    }

    // equals override, for using the method in the list's contains method.
    // since they are all the small int/string values, they are directly compared
    @Override
    public boolean equals(Object o)
    {
        // Only objects whose runtime class is exactly Round can be equal, so a subclass instance
        // never matches.
        Class cl = o.getClass(); //reflection
        if (cl != Round.class) return false;
        // If they are equal
        Round r = (Round)o;
        // Letter and the three time fields are ignored: two rounds with the same section, letter
        // order, round and segment count as equal, which is what list contains relies on.
        return r.getSectionID().equals(this.getSectionID()) && r.getLetterOrder() == this.getLetterOrder()
                && r.getRound() == this.getRound() && r.getSegment() == this.getSegment();
    }

    // Get the displaying string of this round
    public String getDisplayStr(Context context)
    {
        // Segment 0 means a whole round labelled by its round number, e.g. round 3 gives the round
        // prefix, 3, then the round suffix; segment 2 gives the segment prefix, 2, then the
        // segment suffix, whatever the round.
        if (getSegment() == 0)
            return context.getString(R.string.round_pre_short) + getRound() + context.getString(R.string.round_next_short);
        else
            // Otherwise, the string will be just the segment No
            return context.getString(R.string.seg_pre_short) + getSegment() + context.getString(R.string.seg_next_short);
    }

    // create the round
    public  boolean create() throws SocketTimeoutException {
        String urlSpec = WebServiceFactory.WEB_SERVICE_HOST + "CreateRound";
        JSONStringer parameters = null;
        try {
            // Builds the JSON body with one key per field; start and end times are passed as Date
            // objects, and if building fails the body stays null.
            parameters = new JSONStringer().object().key("sectionID").value(
                    getSectionID()).key("letterOrder").value(letterOrder).key("letter").value(letter)
                    .key("round").value(getRound()).key("segment").value(segment)
                    .key("startTime").value(startTime)
                    .key("endTime").value(getEndTime())
                    .key("lengthTime").value(lengthTime)
                    .endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String result = "";
        try {
            result = new WebServiceFactory().postUrl(urlSpec, parameters);
        } catch (SocketTimeoutException eTimeout) {
            // A timeout is passed up so the caller can tell it apart from other I/O failures,
            // which are logged and leave result empty, so the method returns false.
            throw eTimeout;
        } catch (IOException e) {
            Log.i(TAG, "" + e.getMessage());
            e.printStackTrace();
        }
        // Get the object from the result
        if (result == null || result.length() == 0) {
            Log.d(TAG, "result is null");
            return false;
        } else {
            // Decode JSON data to object
            Gson gson = GsonFactory.newInstance();
            // Decodes the reply as a JSON boolean and returns it as the outcome.
            boolean success = gson.fromJson(result, boolean.class);
            Log.d(TAG, "get data from the service " + success);
            return success;
        }
    }

    // Set when all rounds start and end time
    // sectionID, startTime, endTime
    public static boolean setAllScheduleTime(String sectionID, Date startDate, Date endDate) throws SocketTimeoutException {
        String urlSpec = WebServiceFactory.WEB_SERVICE_HOST + "SetAllScheduleTime";
        JSONStringer parameters = null;
        try {
            // Both dates are sent as text in the pattern yyyy-MM-dd h:mmaa, a 12-hour clock with
            // an AM/PM marker, not as Date objects.
            parameters = new JSONStringer().object().key("sectionID").value(
                    sectionID).key("startDate").value(DateFormat.format("yyyy-MM-dd h:mmaa", startDate)).key("endDate").value(DateFormat.format("yyyy-MM-dd h:mmaa", endDate))
                    .endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String result = "";
        try {
            // Every IOException is caught here, timeouts included since SocketTimeoutException is
            // one, so a timeout also ends in false.
            result = new WebServiceFactory().postUrl(urlSpec, parameters);
        } catch (IOException e) {
            Log.d(TAG, "" + e.getMessage());
            e.printStackTrace();
        }
        // Get the object from the result
        if (result == null || result.length() == 0) {
            return false;
        } else {
            // Decode JSON data to object
            Gson gson = GsonFactory.newInstance();
            return gson.fromJson(result, boolean.class);
        }
    }

    // get the min and max time of the section round
    public static ArrayList<Date> getSectionStartAndEndTime(String sectionID) throws SocketTimeoutException {
        String urlSpec = WebServiceFactory.WEB_SERVICE_HOST + "GetSectionStartAndTime/" + sectionID;
        String result;
        try {
            // Timeouts are rethrown, while any other I/O error returns null, the same value given
            // for an empty reply.
            result = new WebServiceFactory().getUrl(urlSpec);
        } catch (SocketTimeoutException eTimeout) {
            throw eTimeout;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Get the object from the result
        if (result == null || result.length() == 0) {
            return null;
        } else {
            // Decode JSON data to list of dates
            Gson gson = GsonFactory.newInstance();
            // Expects a JSON array of dates and decodes it into a list in the order the service
            // sends.
            return gson.fromJson(result, new TypeToken<ArrayList<Date>>() {
            }.getType());
        }
    }

    // get rounds by section ID
    public static ArrayList<Round> getRounds(String sectionID, int letterOrder) throws SocketTimeoutException, IOException {

        String urlSpec = WebServiceFactory.WEB_SERVICE_HOST + "GetRounds/" + sectionID + "/" + letterOrder;
        // Unlike the methods above, every I/O error from the request propagates to the caller;
        // only an empty or null reply maps to null.
        String result = new WebServiceFactory().getUrl(urlSpec);
        if (result == null || result.length() == 0)
            return null;
        else {
            // GetGSON
            Gson gson = GsonFactory.newInstance();
            return gson.fromJson(result, new TypeToken<ArrayList<Round>>() {
            }.getType());
        }
    }

    // Get the smallest Round value for the board-round-connecting table
    public static Round getBRCMiniRound(String sectionID, int pairLetterOrder) throws SocketTimeoutException, IOException {
        String urlSpec = WebServiceFactory.WEB_SERVICE_HOST + "GetBRCMiniRound/" + sectionID + "/" + pairLetterOrder;
        // Reads one Round from the reply and, like getRounds, lets every I/O error propagate; an
        // empty reply gives null.
        String result = new WebServiceFactory().getUrl(urlSpec);
        if (result == null || result.length() == 0)
            return null;
        else {
            // GetGSON
            Gson gson = GsonFactory.newInstance();
            return gson.fromJson(result, new TypeToken<Round>() {
            }.getType());
        }
    }


}
