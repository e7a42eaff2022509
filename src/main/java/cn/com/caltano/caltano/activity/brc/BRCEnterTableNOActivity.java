/*
 * Opens the table-number entry fragment. It reads the section and the section group from the
 * launching intent and passes both to the factory.
 */
package cn.com.caltano.caltano.activity.brc;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.activity.SingleFragmentActivity;
import cn.com.caltano.caltano.fragment.brc.BRCEnterTableNOFragment;
import cn.com.caltano.caltano.model.SectionGroup;
import cn.com.caltano.caltano.model.brc.CanBRCSection;

public class BRCEnterTableNOActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		Intent i = getIntent();
		CanBRCSection canBRCSection = (CanBRCSection)i.getSerializableExtra(BRCEnterTableNOFragment.KEY_CAN_BRC_SECTION);
		// Each value must be stored under the fragment's matching key constant; a missing one
		// reaches the fragment as null.
		SectionGroup sectionGroup = (SectionGroup)i.getSerializableExtra(BRCEnterTableNOFragment.KEY_SECTION_GROUP);

		return BRCEnterTableNOFragment.newInstance(canBRCSection, sectionGroup);
	}

}
