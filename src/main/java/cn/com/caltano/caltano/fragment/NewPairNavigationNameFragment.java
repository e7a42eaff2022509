/*
 * Lets the user name a new pair contest and choose whether it is scored separately, as one step of
 * a multi-screen flow. The tournament, event and contest arrive as serializable fragment arguments
 * in onCreate and are shown in onCreateView. Each button passes them on as intent extras under the
 * same keys to the activity it opens. Back reopens the table and board step for the last group,
 * and Forward validates the fields and copies them into the contest before opening the confirm
 * step. Cancel and Up both return to the pair list, and the scoring type is shown but cannot be
 * changed.
 */
package cn.com.caltano.caltano.fragment;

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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.ManageTournamentPairListActivity;
import cn.com.caltano.caltano.activity.NewPairNavigationConfirmActivity;
import cn.com.caltano.caltano.activity.NewPairNavigationTableBoardActivity;
import cn.com.caltano.caltano.model.Event;
import cn.com.caltano.caltano.model.NewPairContest;
import cn.com.caltano.caltano.model.ScoringTypes;
import cn.com.caltano.caltano.model.Tourment;

/**
 * Name, short name and checkbox edits reach mNewPairContest only in the Forward handler, so Back
 * and Up pass on the contest without them.
 */
public class NewPairNavigationNameFragment extends Fragment {
    public static final String TAG = "NewPairNavigationNameFragment";

    private EditText mNameEditText;
    private EditText mShortNameEditText;
    private CheckBox mScoreSeparatelyCheckBox;
    /**
     * Draft contest carried between the steps; Forward modifies it and every button except Cancel
     * sends it to the next screen.
     */
    private NewPairContest mNewPairContest;
    private Event mEvent;
    private Tourment mTournament;

    /**
     * The keys come from other fragments, so the receiving activities and this onCreate must read
     * the values back with those same keys.
     */
    public static NewPairNavigationNameFragment newInstance(Tourment tournament,
            Event event, NewPairContest newPairContest) {
        Bundle args = new Bundle();
        args.putSerializable(ManageTournamentEventListFragment.KEY_TOUR, tournament);
        args.putSerializable(ManageTournamentPairListFragment.KEY_EVENT, event);
        args.putSerializable(NewPairNavigationGroupFragment.KEY_NEW_PAIR_CONTEST, newPairContest);
        NewPairNavigationNameFragment fragment = new NewPairNavigationNameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Read in onCreate because onCreateView and the menu handlers all use these fields, and
        // onCreate runs before them in the fragment lifecycle.
        mTournament = (Tourment) args.getSerializable(ManageTournamentEventListFragment.KEY_TOUR);
        mEvent = (Event) args.getSerializable(ManageTournamentPairListFragment.KEY_EVENT);
        mNewPairContest = (NewPairContest) args.getSerializable(
                NewPairNavigationGroupFragment.KEY_NEW_PAIR_CONTEST);

        getActivity().setTitle(R.string.new_pair_contest);
        setHasOptionsMenu(true);
        // getActionBar exists from API 11, so older devices get no subtitle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActivity().getActionBar().setSubtitle(mEvent.eventName);   
         }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // getParentActivityName is non-null only when the hosting activity declares a parent,
            // so Up appears only in that case.
            if (NavUtils.getParentActivityName(getActivity()) != null) {
                getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (NavUtils.getParentActivityName(getActivity()) != null) {
                    // Up returns to the pair list with the draft contest attached; CLEAR_TOP hands
                    // the intent to a pair-list activity already in the task and finishes the
                    // screens above it.
                    Intent i = new Intent(getActivity(), ManageTournamentPairListActivity.class);
                    i.putExtra(ManageTournamentEventListFragment.KEY_TOUR, mTournament);
                    i.putExtra(ManageTournamentPairListFragment.KEY_EVENT, mEvent);
                    i.putExtra(NewPairNavigationGroupFragment.KEY_NEW_PAIR_CONTEST, mNewPairContest);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }
            // The home item is reported as handled even on pre-Honeycomb devices, where nothing is
            // started.
            return true;
            
        default:
            return super.onOptionsItemSelected(item);
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_new_pair_navigation_name, 
                parent, false);
        
