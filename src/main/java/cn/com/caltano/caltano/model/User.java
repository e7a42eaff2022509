/*
 * Holds an account's username, password, display name and numeric user type. It also talks to the
 * web service to log in or change the password. Login and setPassword build a URL under
 * WebServiceFactory.WEB_SERVICE_HOST from URL-encoded path segments, fetch it, and parse the JSON
 * reply with Gson. setPassword sends the stored userType, which a successful Login fills in from
 * the server. fromJSON and toJSONString round-trip the whole object, and UserJSONSerializer uses
 * them to keep the logged-in user on the device.
 */
package cn.com.caltano.caltano.model;

import android.util.Log;

import cn.com.caltano.caltano.util.WebServiceFactory;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;

// 用户类
public class User implements Serializable {

    private static final String TAG = "User";
	public String username;
	public String password;// 原始密码
    public String realname;
    /**
     * Kept as the raw int so Gson writes the server's numeric code; the accessors convert through
     * UserTypes, and getUserType gives null for any code outside 1 to 5.
     */
    private int userType;

    public UserTypes getUserType() {return UserTypes.GetUserType(userType); }
    public void setUserType(UserTypes value) { userType = value.getValue(); }

    @Override
    public String toString() {
        return username + " " + realname;
    }

    /**
     * Null or empty input returns null before Gson is asked to parse anything.
     */
    public static User fromJSON(String json) {
        if ((json != null) && (json.length() > 0)) {
            Gson gson = new Gson();
            return gson.fromJson(json, User.class);
        }
        return null;
    }

    public String toJSONString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Returns true only when the server sent a non-empty body that Gson parsed into a User. A
     * timeout reaches the caller, while other IO errors are logged and end as false because result
     * stays empty.
     */
    public boolean Login() throws SocketTimeoutException {
        String result = "";
        try {
            String spec = java.lang.String.format("%s" +
                    "login/%s/%s",
                    WebServiceFactory.WEB_SERVICE_HOST, URLEncoder.encode(username, "UTF-8"), URLEncoder.encode(password, "UTF-8"));
            result = new WebServiceFactory().getUrl(spec);

        } catch (SocketTimeoutException ex) {
            // A new exception is thrown, so the original message and stack trace do not reach the
            // caller.
            throw new SocketTimeoutException();
        }
        catch (IOException ioEx) {
            Log.i(TAG, "" + ioEx.getMessage());
            ioEx.printStackTrace();
        }
        Log.d(TAG, "return string is : " + result);
        if ((result != null) && (result.length() != 0)) {
            Gson gson = new Gson();
            User user = gson.fromJson(result, User.class);
            if (user == null) return false;
            // Only the type and real name are taken from the reply; username and password keep the
            // values that were sent.
            userType = user.userType;
            realname = user.realname;
            return true;
        }
        return false;
    }

    /**
     * The path carries the encoded username, the numeric user type and the encoded new password.
     * The reply must be a JSON boolean; an empty reply or a non-timeout IO error leaves the result
     * false.
     */
    public boolean setPassword(String newPassword) throws SocketTimeoutException {
        boolean isSucceed = false;
        String result = "";
        try {
            String spec = java.lang.String.format("%s" +
                            "setPassword/%s/%s/%s",
                    WebServiceFactory.WEB_SERVICE_HOST, URLEncoder.encode(username, "UTF-8"), userType, URLEncoder.encode(newPassword, "UTF-8"));
            result = new WebServiceFactory().getUrl(spec);

        } catch (SocketTimeoutException ex) {
            throw new SocketTimeoutException();
        }
        catch (IOException ioEx) {
            Log.i(TAG, "" + ioEx.getMessage());
            ioEx.printStackTrace();
        }
        Log.d(TAG, "set password return:" + result);
        if ((result != null) && (result.length() != 0)) {
            Gson gson = new Gson();
            isSucceed = gson.fromJson(result, boolean.class);
        }
        return isSucceed;
    }

}
