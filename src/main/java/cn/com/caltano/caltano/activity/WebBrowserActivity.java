package cn.com.caltano.caltano.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.fragment.WebBrowserFragment;

/**
 * Hosts an in-app browser page with a title, a URL, and the parent activity plus its arguments.
 */
public class WebBrowserActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		Intent i= getIntent();
		String title = i.getStringExtra("WebBrowserFragment.args_key_title");
		String subTitle = i.getStringExtra("");
		String url = i.getStringExtra("WebBrowserFragment.args_key_url");
		@SuppressWarnings({"rawtypes", "unchecked"})
		Class<Activity> parentActivityClass = (Class) i.getSerializableExtra("WebBrowserFragment.args_key_parent_activity_class");
		// The parent bundle is null when the sender omits it.
		Bundle parentArgs = i.getBundleExtra("WebBrowserFragment.args_key_parent_args_bundle");
		return WebBrowserFragment.newInstance(title, subTitle, url, parentActivityClass, parentArgs);
	}


}
