/*
 * Opens the number-confirmation fragment. It reads the section and the table state from the
 * launching intent and passes both to the factory.
 */
package cn.com.caltano.caltano.activity.brc;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.activity.SingleFragmentActivity;
import cn.com.caltano.caltano.fragment.brc.BRCConfirmNOFragment;
import cn.com.caltano.caltano.model.brc.BRCTableState;
import cn.com.caltano.caltano.model.brc.CanBRCSection;

public class BRCConfirmNOActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		Intent i = getIntent();
		CanBRCSection canBRCSection = (CanBRCSection)i.getSerializableExtra(BRCConfirmNOFragment.KEY_CAN_BRC_SECTION);
		// Both values are read with the fragment's key constants; either one is null when the
		// launcher did not supply it.
		BRCTableState tableState = (BRCTableState) i.getSerializableExtra(BRCConfirmNOFragment.KEY_TABLE_STATE);

		return BRCConfirmNOFragment.newInstance(canBRCSection, tableState);
	}

}
