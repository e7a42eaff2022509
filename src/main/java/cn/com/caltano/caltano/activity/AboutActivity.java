/*
 * Hosts the about screen, whose single fragment comes from the about fragment's factory method.
 */
package cn.com.caltano.caltano.activity;

import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.fragment.AboutFragment;

public class AboutActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		return AboutFragment.newInstance();
	}

}
