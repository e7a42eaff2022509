/*
 * Hosts a single board-recap fragment. It reads the calling activity class, a keyboard string, the
 * board and a confirm-all flag from the launching intent, and passes them unchanged to the
 * fragment's factory.
 */
package cn.com.caltano.caltano.activity.brc;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.activity.SingleFragmentActivity;
import cn.com.caltano.caltano.fragment.brc.BRCBoardRecapFragment;
import cn.com.caltano.caltano.model.brc.BRCBoard;

public class BRCBoardRecapActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		Intent i = getIntent();
		// Each extra is looked up under the fragment's own key constants, so the launcher must
		// store it under those same keys.
		Class<SingleFragmentActivity> activity_class = (Class<SingleFragmentActivity>)i
				.getSerializableExtra(BRCBoardRecapFragment.KEY_ACTIVITY_CLASS);
		String fromKeyboard = i.getStringExtra(BRCBoardRecapFragment.KEY_FROM_KEY_BOARD);
		BRCBoard board = (BRCBoard)i.getSerializableExtra(BRCBoardRecapFragment.KEY_BRC_BOARD);
		// If the confirm-all extra is absent, it defaults to false.
		boolean confirmAll = i.getBooleanExtra(BRCBoardRecapFragment.KEY_CONFIRM_ALL, false);

		return BRCBoardRecapFragment.newInstance(
				activity_class, fromKeyboard, board, confirmAll);
	}

}
