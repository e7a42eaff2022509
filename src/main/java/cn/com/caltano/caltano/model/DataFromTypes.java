/*
 * Two score sources, each paired with an int code for storage and a localized label.
 * getDataFromType maps a code back to its constant and returns null for any code other than 0 or
 * 1.
 */
package cn.com.caltano.caltano.model;

import android.content.Context;

import cn.com.caltano.caltano.R;

public enum DataFromTypes {
	Manual(0), BRC(1);
	private int value;

	public int getValue() {
		return value;
	}

	public String getDisplayStr(Context c) {
		Context appContext = c.getApplicationContext();
		switch (getValue()) {
		case 0:
			return appContext.getString(R.string.by_manual_enter_score);
		case 1:
			return appContext.getString(R.string.use_brc);
		}
		// Reached only if a constant had a code other than 0 or 1.
		return "";
	}

	private DataFromTypes(int value) {
		this.value = value;
	}

	public static DataFromTypes getDataFromType(int intValue) {
		switch (intValue) {
		case 0:
			return Manual;
		case 1:
			return BRC;
		}
		return null;
	}
}
