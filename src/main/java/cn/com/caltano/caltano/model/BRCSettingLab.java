/*
 * Keeps one process-wide BRCSetting in memory, loaded from the JSON file the first time get is
 * called. setBRCSetting changes only the in-memory copy. Only saveBRCSetting writes it to the
 * file, and it reports an I/O failure as false.
 */
package cn.com.caltano.caltano.model;

import android.content.Context;

import java.io.IOException;

public class BRCSettingLab {
	private static final String TAG="BRCSettingLab";
	private static BRCSettingLab sBRCSettingLab;
	private Context mContext;
	private BRCSettingJSONSerializer mJSONSerializer;
	private BRCSetting mBRCSetting;
	private BRCSettingLab(Context c){
		mContext=c.getApplicationContext();
		mJSONSerializer=new BRCSettingJSONSerializer(c);
		try{
			// If no file exists or loading fails, the setting stays null until setBRCSetting is
			// called.
			mBRCSetting=mJSONSerializer.loadBRCSetting();
		}catch(IOException eIO){
			eIO.printStackTrace();
		}
	}
	public static BRCSettingLab get(Context c){
		if(sBRCSettingLab==null){
			sBRCSettingLab=new BRCSettingLab(c);
		}
		return sBRCSettingLab;
	}
	public void setBRCSetting(BRCSetting brcSetting){
		mBRCSetting=brcSetting;
	}
	public BRCSetting getBRCSetting(){
		return mBRCSetting;
	}
	public boolean saveBRCSetting(){
		try{
			// A null setting is skipped by the serializer, so this still returns true.
			mJSONSerializer.saveBRCSetting(mBRCSetting);
			return true;
		}catch(IOException eIO){
			eIO.printStackTrace();
			return false;
		}
	}
}
