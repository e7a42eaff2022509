/*
 * Keeps one process-wide CanBRCSection in memory, loaded from disk once when the singleton is
 * created. setCanBRCSection changes only the in-memory copy. saveCanBRCSection must be called for
 * the change to reach the file.
 */
package cn.com.caltano.caltano.model.brc;

import android.content.Context;

import java.io.IOException;

public class CanBRCSectionLab {
	private static final String TAG = "CanBRCSectionLab";
	private Context mContext;
	private CanBRCSection mCanBRCSection;
	private CanBRCSectionJSONSerializer mJSONSerializer;
	private static CanBRCSectionLab sCanBRCSectionLab;

	/**
	 * Only the first caller's context is used. Later contexts are ignored once the instance
	 * exists.
	 */
	public static CanBRCSectionLab get(Context context) {
		if (sCanBRCSectionLab == null) {
			sCanBRCSectionLab = new CanBRCSectionLab(context);
		}
		return sCanBRCSectionLab;
	}

	private CanBRCSectionLab(Context context) {
		mContext = context.getApplicationContext();
		mJSONSerializer = new CanBRCSectionJSONSerializer(context);

		try {
			// Stays null when no file has been saved yet, or when loading threw an IOException.
			mCanBRCSection = mJSONSerializer.loadCanBRCSection();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setCanBRCSection(CanBRCSection canBRCSection) {
		mCanBRCSection = canBRCSection;
	}

	public CanBRCSection getCanBRCSection() {
		return mCanBRCSection;
	}

	/**
	 * Also returns true when the section is null, because the serializer then returns without
	 * writing.
	 */
	public boolean saveCanBRCSection() {
		try {
			mJSONSerializer.saveCanBRCSection(mCanBRCSection);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
