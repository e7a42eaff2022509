/*
 * Opens the result-confirmation fragment for one board, which it reads from the launching intent.
 */
package cn.com.caltano.caltano.activity.brc;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.activity.SingleFragmentActivity;
import cn.com.caltano.caltano.fragment.brc.BRCConfirmResultFragment;
import cn.com.caltano.caltano.model.brc.BRCBoard;

public class BRCConfirmResultActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		Intent i = getIntent();
		// If the board extra is absent, the fragment receives null.
		BRCBoard board = (BRCBoard)i.getSerializableExtra(BRCConfirmResultFragment.KEY_BOARD);

		return BRCConfirmResultFragment.newInstance(board);
	}
}
