/*
 * Hosts the login fragment and treats the back key as a request to leave the app.
 */
package cn.com.caltano.caltano.activity;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import cn.com.caltano.caltano.fragment.LoginFragment;
import cn.com.caltano.caltano.model.UserJSONSerializer;

public class LoginActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		// The come-from-me-tap flag defaults to false here, unlike the change-user screen.
		boolean isComeFromMeTap = getIntent().getBooleanExtra(LoginFragment.EXTRA_IS_COMEFROM_ME_TAP, false);
		return LoginFragment.newInstance(isComeFromMeTap);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On a back key press the result is set to RESULT_OK, a quit flag is stored through
		// UserJSONSerializer and the activity finishes; the event still goes on to the default
		// handler afterwards.
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			if (keyCode == KeyEvent.KEYCODE_BACK){
				   setResult(RESULT_OK);
				   UserJSONSerializer.setQuitApp(true);
				   finish();
			 }
		}
		 return super.onKeyDown(keyCode, event);
	}
}
