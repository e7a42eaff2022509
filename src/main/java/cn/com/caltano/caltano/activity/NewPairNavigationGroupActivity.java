/*
 * Hosts the group step of the new pair contest flow, passing the tournament, event and contest
 * under construction from the intent into the group fragment.
 */
package cn.com.caltano.caltano.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.fragment.ManageTournamentEventListFragment;
import cn.com.caltano.caltano.fragment.ManageTournamentPairListFragment;
import cn.com.caltano.caltano.fragment.NewPairNavigationGroupFragment;
import cn.com.caltano.caltano.model.Event;
import cn.com.caltano.caltano.model.NewPairContest;
import cn.com.caltano.caltano.model.Tourment;

public class NewPairNavigationGroupActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		Intent i = getIntent();
		Tourment tournament = (Tourment)i.getSerializableExtra(ManageTournamentEventListFragment.KEY_TOUR);
		Event event = (Event)i.getSerializableExtra(ManageTournamentPairListFragment.KEY_EVENT);
		// The contest extra uses this step's own fragment key, which the confirm, name,
		// table-board and movement steps read as well.
		NewPairContest newPairContest = (NewPairContest)i.getSerializableExtra(NewPairNavigationGroupFragment.KEY_NEW_PAIR_CONTEST);
		
		NewPairNavigationGroupFragment fragment = NewPairNavigationGroupFragment.newInstance(
				tournament,
				event,
				newPairContest);
		return fragment;
	}

}
