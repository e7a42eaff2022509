/*
 * Hands the user object from the launching intent to the set password fragment; a missing extra
 * passes null through.
 */
package cn.com.caltano.caltano.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.fragment.SetPasswordFragment;
import cn.com.caltano.caltano.model.User;

public class SetPasswordActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		Intent i = getIntent();
		User user = (User) i.getSerializableExtra(SetPasswordFragment.EXTRA_USER);
		return SetPasswordFragment.newInstance(user);
		
	}
}
