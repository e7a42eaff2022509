/*
 * Shows where the two teams at the current table sit next, and fetches this again each time the
 * screen resumes. onCreate loads the current table from BRCTableInfoLab into mTable, which
 * onCreateView, NextSeatingTask and the TD menu all read. onResume starts NextSeatingTask, which
 * asks the web service for the NS team's and the EW team's next seating and fills or hides the two
 * matching rows. The OK button returns to tour code entry. The TD menu item opens a password
 * dialog, and its TDTask opens the TD menu once the password is accepted.
 */
package cn.com.caltano.caltano.fragment.brc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import cn.com.caltano.caltano.activity.brc.BRCEnterTourCodeActivity;
import cn.com.caltano.caltano.model.brc.BRCSeatingDirection;
import cn.com.caltano.caltano.model.brc.BRCTableInfo;
import cn.com.caltano.caltano.model.brc.BRCTableInfoLab;
import cn.com.caltano.caltano.model.brc.BRSFactory;
import cn.com.caltano.caltano.util.BRCUtils;
import cn.com.caltano.caltano.util.MenuUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class BRCNextSeatingFragment extends Fragment {

    private static final String TAG = "BRCNextSeatingFragment";

    private TextView mTableNSText;
    private TextView mTableEWText;
    private TextView mDirectionNSText;
    private TextView mDirectionEWText;

    /**
     * Set in onCreate, which the fragment lifecycle runs before onCreateView and onResume, so
     * every reader sees it set.
     */
    private BRCTableInfo mTable;
    /**
     * Kept so TDTask can close the password dialog after the password is accepted.
     */
    private AlertDialog mTDPasswordDialog;

    //region basic
    public static BRCNextSeatingFragment newInstance() {

        // The arguments bundle is empty; the table comes from BRCTableInfoLab instead.
        Bundle args = new Bundle();

        BRCNextSeatingFragment fragment = new BRCNextSeatingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTable = BRCTableInfoLab.get(getActivity()).getBRCTableInfo();
        setHasOptionsMenu(true);
        getActivity().setTitle("");
        MenuUtil.displayMenuInActionBar(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the seating is fetched again after returning to this screen.
        // The task's constructor shows the progress dialog at once.
        new NextSeatingTask().execute(mTable);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.brc, menu);

        MenuItem tdItem = menu.findItem(R.id.menu_brc_td);
        tdItem.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_brc_td:
                // The task and the dialog get the same section ID; the dialog that show() returns
                // is stored for TDTask to cancel.
                TDPasswordTask task = new TDTask(getActivity(), mTable.getSectionID());
                TDPasswordDialog dialog = new TDPasswordDialog(task, getActivity(), mTable.getSectionID());
                mTDPasswordDialog = dialog.show();
                return true;
            case R.id.menu_brc_exit:
                BRCUtils.exitBRC(getActivity());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    //endregion

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_brc_next_seating, container, false);

        Button tableNOBtn = (Button) v.findViewById(R.id.brc_header_table_no_btn);
        // The header button shows the table number, and tapping it opens the table info dialog.
        tableNOBtn.setText(mTable.getTableNOString(getActivity()));
        tableNOBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BRCTableInfoDialog dialog = new BRCTableInfoDialog(getActivity());
                dialog.show();
            }
        });

        LinearLayout boardNOLinear = (LinearLayout) v.findViewById(R.id.brc_header_board_no_linear);
        // The board number and board text are hidden, since this screen is about seating rather
        // than a board.
        boardNOLinear.setVisibility(View.GONE);

        TextView boardText = (TextView) v.findViewById(R.id.brc_header_board_text);
        boardText.setVisibility(View.GONE);

        TextView shortInfoText = (TextView) v.findViewById(R.id.brc_header_table_info_text);
        shortInfoText.setText(mTable.getShortString(getActivity()));

        TextView discriptionText = (TextView) v.findViewById(R.id.brc_header_discription_text);
        discriptionText.setText(R.string.next_seating);

        mTableNSText = (TextView) v.findViewById(R.id.next_seating_ns_table_text);
        mTableEWText = (TextView) v.findViewById(R.id.next_seating_ew_table_text);

        mDirectionNSText = (TextView) v.findViewById(R.id.next_seating_ns_direction_text);
        mDirectionEWText = (TextView) v.findViewById(R.id.next_seating_ew_direction_text);

        Button backBtn = (Button) v.findViewById(R.id.brc_navigation_back_btn);
        // INVISIBLE rather than GONE keeps the button's space, so the layout around the next
        // button keeps its place.
        backBtn.setVisibility(View.INVISIBLE);

        Button nextBtn = (Button) v.findViewById(R.id.brc_navigation_next_btn);
        nextBtn.setText(R.string.ok);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CLEAR_TOP returns to an existing tour code entry screen and finishes the
                // activities above it.
                Intent i = new Intent(getActivity(), BRCEnterTourCodeActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        return v;
    }

    /**
     * These fields shadow the fragment's own; mTable here is the table passed to execute.
     */
    private class NextSeatingTask extends AsyncTask<BRCTableInfo, Void, Boolean> {

        private BRCTableInfo mTable;
        private ProgressDialog mProgressDialog;

        private BRCSeatingDirection mSeatingNS;
        private BRCSeatingDirection mSeatingEW;

        public NextSeatingTask() {
            // Built on the UI thread in onResume, so the dialog is visible before the background
            // work begins.
            mProgressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading), true);
        }

        @Override
        protected Boolean doInBackground(BRCTableInfo... params) {
            mTable = params[0];
            BRSFactory brs = BRSFactory.get();

            try {
                // The two calls differ only in the team argument, NS first and then EW.
                // SocketTimeoutException is a subclass of IOException, so any I/O failure in
                // either call returns false.
                mSeatingNS = brs.getNextSeatingDirection(mTable.getSectionID(), mTable.getPairLetterOrder(),
                        mTable.getRound(), mTable.getSeg(), mTable.getTableSort(), mTable.getTeamNS());
                mSeatingEW = brs.getNextSeatingDirection(mTable.getSectionID(), mTable.getPairLetterOrder(),
                        mTable.getRound(), mTable.getSeg(), mTable.getTableSort(), mTable.getTeamEW());
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            // A failed fetch is reported, and leaves the seating null, which hides that row the
            // same way table number 0 does.
            mProgressDialog.cancel();
            if (getActivity() == null) return;
            if (!isSuccess) {
                Toast.makeText(getActivity(), R.string.load_failed, Toast.LENGTH_LONG).show();
            }
            //region ns text
            if (mSeatingNS == null || mSeatingNS.getTableNO() == 0) {
                mTableNSText.setVisibility(View.INVISIBLE);
                mDirectionNSText.setVisibility(View.INVISIBLE);
            } else {
                mTableNSText.setVisibility(View.VISIBLE);
                mDirectionNSText.setVisibility(View.VISIBLE);
                // The table label is built from the seating's letter and table number. The
                // direction text also depends on the current table's sort.
                mTableNSText.setText(mSeatingNS.getLetter() + mSeatingNS.getTableNO());
                mDirectionNSText.setText(mSeatingNS.getDirectionStr(mTable.getTableSort(), getActivity()));
            }
            //endregion

            //region ew text
            if (mSeatingEW == null || mSeatingEW.getTableNO() == 0) {
                // Same rule as the NS row: a null seating or table number 0 hides the EW row.
                mTableEWText.setVisibility(View.INVISIBLE);
                mDirectionEWText.setVisibility(View.INVISIBLE);
            } else {
                mTableEWText.setVisibility(View.VISIBLE);
                mDirectionEWText.setVisibility(View.VISIBLE);
                mTableEWText.setText(mSeatingEW.getLetter() + mSeatingEW.getTableNO());
                mDirectionEWText.setText(mSeatingEW.getDirectionStr(mTable.getTableSort(), getActivity()));
            }
            //endregion
        }
    }

    /**
     * TD password task for this screen. Only the accepted result (SUCCESS) closes the password dialog
     * and opens the TD menu.
     */
    private class TDTask extends TDPasswordTask {

        public TDTask(FragmentActivity activity, String sectionID) {
            super(activity, sectionID);
        }

        @Override
        public TDPasswordTask createTask(FragmentActivity activity, String sectionID) {
            // Gives back a fresh TDTask for the same activity and section, so a new task keeps
            // this subclass's success handling.
            return new TDTask(activity, sectionID);
        }

        @Override
        protected void onPostExecute(Integer passwordCheck) {
            // The base handling runs first. Results other than SUCCESS leave the password dialog open.
            super.onPostExecute(passwordCheck);

            // SUCCESS: password accepted
            if (passwordCheck.intValue() == SUCCESS) {
                // The dialog is cancelled before the TD menu opens, so it does not stay above the
                // menu.
                mTDPasswordDialog.cancel();
                BRCUtils.displayTDMenuEnterBoard(getActivity(), true);

            }
        }
    }
}
