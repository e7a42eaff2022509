/*
 * Opens the pair list for an event, passing the event and its tournament from the launching intent
 * to the fragment's factory.
 */
package cn.com.caltano.caltano.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.fragment.ManageTournamentEventListFragment;
import cn.com.caltano.caltano.fragment.ManageTournamentPairListFragment;
import cn.com.caltano.caltano.model.Event;
import cn.com.caltano.caltano.model.Tourment;

public class ManageTournamentPairListActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		Intent i = getIntent();
		Event event = (Event)i.getSerializableExtra(ManageTournamentPairListFragment.KEY_EVENT);
		// The tournament key belongs to the event list fragment, not the pair list fragment, so
		// launchers must put it under that constant.
		Tourment tour = (Tourment) i.getSerializableExtra(
				ManageTournamentEventListFragment.KEY_TOUR);
		return ManageTournamentPairListFragment.newInstance(event, tour);
	}
}
