/*
 * Describes one lettered group of a section, with its movement and its RGB colour, and wraps the
 * caltano service calls that create a group and list groups. create sends every field as path
 * segments of a GET request and decodes a JSON boolean. getGroupsBySection builds its URL and
 * hands it to getGroups, which fetches and decodes a list. Timeouts reach the caller from every
 * call, while other I/O errors give false or null.
 */
package cn.com.caltano.caltano.model;

import android.util.Log;

import cn.com.caltano.caltano.util.GsonFactory;
import cn.com.caltano.caltano.util.WebServiceFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class SectionGroup implements Serializable {
    // Log tag
    private static final String TAG = "SectionGroup";

    public String sectionID;
    public int letterOrder;
    public String letter;
    public String movementID;
    public String movementDes;
    // group color
    public int colorR;
    public int colorG;
    public int colorB;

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

    public String getMovementID() {
        return movementID;
    }

    public void setMovementID(String movementID) {
        this.movementID = movementID;
    }

    public String getMovementDes() {
        return movementDes;
    }

    public void setMovementDes(String movementDes) {
        this.movementDes = movementDes;
    }

    public SectionGroup(String sectionID, int letterOrder, String letter, String movementID) {
        this.sectionID = sectionID;
        this.letterOrder = letterOrder;
        this.letter = letter;
        this.movementID = movementID;
        // Default color is white
        this.colorR = 255;
        this.colorG = 255;
        this.colorB = 255;
    }

    public SectionGroup(String sectionID, int letterOrder, String letter, String movementID,
                        int colorR, int colorG, int colorB) {
        // Sets the four main fields and the white default first, then overwrites that default with
        // the given channel values.
        this(sectionID, letterOrder, letter, movementID);
        this.colorR = colorR;
        this.colorG = colorG;
        this.colorB = colorB;
    }

    // equals override, for using the method in the list's contains method.
    // since they are all the small string values, they are directly compared
    @Override
    public boolean equals(Object o) {
        Class cl = o.getClass(); //reflection
        // Only an exact SectionGroup runtime class can match.
        if (cl != SectionGroup.class) return false;
        // If they are equal
        SectionGroup g = (SectionGroup) o;
        // Identity is section ID plus letter order; letter, movement and colour are ignored, so
        // list contains finds a group with the same section and order even if its other fields
        // differ.
        return this.getSectionID().equals(g.getSectionID()) && this.getLetterOrder() == g.getLetterOrder();
    }

    // create the group
    public boolean create() throws SocketTimeoutException {
        // Every field, the three colour channels included, goes into the path in this fixed order
        // and ends with a slash; e.g. section S, order 1, letter A, movement M and white give
        // CreateSectionGroup/S/1/A/M/255/255/255/.
        String urlSpec = WebServiceFactory.WEB_SERVICE_HOST + "CreateSectionGroup/" + sectionID
                + "/" + letterOrder + "/" + letter
                + "/" + movementID + "/" + colorR + "/" + colorG + "/" + colorB + "/";

        String result = "";
        try {
            result = new WebServiceFactory().getUrl(urlSpec);
        } catch (SocketTimeoutException eTimeout) {
            // A timeout goes up to the caller; other I/O errors are logged and leave result empty,
            // which returns false below.
            throw eTimeout;
        } catch (IOException e) {
            Log.i(TAG, "" + e.getMessage());
            e.printStackTrace();
        }
        if (result == null || result.length() == 0) return false;
        // Get the object from the result
        GsonBuilder gsonb = new GsonBuilder();
        // Decodes the reply with a plain Gson rather than GsonFactory; only a boolean is expected
        // here.
        Gson gson = gsonb.create();
        return gson.fromJson(result, boolean.class);
    }


    // get the groups from the given url
    public static ArrayList<SectionGroup> getGroups(String urlSpec) throws SocketTimeoutException {

        String result;
        try {
            // Takes a full URL, so any service call that answers with a JSON array of groups can
            // reuse this method.
            result = new WebServiceFactory().getUrl(urlSpec);
        } catch (SocketTimeoutException eTimeout) {
            throw eTimeout;
        } catch (IOException e) {
            e.printStackTrace();
            // Non-timeout I/O errors give null, the same as an empty reply, so callers cannot tell
            // the two apart.
            return null;
        }
        // Get the object from the result
        if (result == null || result.length() == 0) {
            return null;
        } else {
            // Decode JSON data to list of groups
            Gson gson = GsonFactory.newInstance();
            return gson.fromJson(result, new TypeToken<ArrayList<SectionGroup>>() {
            }.getType());
        }
    }

    // get all the groups by section ID
    public static ArrayList<SectionGroup> getGroupsBySection(String sectionID) throws SocketTimeoutException {
        // Builds the by-section URL and leaves fetching and decoding to getGroups.
        String urlSpec = WebServiceFactory.WEB_SERVICE_HOST + "GetGroupBySection/" + sectionID;
        return getGroups(urlSpec);
    }
}
