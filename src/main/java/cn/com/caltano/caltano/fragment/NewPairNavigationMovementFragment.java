/*
 * Movement-choice step of the new-pair-contest wizard for one group, chosen by index. Using that
 * group's table count and board ranges, a background task asks Movement.getRequestMovements for
 * candidate movements and lists them. Confirming a row in the dialog stores the movement on the
 * group. The app then opens the table/board step for the next group, or the name step after the
 * last group. Back returns to the table/board step for the same group, and cancel or Up go to the
 * pair list. Once movements arrive, the same navigation buttons are also added as a list footer.
 */
package cn.com.caltano.caltano.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.NavUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.ManageTournamentPairListActivity;
import cn.com.caltano.caltano.activity.NewPairNavigationNameActivity;
import cn.com.caltano.caltano.activity.NewPairNavigationTableBoardActivity;
import cn.com.caltano.caltano.model.Event;
import cn.com.caltano.caltano.model.Movement;
import cn.com.caltano.caltano.model.NewPairContest;
import cn.com.caltano.caltano.model.NewPairGroup;
import cn.com.caltano.caltano.model.Tourment;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class NewPairNavigationMovementFragment extends ListFragment {
	private static final String TAG = "NewPairNavigationMovementFragment";

	/**
	 * The extra group index selects which of the contest's groups this screen configures; it must
	 * be a valid index into the list the group step built.
	 */
	public static NewPairNavigationMovementFragment newInstance(Tourment tournament, Event event, NewPairContest newPairContest, int groupIndex) {
		Bundle args = new Bundle();
		args.putSerializable(ManageTournamentEventListFragment.KEY_TOUR, tournament);
		args.putSerializable(ManageTournamentPairListFragment.KEY_EVENT, event);
		args.putSerializable(NewPairNavigationGroupFragment.KEY_NEW_PAIR_CONTEST, newPairContest);
		args.putInt(NewPairNavigationTableBoardFragment.KEY_GROUP_INDEX, groupIndex);
		NewPairNavigationMovementFragment fragment = new NewPairNavigationMovementFragment();
		fragment.setArguments(args);
		return fragment;		
	}


	private Tourment mTournament;
	private Event mEvent;
	private NewPairContest mNewPairContest;
	private int mGroupIndex;
	/**
	 * Resolved once in onCreate from mGroupIndex; the task reads its ranges, and the dialog stores
	 * the chosen movement on it.
	 */
	private NewPairGroup mNewPairGroup;

	/**
	 * Backing list handed to MovementAdapter; additions made to it appear only after
	 * notifyDataSetChanged.
	 */
	private ArrayList<Movement> mMovements = new ArrayList<Movement>();
	private ProgressBar mProgressBar;
	private TextView mEmptyText;
	/**
	 * The footer currently attached to the list, or null before the first load.
	 */
	private View mFooterView;

	/**
	 * Removes the footer only when the list has one and a reference is held, so calling this on an
	 * empty list does nothing.
	 */
	private void removeFooterView() {
		if(getListView().getFooterViewsCount() > 0 && mFooterView != null) {
			getListView().removeFooterView(mFooterView);
		}		
	}

	private void addFooterView() {
		// Dropping any earlier footer first keeps exactly one footer when this runs more than
		// once.
		removeFooterView();

		// Inflated without a parent; the ListView supplies layout params when the footer is added.
		mFooterView = getLayoutInflater(null).inflate(R.layout.new_pair_contest_navigation, null);

		ImageButton backButton = (ImageButton)mFooterView.findViewById(R.id.new_pair_contest_navigation_back_image_button);				
		backButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent i = new Intent(getActivity(), NewPairNavigationTableBoardActivity.class);
				i.putExtra(ManageTournamentEventListFragment.KEY_TOUR, mTournament);
				i.putExtra(ManageTournamentPairListFragment.KEY_EVENT, mEvent);
				i.putExtra(NewPairNavigationGroupFragment.KEY_NEW_PAIR_CONTEST, mNewPairContest);
				// Back goes to the table/board step for this same group, not the previous one.
				i.putExtra(NewPairNavigationTableBoardFragment.KEY_GROUP_INDEX, mGroupIndex);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});

		Button cancelButton = (Button)mFooterView.findViewById(R.id.new_pair_contest_navigation_cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent i = new Intent(getActivity(), ManageTournamentPairListActivity.class);
				i.putExtra(ManageTournamentEventListFragment.KEY_TOUR, mTournament);
				i.putExtra(ManageTournamentPairListFragment.KEY_EVENT, mEvent);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});

		ImageButton forwardButton = (ImageButton)mFooterView.findViewById(R.id.new_pair_contest_navigation_forward_image_button);
		forwardButton.setVisibility(View.INVISIBLE);

		// getListView needs the view to exist; the only caller is onPostExecute, which checks
		// getView first.
		getListView().addFooterView(mFooterView);		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mTournament = (Tourment)getArguments().getSerializable(ManageTournamentEventListFragment.KEY_TOUR);
		mEvent = (Event)getArguments().getSerializable(ManageTournamentPairListFragment.KEY_EVENT);
		mNewPairContest = (NewPairContest)getArguments().getSerializable(NewPairNavigationGroupFragment.KEY_NEW_PAIR_CONTEST);
		mGroupIndex = getArguments().getInt(NewPairNavigationTableBoardFragment.KEY_GROUP_INDEX);

		// Throws if the index is outside the contest's groups.
		mNewPairGroup = mNewPairContest.getGroups().get(mGroupIndex);

		getActivity().setTitle(R.string.new_pair_contest);
		setHasOptionsMenu(true);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActivity().getActionBar().setSubtitle(mEvent.eventName);
		}

		// The adapter wraps mMovements before the task starts, so rows the task adds later show up
		// in this list.
		MovementAdapter adapter = new MovementAdapter(mMovements); 
		setListAdapter(adapter);
		// The request starts before onCreateView has run, which is why onPostExecute checks for a
		// view.
		new GetMovementsTask().execute();
	}	

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override		
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if(NavUtils.getParentActivityName(getActivity()) != null) {
				getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				if(NavUtils.getParentActivityName(getActivity()) != null) {
					Intent i = new Intent(getActivity(), ManageTournamentPairListActivity.class);
					i.putExtra(ManageTournamentEventListFragment.KEY_TOUR, mTournament);
					i.putExtra(ManageTournamentPairListFragment.KEY_EVENT, mEvent);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			}        	
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_list_new_pair_movements, parent, false);

		// The progress bar and text cover the empty state until the task finishes; onPostExecute
		// changes them when nothing is found.
		mProgressBar = (ProgressBar)v.findViewById(R.id.list_new_pair_movement_empty_progress_bar);
		mEmptyText = (TextView)v.findViewById(R.id.list_new_pair_movement_empty_text);

		ImageButton backButton = (ImageButton)v.findViewById(R.id.new_pair_contest_navigation_back_image_button);				
		backButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent i = new Intent(getActivity(), NewPairNavigationTableBoardActivity.class);
				i.putExtra(ManageTournamentEventListFragment.KEY_TOUR, mTournament);
				i.putExtra(ManageTournamentPairListFragment.KEY_EVENT, mEvent);
				i.putExtra(NewPairNavigationGroupFragment.KEY_NEW_PAIR_CONTEST, mNewPairContest);
				i.putExtra(NewPairNavigationTableBoardFragment.KEY_GROUP_INDEX, mGroupIndex);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});

		Button cancelButton = (Button)v.findViewById(R.id.new_pair_contest_navigation_cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent i = new Intent(getActivity(), ManageTournamentPairListActivity.class);
				i.putExtra(ManageTournamentEventListFragment.KEY_TOUR, mTournament);
				i.putExtra(ManageTournamentPairListFragment.KEY_EVENT, mEvent);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});

		ImageButton forwardButton = (ImageButton)v.findViewById(R.id.new_pair_contest_navigation_forward_image_button);
		forwardButton.setVisibility(View.INVISIBLE);

		return v;
	}
	
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    	// Positions at or beyond the adapter's count belong to the footer, which is not a
    	// movement.
    	if(position >= ((MovementAdapter)getListAdapter()).getCount()) {
    		// footer clicked
    		return;
    	}
    	
    	final Movement movement = mMovements.get(position);
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	// The dialog shows the movement's description; only the positive button commits the
    	// choice.
    	builder.setMessage(movement.description);
    	builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
    			// The movement is stored on the group before navigating because the contest is
    			// serialized into the next intent.
    			mNewPairGroup.setMovement(movement);
    			
    			// Example: with 3 groups, index 1 leads to the table/board step for index 2, and
    			// index 2 (next 3, not below 3) leads to the name step.
    			int nextGroupIndex = mGroupIndex + 1;
    			if(nextGroupIndex < mNewPairContest.getGroups().size()) {
    				Intent i = new Intent(getActivity(), NewPairNavigationTableBoardActivity.class);
    				i.putExtra(ManageTournamentEventListFragment.KEY_TOUR, mTournament);
    				i.putExtra(ManageTournamentPairListFragment.KEY_EVENT, mEvent);
    				i.putExtra(NewPairNavigationGroupFragment.KEY_NEW_PAIR_CONTEST, mNewPairContest);
    				i.putExtra(NewPairNavigationTableBoardFragment.KEY_GROUP_INDEX, nextGroupIndex);
    				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    				startActivity(i);         				
    			} else {
    				Intent i = new Intent(getActivity(), NewPairNavigationNameActivity.class);
    				i.putExtra(ManageTournamentEventListFragment.KEY_TOUR, mTournament);
    				i.putExtra(ManageTournamentPairListFragment.KEY_EVENT, mEvent);
    				i.putExtra(NewPairNavigationGroupFragment.KEY_NEW_PAIR_CONTEST, mNewPairContest);
    				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    				startActivity(i);         				
    			}		
    		}
    	});
    	
    	// Cancel only dismisses the dialog; the group keeps whatever movement it had.
    	builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			
    		public void onClick(DialogInterface arg0, int arg1) {
				
			}
		});
    	
    	AlertDialog dialog = builder.create();
    	dialog.show();
    }	

	private class MovementAdapter extends ArrayAdapter<Movement> {
		public MovementAdapter(ArrayList<Movement> movements) {
			// Resource id 0 is never used for inflation, because getView inflates
			// list_item_movement itself.
			super(getActivity(), 0, movements);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and only the text is replaced for the new position.
			if(convertView == null) {
				convertView =getActivity().getLayoutInflater().inflate(R.layout.list_item_movement, null);
			}

			Movement movement = getItem(position);

			TextView textView = (TextView)convertView.findViewById(R.id.list_item_movement_textview);
			textView.setText(movement.description);

			return convertView;

		}
	}

    /**
     * Runs the movement request off the main thread and hands the list back to onPostExecute on
     * the main thread.
     */
    private class GetMovementsTask extends AsyncTask<Void, Void, ArrayList<Movement>> {

		@Override
		protected ArrayList<Movement> doInBackground(Void... arg0) {
			ArrayList<Movement> movements;
			try {
				// Passes the group's table count and the start/end of its total-boards and
				// boards-per-round ranges.
				movements = Movement.getRequestMovements(mNewPairGroup.getNoOfTables(), 
						mNewPairGroup.getTotalBoardsStart(), mNewPairGroup.getTotalBoardsEnd(), 
						mNewPairGroup.getBoardsPerRoundStart(), mNewPairGroup.getBoardsPerRoundEnd());

				// Both a null result and a socket timeout become an empty list, which
				// onPostExecute turns into the no-movements message.
				if(movements == null) {
					movements = new ArrayList<Movement>();
				}
			} catch (SocketTimeoutException e) {
				movements = new ArrayList<Movement>();
				e.printStackTrace();
			}
			
			return movements;
		}

		@Override
		protected void onPostExecute(ArrayList<Movement> movements) {
			// If the view was destroyed before the request finished, the result is dropped.
			if (getView() == null) return;
			// mMovements is the adapter's list, so it is changed here on the main thread.
			for(Movement m : movements) {
				// contains relies on Movement.equals to skip entries already listed, so a repeated
				// result does not duplicate rows.
				if(!mMovements.contains(m)) {
					mMovements.add(m);
				}
			}
			((MovementAdapter)getListAdapter()).notifyDataSetChanged();
			
			// With rows, the footer carries the navigation. Without rows, the spinner is hidden,
			// the no-movements text is shown, and any footer is removed.
			if(mMovements.size() > 0) {
				addFooterView();				
			} else {
				mProgressBar.setVisibility(View.INVISIBLE);
				mEmptyText.setText(R.string.no_request_movements);
				removeFooterView();
			}
		}
    }
}
