/*
 * Opens the declared-entry fragment for one board, which it reads from the launching intent.
 */
package cn.com.caltano.caltano.activity.brc;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.activity.SingleFragmentActivity;
import cn.com.caltano.caltano.fragment.brc.BRCEnterDeclaredFragment;
import cn.com.caltano.caltano.model.brc.BRCBoard;

public class BRCEnterDeclaredActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		Intent i = getIntent();
		// The board must be stored under the fragment's KEY_BOARD constant; otherwise the fragment
		// receives null.
		BRCBoard board = (BRCBoard)i.getSerializableExtra(BRCEnterDeclaredFragment.KEY_BOARD);

		return BRCEnterDeclaredFragment.newInstance(board);
	}

}
