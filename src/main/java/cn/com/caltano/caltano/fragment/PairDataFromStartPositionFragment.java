/*
 * Lets the user choose where a section's pair data comes from and how player start positions are
 * set, then saves that choice to the server and moves on to the contest-info screen. The radio
 * listeners write each choice straight into the shared ItemSection. For that reason onCreate keeps
 * the values the section held at creation, and they are written back whenever the user cancels or
 * goes up. Saving runs in SaveTask off the main thread behind a progress dialog. Only a successful
 * save leads on through goNext; a failure shows a toast.
 */
package cn.com.caltano.caltano.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.PairContestInfoActivity;
import cn.com.caltano.caltano.model.DataFromTypes;
import cn.com.caltano.caltano.model.Event;
import cn.com.caltano.caltano.model.ItemSection;
import cn.com.caltano.caltano.model.PlayerStartPositionTypes;
import cn.com.caltano.caltano.model.Tourment;
import cn.com.caltano.caltano.util.WebConnectivity;

import java.net.SocketTimeoutException;

public class PairDataFromStartPositionFragment extends Fragment
{
    /**
     * Argument key for the section; the tournament and event reuse keys defined by other
     * fragments.
     */
    public static final String KEY_SECTION = "PairDataFromStartPositionFragment.key_section";
    private static final String TAG = "PairDataFromStartPositionFragment";

    private RadioButton mDataFromBRCRadio;
    private RadioButton mDataFromManualRadio;
    private RadioButton mPositionEntryBRCRadio;
    private RadioButton mPositionEntryRadio;
    private RadioButton mPositionRandomRadio;

    private Tourment mTournament;
    private Event mEvent;
    private ItemSection mSection;

    /**
     * The section's values as they were on creation, used to undo the listeners' direct edits to
     * mSection on cancel or up navigation.
     */
    private DataFromTypes mOldDataFromType;
    private PlayerStartPositionTypes mOldStartPositionType;

    /**
     * Shown while SaveTask runs, dismissed in onPause and cancelled when the task finishes.
     */
    private ProgressDialog mProgressDialog;

    public static PairDataFromStartPositionFragment newInstance(Tourment tournament, Event event, ItemSection section)
    {
        Bundle args = new Bundle();
        args.putSerializable(ManageTournamentEventListFragment.KEY_TOUR, tournament);
        args.putSerializable(ManageTournamentPairListFragment.KEY_EVENT, event);
        args.putSerializable(KEY_SECTION, section);

        PairDataFromStartPositionFragment newFragment = new PairDataFromStartPositionFragment();
        newFragment.setArguments(args);
        return newFragment;
    }

