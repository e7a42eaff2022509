/*
 * Shows the north-south and east-west team numbers for one bridge table and lets the player
 * confirm them before play goes on. The fragment is built from a serialized section and table
 * state, and on resume it starts a background task that fetches, in order, the section settings,
 * the table info, the board list and the tournament name, skipping any value already held in a
 * field. On success it fills the header and team texts, stores all four results through their lab
 * singletons and enables the OK button, which then opens either the name display or the contract
 * entry screen. On failure it offers retry or log off, and when teams or boards are missing it
 * returns to tour code entry.
 */
package cn.com.caltano.caltano.fragment.brc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.brc.BRCDisplayNameActivity;
import cn.com.caltano.caltano.activity.brc.BRCEnterContractActivity;
import cn.com.caltano.caltano.activity.brc.BRCEnterTourCodeActivity;
import cn.com.caltano.caltano.model.BRCSetting;
import cn.com.caltano.caltano.model.BRCSettingLab;
import cn.com.caltano.caltano.model.InstallIDLab;
import cn.com.caltano.caltano.model.brc.BRCBoard;
import cn.com.caltano.caltano.model.brc.BRCBoardLab;
import cn.com.caltano.caltano.model.brc.BRCTableInfo;
import cn.com.caltano.caltano.model.brc.BRCTableInfoLab;
import cn.com.caltano.caltano.model.brc.BRCTableState;
import cn.com.caltano.caltano.model.brc.BRCTournameLab;
import cn.com.caltano.caltano.model.brc.BRSFactory;
import cn.com.caltano.caltano.model.brc.CanBRCSection;
import cn.com.caltano.caltano.model.brc.CanBRCSectionLab;
import cn.com.caltano.caltano.util.BRCUtils;
import cn.com.caltano.caltano.util.MenuUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class BRCConfirmNOFragment extends Fragment {
    public static final String KEY_CAN_BRC_SECTION = "BRCConfirmNOFragment.key_can_brc_section";
    public static final String KEY_TABLE_STATE = "BRCConfirmNOFragment.key_table_state";

    private static final String TAG = "BRCConfirmNOFragment";

    private CanBRCSection mCanBRCSection;
    private TextView mShortInfoText;
    private TextView mNorthNOText;
    private TextView mSouthNOText;
    private TextView mEastNOText;
    private TextView mWestNOText;
    private Button mNextBtn;
    /**
     * Supplies the section ID, letter order, round, segment, table number and sort that the
     * settings and table info requests are built from.
     */
    private BRCTableState mTableState;
    /**
     * This field and the table info, board and tour name fields below act as a cache: null means
     * not loaded yet, and load() starts the task only while at least one is still null.
     */
    private BRCSetting mBRCSetting;
    private BRCTableInfo mBRCTableInfo;
    private ArrayList<BRCBoard> mBoards;
    private ProgressDialog mProgressDialog;
    private String mTourname;
    private Button mTableNOBtn;

    /**
     * Both objects go into the arguments bundle as Serializable values, and onCreate reads them
     * back under the same keys.
     */
    public static BRCConfirmNOFragment newInstance(CanBRCSection canBRCSection, BRCTableState tableState) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_CAN_BRC_SECTION, canBRCSection);
        args.putSerializable(KEY_TABLE_STATE, tableState);

        BRCConfirmNOFragment fragment = new BRCConfirmNOFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Relies on the arguments set by newInstance; both values are read once and kept for the
        // fragment's life.
        mCanBRCSection = (CanBRCSection) args.getSerializable(KEY_CAN_BRC_SECTION);
        mTableState = (BRCTableState) args.getSerializable(KEY_TABLE_STATE);

        setHasOptionsMenu(true);
        getActivity().setTitle("");
        MenuUtil.displayMenuInActionBar(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running load() on every resume retries any fetch that has not finished; once all four
        // values are cached, it does nothing.
        load();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The progress dialog is tied to the activity window, so it is closed here; onPostExecute
        // still calls cancel on it later if the task finishes after the pause.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.brc, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        boolean result = true;

        switch (menuItem.getItemId()) {
            case R.id.menu_brc_exit:
                // Passes whatever table info is loaded so far, which stays null until the task has
                // fetched it.
                BRCUtils.logOffTable(getActivity(), mBRCTableInfo);
                break;
            default:
                result = super.onOptionsItemSelected(menuItem);
                break;
        }

        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_brc_confirm_no, parent, false);

        // This button and mTableNOBtn use the same view ID, so the click handler and the table
        // number text set in onPostExecute apply to the same button.
        Button tableBtn = (Button) v.findViewById(R.id.brc_header_table_no_btn);

        tableBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BRCTableInfoDialog dialog = new BRCTableInfoDialog(getActivity());
                dialog.show();
            }
        });

        mTableNOBtn = (Button) v.findViewById(R.id.brc_header_table_no_btn);
        mShortInfoText = (TextView) v.findViewById(R.id.brc_header_table_info_text);
        mNorthNOText = (TextView) v.findViewById(R.id.confirm_no_north_text);
        mSouthNOText = (TextView) v.findViewById(R.id.confirm_no_south_text);
        mEastNOText = (TextView) v.findViewById(R.id.confirm_no_east_text);
        mWestNOText = (TextView) v.findViewById(R.id.confirm_no_west_text);

        TextView discriptionText = (TextView) v.findViewById(R.id.brc_header_discription_text);
        discriptionText.setText(R.string.confirm_no);

        TextView boardText = (TextView) v.findViewById(R.id.brc_header_board_text);
        boardText.setVisibility(View.GONE);

        LinearLayout boardNOLinear = (LinearLayout) v.findViewById(R.id.brc_header_board_no_linear);
        boardNOLinear.setVisibility(View.GONE);

        Button backBtn = (Button) v.findViewById(R.id.brc_navigation_back_btn);
        backBtn.setVisibility(View.INVISIBLE);

        mNextBtn = (Button) v.findViewById(R.id.brc_navigation_next_btn);
        mNextBtn.setText(R.string.ok);
        // Stays disabled until onPostExecute finishes a successful load, so mBRCSetting is already
        // set whenever the click handler runs.
        mNextBtn.setEnabled(false);
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The section setting decides the next screen: the player name display when names
                // are shown, otherwise contract entry directly.
                if (mBRCSetting.getShowPlayerName()) {
                    Intent i = new Intent(getActivity(), BRCDisplayNameActivity.class);
                    // CLEAR_TOP removes the activities above an existing instance of the target
                    // from the back stack instead of stacking another copy.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    startActivity(i);
                } else {
                    Intent i = new Intent(getActivity(), BRCEnterContractActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    startActivity(i);
                }
            }
        });

        return v;
    }

    private void load() {
        if (mBRCSetting == null || mBRCTableInfo == null || mTourname == null || mBoards == null) {
            // Indeterminate dialog with an empty title and message; the message is filled in by
            // onProgressUpdate as each step starts.
            mProgressDialog = ProgressDialog.show(getActivity(), "", "", true);
            new LoadTask().execute();
        }
    }

    private void goToEnterTourCodeFragment() {
        Intent i = new Intent(getActivity(), BRCEnterTourCodeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(i);
    }

    /**
     * An inner class, so it reads and writes the fragment's cache fields directly; doInBackground
     * fills them and onPostExecute uses them on the UI thread.
     */
    public class LoadTask extends AsyncTask<Void, Integer, Boolean> {
        /**
         * Step codes sent through publishProgress and mapped to message strings in
         * onProgressUpdate.
         */
        private static final int UPDATE_BRC_SETTING = 0;
        private static final int UPDATE_BRC_TABLE_INFO = 1;
        private static final int UPDATE_BRC_TOURNAMENT_NAME = 3;
        private static final int UPDATE_BRC_BOARDS = 4;

        @Override
        protected Boolean doInBackground(Void... params) {
            // The steps run in a fixed order because the board request needs the table info from
            // the step before it; any null or exception in the first three steps ends the task
            // with false.
            if (mBRCSetting == null) {
                publishProgress(UPDATE_BRC_SETTING);

                try {
                    BRSFactory factory = BRSFactory.get();
                    // Both catch blocks do the same thing: log the error and report failure,
                    // leaving mBRCSetting null so a retry fetches it again.
                    mBRCSetting = factory.getBRCSetting(mTableState.getSectionID());
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    return false;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }

                if (mBRCSetting == null) {
                    return false;
                }
            }

            if (mBRCTableInfo == null) {
                publishProgress(UPDATE_BRC_TABLE_INFO);

                try {
                    BRSFactory factory = BRSFactory.get();
                    String installID = InstallIDLab.get(getActivity()).getInstallID();
                    // The table is identified by the install ID plus the position held in
                    // mTableState.
                    mBRCTableInfo = factory.getTableInfo(installID, mTableState.getSectionID(), mTableState.getLetterOrder(), mTableState.getCurrentRound(), mTableState.getCurrentSeg(), mTableState.getTableNO(), mTableState.getTableSort());

                    if (mBRCTableInfo == null) {
                        return false;
                    }
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    return false;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }

            if (mBoards == null) {
                publishProgress(UPDATE_BRC_BOARDS);

                try {
                    BRSFactory factory = BRSFactory.get();
                    String installID = InstallIDLab.get(getActivity()).getInstallID();
                    // Uses mBRCTableInfo, which is non-null at this point because the earlier step
                    // either loaded it or returned false.
                    mBoards = factory.getBoards(installID, mBRCTableInfo);

                    if (mBoards == null) {
                        return false;
                    }
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    return false;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }

            // The tour name is not required: on an exception it becomes an empty string, so the
            // task still returns true and the name is not fetched again.
            if (mTourname == null) {
                try {
                    BRSFactory factory = BRSFactory.get();
                    mTourname = factory.getTourNameByItemID(mCanBRCSection.getItemID());
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    mTourname = "";
                } catch (IOException e) {
                    e.printStackTrace();
                    mTourname = "";
                }
            }

            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Skips the update if the fragment is no longer attached, since getString needs an
            // activity.
            if (getActivity() == null) return;
            switch (values[0]) {
                case UPDATE_BRC_SETTING:
                    mProgressDialog.setMessage(getString(R.string.load_setting));
                    break;
                case UPDATE_BRC_TABLE_INFO:
                    mProgressDialog.setMessage(getString(R.string.load_table_info));
                    break;
                case UPDATE_BRC_TOURNAMENT_NAME:
                    mProgressDialog.setMessage(getString(R.string.load_tour_name));
                    break;
                case UPDATE_BRC_BOARDS:
                    mProgressDialog.setMessage(getString(R.string.load_boards));
                    break;
            }
        }

        @Override
        protected void onPostExecute(Boolean isSucceeded) {
            // The dialog is cancelled before the attachment check so that it is closed even when
            // the fragment has left its activity.
            mProgressDialog.cancel();
            if (getActivity() == null) return;

            // "Try again" calls load() again, and because values that did load stay cached, only
            // the missing ones are requested.
            if (!isSucceeded) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.load_failed);
                builder.setNegativeButton(R.string.try_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        load();
                    }
                });
                builder.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BRCUtils.logOffTable(getActivity(), mBRCTableInfo);
                    }
                });
                builder.show();
            } else {
                // A team number of 0 on either side, or an empty board list, means the table is
                // not ready; the player is sent back to tour code entry and nothing is stored.
                if (mBRCTableInfo.getTeamNS() == 0 || mBRCTableInfo.getTeamEW() == 0 || mBoards.size() == 0) {
                    Toast.makeText(getActivity(), R.string.logon_table_result_not_ready, Toast.LENGTH_LONG).show();
                    goToEnterTourCodeFragment();
                    return;
                }

                BRCBoardLab boardLab = BRCBoardLab.get(getActivity());
                // The boards go to the lab before the first-board check, and the lab then gives
                // back the first board.
                boardLab.setBoards(mBoards);

                BRCBoard board = boardLab.getFirstBoard();

                // A null first board from a non-empty list is reported as the table's results
                // being finished, again returning to tour code entry.
                if (board == null) {
                    Toast.makeText(getActivity(), R.string.logon_table_result_finish, Toast.LENGTH_LONG).show();
                    goToEnterTourCodeFragment();
                    return;
                }

                mTableNOBtn.setText(mBRCTableInfo.getTableNOString(getActivity()));
                mShortInfoText.setText(mBRCTableInfo.getShortString(getActivity()));
                // The team number is shown with a "#" suffix on both seats of a pair; for example,
                // NS team 5 puts "5#" on north and south.
                mNorthNOText.setText(mBRCTableInfo.getTeamNS() + "#");
                mSouthNOText.setText(mBRCTableInfo.getTeamNS() + "#");
                mEastNOText.setText(mBRCTableInfo.getTeamEW() + "#");
                mWestNOText.setText(mBRCTableInfo.getTeamEW() + "#");

                // Each loaded value is set on its lab and saved, so later screens can read the
                // table info, section, settings, tour name and boards from the labs.
                BRCTableInfoLab tableInfoLab = BRCTableInfoLab.get(getActivity());
                tableInfoLab.setBRCTableInfo(mBRCTableInfo);
                tableInfoLab.saveBRCTableInfo();

                CanBRCSectionLab canBRCSectionLab = CanBRCSectionLab.get(getActivity());
                canBRCSectionLab.setCanBRCSection(mCanBRCSection);
                canBRCSectionLab.saveCanBRCSection();

                BRCSettingLab settingLab = BRCSettingLab.get(getActivity());
                settingLab.setBRCSetting(mBRCSetting);
                settingLab.saveBRCSetting();

                BRCTournameLab brcTournameLab = BRCTournameLab.get(getActivity());
                brcTournameLab.setBRCTourname(mTourname);
                brcTournameLab.saveBRCTourname();

                // The boards were already set on the lab above, so only the save is needed here.
                boardLab.saveBoards();

                // Enabling OK last means the player can only move on after every lab has been
                // saved.
                mNextBtn.setEnabled(true);
            }
        }
    }
}
