/*
 * Hosts the naming step of the new pair contest flow, handing the tournament, event and contest
 * under construction from the intent to the name fragment.
 */
package cn.com.caltano.caltano.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.fragment.ManageTournamentEventListFragment;
import cn.com.caltano.caltano.fragment.ManageTournamentPairListFragment;
import cn.com.caltano.caltano.fragment.NewPairNavigationGroupFragment;
import cn.com.caltano.caltano.fragment.NewPairNavigationNameFragment;
import cn.com.caltano.caltano.model.Event;
import cn.com.caltano.caltano.model.NewPairContest;
import cn.com.caltano.caltano.model.Tourment;

public class NewPairNavigationNameActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		Intent i = getIntent();
		// As in the other steps, the keys are constants of the event list, pair list and group
		// fragments; an extra stored under another key arrives as null.
		Tourment tournament = (Tourment)i.getSerializableExtra(ManageTournamentEventListFragment.KEY_TOUR);
		Event event = (Event)i.getSerializableExtra(ManageTournamentPairListFragment.KEY_EVENT);
		NewPairContest newPairContest = (NewPairContest)i.getSerializableExtra(NewPairNavigationGroupFragment.KEY_NEW_PAIR_CONTEST);

		NewPairNavigationNameFragment fragment = NewPairNavigationNameFragment.newInstance(
				tournament,
				event,
				newPairContest);
		return fragment;
	}
}
