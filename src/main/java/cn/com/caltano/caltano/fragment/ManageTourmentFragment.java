/*
 * Shows a two-row list for an organization: row 0 opens its tournament list and any other row
 * opens the new-tournament screen. The options menu titles the action bar and offers a jump back
 * to the Me screen.
 */
package cn.com.caltano.caltano.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.ManageTournamentListActivity;
import cn.com.caltano.caltano.activity.MeActivity;
import cn.com.caltano.caltano.activity.NewTourNavigationBaseInfoActivity;

/**
 * The organization's tab: row 0 lists its tournaments, row 1 starts the new-tournament wizard.
 */
public class ManageTourmentFragment extends ListFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				new String[] { getString(R.string.manage_tourment), getString(R.string.manage_tournament_new_tournament) }));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Only position 0 is tested, so any other row, including one added later, starts the
		// new-tournament screen.
		if (position == 0)
			startActivity(new Intent(getActivity(), ManageTournamentListActivity.class));
		else
			startActivity(new Intent(getActivity(), NewTourNavigationBaseInfoActivity.class));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// The action bar exists only from Honeycomb on, so older versions skip the title.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActivity().getActionBar().setTitle(R.string.manage_tourment);
		}
		inflater.inflate(R.menu.manage_tourment, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_item_me_manage_tourment) {
			Intent i = new Intent(getActivity(), MeActivity.class);
			// CLEAR_TOP brings an existing Me activity forward and finishes the activities above
			// it instead of stacking a new copy.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
