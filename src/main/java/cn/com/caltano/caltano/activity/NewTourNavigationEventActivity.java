/*
 * Runs the events step of the new tournament flow in a two-pane layout, with the event list from
 * createFragment and a navigation fragment added to the detail container. It answers both
 * fragments' callbacks: going back returns to the audit info step, and the add menu opens event
 * creation, each carrying the tournament read from the intent.
 */
package cn.com.caltano.caltano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.fragment.EventListFragment;
import cn.com.caltano.caltano.fragment.NewTourNavigationBaseInfoFragment;
import cn.com.caltano.caltano.fragment.NewTourNavigationEventFragment;
import cn.com.caltano.caltano.model.TournamentManageInfo;

public class NewTourNavigationEventActivity extends SingleFragmentActivity implements NewTourNavigationEventFragment.Callbacks, EventListFragment.Callbacks{

	/**
	 * Read from the intent in onCreate and forwarded to the audit info and add-event screens.
	 */
	private TournamentManageInfo mTournament;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_fragment_twopane_vertical;
	}

	@Override
	protected Fragment createFragment() {
		return EventListFragment.newInstance();
	}
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The tournament and title are set before super.onCreate runs.
		mTournament = (TournamentManageInfo) getIntent().getSerializableExtra(
				NewTourNavigationBaseInfoFragment.ARGS_KEY_TOURNAMENT_MANAGE_INFO);
		setTitle(getString(R.string.manage_tournament_new_tournament) + "(" + getString(R.string.events) + ")");
		super.onCreate(savedInstanceState);
		
		FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.detailFragmentContainer);

        // After recreation the fragment manager restores the detail fragment, so a new one is
        // added only when none is found; otherwise two would stack in the container.
        if (fragment == null) {
            fragment = NewTourNavigationEventFragment.newInstance();
            fm.beginTransaction()
                    .add(R.id.detailFragmentContainer, fragment)
                    .commit();
        }
	}

	@Override
	public void goBack() {
		Intent i = new Intent(this,NewTourNavigationAuditInfoActivity.class);
		i.putExtra(NewTourNavigationBaseInfoFragment.ARGS_KEY_TOURNAMENT_MANAGE_INFO, mTournament);
		// If an audit info screen is already in the task, the screens above it are closed rather
		// than a second copy being stacked.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	@Override
	public void goNext() {
		Toast.makeText(NewTourNavigationEventActivity.this, "go to next", Toast.LENGTH_LONG).show();
	}

	@Override
	public void addEventMenuClick() {
		// Passes the same tournament on to the event creation screen, again clearing any screens
		// above an existing copy.
		Intent i = new Intent(this, EventNewForNewTourActivity.class);
		i.putExtra(EventNewForNewTourActivity.EXTRA_KEY_TOURNAMENT, mTournament);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		startActivity(i);
	}
}
