/*
 * Lets a user key in a table number for one section group, look that table up on the server and
 * sign this device on to it. The OK button checks the digits and fixes the room sort, then
 * GetTableStateTask fetches the table state off the main thread. When no round is under way its
 * result goes to member entry; otherwise it goes to LogonTask, which signs on, rereads the state,
 * sets the pair line-up for Pair sections and opens the confirm screen. The TD menu, reached after
 * a password check, sets mForcedLogin so the next sign-on uses the forced call. mTableNOText,
 * mTableSort, mForcedLogin and mProgressDialog are shared by these steps.
 */
package cn.com.caltano.caltano.fragment.brc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.brc.BRCConfirmNOActivity;
import cn.com.caltano.caltano.activity.brc.BRCEnterMemberNOActivity;
import cn.com.caltano.caltano.activity.brc.BRCSelGroupActivity;
import cn.com.caltano.caltano.model.InstallIDLab;
import cn.com.caltano.caltano.model.Member;
import cn.com.caltano.caltano.model.SectionFormats;
import cn.com.caltano.caltano.model.SectionGroup;
import cn.com.caltano.caltano.model.TableSorts;
import cn.com.caltano.caltano.model.brc.BRCLogonTableResults;
import cn.com.caltano.caltano.model.brc.BRCTableState;
import cn.com.caltano.caltano.model.brc.BRSFactory;
import cn.com.caltano.caltano.model.brc.CanBRCSection;
import cn.com.caltano.caltano.util.BRCUtils;
import cn.com.caltano.caltano.util.MenuUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class BRCEnterTableNOFragment extends Fragment {
    private static final String TAG = "BRCEnterTableNOFragment";
    /**
     * Argument keys written by newInstance and read back in onCreate; the fragment needs both
     * values present.
     */
    public static final String KEY_CAN_BRC_SECTION = "BRCEnterTableNOFragment.key_can_brc_section";
    public static final String KEY_SECTION_GROUP = "BRCEnterTableNOFragment.key_section_group";

    /**
     * Section taken from the arguments; its format decides whether a room must be chosen and
     * whether a pair line-up is sent, and it is passed on to every screen opened from here.
     */
    private CanBRCSection mCanBRCSection;
    /**
     * Supplies the section ID and letter order for the table lookup and the letter shown on the
     * section button.
     */
    private SectionGroup mSectionGroup;
    /**
     * Room sort sent with the lookup; checkTableNOText or its chooser sets it before each lookup
     * starts, and it stays null until then.
     */
    private TableSorts mTableSort;
    /**
     * Set only from the TD menu's forced-login confirmation; LogonTask reads it to choose the
     * forced call and clears it once that call returns.
     */
    private boolean mForcedLogin = false;

    private TextView mTableNOText;
    /**
     * Loading dialog reused by every step: each show replaces the reference, and both the lookup
     * task and the logon task cancel it in onPostExecute.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Kept so TDTask can close the password dialog once the password is accepted.
     */
    private AlertDialog mTDPasswordDialog;
    /**
     * Kept so the forced-login confirmation can close the TD menu before starting the lookup.
     */
    private AlertDialog mTDMenuDialog;


    /**
     * Stores both values as Serializable arguments, so they come back in onCreate even after the
     * system recreates the fragment.
     */
    public static BRCEnterTableNOFragment newInstance(CanBRCSection brcSection, SectionGroup sectionInfo) {
        Bundle b = new Bundle();
        b.putSerializable(KEY_CAN_BRC_SECTION, brcSection);
        b.putSerializable(KEY_SECTION_GROUP, sectionInfo);

        BRCEnterTableNOFragment brcEnterTableNOFragment = new BRCEnterTableNOFragment();
        brcEnterTableNOFragment.setArguments(b);

        return brcEnterTableNOFragment;
    }

    /**
     * Appends one digit to the shown text, for example "12" plus 3 gives "123"; no length limit is
     * applied here.
     */
    private void addNumber(int number) {
        mTableNOText.setText(mTableNOText.getText().toString() + number);
    }

    /**
     * Returns true only when the lookup may start at once: the text is not empty and the section
     * is Pair or Individual. Empty text shows a toast and returns false without touching
     * mTableSort.
     */
    private boolean checkTableNOText() {
        if (mTableNOText.getText().length() == 0) {
            Toast.makeText(getActivity(), R.string.table_no_request, Toast.LENGTH_LONG).show();
            return false;
        }

        SectionFormats sectionFormat = mCanBRCSection.getSectionFormat();
        // Pair and Individual sections have no open or closed room, so they always send NONE.
        // Other formats show a choice list whose listener maps item 0 to OPEN and any other item
        // to CLOSED and then starts the lookup, so OK itself starts nothing.
        if (sectionFormat == SectionFormats.Pair || sectionFormat == SectionFormats.Individual) {
            mTableSort = TableSorts.NONE;
        } else {
            // Item order matters: the chooser listener treats index 0 as the open room.
            CharSequence[] items = {getString(R.string.open_room), getString(R.string.closed_room)};
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    if (item == 0) {
                        mTableSort = TableSorts.OPEN;
                    } else {
                        mTableSort = TableSorts.CLOSED;
                    }
                    // The chooser starts the same lookup the OK button would, because
                    // checkTableNOText returned false and the caller starts nothing.
                    mProgressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading), true);
                    new GetTableStateTask().execute(mTableSort);
                }
            });
            builder.show();
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be built through newInstance; without arguments getArguments returns
        // null and this read fails.
        Bundle arguments = getArguments();
        mCanBRCSection = (CanBRCSection) arguments.getSerializable(KEY_CAN_BRC_SECTION);
        mSectionGroup = (SectionGroup) arguments.getSerializable(KEY_SECTION_GROUP);

        getActivity().setTitle("");
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);

        MenuUtil.displayMenuInActionBar(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the loading dialog when the fragment is paused, so it is not left showing
        // while the screen goes away.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.brc, menu);
        MenuItem tdMenuItem = menu.findItem(R.id.menu_brc_td);
        // Shows the TD item on this screen whatever visibility the brc menu resource gives it.
        tdMenuItem.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.menu_brc_exit) {
            BRCUtils.exitBRC(getActivity());
            return true;
        } else if (itemId == R.id.menu_brc_td) {
            // The task and password dialog both take the section ID; the dialog returned by show
            // is stored so TDTask can close it after a correct password.
            TDTask task = new TDTask(getActivity(), mCanBRCSection.getSectionID());
            TDPasswordDialog tdPasswordDialog = new TDPasswordDialog(task, getActivity(), mCanBRCSection.getSectionID());
            mTDPasswordDialog = tdPasswordDialog.show();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_brc_enter_table_no, container, false);
        Button sectionBtn = (Button) v.findViewById(R.id.brc_enter_table_no_section_btn);
        // The section button shows the chosen group's letter; the text view below collects the
        // digits.
        sectionBtn.setText(mSectionGroup.getLetter());

        mTableNOText = (TextView) v.findViewById(R.id.brc_enter_table_no_text);

        ImageButton delBtn = (ImageButton) v.findViewById(R.id.brc_enter_table_no_del_btn);
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = mTableNOText.getText().toString();
                // Removes the last digit, so "123" becomes "12"; empty text is left as it is.
                if (text.length() > 0) {
                    mTableNOText.setText(text.subSequence(0, text.length() - 1));
                }
            }
        });

        // Each digit button appends its own digit through addNumber; together they are the only
        // way text enters this field.
        Button num0Btn = (Button) v.findViewById(R.id.brc_enter_table_no_number0_btn);
        num0Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNumber(0);
            }
        });

        Button num1Btn = (Button) v.findViewById(R.id.brc_enter_table_no_number1_btn);
        num1Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNumber(1);
            }
        });

        Button num2Btn = (Button) v.findViewById(R.id.brc_enter_table_no_number2_btn);
        num2Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNumber(2);
            }
        });

        Button num3Btn = (Button) v.findViewById(R.id.brc_enter_table_no_number3_btn);
        num3Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNumber(3);
            }
        });

        Button num4Btn = (Button) v.findViewById(R.id.brc_enter_table_no_number4_btn);
        num4Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNumber(4);
            }
        });

        Button num5Btn = (Button) v.findViewById(R.id.brc_enter_table_no_number5_btn);
        num5Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNumber(5);
            }
        });

        Button num6Btn = (Button) v.findViewById(R.id.brc_enter_table_no_number6_btn);
        num6Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNumber(6);
            }
        });

        Button num7Btn = (Button) v.findViewById(R.id.brc_enter_table_no_number7_btn);
        num7Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNumber(7);
            }
        });

        Button num8Btn = (Button) v.findViewById(R.id.brc_enter_table_no_number8_btn);
        num8Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNumber(8);
            }
        });

        Button num9Btn = (Button) v.findViewById(R.id.brc_enter_table_no_number9_btn);
        num9Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNumber(9);
            }
        });

        Button backBtn = (Button) v.findViewById(R.id.brc_navigation_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to group selection with the back flag and the section; CLEAR_TOP brings
                // an existing group screen to the front and removes the screens above it.
                Intent i = new Intent(getActivity(), BRCSelGroupActivity.class);
                i.putExtra(BRCSelGroupFragment.KEY_IS_BACK, true);
                i.putExtra(BRCSelGroupFragment.KEY_CANBRCSECTION, mCanBRCSection);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        Button nextBtn = (Button) v.findViewById(R.id.brc_navigation_next_btn);
        // The next button is relabelled OK on this screen.
        nextBtn.setText(R.string.ok);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only Pair and Individual sections get true here; for other formats
                // checkTableNOText has already shown the room chooser, which starts the lookup
                // itself.
                if (checkTableNOText()) {
                    mProgressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading), true);
                    new GetTableStateTask().execute(mTableSort);
                }
            }
        });
        return v;
    }

    /**
     * Looks up the typed table in the background and returns null both for a number that will not
     * parse and for a socket timeout, so both cases show the same missing-table toast.
     */
    private class GetTableStateTask extends AsyncTask<TableSorts, Void, BRCTableState> {
        @Override
        protected BRCTableState doInBackground(TableSorts... tableSorts) {
            TableSorts tableSort = tableSorts[0];

            // Only the digit buttons append to this text, and checkTableNOText rejects it when
            // empty, so it parses as a plain number. Leading zeros are dropped, so "007" becomes
            // table 7. A number too long for an int names no table, and is reported as a missing one.
            int tableNO;
            try {
                tableNO = Integer.valueOf(mTableNOText.getText().toString());
            } catch (NumberFormatException e) {
                return null;
            }
            BRCTableState tableState;
            try {
                // The lookup key is the group's section ID and letter order plus the parsed table
                // number and the chosen room sort.
                tableState = BRSFactory.get().getTableState(mSectionGroup.getSectionID(),
                        mSectionGroup.getLetterOrder(),
                        tableNO,
                        tableSort);
            } catch (SocketTimeoutException e) {
                return null;
            }

            return tableState;
        }

        @Override
        protected void onPostExecute(BRCTableState tableState) {
            // The loading dialog is closed before any result is handled, whichever branch follows.
            mProgressDialog.cancel();
            if (tableState == null) {
                Toast.makeText(getActivity(), R.string.table_un_exist, Toast.LENGTH_LONG).show();
            } else {
                // A current round above zero means play is under way, so the device signs on
                // directly; zero or less sends the user to member entry instead.
                if (tableState.getCurrentRound() > 0) {
                    logonTable(tableState);
                } else {
                    Intent i = new Intent(getActivity(), BRCEnterMemberNOActivity.class);
                    i.putExtra(BRCEnterMemberNOFragment.KEY_CAN_BRC_SECTION, mCanBRCSection);
                    i.putExtra(BRCEnterMemberNOFragment.KEY_SECTION_GROUP, mSectionGroup);
                    i.putExtra(BRCEnterMemberNOFragment.KEY_TABLE_STATE, tableState);
                    // Member entry starts with four blank members, one for each seat, and with
                    // North as the first seat to fill.
                    i.putExtra(BRCEnterMemberNOFragment.KEY_N_MEMBER, new Member("", "", ""));
                    i.putExtra(BRCEnterMemberNOFragment.KEY_S_MEMBER, new Member("", "", ""));
                    i.putExtra(BRCEnterMemberNOFragment.KEY_E_MEMBER, new Member("", "", ""));
                    i.putExtra(BRCEnterMemberNOFragment.KEY_W_MEMBER, new Member("", "", ""));
                    i.putExtra(BRCEnterMemberNOFragment.KEY_CURR_DIRECTION, BRCEnterMemberNOFragment.DRICTION_NORTH);
                    // CLEAR_TOP removes the screens above an existing member-entry screen, so
                    // going back does not return to a stale one.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }
        }
    }

    /**
     * Shows a new loading dialog titled with the signing text; its first message is replaced as
     * soon as LogonTask publishes progress.
     */
    private void logonTable(BRCTableState tableState) {
        mProgressDialog = ProgressDialog.show(getActivity(), getString(R.string.signing), "starting", true);
        new LogonTask().execute(tableState);
    }

    /**
     * Runs the sign-on steps in order (logon, reread table state, then pair line-up for Pair
     * sections only) and stops at the first step that fails, returning a result that onPostExecute
     * turns into a dialog or the next screen.
     */
    private class LogonTask extends AsyncTask<BRCTableState, Integer, BRCLogonTableResults> {


        /**
         * Step codes passed through publishProgress; only onProgressUpdate reads them, to choose
         * the message shown.
         */
        private static final int UPDATE_LOG_ON = 4;
        private static final int UPDATE_SET_PAIR_LINE_UP = 5;
        private static final int UPDATE_GET_BRC_TAB_STATE = 6;

        /**
         * Holds the latest table state; it is replaced after a successful logon, so the confirm
         * screen receives the refreshed state.
         */
        private BRCTableState tableState;

        @Override
        protected BRCLogonTableResults doInBackground(BRCTableState... tableStates) {
            tableState = tableStates[0];

            publishProgress(UPDATE_LOG_ON);

            BRCLogonTableResults logOnResult;
            try {
                // Both calls send this install's ID from InstallIDLab along with the table key;
                // only the forced variant is chosen while mForcedLogin is set.
                if (mForcedLogin) {
                    InstallIDLab installIDLab = InstallIDLab.get(getActivity());
                    logOnResult = BRSFactory.get().logonTableForced(tableState.getSectionID(),
                            tableState.getLetterOrder(),
                            tableState.getTableNO(),
                            tableState.getTableSort(),
                            installIDLab.getInstallID());
                    // Clearing the flag here makes the next sign-on a normal one unless forced
                    // login is confirmed again.
                    mForcedLogin = false;
                } else {
                    InstallIDLab installIDLab = InstallIDLab.get(getActivity());
                    logOnResult = BRSFactory.get().logonTable(tableState.getSectionID(),
                            tableState.getLetterOrder(),
                            tableState.getTableNO(),
                            tableState.getTableSort(),
                            installIDLab.getInstallID());
                }
            } catch (SocketTimeoutException e) {
                // SocketTimeoutException is a subclass of IOException, so Java requires it to be
                // caught first; a timeout and a failed connection then map to different results.
                e.printStackTrace();
                return BRCLogonTableResults.SocketTimeout;
            } catch (IOException e) {
                e.printStackTrace();
                return BRCLogonTableResults.CanNotConnectService;
            }

            // Any result other than Success is returned unchanged, so onPostExecute shows the
            // server's own reason.
            if (logOnResult != BRCLogonTableResults.Success) {
                return logOnResult;
            }

            publishProgress(UPDATE_GET_BRC_TAB_STATE);
            try {
                // The state is read again after logon, because the line-up below and the confirm
                // screen need the current round and segment.
                tableState = BRSFactory.get().getTableState(tableState.getSectionID(),
                        tableState.getLetterOrder(),
                        tableState.getTableNO(),
                        tableState.getTableSort());
            } catch (SocketTimeoutException e) {
                // A timeout here is reported as SocketTimeout even though the logon itself
                // succeeded.
                return BRCLogonTableResults.SocketTimeout;
            }

            // Only Pair sections send a line-up, using the round and segment from the refreshed
            // state.
            if (mCanBRCSection.getSectionFormat() == SectionFormats.Pair) {
                publishProgress(UPDATE_SET_PAIR_LINE_UP);
                boolean lineUpSuccess;
                try {
                    lineUpSuccess = BRSFactory.get().setPairLineUP(tableState.getSectionID(),
                            tableState.getLetterOrder(),
                            tableState.getTableNO(),
                            tableState.getTableSort(),
                            tableState.getCurrentRound(),
                            tableState.getCurrentSeg());
                    // A false reply from the server and any network error during the line-up all
                    // collapse to Faild.
                    if (!lineUpSuccess) {
                        return BRCLogonTableResults.Faild;
                    }

                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    return BRCLogonTableResults.Faild;
                } catch (IOException e) {
                    e.printStackTrace();
                    return BRCLogonTableResults.Faild;
                }
            }

            return BRCLogonTableResults.Success;
        }

        @Override
        protected void onProgressUpdate(Integer... updateType) {
            // Maps a step code to its message; a code not listed falls back to the signing text.
            int update = updateType[0];

            String message;
            switch (update) {
                case UPDATE_LOG_ON:
                    message = getString(R.string.signing);
                    break;
                case UPDATE_SET_PAIR_LINE_UP:
                    message = getString(R.string.set_pair_line_up);
                    break;
                case UPDATE_GET_BRC_TAB_STATE:
                    message = getString(R.string.get_brc_table_state);
                    break;
                default:
                    message = getString(R.string.signing);
                    break;
            }
            mProgressDialog.setMessage(message);
        }

        @Override
        protected void onPostExecute(BRCLogonTableResults result) {
            mProgressDialog.cancel();

            // These results show the result's own text with an OK button that only closes the
            // dialog, leaving the typed number in place.
            if (result == BRCLogonTableResults.CanNotConnectService
                    || result == BRCLogonTableResults.SocketTimeout
                    || result == BRCLogonTableResults.NorthMemberNOError
                    || result == BRCLogonTableResults.NorthMemberNotFound
                    || result == BRCLogonTableResults.NorthMemberInBlackList
                    || result == BRCLogonTableResults.SouthMemberNOError
                    || result == BRCLogonTableResults.SouthMemberNotFound
                    || result == BRCLogonTableResults.SouthMemberInBlackList
                    || result == BRCLogonTableResults.EastMemberNOError
                    || result == BRCLogonTableResults.EastMemberNotFound
                    || result == BRCLogonTableResults.EastMemberInBlackList
                    || result == BRCLogonTableResults.WestMemberNOError
                    || result == BRCLogonTableResults.WestMemberNotFound
                    || result == BRCLogonTableResults.WestMemberInBlackList
                    || result == BRCLogonTableResults.NotReady
                    || result == BRCLogonTableResults.Finish
                    || result == BRCLogonTableResults.TableNotExist
                    || result == BRCLogonTableResults.Faild) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(result.getDisplayTxt(getActivity()));
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                builder.show();
            } else if (result == BRCLogonTableResults.TableLogedByAnotherDevice) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(result.getDisplayTxt(getActivity()));
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setPositiveButton(R.string.select_other_table, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mTableNOText.setText("");
                    }
                });
                builder.show();
            } else if (result == BRCLogonTableResults.Success) {
                Intent i = new Intent(getActivity(), BRCConfirmNOActivity.class);
                i.putExtra(BRCConfirmNOFragment.KEY_CAN_BRC_SECTION, mCanBRCSection);
                i.putExtra(BRCConfirmNOFragment.KEY_TABLE_STATE, tableState);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        }

    }

    /**
     * Password task for the TD menu that adds this screen's reaction to a correct password on top
     * of the base handling.
     */
    private class TDTask extends TDPasswordTask {

        public TDTask(FragmentActivity activity, String sectionID) {
            super(activity, sectionID);
        }

        @Override
        public TDPasswordTask createTask(FragmentActivity activity, String sectionID) {
            // Builds another TDTask for the same activity and section, so a task made through this
            // method keeps this screen's onPostExecute.
            return new TDTask(activity, sectionID);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The base handling runs first. Only SUCCESS then closes the password dialog and
            // opens the TD menu.
            super.onPostExecute(result);

            // SUCCESS: TD password accepted
            if (result.intValue() == SUCCESS) {
                mTDPasswordDialog.cancel();
                displayTDMenu();
            }
        }
    }

    /**
     * Shows the TD menu with the forced-login row made visible; tapping that row asks for
     * confirmation before anything changes.
     */
    private void displayTDMenu() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View v = layoutInflater.inflate(R.layout.dialog_td_menu, null);
        builder.setView(v);
        LinearLayout forcedLoginLinear = (LinearLayout) v.findViewById(R.id.dialog_td_menu_forced_login);
        forcedLoginLinear.setVisibility(LinearLayout.VISIBLE);
        forcedLoginLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.are_you_sure_forced_login);
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On OK, the flag is set, the menu is closed and the lookup started only
                        // when checkTableNOText returns true, that is for a non-empty number in a
                        // Pair or Individual section. For other formats checkTableNOText opens the
                        // room chooser itself and returns false. The flag only has an effect if
                        // the looked-up table has a round under way and LogonTask runs.
                        if (checkTableNOText()) {
                            mForcedLogin = true;
                            mTDMenuDialog.cancel();
                            mProgressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading), true);
                            new GetTableStateTask().execute(mTableSort);
                        }
                    }
                });
                builder.show();
            }
        });

        // The shown menu is stored so the forced-login confirmation can cancel it.
        mTDMenuDialog = builder.show();

    }

}
