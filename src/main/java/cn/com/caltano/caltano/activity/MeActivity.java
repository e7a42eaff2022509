/*
 * Hosts the me screen with a directly constructed MeFragment.
 */
package cn.com.caltano.caltano.activity;

import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.fragment.MeFragment;

public class MeActivity extends SingleFragmentActivity{

	@Override
	protected Fragment createFragment() {
		return new MeFragment();
	}

}
