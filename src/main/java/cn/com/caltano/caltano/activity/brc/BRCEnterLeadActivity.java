/*
 * Opens the lead-entry fragment for one board, which it reads from the launching intent.
 */
package cn.com.caltano.caltano.activity.brc;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.activity.SingleFragmentActivity;
import cn.com.caltano.caltano.fragment.brc.BRCEnterLeadFragment;
import cn.com.caltano.caltano.model.brc.BRCBoard;

public class BRCEnterLeadActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		Intent i = getIntent();
		// The key here is the fragment's KEY_Board constant, so launchers must use that exact
		// constant or the board arrives as null.
		BRCBoard board = (BRCBoard)i.getSerializableExtra(BRCEnterLeadFragment.KEY_Board);

		return BRCEnterLeadFragment.newInstance(board);
	}

}