    /**
     * Every way of leaving this screen ends here and hands all three objects to the contest-info
     * screen. FLAG_ACTIVITY_CLEAR_TOP brings that activity back if it is already in the back stack
     * instead of stacking a new one.
     */
    private void goNext()
    {
        Intent i = new Intent(getActivity(), PairContestInfoActivity.class);
        i.putExtra(PairContestInfoFragment.KEY_TOURNAMENT, mTournament);
        i.putExtra(PairContestInfoFragment.KEY_EVENT, mEvent);
        i.putExtra(PairContestInfoFragment.KEY_SECTION, mSection);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        mTournament = (Tourment) args.getSerializable(ManageTournamentEventListFragment.KEY_TOUR);
        mEvent = (Event) args.getSerializable(ManageTournamentPairListFragment.KEY_EVENT);
        mSection = (ItemSection) args.getSerializable(KEY_SECTION);

        // Captured before any view or listener exists, so these are the values the section held
        // when it was passed in.
        mOldDataFromType = mSection.getDataFromType();
        mOldStartPositionType = mSection.getPlayerStartPositionType();

        getActivity().setTitle(mSection.getSectionName());

        setHasOptionsMenu(true);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Closes the dialog when the fragment pauses, so it is not left showing over an activity
        // that may be going away.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        super.onCreateOptionsMenu(menu, menuInflater);
        // getActionBar is only called from Honeycomb on, and the up arrow is shown only when the
        // activity declares a parent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            if (NavUtils.getParentActivityName(getActivity()) != null)
                getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Treated like cancel: the section's original values are put back before leaving. The
            // item is consumed even when no navigation happens, on older versions or when there is
            // no parent.
            case android.R.id.home:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                {
                    if (NavUtils.getParentActivityName(getActivity()) != null)
                    {
                        mSection.setDataFromType(mOldDataFromType);
                        mSection.setPlayerStartPositionType(mOldStartPositionType);
                        goNext();
                    }
                }

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInatanceState)
    {
        View v = layoutInflater.inflate(R.layout.fragment_pair_data_from_player_start_position, container, false);

        mDataFromBRCRadio = (RadioButton) v.findViewById(R.id.pair_data_from_brc_radio);
        // Each radio is set from the section before any listener is attached, so these first
        // setChecked calls do not write back into mSection.
        mDataFromBRCRadio.setChecked(mSection.getDataFromType() == DataFromTypes.BRC);

        mDataFromManualRadio = (RadioButton) v.findViewById(R.id.pair_data_from_manual_radio);
        mDataFromManualRadio.setChecked(mSection.getDataFromType() == DataFromTypes.Manual);
        // Manual is shown but disabled, so BRC is the only data source the user can pick.
        mDataFromManualRadio.setEnabled(false);

        mPositionEntryBRCRadio = (RadioButton) v.findViewById(R.id.pair_start_position_entry_on_brc_radio);
        mPositionEntryBRCRadio.setChecked(mSection.getPlayerStartPositionType() == PlayerStartPositionTypes.EnterOnBRC);
        // Entering start positions on BRC is offered only while the data source is BRC.
        if (mSection.getDataFromType() != DataFromTypes.BRC)
            mPositionEntryBRCRadio.setEnabled(false);

        mPositionEntryRadio = (RadioButton) v.findViewById(R.id.pair_start_position_entry_web_set_number_radio);
        mPositionEntryRadio.setChecked(mSection.getPlayerStartPositionType() == PlayerStartPositionTypes.EnterPosition);
        // The web-entry and random options are disabled for the user, but the BRC listener below
        // can still check the web-entry radio in code.
        mPositionEntryRadio.setEnabled(false);

        mPositionRandomRadio = (RadioButton) v.findViewById(R.id.pair_start_position_entry_web_random_radio);
        mPositionRandomRadio.setChecked(mSection.getPlayerStartPositionType() == PlayerStartPositionTypes.Random);
        mPositionRandomRadio.setEnabled(false);


        mDataFromBRCRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                // Choosing BRC records it and unlocks the BRC start-position option.
                if (isChecked)
                {
                    mSection.setDataFromType(DataFromTypes.BRC);
                    mPositionEntryBRCRadio.setEnabled(true);
                }
                else
                {
                    // A BRC-only start position must not remain once BRC is left. If that option
                    // was selected, the web-entry radio is checked instead, and its listener
                    // records EnterPosition in the section. The BRC option is then locked again.
                    if (mPositionEntryBRCRadio.isChecked())
                    {
                        mPositionEntryBRCRadio.setChecked(false);
                        mPositionEntryRadio.setChecked(true);
                    }
                    mPositionEntryBRCRadio.setEnabled(false);
                }
            }
        });

        mDataFromManualRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                // Like the other listeners, this one writes to the section only when its radio
                // becomes checked; unchecking writes nothing.
                if (isChecked)
                {
                    mSection.setDataFromType(DataFromTypes.Manual);
                }
            }
        });

        mPositionEntryBRCRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                if (isChecked)
                {
                    mSection.setPlayerStartPositionType(PlayerStartPositionTypes.EnterOnBRC);
                }
            }
        });

        mPositionEntryRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                if (isChecked)
                {
                    mSection.setPlayerStartPositionType(PlayerStartPositionTypes.EnterPosition);
                }
            }
        });

        mPositionRandomRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                if (isChecked)
                {
                    mSection.setPlayerStartPositionType(PlayerStartPositionTypes.Random);
                }
            }
        });

        Button cancelButton = (Button) v.findViewById(R.id.pair_data_from_start_position_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Undoes the listeners' edits so the section handed on keeps its original values,
                // then leaves without saving.
                mSection.setDataFromType(mOldDataFromType);
                mSection.setPlayerStartPositionType(mOldStartPositionType);
                goNext();
            }
        });

        Button okButton = (Button) v.findViewById(R.id.pair_data_from_start_position_ok_button);
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Nothing is sent without a connection; the user gets a toast and stays on this
                // screen.
                if (WebConnectivity.isConnectivity(getActivity()))
                {
                    // The task starts before the dialog is shown. onPostExecute runs on the main
                    // thread only after this click handler returns, so mProgressDialog is already
                    // assigned when the task cancels it.
                    new SaveTask().execute(mSection);
                    mProgressDialog = ProgressDialog.show(getActivity(), "", "", true);
                }
                else
                {
                    WebConnectivity.showToastUnconnectCALTANO(getActivity());
                }
            }
        });

        return v;
    }

    /**
     * Sends the section's data-source and start-position choice to the server and reports whether
     * the save succeeded.
     */
    private class SaveTask extends AsyncTask<ItemSection, Void, Boolean>
    {
        @Override
        protected Boolean doInBackground(ItemSection... sections)
        {
            // Only the first section passed to execute is saved.
            ItemSection itemSection = sections[0];
            try
            {
                return itemSection.saveDataFromAndStartPositionType();
            }
            catch (SocketTimeoutException e)
            {
                // A socket timeout counts as a failed save and falls through to false.
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            // The dialog is closed even if the fragment has been detached. The null activity check
            // then stops the navigation or toast, both of which need an activity.
            mProgressDialog.cancel();
            if (getActivity() == null) return;
            // Success moves on with the updated section. Failure keeps the user here with a toast,
            // so OK can be pressed again.
            if (result)
            {
                goNext();
            }
            else
            {
                Toast.makeText(getActivity(), R.string.result_set_unsuccess, Toast.LENGTH_LONG).show();
            }
        }
    }
}
