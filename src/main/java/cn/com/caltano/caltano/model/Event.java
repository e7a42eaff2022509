/*
 * Holds one event of a tour as Gson parses it from the web service's JSON, and keeps the raw int
 * codes that the getters turn into enums on demand. getTourEvents builds the request URL and hands
 * it to getEvents, which fetches the reply and parses it into a list. Equality rests on eventID
 * alone.
 */
package cn.com.caltano.caltano.model;

import android.util.Log;

import cn.com.caltano.caltano.util.WebServiceFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class Event implements Serializable {
    public String eventID;
    public String tourID;
    public String eventName;
    public int tourItemType;
    public int sexType;
    public boolean signUpOnLine;
    public boolean displayLineUpQ;

    private static final String TAG = "Event";

    /**
     * Returns null when tourItemType is outside 0 to 2, because GetEventTypes does.
     */
    public EventTypes getEventType() {
        return EventTypes.GetEventTypes(tourItemType);
    }

    public SexTypes getSexType() {
        return SexTypes.create(sexType);
    }

    @Override
    public boolean equals(Object o) {
        // Only an exact Event class can match, so subclasses never compare equal. Equality rests
        // on eventID alone, and two null IDs count as equal. Null matches nothing.
        Class clz = o == null ? null : o.getClass();
        if (clz != Event.class)
            return false;

        Event event = (Event) o;
        return this.eventID == null ? event.eventID == null : this.eventID.equals(event.eventID);
    }

    /**
     * A timeout is rethrown as a new SocketTimeoutException without the original message. Any
     * other IO error is only logged and leaves json empty. Both that case and an empty reply
     * return null, so a caller cannot tell a failed request from an empty answer.
     */
    private static ArrayList<Event> getEvents(String urlSpec) throws SocketTimeoutException {
        String json = "";
        try {
            json = new WebServiceFactory().getUrl(urlSpec);
        }catch(SocketTimeoutException ste) {
            throw new SocketTimeoutException();
        }
        catch (IOException ioe) {
            Log.i(TAG, "" + ioe.getMessage());
            ioe.printStackTrace();
        }

        if (json == null || json.length() == 0)
            return null;

        GsonBuilder gsonb = new GsonBuilder();
        Gson gson = gsonb.create();
        return gson.fromJson(json, new TypeToken<ArrayList<Event>>(){}.getType());
    }

    public static ArrayList<Event> getTourEvents(String tourID) throws SocketTimeoutException {
        // The tour ID is placed in the path without encoding; tourID "12" gives WEB_SERVICE_HOST +
        // "GetTourEvents/12/".
        String urlSpec = WebServiceFactory.WEB_SERVICE_HOST + "GetTourEvents/" + tourID + "/";
        return getEvents(urlSpec);
    }
}
