/*
 * Four sex categories, each tied to an int code, with conversion from code to constant and to a
 * localized label.
 */
package cn.com.caltano.caltano.model;

import android.content.Context;

import cn.com.caltano.caltano.R;

public enum SexTypes {
	Open(0), Men(1), Women(2), Mix(3);
	
	private int value;

	public int getValue() {
		return value;
	}

	private SexTypes(int value) {
		this.value = value;
	}
	
	/**
	 * Switches on the int code, not the constant. Strings are read through the application
	 * context. Every constant has a code from 0 to 3, so the empty default is never reached.
	 */
	public String getDisplayStr(Context context) {
		switch (value) {
		case 0 :
			return context.getApplicationContext().getString(R.string.sex_open);
		case 1 :
			return context.getApplicationContext().getString(R.string.sex_man);
		case 2 :
			return context.getApplicationContext().getString(R.string.sex_women);
		case 3 :
			return context.getApplicationContext().getString(R.string.sex_mix);
		default :
			return "";
		}
	}
	
	/**
	 * Any code outside 0..3 yields null, which TourItem.getSexType passes on to its callers.
	 */
	public static SexTypes create(int value) {
		SexTypes r = null;
		switch (value) {
		case 0 :
			r = Open;
			break;
		case 1 :
			r = Men;
			break;
		case 2 :
			r = Women;
			break;
		case 3 :
			r = Mix;
			break;
		default :
			break;
		}
		return r;
	}
}
