/*
 * Hosts FocusOnOrgFragment, built by its static factory method.
 */
package cn.com.caltano.caltano.activity;

import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.fragment.FocusOnOrgFragment;

public class FocusOnOrgActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		return FocusOnOrgFragment.newInstance();
	}
}
