/*
 * Opens the event list for one tournament, read from the intent under the fragment's own key and
 * passed to its factory.
 */
package cn.com.caltano.caltano.activity;

import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.fragment.ManageTournamentEventListFragment;
import cn.com.caltano.caltano.model.Tourment;

public class ManageTournamentEventListActivity extends SingleFragmentActivity{

	@Override
	protected Fragment createFragment() {
		Tourment tour = (Tourment) getIntent().getSerializableExtra(
				ManageTournamentEventListFragment.KEY_TOUR);
		return ManageTournamentEventListFragment.newInstance(tour);
	}
}
