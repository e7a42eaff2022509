/*
 * Shows the login fragment for switching user; the come-from-me-tap flag defaults to true when the
 * intent omits it, the opposite of the login screen.
 */
package cn.com.caltano.caltano.activity;

import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.fragment.LoginFragment;

public class ChangeUserActivity extends SingleFragmentActivity {
	@Override
	protected Fragment createFragment() {
		boolean isComeFromMeTap = getIntent().getBooleanExtra(LoginFragment.EXTRA_IS_COMEFROM_ME_TAP, true);
		return LoginFragment.newInstance(isComeFromMeTap);
	}

}
