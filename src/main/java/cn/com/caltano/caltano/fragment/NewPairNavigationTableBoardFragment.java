/*
 * Collects one group's table count, board ranges and letter for a new pair contest, as one step of
 * a multi-screen flow. KEY_GROUP_INDEX picks which entry of the contest's group list this screen
 * edits, so the same screen is reused for each group in turn. Forward checks the inputs in order
 * and writes them into that group. It then opens the movement step for the same index. Back steps
 * to the previous group's table and board screen or, from the first group, to the group screen.
 * The letter spinner writes straight into the group but refuses a letter already used by an
 * earlier group.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.ManageTournamentPairListActivity;
import cn.com.caltano.caltano.activity.NewPairNavigationGroupActivity;
import cn.com.caltano.caltano.activity.NewPairNavigationMovementActivity;
import cn.com.caltano.caltano.activity.NewPairNavigationTableBoardActivity;
import cn.com.caltano.caltano.model.Event;
import cn.com.caltano.caltano.model.NewPairContest;
import cn.com.caltano.caltano.model.NewPairGroup;
import cn.com.caltano.caltano.model.Tourment;

public class NewPairNavigationTableBoardFragment extends Fragment {
    public static final String TAG = "NewPairNavigationTableBoardFragment";
    
    /**
     * Argument and intent-extra key for the position of the group being edited; the name step's
     * Back button also sets it, to the last group.
     */
    public static final String KEY_GROUP_INDEX = "NewPairNavigationTableBoardFragment.group_index";

    /**
     * Element of mNewPairContest's group list at mGroupIndex, so changes to it are changes to that
     * list entry and travel with the contest when it is passed on.
     */
    private NewPairGroup mNewPairGroup;
    private NewPairContest mNewPairContest;
    private int mGroupIndex;
    private Event mEvent;
    private Tourment mTournament;

    /**
     * Besides the three shared objects, stores the group position as an int argument.
     */
    public static NewPairNavigationTableBoardFragment newInstance(Tourment tournament,
            Event event, NewPairContest newPairContest, int groupIndex) {
        Bundle args = new Bundle();
        args.putSerializable(ManageTournamentEventListFragment.KEY_TOUR, tournament);
        args.putSerializable(ManageTournamentPairListFragment.KEY_EVENT, event);
        args.putSerializable(NewPairNavigationGroupFragment.KEY_NEW_PAIR_CONTEST, newPairContest);
        args.putInt(KEY_GROUP_INDEX, groupIndex);
        NewPairNavigationTableBoardFragment fragment = new NewPairNavigationTableBoardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTournament = (Tourment) getArguments().getSerializable(ManageTournamentEventListFragment.KEY_TOUR);
        mEvent = (Event) getArguments().getSerializable(ManageTournamentPairListFragment.KEY_EVENT);
        mNewPairContest = (NewPairContest) getArguments().getSerializable(
                NewPairNavigationGroupFragment.KEY_NEW_PAIR_CONTEST);
        mGroupIndex = getArguments().getInt(KEY_GROUP_INDEX);
        // A groupIndex outside 0 to size() - 1 has no matching group here, so callers must stay in
        // that range.
        mNewPairGroup = mNewPairContest.getGroups().get(mGroupIndex);
      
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
                    // Up returns to the pair list carrying the draft contest, and CLEAR_TOP reuses
                    // a pair-list activity already in the task.
                    Intent i = new Intent(getActivity(), ManageTournamentPairListActivity.class);
                    i.putExtra(ManageTournamentEventListFragment.KEY_TOUR, mTournament);
                    i.putExtra(ManageTournamentPairListFragment.KEY_EVENT, mEvent);
                    i.putExtra(NewPairNavigationGroupFragment.KEY_NEW_PAIR_CONTEST, mNewPairContest);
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
        View v = inflater.inflate(R.layout.fragment_new_pair_navigation_table_board, 
                parent, false);
        
        Spinner spinner = (Spinner) v.findViewById(R.id.new_pair_navigation_group_letter_spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), 
                android.R.layout.simple_spinner_item, NewPairGroup.sLetters);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The listener is attached before setSelection, so the restored selection can also go
        // through the duplicate-letter check.
        spinner.setOnItemSelectedListener(new LetterSpinnerItemSelectedListener());
        spinner.setSelection(mNewPairGroup.getLetterOrder());
        
        final EditText tablesEdit = (EditText) v.findViewById(R.id.new_pair_navigation_number_of_tables);
        // Each field is prefilled from the group, so returning to this screen shows the values
        // entered before.
        tablesEdit.setText(""+mNewPairGroup.getNoOfTables());

        final EditText totalBoardsStartEdit = (EditText) v.findViewById(R.id.new_pair_navigation_total_number_of_boards_start_edittest);
        totalBoardsStartEdit.setText(String.valueOf(mNewPairGroup.getTotalBoardsStart()));
        final EditText totalBoardsEndEdit = (EditText) v.findViewById(R.id.new_pair_navigation_total_number_of_boards_end_edittext);
        totalBoardsEndEdit.setText(String.valueOf(mNewPairGroup.getTotalBoardsEnd()));

        final EditText boardsPerRoundStartEdit = (EditText) v.findViewById(R.id.new_pair_navigation_number_of_boards_per_round_start_edittext);
        boardsPerRoundStartEdit.setText(String.valueOf(mNewPairGroup.getBoardsPerRoundStart()));
        final EditText boardsPerRoundEndEdit = (EditText) v.findViewById(R.id.new_pair_navigation_number_of_boards_per_round_end_edittext);
        boardsPerRoundEndEdit.setText(String.valueOf(mNewPairGroup.getBoardsPerRoundEnd()));
        
        ImageButton backButton = (ImageButton) v.findViewById(R.id.new_pair_contest_navigation_back_image_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i;
                // Group 0 has no previous table and board step, so Back goes to the group screen
                // without an index. Group 3 goes back to group 2's table and board screen.
                if(mGroupIndex == 0) {
                    i = new Intent(getActivity(), NewPairNavigationGroupActivity.class);
                } else {
                    i = new Intent(getActivity(), NewPairNavigationTableBoardActivity.class);
                    i.putExtra(KEY_GROUP_INDEX, mGroupIndex-1);
                }
                i.putExtra(ManageTournamentEventListFragment.KEY_TOUR, mTournament);
                i.putExtra(ManageTournamentPairListFragment.KEY_EVENT, mEvent);
                i.putExtra(NewPairNavigationGroupFragment.KEY_NEW_PAIR_CONTEST, mNewPairContest);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                
                startActivity(i);
            }
        });
        
        Button cancelButton = (Button) v.findViewById(R.id.new_pair_contest_navigation_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cancel omits the contest and the group index, so the pair list receives no
                // draft.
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
                // Checks run in screen order and stop at the first failure with a toast. Values
                // that passed are already written, so a valid table count is saved even when the
                // board range is then rejected.
                if(tablesEdit.getText().toString().trim().equals("")) {
                    Toast.makeText(getActivity(), R.string.number_of_tables_must_enter, 
                                 Toast.LENGTH_LONG).show(); 
                    return;
                }
                mNewPairGroup.setNoOfTables(Integer.valueOf(tablesEdit.getText().toString().trim()));
                
                if(totalBoardsStartEdit.getText().toString().trim().equals("") || 
                        totalBoardsEndEdit.getText().toString().trim().equals("")) {
                    Toast.makeText(getActivity(), R.string.total_number_of_boards_must_enter, 
                                 Toast.LENGTH_LONG).show(); 
                    return;
                }
                // The total board range needs start <= end. 24 to 27 and 24 to 24 pass, but 27 to
                // 24 is rejected and neither end is stored.
                int totalStart = Integer.valueOf(totalBoardsStartEdit.getText().toString().trim());
                int totalEnd = Integer.valueOf(totalBoardsEndEdit.getText().toString().trim());
                if(totalEnd < totalStart) {
                    Toast.makeText(getActivity(), R.string.total_number_of_boards_number_error, 
                                 Toast.LENGTH_LONG).show(); 
                    return;
                }
                mNewPairGroup.setTotalBoardsStart(totalStart);
                mNewPairGroup.setTotalBoardsEnd(totalEnd);
                
                if(boardsPerRoundStartEdit.getText().toString().trim().equals("") || 
                        boardsPerRoundEndEdit.getText().toString().trim().equals("")) {
                    Toast.makeText(getActivity(), R.string.number_of_board_per_round_must_enter, 
                                 Toast.LENGTH_LONG).show(); 
                    return;
                }
                // Boards per round follow the same rule. 2 to 3 passes, while 3 to 2 shows the
                // error and keeps the group's previous per-round values.
                int boardsStart = Integer.valueOf(boardsPerRoundStartEdit.getText().toString().trim());
                int boardsEnd = Integer.valueOf(boardsPerRoundEndEdit.getText().toString().trim());
                if(boardsEnd < boardsStart) {
                    Toast.makeText(getActivity(), R.string.number_of_board_per_round_number_error, 
                                 Toast.LENGTH_LONG).show(); 
                    return;
                }
                mNewPairGroup.setBoardsPerRoundStart(boardsStart);
                mNewPairGroup.setBoardsPerRoundEnd(boardsEnd);
                
                // The movement step gets the same group index, so it continues with the group just
                // edited.
                Intent i = new Intent(getActivity(), NewPairNavigationMovementActivity.class);
                i.putExtra(ManageTournamentEventListFragment.KEY_TOUR, mTournament);
                i.putExtra(ManageTournamentPairListFragment.KEY_EVENT, mEvent);
                i.putExtra(NewPairNavigationGroupFragment.KEY_NEW_PAIR_CONTEST, mNewPairContest);
                i.putExtra(KEY_GROUP_INDEX, mGroupIndex);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        return v;
    }
    
    /**
     * Compares a chosen letter only with groups before mGroupIndex; later groups are not checked.
     */
    private class LetterSpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                long id) {
            // A letter already taken by an earlier group may not be reused; the spinner goes back
            // to the group's letter
            for(int i = 0; i < mGroupIndex; i++) {
                // Example: editing group 2 while groups 0 and 1 hold letter orders 0 and 1,
                // choosing position 1 matches group 1, so the toast appears and the spinner resets
                // to group 2's stored order.
                if(pos == mNewPairContest.getGroups().get(i).getLetterOrder()) {
                    Toast.makeText(getActivity(), R.string.letter_is_used_in_pre_group_change_another, 
                            Toast.LENGTH_LONG).show(); 
                    parent.setSelection(mNewPairGroup.getLetterOrder());
                    return;
                }
            }
            // Reached only when no earlier group uses pos; the letter order is stored at once,
            // before Forward is pressed.
            mNewPairGroup.setLetterOrder(pos);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
