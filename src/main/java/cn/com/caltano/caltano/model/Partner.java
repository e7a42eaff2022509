package cn.com.caltano.caltano.model;

import android.util.Log;

import cn.com.caltano.caltano.util.WebServiceFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * A member's partner as known to the caltano service. Gson reads and writes these public fields by
 * name, so renaming one changes the JSON in the local file and in the service replies.
 */
public class Partner {

    private static final String TAG = "Partner";
    public String note;
    public String memberNO;
    public String partnerMemberNO;
    public String partnerName;

    public Partner(String memberNO, String partnerMemberNO, String note) {
        this.memberNO = memberNO;
        this.partnerMemberNO = partnerMemberNO;
        this.note = note;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    @Override
    public String toString() {
        return partnerMemberNO + " " + partnerName + " " + note;
    }

    // Add the partner to the caltano service, and load the partner name into the object
    public AddNewPartnerResultCodes addNewPartner() throws SocketTimeoutException {
        String result = "";
        try {
            // Both member numbers are path segments, and the note is URL-encoded after ?note=.
            String urlSpec = WebServiceFactory.WEB_SERVICE_HOST + "addNewPartner/" + memberNO + "/" + partnerMemberNO + "/?note=" + URLEncoder.encode(note, "UTF-8");
            Log.d(TAG, "urlSpec=" + urlSpec);
            result = new WebServiceFactory().getUrl(urlSpec);
        } catch (SocketTimeoutException eTimeout) {
            // This catch has to come before the IOException one because SocketTimeoutException is
            // an IOException. A timeout reaches the caller, while other I/O errors are only logged
            // and leave result empty.
            throw new SocketTimeoutException();
        }   catch (IOException e) {
            Log.i(TAG, "" + e.getMessage());
            e.printStackTrace();
        }
        Log.d(TAG, "return string is : " + result);
        if (result == null || result.length() == 0) {
            return AddNewPartnerResultCodes.Unsuccess;
        } else {
            // Decode JSON data to object
            Gson gson = new Gson();
            // The reply is a JSON array of two strings: a numeric result code, then the partner's
            // name. Any other length counts as Unsuccess.
            String[] returnStrs = gson.fromJson(result, String[].class);
            if (returnStrs.length != 2)
                return AddNewPartnerResultCodes.Unsuccess;
            // Integer.parseInt throws NumberFormatException if the first element is not a number.
            AddNewPartnerResultCodes resultCode = AddNewPartnerResultCodes.newInstance(Integer.parseInt(returnStrs[0]));
            if (resultCode == AddNewPartnerResultCodes.Success) {
                // Get partner's name
                partnerName = returnStrs[1];
            }
            return resultCode;
        }
    }

    // delete from caltano only(not local)
    public boolean delPartnerFromCALTANO() throws SocketTimeoutException {
        String urlSpec = WebServiceFactory.WEB_SERVICE_HOST + "deletePartner/" + memberNO + "/" + partnerMemberNO;
        Log.d(TAG, "urlSpec=" + urlSpec);
        String result = "";
        try {
            result = new WebServiceFactory().getUrl(urlSpec);
        } catch (SocketTimeoutException eTimeout) {
            throw new SocketTimeoutException();
        } catch (IOException e) {
            Log.i(TAG, "" + e.getMessage());
            e.printStackTrace();
        }
        Log.d(TAG, "return string is : " + result);
        if (result == null || result.length() == 0) {
            return false;
        } else {
            // Decode JSON data to object
            Gson gson = new Gson();
            return gson.fromJson(result, Boolean.class);
        }
    }

    // update the note on caltano, and locally on success
    public boolean updateNote(String  newNote) throws SocketTimeoutException {
        String result = "";
        try {
            String urlSpec = WebServiceFactory.WEB_SERVICE_HOST + "updatePartnerNote/" + memberNO + "/" + partnerMemberNO +
                    "/?note=" + URLEncoder.encode(newNote, "UTF-8");
            Log.d(TAG, "urlSpec=" + urlSpec);
            result = new WebServiceFactory().getUrl(urlSpec);
        } catch (SocketTimeoutException eTimeout) {
            throw new SocketTimeoutException();
        } catch (IOException e) {
            Log.i(TAG, "" + e.getMessage());
            e.printStackTrace();
        }
        Log.d(TAG, "return string is : " + result);
        if (result == null || result.length() == 0) {
            return false;
        } else {
            // Decode JSON data to object
            Gson gson = new Gson();
            boolean success = gson.fromJson(result, Boolean.class);
            // The local note changes only after the service confirms, so a failed update keeps the
            // old note.
            if (success) {
                note = newNote;
            }
            return success;
        }
    }

    // get all partners, and return as list
    static public ArrayList<Partner> getAllPartnerFromCALTANO(String memberNO) throws SocketTimeoutException {
        String urlSpec = WebServiceFactory.WEB_SERVICE_HOST + "getAllPartners/" + memberNO;
        String result = "";
        try {
            result = new WebServiceFactory().getUrl(urlSpec);
        } catch (SocketTimeoutException eTimeout) {
            throw new SocketTimeoutException();
        }   catch (IOException e) {
            Log.i(TAG, "" + e.getMessage());
            e.printStackTrace();
        }
        if (result == null || result.length() == 0)
            return null;
        else{
            Gson gson = new Gson();
            return gson.fromJson(result,  new TypeToken<ArrayList<Partner>>(){}.getType());
        }
    }

}
