/*
 * Supplies the new-partner fragment through its factory method; nothing is read from the launching
 * intent.
 */
package cn.com.caltano.caltano.activity;

import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.fragment.PartnerNewFragment;

public class PartnerNewActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		return PartnerNewFragment.newInstance();
	}

}
