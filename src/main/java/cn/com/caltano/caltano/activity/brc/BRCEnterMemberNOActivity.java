package cn.com.caltano.caltano.activity.brc;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.activity.SingleFragmentActivity;
import cn.com.caltano.caltano.fragment.brc.BRCEnterMemberNOFragment;
import cn.com.caltano.caltano.model.Member;
import cn.com.caltano.caltano.model.SectionGroup;
import cn.com.caltano.caltano.model.brc.BRCTableState;
import cn.com.caltano.caltano.model.brc.CanBRCSection;

/**
 * Hosts member number entry for one table. It rebuilds the section, group, table state, four seat
 * members and current direction from the intent.
 */
public class BRCEnterMemberNOActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		Intent i = getIntent();
		CanBRCSection canBRCSection = (CanBRCSection)i.getSerializableExtra("BRCEnterMemberNOFragment.key_can_brc_section");
		SectionGroup sectionGroup = (SectionGroup)i.getSerializableExtra("BRCEnterMemberNOFragment.key_section_group");
		BRCTableState tableState = (BRCTableState) i.getSerializableExtra("BRCEnterMemberNOFragment.key_table_state");
		// Seat keys here end in _member_no, unlike the confirmation screen's _member keys. An
		// absent extra gives null.
		Member n_member = (Member)i.getSerializableExtra("BRCEnterMemberNOFragment.key_n_member_no");
		Member s_member = (Member)i.getSerializableExtra("BRCEnterMemberNOFragment.key_s_member_no");
		Member e_member = (Member)i.getSerializableExtra("BRCEnterMemberNOFragment.key_e_member_no");
		Member w_member = (Member)i.getSerializableExtra("BRCEnterMemberNOFragment.key_w_member_no");
		// Null when the sender does not set a direction.
		String currDirection = i.getStringExtra("BRCEnterMemberNOFragment.key_curr_direction");

		return BRCEnterMemberNOFragment.newInstance(canBRCSection, sectionGroup,
				tableState, n_member, s_member, e_member, w_member, currDirection);
	}
}
