/*
 * Holds the tournament name for the whole process. It is loaded from file when the single instance
 * is first created through get, and it is persisted only when saveBRCTourname is called; the
 * setter changes memory alone.
 */
package cn.com.caltano.caltano.model.brc;

import android.content.Context;

import java.io.IOException;

public class BRCTournameLab {
    private static final String TAG = "BRCTournameLab";

    private static BRCTournameLab sBRCTournameLab;

    private String mTourname;
    private BRCTournameJSONSerializer mJSONSerializer;

    private BRCTournameLab(Context context) {
        mJSONSerializer = new BRCTournameJSONSerializer(context);
        try {
            // A read failure is printed and leaves the name null, as for a missing file.
            mTourname =  mJSONSerializer.loadBRCTourname();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first caller's context is used. Later contexts are ignored.
     */
    public static BRCTournameLab get(Context context) {
        if (sBRCTournameLab == null) {
            sBRCTournameLab = new BRCTournameLab(context);
        }
        return sBRCTournameLab;
    }

    public void setBRCTourname(String bRCTourname) {
        this.mTourname = bRCTourname;
    }

    public String getBRCTourname() {
        return mTourname;
    }

    /*
     * 保存数据
     */
    public boolean saveBRCTourname(){
        try {
            mJSONSerializer.saveBRCTourname(mTourname);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
