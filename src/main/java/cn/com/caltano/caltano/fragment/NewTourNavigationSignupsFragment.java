/*
 * Edits the sign-up details of a tournament being created step by step: contact, sign-up end date,
 * whether online sign-up is open, and a note. A TournamentManageInfo arrives in the fragment
 * arguments or, after recreation, from saved state. setInfo copies its fields into the views once
 * they exist. saveInfo copies the views back before the object is written to saved state or handed
 * to the previous or next step. The end date is chosen in a DatePickerFragment dialog whose result
 * returns through onActivityResult.
 */
package cn.com.caltano.caltano.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.MainActivity;
import cn.com.caltano.caltano.activity.NewTourNavigationAuditInfoActivity;
import cn.com.caltano.caltano.activity.NewTourNavigationBaseInfoActivity;
import cn.com.caltano.caltano.model.TournamentManageInfo;

import java.util.Date;

public class NewTourNavigationSignupsFragment extends Fragment
{
    /**
     * TAG prefixes the saved-state key, so the key does not clash with keys other fragments write
     * into the same bundle.
     */
    private static final String TAG = "NewTourNavigationSignupsFragment";
    private static final String STATE_TOURNAMENT = TAG + ".state_tournament";

    private static final String DIALOG_DATE = "dialog_date";

    /**
     * Given to the date picker as its target request code, so onActivityResult can recognise the
     * picker's result.
     */
    private static final int REQUEST_CODE_SIGN_UP_END_DATE = 21;

    /**
     * The working object for this screen: set in onCreate, read by setInfo, written by saveInfo
     * and passed on by the back and next buttons.
     */
    private TournamentManageInfo mTournament;

    private EditText mContactEditText;

    private TextView mSignUpEndDateTextView;
    /**
     * Held apart from mTournament until saveInfo copies it in; it stays null when neither the
     * tournament nor the picker has supplied a date.
     */
    private Date mSignUpEndDate;

    private CheckBox mOpenSignUpOnlineCheckBox;

    private EditText mNoteEditText;

    /**
     * Uses the same argument key as the base-info step, so every step reads the tournament the
     * same way.
     */
    public static NewTourNavigationSignupsFragment newInstance(TournamentManageInfo tournamentManageInfo)
    {
        Bundle args = new Bundle();
        args.putSerializable(NewTourNavigationBaseInfoFragment.ARGS_KEY_TOURNAMENT_MANAGE_INFO, tournamentManageInfo);
        NewTourNavigationSignupsFragment newFragment = new NewTourNavigationSignupsFragment();
        newFragment.setArguments(args);
        return newFragment;
    }

    /**
     * The views from onCreateView must already be found. A null end date leaves the date text
     * untouched; otherwise it shows year-month-day followed by the full weekday name in
     * parentheses.
     */
    private void setInfo()
    {
        if (mTournament != null)
        {
            mContactEditText.setText(mTournament.contact);
            mSignUpEndDate = mTournament.signUpEndDate;
            if (mSignUpEndDate != null)
                mSignUpEndDateTextView.setText(DateFormat.format("yyyy-MM-dd(EEEE)", mSignUpEndDate));
            mOpenSignUpOnlineCheckBox.setChecked(mTournament.allowSignupOnline);
            mNoteEditText.setText(mTournament.note);
        }
    }

    private void saveInfo()
    {
        // Text fields are trimmed, so a contact typed with surrounding spaces is stored without
        // them.
        mTournament.contact = mContactEditText.getText().toString().trim();
        mTournament.signUpEndDate = mSignUpEndDate;
        mTournament.allowSignupOnline = mOpenSignUpOnlineCheckBox.isChecked();
        mTournament.note = mNoteEditText.getText().toString().trim();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(getString(R.string.manage_tournament_new_tournament) + "(" + getString(R.string.tournament_sign_up_info) + ")");
        // Saved state takes priority over the arguments because it holds the edits saveInfo
        // captured before the fragment was destroyed, while the arguments still hold the object as
        // first passed in.
        if (savedInstanceState != null)
            mTournament = (TournamentManageInfo) savedInstanceState.getSerializable(STATE_TOURNAMENT);
        else
        {
            Bundle args = getArguments();
            mTournament = (TournamentManageInfo) args.getSerializable(NewTourNavigationBaseInfoFragment.ARGS_KEY_TOURNAMENT_MANAGE_INFO);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Copies the views into mTournament first, so the edits are part of the saved state and
        // setInfo shows them again when the view is rebuilt.
        saveInfo();
        outState.putSerializable(STATE_TOURNAMENT, mTournament);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled picker leaves both the stored date and the displayed text as they were.
        if (resultCode != Activity.RESULT_OK)
            return;

        if (requestCode == REQUEST_CODE_SIGN_UP_END_DATE)
        {
            mSignUpEndDate = (Date) data.getSerializableExtra(DatePickerFragment.EXTRA_DATE);
            mSignUpEndDateTextView.setText(DateFormat.format("yyyy-MM-dd(EEEE)", mSignUpEndDate));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_new_tour_navigation_signups, container, false);
        mContactEditText = (EditText) v.findViewById(R.id.new_tour_contact_edittext);

        mSignUpEndDateTextView = (TextView) v.findViewById(R.id.new_tour_sign_up_end_date_textview);
        Button endDateBtn = (Button) v.findViewById(R.id.new_tour_sign_up_end_date_button);
        endDateBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the picker on the current date, if there is one. It targets this fragment,
                // so the chosen date comes back through onActivityResult with the request code
                // above.
                DialogFragment dialog = DatePickerFragment.newInstance(R.string.end_date, mSignUpEndDate);
                dialog.setTargetFragment(NewTourNavigationSignupsFragment.this, REQUEST_CODE_SIGN_UP_END_DATE);
                dialog.show(getActivity().getSupportFragmentManager(), DIALOG_DATE);
            }
        });

        mOpenSignUpOnlineCheckBox = (CheckBox) v.findViewById(R.id.new_tour_open_sign_up_online);
        mNoteEditText = (EditText) v.findViewById(R.id.new_tour_note_edittext);

        Button backButton = (Button) v.findViewById(R.id.new_tour_navigation_back);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Saves the edits before handing the object back, so the base-info step receives
                // them. FLAG_ACTIVITY_CLEAR_TOP reuses that activity if it is already in the back
                // stack and drops the activities above it.
                saveInfo();
                Intent i = new Intent(getActivity(), NewTourNavigationBaseInfoActivity.class);
                i.putExtra(NewTourNavigationBaseInfoFragment.ARGS_KEY_TOURNAMENT_MANAGE_INFO, mTournament);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        Button cancelButton = (Button) v.findViewById(R.id.new_tour_navigation_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Goes to the main screen without calling saveInfo, so this screen's edits are not
                // handed on.
                Intent i = new Intent(getActivity(), MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        Button nextButton = (Button) v.findViewById(R.id.new_tour_navigation_next);
        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Works like the back button, but the updated object goes forward to the
                // audit-info step.
                saveInfo();
                Intent i = new Intent(getActivity(), NewTourNavigationAuditInfoActivity.class);
                i.putExtra(NewTourNavigationBaseInfoFragment.ARGS_KEY_TOURNAMENT_MANAGE_INFO, mTournament);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        // Runs after every view has been looked up, because it writes into those views.
        setInfo();

        return v;
    }
}
