/*
 * Shows, for one section, a grid of pair groups, a spinner of rounds and a list of per-table board
 * entry progress for the chosen group and round. The data is loaded by a chain of AsyncTasks: the
 * groups load once, then the first or clicked group's rounds, then that group's mini round, which
 * is selected in the spinner, and that selection fetches the monitor rows. mGroups and mMonitors
 * are the lists the grid and list adapters wrap, and mRounds is indexed by spinner position.
 * mCurrentGroup and mCurrentRound decide what GetMonitorTask fetches. Each task shows a progress
 * dialog from its construction until onPostExecute.
 */
package cn.com.caltano.caltano.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.NavUtils;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.PairContestInfoActivity;
import cn.com.caltano.caltano.model.BRCRoundMonitor;
import cn.com.caltano.caltano.model.Event;
import cn.com.caltano.caltano.model.ItemSection;
import cn.com.caltano.caltano.model.Round;
import cn.com.caltano.caltano.model.SectionGroup;
import cn.com.caltano.caltano.model.Tourment;
import cn.com.caltano.caltano.util.WebConnectivity;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class BRCRoundMonitorFragment extends ListFragment {
	public static final String TAG = "BRCRoundMonitorFragment";
	/**
	 * Argument keys: newInstance writes all three and onCreate reads them back, so the fragment
	 * must be created through newInstance.
	 */
	public static final String KEY_TOURNAMENT = TAG + ".key_tournament";
	public static final String KEY_EVENT = TAG + ".key_event";
	public static final String KEY_SECTION = TAG + ".key_section";
	
	private Tourment mTournament;
	private Event mEvent;
	private ItemSection mSection;
	/**
	 * Null until groups load or a group button is clicked; MonitorAdapter reads its letter to
	 * label every row.
	 */
	private SectionGroup mCurrentGroup;
	/**
	 * Null until a round is picked, so the refresh button does nothing before that.
	 */
	private Round mCurrentRound;
	
	private GridView mGroupGrid;
	private Spinner mRoundSpinner;
	private ImageButton mRefreshBtn;
	private GroupAdapter mGroupAdapter;
	/**
	 * The highlighted group button, remembered so it can be reset to black and normal weight when
	 * another group is clicked.
	 */
	private Button mCurrentGroupBtn;
	// Set when the spinner selection is changed programmatically, so the next selection callback is ignored
	private boolean mSpinnerChangeFromCode = false;
	
	/**
	 * mGroups and mMonitors are filled and cleared in place and never reassigned, because the
	 * adapters hold these same list objects.
	 */
	private ArrayList<SectionGroup> mGroups = new ArrayList<SectionGroup>();
	/**
	 * Same order as the spinner entries, so a spinner position is an index into this list.
	 */
	private ArrayList<Round> mRounds = new ArrayList<Round>();
	private ArrayList<BRCRoundMonitor> mMonitors = new ArrayList<BRCRoundMonitor>();
	
	public static BRCRoundMonitorFragment newInstance(Tourment tournment, Event event, 
			ItemSection section) {
		Bundle data = new Bundle();
		data.putSerializable(KEY_TOURNAMENT, tournment);
		data.putSerializable(KEY_EVENT, event);
		data.putSerializable(KEY_SECTION, section);
		BRCRoundMonitorFragment fragment = new BRCRoundMonitorFragment();
		fragment.setArguments(data);
		return fragment;
	}
	
	private void addHeaderView() {
		// onResume calls this on every resume, and the header count check keeps a second header
		// from being added.
		if (getListView().getHeaderViewsCount() != 0) {
			return;
		}
		View header = getLayoutInflater(null)
				.inflate(R.layout.list_header_brc_round_monitor, null);
		mGroupGrid = (GridView)header.findViewById(R.id.brc_round_monitor_group_grid);
		mGroupGrid.setAdapter(mGroupAdapter);
		mRoundSpinner = (Spinner)header.findViewById(
				R.id.brc_round_monitor_round_spinner);
		mRoundSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Consumes the flag so the one callback caused by code is skipped and later user
				// choices fetch again.
				if (mSpinnerChangeFromCode) {
					mSpinnerChangeFromCode = false;
					return;
				}
				Round round = mRounds.get(position);
				mCurrentRound = round;
				new GetMonitorTask().execute();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
			
		});
		
		mRefreshBtn = (ImageButton)header.findViewById(R.id.brc_round_monitor_refresh_imageButton);
		mRefreshBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (mCurrentGroup != null && mCurrentRound != null) {
					new GetMonitorTask().execute();
				}
			}
		});
		
		getListView().addHeaderView(header);
	}
	
	/**
	 * Builds one label per round in mRounds order; with three rounds, positions 0 to 2 map to
	 * mRounds indexes 0 to 2.
	 */
	private void setSpinnerAdapter() {
		CharSequence[] strs = new CharSequence[mRounds.size()];
		for (int i = 0; i < strs.length; i++) {
			strs[i] = mRounds.get(i).getDisplayStr(getActivity());
		}
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getActivity(),
				android.R.layout.simple_spinner_item, strs);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mRoundSpinner.setAdapter(adapter);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = getArguments();
		// All three arguments must be present, since mSection is used at once for the title and
		// later for the section ID.
		mTournament = (Tourment)data.getSerializable(KEY_TOURNAMENT);
		mEvent = (Event)data.getSerializable(KEY_EVENT);
		mSection = (ItemSection)data.getSerializable(KEY_SECTION);
		setHasOptionsMenu(true);
		getActivity().setTitle(mSection.getSectionName());
		// getActionBar exists only from Honeycomb on, so older devices get no subtitle.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActivity().getActionBar().setSubtitle(R.string.brc_monitor);
		}
		// Created here, before onResume, so the header grid gets a non-null adapter.
		mGroupAdapter = new GroupAdapter(mGroups);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		addHeaderView();
		// A new adapter on each resume still wraps the same mMonitors, so rows fetched earlier
		// show again.
		MonitorAdapter adapter = new MonitorAdapter(mMonitors);
		setListAdapter(adapter);
		if (WebConnectivity.isConnectivity(getActivity())) {
			// The groups load once; later resumes keep them and the chosen group and round.
			if (mGroups.isEmpty()) new GetGroupsTask().execute(mSection.getSectionID());
		} else {
			WebConnectivity.showToastUnconnectCALTANO(getActivity());
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The up arrow is shown only when a parent activity is declared for the host activity.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&
				(NavUtils.getParentActivityName(getActivity()) != null)) {
			getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&
					(NavUtils.getParentActivityName(getActivity()) != null)) {
				// Passes the same tournament, event and section back, and FLAG_ACTIVITY_CLEAR_TOP
				// reuses the parent if it is already on the back stack.
				Intent i = new Intent(getActivity(), PairContestInfoActivity.class);
				i.putExtra(PairContestInfoFragment.KEY_TOURNAMENT, mTournament);
				i.putExtra(PairContestInfoFragment.KEY_EVENT, mEvent);
				i.putExtra(PairContestInfoFragment.KEY_SECTION, mSection);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
			return true;		
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle data) {
		View v = inflater.inflate(R.layout.fragment_list_brc_round_monitor, parent, false);
		return v;
	}
	
	/**
	 * Shows one button per group, labelled with its letter; a click makes that group current,
	 * highlights it and reloads rounds.
	 */
	private class GroupAdapter extends android.widget.ArrayAdapter<SectionGroup> {

		public GroupAdapter(ArrayList<SectionGroup> groups) {
			super(getActivity(), 0, groups);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater()
						.inflate(R.layout.grid_item_monitor_group, null);
			}
			final SectionGroup group = getItem(position);
			Button btn = (Button)convertView
					.findViewById(R.id.brc_round_monitor_group_button);
			btn.setText(group.getLetter());
			btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// Resets the old highlight first, so only the last clicked button stays red
					// and bold.
					if (mCurrentGroupBtn != null) {
						mCurrentGroupBtn.setTextColor(Color.BLACK);
						mCurrentGroupBtn.getPaint().setFakeBoldText(false);
					}
					
					Button btn = (Button)view;
					mCurrentGroup = group;
					btn.setTextColor(Color.RED);
					TextPaint paint = btn.getPaint();
					paint.setFakeBoldText(true);
					mCurrentGroupBtn = btn;
					// Starts the same chain as the first load: rounds, then the mini round, then
					// monitor rows.
					new GetRoundsTask().execute(group);
				}
				
			});
			return convertView;
		}
	}
	
	private class MonitorAdapter extends ArrayAdapter<BRCRoundMonitor> {

		public MonitorAdapter(ArrayList<BRCRoundMonitor> monitors) {
			super(getActivity(), 0, monitors);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater()
						.inflate(R.layout.list_item_brc_round_monitor, null);
			}
			BRCRoundMonitor monitor = mMonitors.get(position);
			TextView tabelNOText =  (TextView)convertView
					.findViewById(R.id.list_item_brc_round_monitor_table_textview);
			// Relies on mCurrentGroup being set, which holds once a monitor fetch has filled the
			// list.
			tabelNOText.setText(monitor.getTableStr(getActivity(), mCurrentGroup.getLetter()));
			TextView teamNSText = (TextView)convertView
					.findViewById(R.id.list_item_brc_round_monitor_teamns_textview);
			teamNSText.setText("" + monitor.getTeamNS());
			TextView teamEWText = (TextView)convertView
					.findViewById(R.id.list_item_brc_round_monitor_teamew_textview);
			teamEWText.setText("" + monitor.getTeamEW());
			TextView boardCountText = (TextView)convertView
					.findViewById(R.id.list_item_brc_round_monitor_boardcount_textview);
			boardCountText.setText("" + monitor.getBoardEnter());
			// With a board count of 4, entry 4 is green, 0 is red and 2 is yellow; a count of 0
			// with entry 0 is green because equality is tested first, and an entry above the count
			// sets no background in this call.
			if (monitor.getBoardEnter() == monitor.getBoardCount()) {
				boardCountText.setBackgroundColor(Color.GREEN);
			} else if (monitor.getBoardEnter() == 0) {
				boardCountText.setBackgroundColor(Color.RED);
			} else if (monitor.getBoardEnter() < monitor.getBoardCount()) {
				boardCountText.setBackgroundColor(Color.YELLOW);
			}
			return convertView;
		}
	
	}
	
	private class GetGroupsTask extends AsyncTask<String, Void, ArrayList<SectionGroup>> {
		
		/**
		 * Created as a field initializer, so the dialog appears when the task is constructed on
		 * the main thread, before execute.
		 */
		ProgressDialog mProgress = ProgressDialog.show(getActivity(), "", 
				getString(R.string.loading));

		@Override
		protected ArrayList<SectionGroup> doInBackground(String... params) {
			// The section ID comes from onResume through execute.
			String sectionID = params[0];
			ArrayList<SectionGroup> groups = new ArrayList<SectionGroup>();
			try {
				groups = SectionGroup.getGroupsBySection(sectionID);
				// Groups are loaded only once per fragment. When mGroups already holds entries,
				// the task reports a failure (null) and leaves the current group and rounds as
				// they are. A section without groups is a failure too.
				if (groups == null || groups.isEmpty()) {
					return null;
				} else if (mGroups.size() > 0) {
					return null;
				}
				return groups;
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(ArrayList<SectionGroup> groups) {
			mProgress.cancel();
			if (groups != null) {
				// mGroups is the adapter's list, so it is changed here on the main thread.
				for (SectionGroup group : groups) {
					// Skips groups already present, so a group is never added twice.
					if (!mGroups.contains(group)) {
						mGroups.add(group);
					}
				}
				mGroupAdapter.notifyDataSetChanged();
				// The first group is current by default.
				mCurrentGroup = mGroups.get(0);
				// A single group leaves nothing to choose, so the grid is hidden.
				if (mGroups.size() == 1) {
					mGroupGrid.setVisibility(View.GONE);
				}
				new GetRoundsTask().execute(mCurrentGroup);
			} else {
				Toast.makeText(getActivity(), R.string.load_failed, 
						Toast.LENGTH_LONG).show();
			}
		}
		
	}
	
	private class GetRoundsTask extends AsyncTask<SectionGroup, Void, Boolean> {
		
		ProgressDialog mProgress = ProgressDialog.show(getActivity(), "", 
				getString(R.string.loading));

		@Override
		protected Boolean doInBackground(SectionGroup... params) {
			SectionGroup group = params[0]; 
			ArrayList<Round> rounds;
			try {
				rounds = Round.getRounds(group.getSectionID(), 
						group.getLetterOrder());
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			// A null result counts as no rounds, so the spinner gets an empty adapter and the step
			// still reports success.
			if (rounds == null) {
				rounds = new ArrayList<Round>();
			}
			mRounds.clear();
			for (Round round : rounds) {
				mRounds.add(round);
			}
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean success) {
			mProgress.cancel();
			// Raised before the new adapter is set, because replacing the adapter can fire a
			// selection callback for position 0 that should not start a fetch.
			mSpinnerChangeFromCode = true;
			setSpinnerAdapter();
			if (success) {
				// The mini round found next decides which spinner entry is selected.
				new GetBRCMiniRoundTask().execute(mCurrentGroup);
			} else {
				Toast.makeText(getActivity(), R.string.load_failed, 
						Toast.LENGTH_LONG).show();
			}
		}
		
	}
	
	private class GetBRCMiniRoundTask extends AsyncTask<SectionGroup, Void, Boolean> {
		
		ProgressDialog mProgress = ProgressDialog.show(getActivity(), "", 
				getString(R.string.loading));
		/**
		 * Stays -1 when the fetched round matches no entry in mRounds.
		 */
		int mPosition = -1;

		@Override
		protected Boolean doInBackground(SectionGroup... params) {
			SectionGroup group = params[0];
			Round round;
			try {
				round = Round.getBRCMiniRound(group.getSectionID(), 
						group.getLetterOrder());
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			if (round == null) {
				return false;
			}
			// Compares with equals, and when several entries match, the last index wins.
			for (int i = 0; i < mRounds.size(); i++) {
				if (mRounds.get(i).equals(round)) {
					mPosition = i;
				}
			}
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean success) {
			mProgress.cancel();
			if (success) {
				// If the round is not in the list, nothing is selected and no monitor rows are
				// fetched.
				if (mPosition != -1) {
					// Setting the selection to the position already selected reports no change, so
					// the monitors are fetched directly here.
					if (mRoundSpinner.getSelectedItemPosition() == mPosition) {
						mCurrentRound = mRounds.get(mPosition);
						new GetMonitorTask().execute();
					} else {
						// The change fires onItemSelected, which sets mCurrentRound and starts
						// GetMonitorTask.
						mRoundSpinner.setSelection(mPosition);
					}
				}
			} else {
				Toast.makeText(getActivity(), R.string.load_failed, 
						Toast.LENGTH_LONG).show();
			}
		}
		
	}
	
	private class GetMonitorTask extends AsyncTask<Void, Void, ArrayList<BRCRoundMonitor>> {
		
		ProgressDialog mProgress = ProgressDialog.show(getActivity(), "", 
				getString(R.string.loading));
		
		@Override
		protected ArrayList<BRCRoundMonitor> doInBackground(Void... params) {
			// Reads the current group and round when the task runs, so both must be non-null by
			// then.
			String sectionID = mCurrentGroup.getSectionID();
			int pairLetterOrder = mCurrentGroup.getLetterOrder();
			int round = mCurrentRound.getRound();
			int seg = mCurrentRound.getSegment();
			ArrayList<BRCRoundMonitor> monitors;
			try {
				monitors = BRCRoundMonitor.GetRoundMonitor(sectionID, 
						pairLetterOrder, round, seg);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			// An empty answer is treated as success and clears the table instead of showing the
			// load error.
			if (monitors == null) {
				monitors = new ArrayList<BRCRoundMonitor>();
			}
			return monitors;
		}
		
		@Override
		protected void onPostExecute(ArrayList<BRCRoundMonitor> monitors) {
			mProgress.cancel();
			if (monitors != null) {
				// Cleared and refilled in place, here on the main thread, because MonitorAdapter
				// wraps this same list. On failure the list is left unchanged and the previous
				// rows stay shown.
				mMonitors.clear();
				for (BRCRoundMonitor m : monitors) {
					mMonitors.add(m);
				}
			}
			((MonitorAdapter)getListAdapter()).notifyDataSetChanged();
			if (monitors == null) {
				Toast.makeText(getActivity(), R.string.load_failed, 
						Toast.LENGTH_LONG).show();
			}
		}
		
	}

}
