package cn.com.caltano.caltano.util;

import android.app.Activity;
import android.view.ViewConfiguration;

import java.lang.reflect.Field;

public class MenuUtil {
	/**
	 * Shows the overflow menu in the action bar on devices with a hardware menu key, by clearing
	 * ViewConfiguration's sHasPermanentMenuKey. Where the field cannot be set, nothing changes.
	 */
	public static void displayMenuInActionBar(Activity activity) {
		try {
			ViewConfiguration config = ViewConfiguration.get(activity);
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			menuKeyField.setAccessible(true);
			menuKeyField.setBoolean(config, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