        mNameEditText = (EditText) v.findViewById(R.id.new_pair_navigation_contest_name_edittext);
        mNameEditText.setText(mNewPairContest.getContestName());
        
        mShortNameEditText = (EditText) v.findViewById(R.id.new_pair_navigation_contest_short_name_edittext);
        mShortNameEditText.setText(mNewPairContest.getShortName());

        Spinner scoringTypeSpinner = (Spinner) v.findViewById(R.id.new_pair_navigation_scoring_type_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.scoring_types, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        scoringTypeSpinner.setAdapter(adapter);
        // The position comes from getScoringType().getValue(), and the listener maps a position
        // back through ScoringTypes.getScoringType(pos), so enum values must follow the order of
        // R.array.scoring_types.
        scoringTypeSpinner.setSelection(mNewPairContest.getScoringType().getValue());
        scoringTypeSpinner.setOnItemSelectedListener(new ScoringTypeSpinnerItemSelectedListener());
        // Disabled, so the user cannot pick a type here, but the listener can still fire when the
        // selection is set in code.
        scoringTypeSpinner.setEnabled(false);
        
        mScoreSeparatelyCheckBox = (CheckBox) v.findViewById(R.id.new_pair_navigation_score_separately_checkbox);
        mScoreSeparatelyCheckBox.setChecked(mNewPairContest.isScoreSeparately());
        
        ImageButton backButton = (ImageButton) v.findViewById(R.id.new_pair_contest_navigation_back_image_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(getActivity(), NewPairNavigationTableBoardActivity.class);
                i.putExtra(ManageTournamentEventListFragment.KEY_TOUR, mTournament);
                i.putExtra(ManageTournamentPairListFragment.KEY_EVENT, mEvent);
                i.putExtra(NewPairNavigationGroupFragment.KEY_NEW_PAIR_CONTEST, mNewPairContest);
                // Back goes to the last group's table and board step, index size() - 1; with three
                // groups that is 2. This relies on the contest holding at least one group.
                i.putExtra(NewPairNavigationTableBoardFragment.KEY_GROUP_INDEX, mNewPairContest.getGroups().size()-1);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(i);
            }
        });
        
        Button cancelButton = (Button) v.findViewById(R.id.new_pair_contest_navigation_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cancel leaves out the contest extra, so the draft is not handed back to the pair
                // list.
                Intent i = new Intent(getActivity(), ManageTournamentPairListActivity.class);
                i.putExtra(ManageTournamentEventListFragment.KEY_TOUR, mTournament);
                i.putExtra(ManageTournamentPairListFragment.KEY_EVENT, mEvent);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        
        ImageButton forwardButton = (ImageButton) v.findViewById(R.id.new_pair_contest_navigation_forward_image_button);
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A name of only spaces is empty after trim, so it is rejected with a toast and
                // nothing is stored; the short name has no such check.
                if(mNameEditText.getText().toString().trim().length() == 0) {
                    Toast.makeText(getActivity(), R.string.pair_contest_name_must_be_enter, 
                                 Toast.LENGTH_LONG).show(); 
                    return;
                }
                
                // Values are stored trimmed, so "  Spring Pairs " becomes "Spring Pairs".
                mNewPairContest.setContestName(mNameEditText.getText().toString().trim());
                mNewPairContest.setShortName(mShortNameEditText.getText().toString().trim());
                mNewPairContest.setScoreSeparately(mScoreSeparatelyCheckBox.isChecked());
                
                Intent i = new Intent(getActivity(), NewPairNavigationConfirmActivity.class);
                i.putExtra(ManageTournamentEventListFragment.KEY_TOUR, mTournament);
                i.putExtra(ManageTournamentPairListFragment.KEY_EVENT, mEvent);
                i.putExtra(NewPairNavigationGroupFragment.KEY_NEW_PAIR_CONTEST, mNewPairContest);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        return v;
    }
    
    /**
     * Writes the scoring type into the contest as soon as a position is selected, without waiting
     * for Forward.
     */
    private class ScoringTypeSpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                long id) {
            mNewPairContest.setScoringType(ScoringTypes.getScoringType(pos));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
