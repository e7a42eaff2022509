/*
 * Shows the partner list by supplying a freshly constructed partner list fragment, needing no
 * intent extras.
 */
package cn.com.caltano.caltano.activity;

import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.fragment.PartnerListFragment;

public class PartnerListActivity  extends SingleFragmentActivity {
	@Override
	protected Fragment createFragment() {
		return new PartnerListFragment();
	}
}
