/*
 * Forwards a title, subtitle, address, parent activity class and parent argument bundle from the
 * intent into the web browser fragment.
 */
package cn.com.caltano.caltano.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.fragment.WebBrowserFragment;

public class WebBrowserActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		Intent i= getIntent();
		String title = i.getStringExtra(WebBrowserFragment.ARGS_KEY_TITLE);
		String subTitle = i.getStringExtra(WebBrowserFragment.ARGS_KEY_SUB_TITLE);
		String url = i.getStringExtra(WebBrowserFragment.ARGS_KEY_URL);
		// The parent class arrives as a raw Serializable Class and is cast unchecked to
		// Class<Activity>, so a class that is not an activity would not fail here.
		@SuppressWarnings({"rawtypes", "unchecked"})
		Class<Activity> parentActivityClass = (Class) i.getSerializableExtra(WebBrowserFragment.ARGS_KEY_PARENT_ACTIVITY_CLASS);
		Bundle parentArgs = i.getBundleExtra(WebBrowserFragment.ARGS_KEY_PARENT_ARGS_BUNDLE);
		return WebBrowserFragment.newInstance(title, subTitle, url, parentActivityClass, parentArgs);
	}


}
