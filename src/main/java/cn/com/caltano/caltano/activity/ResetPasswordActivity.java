/*
 * Shows the reset password screen by returning a new reset password fragment; no intent extras are
 * used.
 */
package cn.com.caltano.caltano.activity;

import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.fragment.ResetPasswordFragment;

public class ResetPasswordActivity  extends SingleFragmentActivity {
	@Override
	protected Fragment createFragment() {
		return new ResetPasswordFragment();
	}
}
