/*
 * Describes one organisation that a member follows, together with the web calls that add, remove
 * and list followed organisations. Each call builds a URL from fields or arguments, fetches it
 * with WebServiceFactory.getUrl and parses the reply with Gson. A timeout is rethrown, while any
 * other IO error is logged and leaves the reply empty, which each method maps to its own failure
 * value. FocusOnOrgLab calls getAllFocusOnOrgFromCALTANO to refresh its list, and
 * FocusOnOrgJSONSerializer stores these same fields in a local file.
 */
package cn.com.caltano.caltano.model;

import android.util.Log;

import cn.com.caltano.caltano.util.WebServiceFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class FocusOnOrg {
    public String memberNO;
    public int orgID;
    public String orgName;
    /**
     * Stores the UserTypes code as an int so that Gson reads and writes it directly; getOrgKind
     * and setOrgKind convert it. FocusOnOrgLab finds an entry by orgID together with this kind.
     */
    public int orgKind;

    public UserTypes getOrgKind() {
        return UserTypes.GetUserType(orgKind);
    }

    public void setOrgKind(UserTypes orgKind) {
        this.orgKind = orgKind.getValue();
    }

    private static final String TAG = "FocusOnOrg";

    /**
     * The path takes memberNO, orgID and orgKind in that order: memberNO "M1", orgID 5 and orgKind
     * 2 give WEB_SERVICE_HOST + "addNewFocusOnOrg/M1/5/2". An empty reply or an IO error gives
     * Unsuccess.
     */
    public AddNewFocusOnOrgResultCodes addNewFocusOnOrg() throws SocketTimeoutException {
        String urlSpec = WebServiceFactory.WEB_SERVICE_HOST + "addNewFocusOnOrg/" + memberNO + "/" + orgID + "/" + orgKind;
        Log.d(TAG, "urlSpec=" + urlSpec);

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
        Log.d(TAG, "return string is : " + json);
        if (json == null || json.length() == 0)
            return AddNewFocusOnOrgResultCodes.Unsuccess;

        Gson gson = new Gson();
        // Expects a JSON array of strings and reads its first element as an int. A non-numeric
        // element throws NumberFormatException, and an empty array throws
        // ArrayIndexOutOfBoundsException.
        int code = Integer.parseInt(gson.fromJson(json, String[].class)[0]);
        return AddNewFocusOnOrgResultCodes.newInstance(code);
    }

    /**
     * Uses the same path shape as addNewFocusOnOrg and expects a JSON boolean in reply. An empty
     * reply or an IO error gives false, the same result as a refusal from the server.
     */
    public boolean removeFocusOnFromCALTANO() throws SocketTimeoutException {
        String urlSpec = WebServiceFactory.WEB_SERVICE_HOST + "deleteFocusOnOrg/" + memberNO + "/" + orgID + "/" + orgKind;
        Log.d(TAG, "urlSpec=" + urlSpec);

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
        Log.d(TAG, "return string is : " + json);

        if (json == null || json.length() == 0)
            return false;

        Gson gson = new Gson();
        return gson.fromJson(json, boolean.class);
    }

    /**
     * Returns null on an empty reply or an IO error, but returns an empty list when the server
     * answers "[]". FocusOnOrgLab.refreshFocusOnOrgs keeps its cached list only in the null case.
     */
    public static ArrayList<FocusOnOrg> getAllFocusOnOrgFromCALTANO(String memberNO) throws SocketTimeoutException {
        String urlSpec = WebServiceFactory.WEB_SERVICE_HOST + "getAllFocusOnOrg/" + memberNO;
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

        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<ArrayList<FocusOnOrg>>(){}.getType());
    }

    /**
     * Follows the same rules as getAllFocusOnOrgFromCALTANO: a timeout is rethrown, and an empty
     * reply gives null.
     */
    public static ArrayList<FocusOnOrg> getAllOrgByZone(String memberNO, String zoneCode) throws SocketTimeoutException {
        // The member number comes before the zone code in the path.
        String urlSpec = WebServiceFactory.WEB_SERVICE_HOST + "GetAllOrgByZone/" + memberNO  + "/" + zoneCode;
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

        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<ArrayList<FocusOnOrg>>(){}.getType());
    }
}
