/*
 * Hosts the table and board step for one group of the new pair contest, passing the tournament,
 * event, contest and group index from the intent to the fragment.
 */
package cn.com.caltano.caltano.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.fragment.ManageTournamentEventListFragment;
import cn.com.caltano.caltano.fragment.ManageTournamentPairListFragment;
import cn.com.caltano.caltano.fragment.NewPairNavigationGroupFragment;
import cn.com.caltano.caltano.fragment.NewPairNavigationTableBoardFragment;
import cn.com.caltano.caltano.model.Event;
import cn.com.caltano.caltano.model.NewPairContest;
import cn.com.caltano.caltano.model.Tourment;

public class NewPairNavigationTableBoardActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		Intent i = getIntent();
		Tourment tournament = (Tourment)i.getSerializableExtra(ManageTournamentEventListFragment.KEY_TOUR);
		Event event = (Event)i.getSerializableExtra(ManageTournamentPairListFragment.KEY_EVENT);
		NewPairContest newPairContest = (NewPairContest)i.getSerializableExtra(NewPairNavigationGroupFragment.KEY_NEW_PAIR_CONTEST);
		// The group index uses this fragment's own key, the same one the movement step reads, and
		// defaults to 0 when absent.
		int groupIndex = i.getIntExtra(NewPairNavigationTableBoardFragment.KEY_GROUP_INDEX, 0);
		
		NewPairNavigationTableBoardFragment fragment = NewPairNavigationTableBoardFragment.newInstance(
				tournament,
				event,
				newPairContest,
				groupIndex);
		return fragment;
	}

}
