/*
 * Hosts NewFocusOnOrgFragment, built by its static factory method.
 */
package cn.com.caltano.caltano.activity;

import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.fragment.NewFocusOnOrgFragment;

public class NewFocusOnOrgActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		return NewFocusOnOrgFragment.newInstance();
	}

}
