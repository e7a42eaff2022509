/*
 * Shows the pair contests of one event, kept in mSections, which is also the adapter's backing
 * list. The event and its tournament arrive as arguments. GetSectionsTask loads the contests on
 * each resume, and DeleteSectionTask removes one chosen from the context menu. Both tasks make the
 * network call in the background, then change mSections on the main thread and notify the adapter.
 * Opening a contest, going Up and starting the new-contest wizard all pass the tournament and
 * event on as intent extras.
 */
package cn.com.caltano.caltano.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.NavUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.ManageTournamentEventListActivity;
import cn.com.caltano.caltano.activity.NewPairNavigationGroupActivity;
import cn.com.caltano.caltano.activity.PairContestInfoActivity;
import cn.com.caltano.caltano.model.Event;
import cn.com.caltano.caltano.model.ItemSection;
import cn.com.caltano.caltano.model.NewPairContest;
import cn.com.caltano.caltano.model.Tourment;
import cn.com.caltano.caltano.util.WebConnectivity;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

/**
 * Lists the pair contests (sections) of one pair event. A row opens the contest, the menu starts
 * the new pair contest wizard, and a row's context menu deletes the contest.
 */
public class ManageTournamentPairListFragment extends ListFragment {
	/**
	 * Also serves as the intent extra key for the event when the new pair contest wizard is
	 * started.
	 */
	public static final String KEY_EVENT = "ManageTournamentPairListFragment.Event";

	/**
	 * ArrayAdapter keeps this list as its data, so changes made here show after
	 * notifyDataSetChanged.
	 */
	private ArrayList<ItemSection> mSections = new ArrayList<ItemSection>();
	private Event mEvent;
	private Tourment mTournament;
	/**
	 * Set just before DeleteSectionTask starts and cancelled in its onPostExecute.
	 */
	private ProgressDialog mProgressDialog;

	public static ManageTournamentPairListFragment newInstance(Event event, Tourment tour) {
		Bundle args = new Bundle();
		args.putSerializable(KEY_EVENT, event);
		// The tournament uses ManageTournamentEventListFragment's key, the same one read in
		// onCreate and passed on in intents.
		args.putSerializable(ManageTournamentEventListFragment.KEY_TOUR, tour);

		ManageTournamentPairListFragment f = new ManageTournamentPairListFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mEvent = (Event) getArguments().getSerializable(KEY_EVENT);
		mTournament = (Tourment) getArguments().getSerializable(ManageTournamentEventListFragment.KEY_TOUR);

		setHasOptionsMenu(true);
		getActivity().setTitle(mEvent.eventName);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			getActivity().getActionBar().setSubtitle(mTournament.tourName);

		setListAdapter(new SectionAdapter(mSections));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setEmptyText(getString(R.string.pair_contest_list_empty));
		// Done here because the list view exists only after the view is created; a long press on a
		// row then opens the context menu.
		registerForContextMenu(getListView());
	}

	/**
	 * The contests are fetched again on each resume, so one made in the wizard shows on return.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (WebConnectivity.isConnectivity(getActivity()))
			new GetSectionsTask().execute(mEvent.eventID);
		else
			WebConnectivity.showToastUnconnectCALTANO(getActivity());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && NavUtils.getParentActivityName(getActivity()) != null)
			getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
		inflater.inflate(R.menu.fragment_manage_tournament_pair_list, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i;
		switch (item.getItemId()) {
		case android.R.id.home:
			// The event list needs its tournament, so Up carries it explicitly.
			i = new Intent(getActivity(), ManageTournamentEventListActivity.class);
			i.putExtra(ManageTournamentEventListFragment.KEY_TOUR, mTournament);
			// CLEAR_TOP returns to an existing event list activity instead of stacking a new one.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			return true;
		case R.id.menu_item_new_pair_contest:
			i = new Intent(getActivity(), NewPairNavigationGroupActivity.class);
			i.putExtra(ManageTournamentEventListFragment.KEY_TOUR, mTournament);
			i.putExtra(KEY_EVENT, mEvent);
			// The wizard starts from a new contest seeded only with this event's id.
			i.putExtra(NewPairNavigationGroupFragment.KEY_NEW_PAIR_CONTEST, new NewPairContest(mEvent.eventID));
			startActivity(i);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Intent i = new Intent(getActivity(), PairContestInfoActivity.class);
		i.putExtra(PairContestInfoFragment.KEY_TOURNAMENT, mTournament);
		i.putExtra(PairContestInfoFragment.KEY_EVENT, mEvent);
		// The row position indexes mSections directly, since the adapter shows that same list in
		// order.
		i.putExtra(PairContestInfoFragment.KEY_SECTION, mSections.get(position));
		startActivity(i);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getActivity().getMenuInflater().inflate(R.menu.manage_tournament_pair_list_item_context, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_item_delete_pair_contest) {
			// Position of the long-pressed row, taken from the menu info the list view supplies.
			int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
			if (WebConnectivity.isConnectivity(getActivity())) {
				// Indeterminate, so no progress numbers are needed; DeleteSectionTask cancels it
				// when done.
				mProgressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.deleting), true);
				new DeleteSectionTask().execute(mSections.get(position));
			} else {
				WebConnectivity.showToastUnconnectCALTANO(getActivity());
			}
			return true;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * A timeout or a null result leaves the list as it was.
	 */
	private class GetSectionsTask extends AsyncTask<String, Void, ArrayList<ItemSection>> {
		@Override
		protected ArrayList<ItemSection> doInBackground(String... params) {
			try {
				// Runs off the main thread; params[0] is the event id passed by onResume.
				return ItemSection.getSectionsByEvent(params[0]);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<ItemSection> sections) {
			if (sections == null)
				return;
			// The list is cleared and refilled rather than replaced, because the adapter holds a
			// reference to mSections.
			mSections.clear();
			mSections.addAll(sections);
			((SectionAdapter) getListAdapter()).notifyDataSetChanged();
		}
	}

	/**
	 * The row is removed only after the server reports success.
	 */
	private class DeleteSectionTask extends AsyncTask<ItemSection, Void, Boolean> {
		private ItemSection mSection;

		@Override
		protected Boolean doInBackground(ItemSection... params) {
			// Kept in a field so onPostExecute knows which contest to remove.
			mSection = params[0];
			try {
				return mSection.delete();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				// A timeout counts as a failed delete and leads to the failure toast.
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The dialog closes on both success and failure.
			mProgressDialog.cancel();
			if (result) {
				// Removal is by object, not by the position that was long-pressed.
				mSections.remove(mSection);
				((SectionAdapter) getListAdapter()).notifyDataSetChanged();
			} else {
				Toast.makeText(getActivity(), R.string.delete_failed, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Each row shows the contest's name and short name.
	 */
	private class SectionAdapter extends ArrayAdapter<ItemSection> {
		public SectionAdapter(ArrayList<ItemSection> sections) {
			// Resource 0 is passed because getView inflates its own two-line row.
			super(getActivity(), 0, sections);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused when given; a new one is inflated only otherwise.
			if (convertView == null)
				convertView = getActivity().getLayoutInflater().inflate(android.R.layout.simple_list_item_2, null);

			ItemSection s = getItem(position);
			((TextView) convertView.findViewById(android.R.id.text1)).setText(s.getSectionName());
			((TextView) convertView.findViewById(android.R.id.text2)).setText(s.getShortName());
			return convertView;
		}
	}
}
