/*
 * Hosts the base info step of the new tournament flow, handing the tournament management info from
 * the intent to the fragment; an absent extra arrives as null.
 */
package cn.com.caltano.caltano.activity;

import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.fragment.NewTourNavigationBaseInfoFragment;
import cn.com.caltano.caltano.model.TournamentManageInfo;

public class NewTourNavigationBaseInfoActivity extends SingleFragmentActivity{

	@Override
	protected Fragment createFragment() {
		TournamentManageInfo tournament = (TournamentManageInfo) getIntent().getSerializableExtra(
				NewTourNavigationBaseInfoFragment.ARGS_KEY_TOURNAMENT_MANAGE_INFO);
		return NewTourNavigationBaseInfoFragment.newInstance(tournament);
	}
}
