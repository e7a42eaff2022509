/*
 * Builds the screen for entering member numbers at a table. It reads the section, the section
 * group, the table state, four seat members and the current direction from the launching intent.
 * All eight values go to the fragment factory.
 */
package cn.com.caltano.caltano.activity.brc;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.activity.SingleFragmentActivity;
import cn.com.caltano.caltano.fragment.brc.BRCEnterMemberNOFragment;
import cn.com.caltano.caltano.model.Member;
import cn.com.caltano.caltano.model.SectionGroup;
import cn.com.caltano.caltano.model.brc.BRCTableState;
import cn.com.caltano.caltano.model.brc.CanBRCSection;

public class BRCEnterMemberNOActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		Intent i = getIntent();
		CanBRCSection canBRCSection = (CanBRCSection)i.getSerializableExtra(BRCEnterMemberNOFragment.KEY_CAN_BRC_SECTION);
		SectionGroup sectionGroup = (SectionGroup)i.getSerializableExtra(BRCEnterMemberNOFragment.KEY_SECTION_GROUP);
		// Every Serializable extra that is absent comes back as null and is passed on unchanged.
		BRCTableState tableState = (BRCTableState) i.getSerializableExtra(BRCEnterMemberNOFragment.KEY_TABLE_STATE);
		Member n_member = (Member)i.getSerializableExtra(BRCEnterMemberNOFragment.KEY_N_MEMBER);
		Member s_member = (Member)i.getSerializableExtra(BRCEnterMemberNOFragment.KEY_S_MEMBER);
		Member e_member = (Member)i.getSerializableExtra(BRCEnterMemberNOFragment.KEY_E_MEMBER);
		// The seat members are passed in N, S, E, W order. They share one type, so an argument
		// mix-up would still compile.
		Member w_member = (Member)i.getSerializableExtra(BRCEnterMemberNOFragment.KEY_W_MEMBER);
		// The current direction is read as a plain string and is null if the launcher left it out.
		String currDirection = i.getStringExtra(BRCEnterMemberNOFragment.KEY_CURR_DIRECTION);

		return BRCEnterMemberNOFragment.newInstance(canBRCSection, sectionGroup,
				tableState, n_member, s_member, e_member, w_member, currDirection);
	}
}
