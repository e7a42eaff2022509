/*
 * Opens the group-selection fragment. It reads a back-navigation flag and the section from the
 * launching intent.
 */
package cn.com.caltano.caltano.activity.brc;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.activity.SingleFragmentActivity;
import cn.com.caltano.caltano.fragment.brc.BRCSelGroupFragment;
import cn.com.caltano.caltano.model.brc.CanBRCSection;

public class BRCSelGroupActivity extends SingleFragmentActivity {
	
	@Override
	protected Fragment createFragment() {
		Intent i = getIntent();
		// If the back flag is absent, it defaults to false.
		boolean isBack = i.getBooleanExtra(BRCSelGroupFragment.KEY_IS_BACK, false);
		CanBRCSection canBRCSection = (CanBRCSection)i.getSerializableExtra(BRCSelGroupFragment.KEY_CANBRCSECTION);
		
		// The section comes first in the argument list and the flag second, which is the reverse
		// of the order in which they are read.
		return BRCSelGroupFragment.newInstance(canBRCSection, isBack);
	}
	
}
