/*
 * Keeps the logged-in member user and organisation user on the device, one JSON file each in
 * app-private storage, and caches both in static fields. getUserJSONSerializer creates the single
 * instance on its first call and fills whichever cache is still null from its file. reloadUsers
 * rereads both files unconditionally, so the instance must already exist. saveLogUser picks the
 * file by user type, so a member and an organisation user can be stored side by side.
 */
package cn.com.caltano.caltano.model;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class UserJSONSerializer {

    private static final String TAG = "UserJSONSerializer";

    /**
     * Members go in this file; every other user type, including an unrecognised code, goes in the
     * org file.
     */
    private static final String FILENAME_LOGUSER_MEMBER = "loguser_member.json";
    private static final String FILENAME_LOGUSER_ORG = "loguser_org.json";

    private static UserJSONSerializer sUserJSONSerializer;
    private Context mContext;

    /**
     * Static so the cached users outlive any single caller; each is null when its file is missing,
     * empty or unreadable.
     */
    private static User sLogedMember;// 缓存下来当前登录的会员用户
    private static User sLogedOrg; // 缓存下来当前登录的组织用户

    /**
     * A process-wide flag that is only set and read through the static accessors below.
     */
    private static boolean isQuitApp = false; // 是否退出应用

    public static boolean isQuitApp() {
        return isQuitApp;
    }

    public static void setQuitApp(boolean quitApp) {
        isQuitApp = quitApp;
    }

    public User getLogedMember() {
        return sLogedMember;
    }

    public User getLogedOrg() {
        return sLogedOrg;
    }


    private UserJSONSerializer(Context context) {
        mContext = context;
    }

    public boolean isLoged() {
        return (sLogedMember != null) || (sLogedOrg != null);
    }

    public boolean isLogedMember() {
        return sLogedMember != null;
    }

    public boolean isLogedOrg() {
        return sLogedOrg != null;
    }

    /**
     * The application context is stored instead of the caller's, so the static instance does not
     * hold on to an activity. A cache that is still null is read from disk again on every call, so
     * a file saved later is picked up here too.
     */
    public static UserJSONSerializer getUserJSONSerializer(Context context) {
        if (sUserJSONSerializer == null) {
            sUserJSONSerializer = new UserJSONSerializer(context.getApplicationContext());
        }

        if (sLogedMember == null) {
            try {
                sLogedMember = sUserJSONSerializer.getLogUserMember();
            } catch (IOException ex) {
                sLogedMember = null;
                ex.printStackTrace();
            }
        }

        if (sLogedOrg == null) {
            try {
                sLogedOrg = sUserJSONSerializer.getLogUserOrg();
            } catch (IOException ex) {
                sLogedOrg = null;
                ex.printStackTrace();
            }
        }

        return sUserJSONSerializer;
    }

    /**
     * getUserJSONSerializer must have run first, because sUserJSONSerializer is dereferenced here
     * without a null check.
     */
    public static void reloadUsers() {
        try {
            sLogedMember = sUserJSONSerializer.getLogUserMember();
        } catch (IOException ex) {
            sLogedMember = null;
            ex.printStackTrace();
        }

        try {
            sLogedOrg = sUserJSONSerializer.getLogUserOrg();
        } catch (IOException ex) {
            sLogedOrg = null;
            ex.printStackTrace();
        }
    }

    /**
     * Writing replaces the previous file of that type. The static caches are not touched here;
     * reloadUsers refreshes them.
     */
    public void saveLogUser(User user) throws IOException {
        if (user == null) return;

        Writer writer = null;
        try {
            String filename ;
            if (user.getUserType() == UserTypes.MEMBER) {
                filename = FILENAME_LOGUSER_MEMBER;
            } else {
                filename = FILENAME_LOGUSER_ORG;
            }
            OutputStream out = mContext.openFileOutput(filename, Context.MODE_PRIVATE);
            writer = new OutputStreamWriter(out);
            String json  = user.toJSONString();
            writer.write(json);
        } finally {
            // Closing the writer flushes the JSON and closes the underlying file stream.
            if (writer != null) writer.close();
        }
    }

    /**
     * Lines are joined without separators, which JSON parsing tolerates. A missing file or an
     * empty file gives null, while other read errors propagate to the caller.
     */
    private User getLogUser(String filename) throws IOException {
        BufferedReader reader = null;

        try {
            InputStream in = mContext.openFileInput(filename);
            reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder jsonString = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                jsonString.append(line);
            }
            return User.fromJSON(jsonString.toString());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) reader.close();
        }
    }

    private User getLogUserMember() throws IOException {
        return getLogUser(FILENAME_LOGUSER_MEMBER);
    }

    private User getLogUserOrg() throws IOException {
        return getLogUser(FILENAME_LOGUSER_ORG);
    }

}
