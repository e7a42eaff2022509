/*
 * Shows the next-seating fragment. It reads nothing from the launching intent, so it needs no
 * extras.
 */
package cn.com.caltano.caltano.activity.brc;

import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.activity.SingleFragmentActivity;
import cn.com.caltano.caltano.fragment.brc.BRCNextSeatingFragment;

public class BRCNextSeatingActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		return BRCNextSeatingFragment.newInstance();
	}

}
