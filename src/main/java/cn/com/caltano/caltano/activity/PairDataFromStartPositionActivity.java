/*
 * Rebuilds a tournament, event and section from the intent extras and creates the start-position
 * fragment from them.
 */
package cn.com.caltano.caltano.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.fragment.ManageTournamentEventListFragment;
import cn.com.caltano.caltano.fragment.ManageTournamentPairListFragment;
import cn.com.caltano.caltano.fragment.PairDataFromStartPositionFragment;
import cn.com.caltano.caltano.model.Event;
import cn.com.caltano.caltano.model.ItemSection;
import cn.com.caltano.caltano.model.Tourment;

public class PairDataFromStartPositionActivity extends SingleFragmentActivity {
	@Override
	protected Fragment createFragment() {
		Intent i = getIntent();
		// The three keys come from three different fragment classes, so any launcher must put the
		// tournament under the event-list key, the event under the pair-list key and the section
		// under this fragment's own key.
		Tourment tournament = (Tourment) i.getSerializableExtra(ManageTournamentEventListFragment.KEY_TOUR);
		Event event = (Event) i.getSerializableExtra(ManageTournamentPairListFragment.KEY_EVENT);
		ItemSection section = (ItemSection) i.getSerializableExtra(PairDataFromStartPositionFragment.KEY_SECTION);
		PairDataFromStartPositionFragment f = PairDataFromStartPositionFragment.newInstance(tournament, event, section);
		return f;		
	}
}
