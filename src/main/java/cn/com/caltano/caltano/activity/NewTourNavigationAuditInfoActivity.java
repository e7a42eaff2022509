/*
 * Hosts the audit info step of the new tournament flow, passing the tournament management info
 * from the intent, read under the base info fragment's key, into the fragment.
 */
package cn.com.caltano.caltano.activity;

import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.fragment.NewTourNavigationAuditInfoFragment;
import cn.com.caltano.caltano.fragment.NewTourNavigationBaseInfoFragment;
import cn.com.caltano.caltano.model.TournamentManageInfo;

public class NewTourNavigationAuditInfoActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		TournamentManageInfo tournament = (TournamentManageInfo) getIntent().getSerializableExtra(
				NewTourNavigationBaseInfoFragment.ARGS_KEY_TOURNAMENT_MANAGE_INFO);
		return NewTourNavigationAuditInfoFragment.newInstance(tournament);
	}

}
