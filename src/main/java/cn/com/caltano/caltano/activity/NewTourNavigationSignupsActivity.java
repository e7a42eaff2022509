/*
 * Builds the signups fragment from the tournament management info carried in the launching intent.
 */
package cn.com.caltano.caltano.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.fragment.NewTourNavigationBaseInfoFragment;
import cn.com.caltano.caltano.fragment.NewTourNavigationSignupsFragment;
import cn.com.caltano.caltano.model.TournamentManageInfo;

public class NewTourNavigationSignupsActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		Intent i = getIntent();
		// The extra is read under the base-info fragment's key, so the sender must use that key;
		// an absent extra arrives here as null.
		TournamentManageInfo tournamentManageInfo = (TournamentManageInfo) i.getSerializableExtra(NewTourNavigationBaseInfoFragment.ARGS_KEY_TOURNAMENT_MANAGE_INFO);
		return NewTourNavigationSignupsFragment.newInstance(tournamentManageInfo);
	}

}
