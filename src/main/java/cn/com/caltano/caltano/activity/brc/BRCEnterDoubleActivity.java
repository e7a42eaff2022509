/*
 * Opens the double-entry fragment for one board, which it reads from the launching intent.
 */
package cn.com.caltano.caltano.activity.brc;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.activity.SingleFragmentActivity;
import cn.com.caltano.caltano.fragment.brc.BRCEnterDoubleFragment;
import cn.com.caltano.caltano.model.brc.BRCBoard;

public class BRCEnterDoubleActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		Intent i = getIntent();
		// The board must be stored under the fragment's KEY_BOARD constant; otherwise the fragment
		// receives null.
		BRCBoard board = (BRCBoard)i.getSerializableExtra(BRCEnterDoubleFragment.KEY_BOARD);

		return BRCEnterDoubleFragment.newInstance(board);
	}

}
