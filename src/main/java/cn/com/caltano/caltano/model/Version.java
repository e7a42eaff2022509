/*
 * Asks the web service for the current app version and parses the JSON reply into this object with
 * the project's Gson factory. A user and the installed version code are passed in the URL path.
 * The fields hold the version number and name, a download path, a description and a must-update
 * flag.
 */
package cn.com.caltano.caltano.model;

import android.util.Log;

import cn.com.caltano.caltano.util.GsonFactory;
import cn.com.caltano.caltano.util.WebServiceFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Serializable;
import java.net.SocketTimeoutException;

// 版本信息
public class Version implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String TAG = "Version";

    public int versionCode;// 版本号
    public String versionName;// 版本名称
    public String versionDownloadPath;// 版本下载路径
    public String versionDes;// 版本描述
    public boolean mustUpdate;// 是否强制更新

    /**
     * Returns null when the reply is empty or a non-timeout IO error occurred. A timeout reaches
     * the caller as a new SocketTimeoutException that does not carry the original message.
     */
    public static Version getCurrentVersion(String user, int versionCode)
            throws SocketTimeoutException {
        String spec = java.lang.String.format("%s"
                        + "GetCurrentVersionAndroidAndLog/%s/%d",
                WebServiceFactory.WEB_SERVICE_HOST, user, versionCode);

        String result = "";
        try {
            result = new WebServiceFactory().getUrl(spec);
        } catch (SocketTimeoutException ex) {
            throw new SocketTimeoutException();
        }
        catch (IOException ioException) {
            Log.i(TAG, "" + ioException.getMessage());
            ioException.printStackTrace();
        }

        if ((result != null) && (result.length() != 0)) {
            Gson gson = GsonFactory.newInstance();
            // The anonymous TypeToken subclass gives Gson the target type for the conversion.
            return gson.fromJson(result, new TypeToken<Version>() {
            }.getType());
        }

        return null;
    }

}
