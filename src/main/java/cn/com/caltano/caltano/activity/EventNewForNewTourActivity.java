/*
 * Hosts the event creation fragment in the new-tournament flow and answers its callbacks,
 * supplying the screen title and the save result.
 */
package cn.com.caltano.caltano.activity;

import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.fragment.EventNewFragment;
import cn.com.caltano.caltano.model.TourItem;
import cn.com.caltano.caltano.model.TournamentManageInfo;

public class EventNewForNewTourActivity extends SingleFragmentActivity implements EventNewFragment.Callbacks{
	public static final String EXTRA_KEY_TOURNAMENT = "EventNewActivity.extra_key_tournament";
	/**
	 * Tournament taken from the launching intent when the fragment is created; null if the extra
	 * was not set.
	 */
	private TournamentManageInfo mTournament;
	
	@Override
	protected Fragment createFragment() {
		mTournament = (TournamentManageInfo) getIntent().getSerializableExtra(
				EXTRA_KEY_TOURNAMENT);
		return EventNewFragment.newInstance();
	}

	@Override
	public void setTitle() {
		// Combines two string resources: the new-tournament text followed by the add-event text in
		// parentheses.
		setTitle(getString(R.string.manage_tournament_new_tournament) + "(" + getString(R.string.add_event) + ")");
	}

	@Override
	public boolean saveEvent(TourItem event) {
		return false;
	}

	
}
