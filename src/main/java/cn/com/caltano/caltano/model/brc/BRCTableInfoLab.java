/*
 * Keeps one process-wide BRCTableInfo in memory. It is loaded from the JSON file when the single
 * instance is first created, and written back only when saveBRCTableInfo is called;
 * setBRCTableInfo changes memory alone. Callers reach the instance through get.
 */
package cn.com.caltano.caltano.model.brc;

import android.content.Context;

import java.io.IOException;

public class BRCTableInfoLab {

    private static final String TAG = "BRCTableInfoLab";

    private static BRCTableInfoLab sBRCTableInfoLab;

    private Context mContext;
    private BRCTableInfo mBRCTableInfo;
    private BRCTableInfoJSONSerializer mJSONSerializer;

    private BRCTableInfoLab(Context context) {
        mContext = context.getApplicationContext();
        mJSONSerializer = new BRCTableInfoJSONSerializer(context);
        try {
            // A read failure is printed and leaves the info null, the same state as when no file
            // exists.
            mBRCTableInfo = mJSONSerializer.loadBRCTableInfo();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The instance is created on the first call. Contexts passed to later calls are ignored.
     */
    public static BRCTableInfoLab get(Context context) {
        if (sBRCTableInfoLab == null) {
            sBRCTableInfoLab = new BRCTableInfoLab(context);
        }
        return sBRCTableInfoLab;
    }

    public void setBRCTableInfo(BRCTableInfo bRCTableInfo) {
        this.mBRCTableInfo = bRCTableInfo;
    }

    public BRCTableInfo getBRCTableInfo() {
        return mBRCTableInfo;
    }

    /*
     * 保存数据
     */
    public boolean saveBRCTableInfo() {
        try {
            mJSONSerializer.saveBRCTableInfo(mBRCTableInfo);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
