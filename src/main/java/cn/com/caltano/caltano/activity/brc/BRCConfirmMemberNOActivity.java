/*
 * Builds the screen for confirming member numbers at a table. It pulls the section, the section
 * group, the table state and one member per seat from the launching intent. All seven values go to
 * the fragment factory.
 */
package cn.com.caltano.caltano.activity.brc;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.activity.SingleFragmentActivity;
import cn.com.caltano.caltano.fragment.brc.BRCConfirmMemberNOFragment;
import cn.com.caltano.caltano.model.Member;
import cn.com.caltano.caltano.model.SectionGroup;
import cn.com.caltano.caltano.model.brc.BRCTableState;
import cn.com.caltano.caltano.model.brc.CanBRCSection;

public class BRCConfirmMemberNOActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		Intent i = getIntent();
		// A Serializable extra that was never put into the intent comes back as null, and that
		// null is passed on to the fragment as is.
		CanBRCSection canBRCSection = (CanBRCSection)i.getSerializableExtra(BRCConfirmMemberNOFragment.KEY_CAN_BRC_SECTION);
		SectionGroup sectionGroup = (SectionGroup)i.getSerializableExtra(BRCConfirmMemberNOFragment.KEY_SECTION_GROUP);
		BRCTableState tableState = (BRCTableState) i.getSerializableExtra(BRCConfirmMemberNOFragment.KEY_TABLE_STATE);
		// The four seat members are read under separate keys and passed in N, S, E, W order. All
		// four share the type Member, so swapping two arguments would still compile but would seat
		// members wrongly.
		Member n_member = (Member)i.getSerializableExtra(BRCConfirmMemberNOFragment.KEY_N_MEMBER);
		Member s_member = (Member)i.getSerializableExtra(BRCConfirmMemberNOFragment.KEY_S_MEMBER);
		Member e_member = (Member)i.getSerializableExtra(BRCConfirmMemberNOFragment.KEY_E_MEMBER);
		Member w_member = (Member)i.getSerializableExtra(BRCConfirmMemberNOFragment.KEY_W_MEMBER);

		return BRCConfirmMemberNOFragment.newInstance(canBRCSection, sectionGroup,
				tableState, n_member, s_member, e_member, w_member);
	}
}
