package cn.com.caltano.caltano.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.ManageTournamentPairListActivity;
import cn.com.caltano.caltano.activity.NewPairNavigationTableBoardActivity;
import cn.com.caltano.caltano.model.Event;
import cn.com.caltano.caltano.model.NewPairContest;
import cn.com.caltano.caltano.model.NewPairGroup;
import cn.com.caltano.caltano.model.Tourment;

public class NewPairNavigationGroupFragment extends Fragment {
	public static final String TAG = "NewPairNavigationGroupFragment";

	/**
	 * Key under which the contest travels in fragment arguments and intent extras; the movement
	 * step reads it too.
	 */
	public static final String KEY_NEW_PAIR_CONTEST = TAG + ".NewPairContest";

	/**
	 * onCreate and the later wizard steps read these argument keys back, so renaming one here
	 * means renaming every reader.
	 */
	public static NewPairNavigationGroupFragment newInstance(Tourment tournament, Event event, NewPairContest newPairContest) {
		Bundle args = new Bundle();
		args.putSerializable(ManageTournamentEventListFragment.KEY_TOUR, tournament);
		args.putSerializable(ManageTournamentPairListFragment.KEY_EVENT, event);
		args.putSerializable(KEY_NEW_PAIR_CONTEST, newPairContest);
		NewPairNavigationGroupFragment fragment = new NewPairNavigationGroupFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Filled from the arguments in onCreate; mNewPairContest is the object the listeners mutate
	 * and the forward button passes on.
	 */
	private Tourment mTournament;
	private Event mEvent;
	private NewPairContest mNewPairContest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These fields must be set here, before onCreateView, because the listeners and the
		// selection restore there dereference mNewPairContest.
		mTournament = (Tourment)getArguments().getSerializable(ManageTournamentEventListFragment.KEY_TOUR);
		mEvent = (Event)getArguments().getSerializable(ManageTournamentPairListFragment.KEY_EVENT);
		mNewPairContest = (NewPairContest)getArguments().getSerializable(KEY_NEW_PAIR_CONTEST);

		// Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
		// this fragment.
		setHasOptionsMenu(true);
		getActivity().setTitle(R.string.new_pair_contest);
		// getActionBar exists only from API 11, so older devices get the title without a subtitle.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActivity().getActionBar().setSubtitle(mEvent.eventName);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override		
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Up is shown only when the manifest declares a parent activity, which is the same
			// condition the home handler checks.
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
					// An explicit intent carries tournament and event to the pair list;
					// FLAG_ACTIVITY_CLEAR_TOP finishes any wizard activities stacked above an
					// existing instance of it.
					Intent i = new Intent(getActivity(), ManageTournamentPairListActivity.class);
					i.putExtra(ManageTournamentEventListFragment.KEY_TOUR, mTournament);
					i.putExtra(ManageTournamentPairListFragment.KEY_EVENT, mEvent);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			}            
			// The home item is reported as handled even when neither version check passes, so it
			// never reaches the superclass.
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_new_pair_navigation_group, parent, false);

		Spinner numberOfGroupSpinner = (Spinner)v.findViewById(R.id.new_pair_navigation_no_of_group_spinner);
		// Spinner position p stands for p + 1 groups, matching GroupSpinnerItemSelectedListener
		// and the restore below.
		ArrayAdapter<CharSequence> noOfGroupAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.pair_number_of_groups_array, android.R.layout.simple_spinner_item);
		noOfGroupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		numberOfGroupSpinner.setAdapter(noOfGroupAdapter);
		numberOfGroupSpinner.setOnItemSelectedListener(new GroupSpinnerItemSelectedListener());
		// The spinner is shown but cannot be changed, so the group count comes from the value the
		// contest already holds.
		numberOfGroupSpinner.setEnabled(false);

		Spinner firstGroupLetter = (Spinner)v.findViewById(R.id.new_pair_navigation_first_group_letter_spinner);
		// Positions in this spinner are indices into NewPairGroup.sLetters, which the contest
		// stores as the first group letter order.
		ArrayAdapter<String> firstGroupLetterAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, NewPairGroup.sLetters);
		firstGroupLetterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		firstGroupLetter.setAdapter(firstGroupLetterAdapter);
		firstGroupLetter.setOnItemSelectedListener(new FirstLetterSpinnerItemSelectedListener());

		CheckBox skipLetterIOCheckBox = (CheckBox)v.findViewById(R.id.new_pair_navigation_skip_io_checkbox);
		// The default is set before the listener is attached, so this call writes nothing into the
		// contest.
		skipLetterIOCheckBox.setChecked(true);
		skipLetterIOCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean checked) {
				mNewPairContest.setSkipLetterIO(checked);
			}
		});

		// Restores saved choices; for example, a count of 3 selects position 2. The spinner
		// reports selections to its listener after layout, which writes the same values back.
		if(mNewPairContest != null) {
			numberOfGroupSpinner.setSelection(mNewPairContest.getNoOfGroup() - 1);
			firstGroupLetter.setSelection(mNewPairContest.getFirstGroupLetterOrder());			
			skipLetterIOCheckBox.setChecked(mNewPairContest.isSkipLetterIO());
		}

		ImageButton backButton = (ImageButton)v.findViewById(R.id.new_pair_contest_navigation_back_image_button);
		// This is the first step, so there is nothing to go back to.
		backButton.setVisibility(View.INVISIBLE);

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
		forwardButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				// Walks letter orders upward from the first letter, collecting one order per
				// group. When skipping is on, the walk passes over one skip letter per pass.
				// Example: first order 7, three groups, and supposing isSkipLetter(8) is true, the
				// result is 7, 9, 10.
				int processCount = 0;
				int letterOrders[] = new int[mNewPairContest.getNoOfGroup()];

				int letterOrder = mNewPairContest.getFirstGroupLetterOrder();
				while(processCount < mNewPairContest.getNoOfGroup()) {					
					if(mNewPairContest.isSkipLetterIO() && NewPairGroup.isSkipLetter(letterOrder)) {
						++letterOrder;
					}
					// If the letters run out, a toast is shown and the method returns before the
					// contest's groups are touched, so earlier groups survive.
					if(letterOrder < NewPairGroup.sLetters.length) {
						letterOrders[processCount] = letterOrder;
						++processCount;
						++letterOrder;
					} else {
						Toast.makeText(getActivity(), R.string.letter_not_enough_for_number_of_group, Toast.LENGTH_LONG).show();
						return;
					}
				}

				// Clearing first means pressing forward again rebuilds the groups rather than
				// appending duplicates.
				mNewPairContest.getGroups().clear();
				for(int i = 0; i < letterOrders.length; ++i) {
					mNewPairContest.addGroup(new NewPairGroup(letterOrders[i]));
				}
				
				Intent i = new Intent(getActivity(), NewPairNavigationTableBoardActivity.class);
				i.putExtra(ManageTournamentEventListFragment.KEY_TOUR, mTournament);
				i.putExtra(ManageTournamentPairListFragment.KEY_EVENT, mEvent);
				i.putExtra(NewPairNavigationGroupFragment.KEY_NEW_PAIR_CONTEST, mNewPairContest);
				// The table/board step starts at the first group; the movement step advances this
				// index after each group.
				i.putExtra(NewPairNavigationTableBoardFragment.KEY_GROUP_INDEX, 0);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);     
			}
		});

		return v;
	}

	/**
	 * Maps spinner position to group count as pos + 1, so position 0 means one group.
	 */
	private class GroupSpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			mNewPairContest.setNoOfGroup(pos + 1);
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * Stores the raw position, which is the index into NewPairGroup.sLetters.
	 */
	private class FirstLetterSpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			mNewPairContest.setFirstGroupLetterOrder(pos);
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
}
