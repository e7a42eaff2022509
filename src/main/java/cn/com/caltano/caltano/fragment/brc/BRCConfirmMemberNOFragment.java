/*
 * Shows the four members entered for a table, lets the user go back to re-enter any seat, and on
 * OK logs the table on to the server. Seven objects arrive through the arguments that newInstance
 * packs; onCreate copies them into fields, and onCreateView renders them and wires the seat panels
 * and buttons. OK calls logonTable, which shows a progress dialog and starts LogonTask. LogonTask
 * checks the members in the order north, south, east, west, logs on the table, refreshes the table
 * state, sets the pair line-up for Pair sections, and saves the NS and EW pair teams and their
 * section-team records, stopping at the first failure. onPostExecute then shows an error dialog,
 * offers another table, or opens the next screen. The TD menu item runs a password check through
 * TDTask; on success it offers a forced login that sets mForcedLogin and reruns the same logon
 * flow.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.brc.BRCConfirmNOActivity;
import cn.com.caltano.caltano.activity.brc.BRCEnterMemberNOActivity;
import cn.com.caltano.caltano.activity.brc.BRCSelGroupActivity;
import cn.com.caltano.caltano.model.BRCSetting;
import cn.com.caltano.caltano.model.ClientTypes;
import cn.com.caltano.caltano.model.InstallIDLab;
import cn.com.caltano.caltano.model.Member;
import cn.com.caltano.caltano.model.SectionFormats;
import cn.com.caltano.caltano.model.SectionGroup;
import cn.com.caltano.caltano.model.TableSorts;
import cn.com.caltano.caltano.model.brc.BRCBoard;
import cn.com.caltano.caltano.model.brc.BRCLogonTableResults;
import cn.com.caltano.caltano.model.brc.BRCTableInfo;
import cn.com.caltano.caltano.model.brc.BRCTableState;
import cn.com.caltano.caltano.model.brc.BRSFactory;
import cn.com.caltano.caltano.model.brc.CanBRCSection;
import cn.com.caltano.caltano.model.brc.MemberNOCheckResults;
import cn.com.caltano.caltano.util.BRCUtils;
import cn.com.caltano.caltano.util.MenuUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Most fields are filled once in onCreate from the arguments. mTableState is later replaced by the
 * logon task, and the progress dialog, dialog handles and mForcedLogin are shared between the UI
 * thread and the background task.
 */
public class BRCConfirmMemberNOFragment extends Fragment{
    
    private static final String TAG = "BRCConfirmMemberNOFragment";
    
    /**
     * Argument keys read back in onCreate. onCreateView reads fields of the section group, the
     * table state and all four members without null checks, so newInstance must receive non-null
     * values for all of them.
     */
    public static final String KEY_CAN_BRC_SECTION = "BRCConfirmMemberNOFragment.key_can_brc_section";
    public static final String KEY_SECTION_GROUP = "BRCConfirmMemberNOFragment.key_section_group";
    public static final String KEY_TABLE_STATE = "BRCConfirmMemberNOFragment.key_table_state";
    public static final String KEY_N_MEMBER = "BRCConfirmMemberNOFragment.key_n_member";
    public static final String KEY_S_MEMBER = "BRCConfirmMemberNOFragment.key_s_member";
    public static final String KEY_E_MEMBER = "BRCConfirmMemberNOFragment.key_e_member";
    public static final String KEY_W_MEMBER = "BRCConfirmMemberNOFragment.key_w_member";
    
    
    private String mTourname;
    /**
     * Both GUIDs are assigned a new random UUID on every logon attempt, just before the matching
     * pair team is saved, so a retry always sends new values.
     */
    private String mEWTeamGuid;
    private String mNSTeamGuid;
    
    private CanBRCSection mCanBRCSection;
    private SectionGroup mSectionGroup;
    /**
     * Replaced inside doInBackground with the server's copy once logon succeeds; that refreshed
     * copy supplies the round and segment for the later saves and is passed on to the next screen.
     */
    private BRCTableState mTableState;
    private Member mNorthMember;
    private Member mSouthMember;
    private Member mEastMember;
    private Member mWestMember;
    /**
     * Created by logonTable, its message is changed by onProgressUpdate, and it is cancelled in
     * onPostExecute; onResume also closes it if it is still showing.
     */
    private ProgressDialog mProgressDialog;
    private ArrayList<BRCBoard> mBoards;
    private BRCSetting mBRCSetting;
    private BRCTableInfo mBRCTableInfo;
    
    /**
     * Kept so that TDTask.onPostExecute can close the password dialog after a successful check.
     */
    private AlertDialog mTDPasswordDialog;
    /**
     * Kept so that the forced-login confirmation can close the TD menu once the logon has been
     * started.
     */
    private AlertDialog mTDMenuDialog;
    
    /**
     * Each argument is passed to putSerializable, so every one of these types is Serializable and
     * is carried through the Bundle rather than held by reference.
     */
    public static BRCConfirmMemberNOFragment newInstance(CanBRCSection canBRCSection, SectionGroup sectionGroup, 
            BRCTableState tableState, Member northMember, Member SouthMember, Member EastMember, Member WestMember){
        Bundle args = new Bundle();
        args.putSerializable(KEY_CAN_BRC_SECTION, canBRCSection);
        args.putSerializable(KEY_SECTION_GROUP, sectionGroup);
        args.putSerializable(KEY_TABLE_STATE, tableState);
        args.putSerializable(KEY_N_MEMBER, northMember);
        args.putSerializable(KEY_S_MEMBER, SouthMember);
        args.putSerializable(KEY_E_MEMBER, EastMember);
        args.putSerializable(KEY_W_MEMBER, WestMember);
        BRCConfirmMemberNOFragment fragment = new BRCConfirmMemberNOFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * Reopens the member entry screen with every member and the seat to edit.
     * FLAG_ACTIVITY_CLEAR_TOP returns to an existing instance in the task and drops everything
     * above it.
     */
    private void back(String direction){
        Intent i = new Intent(getActivity(), BRCEnterMemberNOActivity.class);
        i.putExtra(BRCEnterMemberNOFragment.KEY_CAN_BRC_SECTION, mCanBRCSection);
        i.putExtra(BRCEnterMemberNOFragment.KEY_SECTION_GROUP, mSectionGroup);
        i.putExtra(BRCEnterMemberNOFragment.KEY_TABLE_STATE, mTableState);
        i.putExtra(BRCEnterMemberNOFragment.KEY_N_MEMBER, mNorthMember);
        i.putExtra(BRCEnterMemberNOFragment.KEY_S_MEMBER, mSouthMember);
        i.putExtra(BRCEnterMemberNOFragment.KEY_E_MEMBER, mEastMember);
        i.putExtra(BRCEnterMemberNOFragment.KEY_W_MEMBER, mWestMember);
        i.putExtra(BRCEnterMemberNOFragment.KEY_CURR_DIRECTION, direction);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is only populated when the fragment is built through newInstance; a
        // fragment made with the bare constructor would give a null Bundle here.
        Bundle args = getArguments();
        mCanBRCSection = (CanBRCSection) args.getSerializable(KEY_CAN_BRC_SECTION);
        mSectionGroup = (SectionGroup) args.getSerializable(KEY_SECTION_GROUP);
        mTableState = (BRCTableState) args.getSerializable(KEY_TABLE_STATE);
        mNorthMember = (Member) args.getSerializable(KEY_N_MEMBER);
        mSouthMember = (Member) args.getSerializable(KEY_S_MEMBER);
        mEastMember = (Member) args.getSerializable(KEY_E_MEMBER);
        mWestMember = (Member) args.getSerializable(KEY_W_MEMBER);
        // The title is cleared; the table label is shown on a button in the layout instead.
        getActivity().setTitle("");
        
        // Without this call the framework never calls onCreateOptionsMenu or onOptionsItemSelected
        // for this fragment.
        setHasOptionsMenu(true);
        
        //在ActionBar中顯示菜單
        MenuUtil.displayMenuInActionBar(getActivity());
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // This closes a progress dialog left open by an earlier logon whenever the fragment
        // returns to the foreground, so a stale spinner never covers the screen.
        if(null != mProgressDialog && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
    }
    
    
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The shared brc menu resource is inflated, and this screen then turns on its help and TD
        // entries.
        inflater.inflate(R.menu.brc, menu);
        MenuItem helpItem = menu.findItem(R.id.menu_brc_help);
        helpItem.setVisible(true);
        MenuItem tdMenu = menu.findItem(R.id.menu_brc_td);
        tdMenu.setVisible(true);
        
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
        case R.id.menu_brc_exit:
            // The exit and help items hand off to BRCUtils; the help dialog shows the text for
            // this screen.
            BRCUtils.exitBRC(getActivity());
            return true;
        case R.id.menu_brc_help:
            BRCUtils.displayHelpDialog(this.getActivity(), R.string.brc_help_confirm_member_no);
            return true;
        case R.id.menu_brc_td:
            // A new TDTask is built on each tap, because an AsyncTask instance can only be
            // executed once. The dialog returned by show() is stored so the task can close it once
            // the password check succeeds.
            TDTask task = new TDTask(getActivity(), mCanBRCSection.getSectionID());
            TDPasswordDialog dialog = new TDPasswordDialog(task, getActivity(), mCanBRCSection.getSectionID());
            mTDPasswordDialog = dialog.show();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_brc_confirm_member_no, container, false);
        
        Button tableBtn = (Button) v.findViewById(R.id.brc_confirm_member_no_table_btn);
        // The table label is the group letter followed by the table number, plus a suffix for OPEN
        // or CLOSED sorts only. For example, letter "A", table 3 and an OPEN sort give "A3"
        // followed by a space and the open string; any other sort gives just "A3".
        String tableStr = mSectionGroup.getLetter() + mTableState.getTableNO();
        if(mTableState.getTableSort() == TableSorts.OPEN){
            tableStr += " " + getString(R.string.open);
        }
        if(mTableState.getTableSort() == TableSorts.CLOSED){
            tableStr += " " + getString(R.string.closed);
        }
        tableBtn.setText(tableStr);
        
        LinearLayout northLinear = (LinearLayout) v.findViewById(R.id.brc_confirm_member_no_north_linear);
        // Each seat panel reopens the entry screen through back() with its own direction constant,
        // so tapping a seat edits that seat.
        northLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(BRCEnterMemberNOFragment.DRICTION_NORTH);
            }
        });
        LinearLayout southLinear = (LinearLayout) v.findViewById(R.id.brc_confirm_member_no_south_linear);
        southLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(BRCEnterMemberNOFragment.DRICTION_SOUTH);
            }
        });
        
        LinearLayout eastLinear = (LinearLayout) v.findViewById(R.id.brc_confirm_member_no_east_linear);
        eastLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(BRCEnterMemberNOFragment.DRICTION_EAST);
            }
        });
        LinearLayout westLinear = (LinearLayout) v.findViewById(R.id.brc_confirm_member_no_west_linear);
        westLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(BRCEnterMemberNOFragment.DRICTION_WEST);
            }
        });
        
        TextView northNOText = (TextView) v.findViewById(R.id.brc_confirm_member_no_north_no_text);
        // The username is shown in the number field and the realname in the name field, for each
        // of the four seats.
        northNOText.setText(mNorthMember.username);
        TextView northNameText = (TextView) v.findViewById(R.id.brc_confirm_member_no_north_name_text);
        northNameText.setText(mNorthMember.realname);
        
        TextView southNOText = (TextView) v.findViewById(R.id.brc_confirm_member_no_south_no_text);
        southNOText.setText(mSouthMember.username);
        TextView southNameText = (TextView) v.findViewById(R.id.brc_confirm_member_no_south_name_text);
        southNameText.setText(mSouthMember.realname);
        
        TextView eastNOText = (TextView) v.findViewById(R.id.brc_confirm_member_no_east_no_text);
        eastNOText.setText(mEastMember.username);
        TextView eastNameText = (TextView) v.findViewById(R.id.brc_confirm_member_no_east_name_text);
        eastNameText.setText(mEastMember.realname);
        
        TextView westNOText = (TextView) v.findViewById(R.id.brc_confirm_member_no_west_no_text);
        westNOText.setText(mWestMember.username);
        TextView westNameText = (TextView) v.findViewById(R.id.brc_confirm_member_no_west_name_text);
        westNameText.setText(mWestMember.realname);
        
        Button backBtn = (Button) v.findViewById(R.id.brc_navigation_back_btn);
        // The back button builds the same intent that back() builds, with the west direction
        // preset and the same clear-top flag.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), BRCEnterMemberNOActivity.class);
                i.putExtra(BRCEnterMemberNOFragment.KEY_CAN_BRC_SECTION, mCanBRCSection);
                i.putExtra(BRCEnterMemberNOFragment.KEY_SECTION_GROUP, mSectionGroup);
                i.putExtra(BRCEnterMemberNOFragment.KEY_TABLE_STATE, mTableState);
                i.putExtra(BRCEnterMemberNOFragment.KEY_N_MEMBER, mNorthMember);
                i.putExtra(BRCEnterMemberNOFragment.KEY_S_MEMBER, mSouthMember);
                i.putExtra(BRCEnterMemberNOFragment.KEY_E_MEMBER, mEastMember);
                i.putExtra(BRCEnterMemberNOFragment.KEY_W_MEMBER, mWestMember);
                i.putExtra(BRCEnterMemberNOFragment.KEY_CURR_DIRECTION, BRCEnterMemberNOFragment.DRICTION_WEST);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        

        Button nextBtn = (Button) v.findViewById(R.id.brc_navigation_next_btn);
        // The shared navigation next button is relabelled OK on this screen, and pressing it
        // starts the logon.
        nextBtn.setText(R.string.ok);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logonTable();
            }
        });
        
        return v;
    }
    
    /**
     * This is called both from the OK button and from the forced-login confirmation. Each call
     * overwrites mProgressDialog and executes a new LogonTask. The dialog is indeterminate and,
     * under this ProgressDialog.show overload, cannot be cancelled by the user.
     */
    private void logonTable(){
        mProgressDialog = ProgressDialog.show(getActivity(), getString(R.string.signing), "starting", true);
        LogonTask logonTask = new LogonTask();
        logonTask.execute();
    }
    
    /**
     * The Integer progress values are the UPDATE_* codes below, which onProgressUpdate turns into
     * dialog messages; the result is the single outcome that onPostExecute branches on.
     */
    private class LogonTask extends AsyncTask<Void, Integer, BRCLogonTableResults>{
        
        //檢查ns玩家
        private final static int UPDATE_N = 0;
        private final static int UPDATE_S = 1;
        //檢查ew玩家
        private final static int UPDATE_E = 2;
        private final static int UPDATE_W = 3;
        //登入牌桌
        private final static int UPDATE_LOG_ON = 4;
        //儲存配對
        private final static int UPDATE_SET_PAIR_LINE_UP = 5;
        //取得牌桌狀態
        private final static int UPDATE_GET_BRC_TAB_STATE = 6;
        //儲存n玩家狀態
        private final static int UPDATE_N_STATE = 7;
        //儲存s玩家狀態
        private final static int UPDATE_S_STATE = 8;
        //儲存e玩家狀態
        private final static int UPDATE_E_STATE = 9;
        //儲存w玩家狀態
        private final static int UPDATE_W_STATE = 10;
        //儲存brc_pairteam ns
        private final static int UPDATE_SAVE_TEAM_NS = 11;
        //儲存brc_pairteam ew
        private final static int UPDATE_SAVE_TEAM_EW = 12;
        //儲存brc_pairsectionteam ns
        private final static int UPDATE_SAVE_SECTEAM_NS = 13;
        //儲存brc_pairsectionteam ew
        private final static int UPDATE_SAVE_SECTEAM_EW = 14;

        @Override
        protected BRCLogonTableResults doInBackground(Void... params) {
            
            //檢查N玩家
            publishProgress(UPDATE_N);
            try {
                MemberNOCheckResults result = BRSFactory.get().checkMember(mNorthMember.username);
                // Any result other than Success is mapped to a seat-specific value: NotFound to
                // NorthMemberNotFound, InBlackList to NorthMemberInBlackList, and every other
                // value to NorthMemberNOError. The other three seats follow the same pattern.
                if(result != MemberNOCheckResults.Success){
                    if(result == MemberNOCheckResults.NotFound){
                        return BRCLogonTableResults.NorthMemberNotFound;
                    }else if(result == MemberNOCheckResults.InBlackList){
                        return BRCLogonTableResults.NorthMemberInBlackList;
                    }else{
                        return BRCLogonTableResults.NorthMemberNOError;
                    }
                }
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                return BRCLogonTableResults.SocketTimeout;
            } catch (IOException e) {
                e.printStackTrace();
                return BRCLogonTableResults.CanNotConnectService;
            }
            
            //檢查S玩家
            publishProgress(UPDATE_S);
            try {
                MemberNOCheckResults result = BRSFactory.get().checkMember(mSouthMember.username);
                if(result != MemberNOCheckResults.Success){
                    if(result == MemberNOCheckResults.NotFound){
                        return BRCLogonTableResults.SouthMemberNotFound;
                    }else if(result == MemberNOCheckResults.InBlackList){
                        return BRCLogonTableResults.SouthMemberInBlackList;
                    }else{
                        return BRCLogonTableResults.SouthMemberNOError;
                    }
                }
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                return BRCLogonTableResults.SocketTimeout;
            } catch (IOException e) {
                e.printStackTrace();
                return BRCLogonTableResults.CanNotConnectService;
            }
            
            //檢查E玩家
            publishProgress(UPDATE_E);
            try {
                MemberNOCheckResults result = BRSFactory.get().checkMember(mEastMember.username);
                if(result != MemberNOCheckResults.Success){
                    if(result == MemberNOCheckResults.NotFound){
                        return BRCLogonTableResults.EastMemberNotFound;
                    }else if(result == MemberNOCheckResults.InBlackList){
                        return BRCLogonTableResults.EastMemberInBlackList;
                    }else{
                        return BRCLogonTableResults.EastMemberNOError;
                    }
                }
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                return BRCLogonTableResults.SocketTimeout;
            } catch (IOException e) {
                e.printStackTrace();
                return BRCLogonTableResults.CanNotConnectService;
            }
            
            //檢查W玩家
            publishProgress(UPDATE_W);
            try {
                MemberNOCheckResults result = BRSFactory.get().checkMember(mWestMember.username);
                if(result != MemberNOCheckResults.Success){
                    if(result == MemberNOCheckResults.NotFound){
                        return BRCLogonTableResults.WestMemberNotFound;
                    }else if(result == MemberNOCheckResults.InBlackList){
                        return BRCLogonTableResults.WestMemberInBlackList;
                    }else{
                        return BRCLogonTableResults.WestMemberNOError;
                    }
                }
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                return BRCLogonTableResults.SocketTimeout;
            } catch (IOException e) {
                e.printStackTrace();
                return BRCLogonTableResults.CanNotConnectService;
            }
            
            //登入牌桌
            publishProgress(UPDATE_LOG_ON);
            BRCLogonTableResults result;
            try {
                // The flag is set on the UI thread by the forced-login confirmation and read here.
                // It is reset only after logonTableForced returns, so if that call throws, the
                // flag stays true and the next attempt is forced as well.
                if(mForcedLogin){
                    result = BRSFactory.get().logonTableForced(mTableState.getSectionID(), mTableState.getLetterOrder(),
                            mTableState.getTableNO(), mTableState.getTableSort(), InstallIDLab.get(getActivity()).getInstallID());
                    mForcedLogin = false;
                }else{
                    // A normal logon sends the section, letter order, table number and sort
                    // together with this device's install ID.
                    result = BRSFactory.get().logonTable(mTableState.getSectionID(), mTableState.getLetterOrder(),
                            mTableState.getTableNO(), mTableState.getTableSort(), InstallIDLab.get(getActivity()).getInstallID());                    
                }
            
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                return BRCLogonTableResults.SocketTimeout;
            } catch (IOException e) {
                e.printStackTrace();
                return BRCLogonTableResults.CanNotConnectService;
            }
            // Any non-success logon result, such as TableLogedByAnotherDevice, NotReady or
            // TableNotExist, is returned unchanged so that onPostExecute can pick the right
            // dialog.
            if(result != BRCLogonTableResults.Success){
                return result;
            }
            
            //取得牌桌狀態
            publishProgress(UPDATE_GET_BRC_TAB_STATE);
            try {
                // The refreshed state overwrites the field, and the line-up and section-team calls
                // below read the current round and segment from it.
                mTableState = BRSFactory.get().getTableState(mTableState.getSectionID(), mTableState.getLetterOrder(),
                        mTableState.getTableNO(), mTableState.getTableSort());
            } catch (SocketTimeoutException e) {
                return BRCLogonTableResults.SocketTimeout;
            }
            
            //儲存配對
            if(mCanBRCSection.getSectionFormat() == SectionFormats.Pair){ //Pair
                publishProgress(UPDATE_SET_PAIR_LINE_UP);
                try {
                    boolean setOK = BRSFactory.get().setPairLineUP(mTableState.getSectionID(), mTableState.getLetterOrder(),
                            mTableState.getTableNO(), mTableState.getTableSort(), mTableState.getCurrentRound(), mTableState.getCurrentSeg());
                    if(!setOK)
                        return BRCLogonTableResults.Faild;
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    return BRCLogonTableResults.Faild;
                } catch (IOException e) {
                    e.printStackTrace();
                    return BRCLogonTableResults.Faild;
                }
            }
            
            // Zero is the failure value: a savePairTeam call that returns 0 stops the task with
            // Faild, so a non-zero id is guaranteed before the section-team saves use it.
            long nsTeamId = 0;
            long ewTeamId = 0;
            
            //儲存brc_pairteam
            publishProgress(UPDATE_SAVE_TEAM_NS);
            try {
                mNSTeamGuid = UUID.randomUUID().toString();
                // The NS team pairs the north and south usernames, and the EW team pairs east and
                // west; each is saved under the section's item id with its own new GUID.
                nsTeamId =  BRSFactory.get().savePairTeam(mCanBRCSection.getItemID(), mNSTeamGuid, 
                        mNorthMember.username, mSouthMember.username, ClientTypes.Android);
                if(nsTeamId == 0)
                    return BRCLogonTableResults.Faild;
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                return BRCLogonTableResults.SocketTimeout;
            } catch (IOException e) {
                e.printStackTrace();
                return BRCLogonTableResults.CanNotConnectService;
            }
            
            publishProgress(UPDATE_SAVE_TEAM_EW);
            try {
                mEWTeamGuid = UUID.randomUUID().toString();
                ewTeamId =  BRSFactory.get().savePairTeam(mCanBRCSection.getItemID(), mEWTeamGuid, 
                        mEastMember.username, mWestMember.username, ClientTypes.Android);
                if(ewTeamId == 0)
                    return BRCLogonTableResults.Faild;
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                return BRCLogonTableResults.SocketTimeout;
            } catch (IOException e) {
                e.printStackTrace();
                return BRCLogonTableResults.CanNotConnectService;
            }
            
            //儲存brc_pairsectionteam ns
            publishProgress(UPDATE_SAVE_SECTEAM_NS);
            
            try {
                // This links each team id to its side, "NS" or "EW", at this table for the
                // refreshed round and segment; a false result stops the task with Faild.
                boolean saveSecTeamOK = BRSFactory.get().saveOrUpdatePairSectionTeam(mTableState.getSectionID(), nsTeamId, "NS", 
                        mTableState.getLetterOrder(), mTableState.getCurrentRound(), mTableState.getCurrentSeg(), 
                        mTableState.getTableNO(), mTableState.getTableSort());
                if(!saveSecTeamOK)
                    return BRCLogonTableResults.Faild;
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                return BRCLogonTableResults.SocketTimeout;
            } catch (IOException e) {
                e.printStackTrace();
                return BRCLogonTableResults.CanNotConnectService;
            }
            
            //儲存brc_pairsectionteam ew
            publishProgress(UPDATE_SAVE_SECTEAM_EW);
            
            try {
                boolean saveSecTeamOK = BRSFactory.get().saveOrUpdatePairSectionTeam(mTableState.getSectionID(), ewTeamId, "EW", 
                        mTableState.getLetterOrder(), mTableState.getCurrentRound(), mTableState.getCurrentSeg(), 
                        mTableState.getTableNO(), mTableState.getTableSort());
                if(!saveSecTeamOK)
                    return BRCLogonTableResults.Faild;
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                return BRCLogonTableResults.SocketTimeout;
            } catch (IOException e) {
                e.printStackTrace();
                return BRCLogonTableResults.CanNotConnectService;
            }
            
            // Success is reached only after every step above has passed.
            return BRCLogonTableResults.Success;
        }
        
        @Override
        protected void onProgressUpdate(Integer... values) {
            String message;
            switch(values[0]){
            case UPDATE_N:
                message = getString(R.string.check_north_member);
                break;
            case UPDATE_S:
                message = getString(R.string.check_south_member);
                break;
            case UPDATE_E:
                message = getString(R.string.check_east_member);
                break;
            case UPDATE_W:
                message = getString(R.string.check_west_member);
                break;
            case UPDATE_LOG_ON:
                message = getString(R.string.signing);
                break;
            case UPDATE_SET_PAIR_LINE_UP:
                message = getString(R.string.set_pair_line_up);
                break;
            case UPDATE_GET_BRC_TAB_STATE:
                message = getString(R.string.get_brc_table_state);
                break;
            case UPDATE_N_STATE:
                message = getString(R.string.save_north_player_state);
                break;
            case UPDATE_S_STATE:
                message = getString(R.string.save_south_player_state);
                break;
            case UPDATE_E_STATE:
                message = getString(R.string.save_east_player_state);
                break;
            case UPDATE_W_STATE:
                message = getString(R.string.save_west_player_state);
                break;
            case UPDATE_SAVE_TEAM_NS:
                message = getString(R.string.save_pair_team_ns);
                break;
            case UPDATE_SAVE_TEAM_EW:
                message = getString(R.string.save_pair_team_ew);
                break;
            case UPDATE_SAVE_SECTEAM_NS:
                message = getString(R.string.save_pair_section_team_ns);
                break;
            case UPDATE_SAVE_SECTEAM_EW:
                message = getString(R.string.save_pair_section_team_ew);
                break;
            default:
                message = getString(R.string.signing);
                break;
            }
            mProgressDialog.setMessage(message);
        }
        
        @Override
        protected void onPostExecute(BRCLogonTableResults result) {
            // The progress dialog is cancelled before branching, so it is closed whatever the
            // result.
            mProgressDialog.cancel();
            
            //log on faild
            if(result == BRCLogonTableResults.CanNotConnectService || result == BRCLogonTableResults.SocketTimeout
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
                    || result == BRCLogonTableResults.Faild)
            {
                // Member check failures, network errors, NotReady, Finish, TableNotExist and Faild
                // all show the result's own text with an OK button that only closes the dialog,
                // leaving the user on this screen to edit seats or retry.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(result.getDisplayTxt(getActivity()));
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        
                    }
                });
                builder.show();
                return;
            }
            
            //table has log on by another device
            if(result == BRCLogonTableResults.TableLogedByAnotherDevice){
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
                        // Group selection is opened with KEY_IS_BACK false and the clear-top flag,
                        // so the screens stacked above an existing instance are dropped.
                        Intent i = new Intent(getActivity(), BRCSelGroupActivity.class);
                        i.putExtra(BRCSelGroupFragment.KEY_CANBRCSECTION, mCanBRCSection);
                        i.putExtra(BRCSelGroupFragment.KEY_IS_BACK, false);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                });
                builder.show();
                return;
            }
            
            //log on success
            if(result == BRCLogonTableResults.Success){
                // On success the next screen receives the section and the table state refreshed by
                // the task, not the state that was passed in.
                Intent i = new Intent(getActivity(), BRCConfirmNOActivity.class);
                i.putExtra(BRCConfirmNOFragment.KEY_CAN_BRC_SECTION, mCanBRCSection);
                i.putExtra(BRCConfirmNOFragment.KEY_TABLE_STATE, mTableState);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                return;
            }
        }
    }
    
    
    
    /**
     * This is false except between the forced-login confirmation and the forced logon call in
     * doInBackground.
     */
    private boolean mForcedLogin = false;
    /**
     * The TD menu is built from dialog_td_menu with its forced-login row made visible. Tapping the
     * row asks for confirmation; OK sets the flag, starts the logon and closes the menu.
     */
    private void displayTDMenu(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_td_menu, null);
        builder.setView(v);
        
        LinearLayout forcedLoginLinear = (LinearLayout) v.findViewById(R.id.dialog_td_menu_forced_login);
        forcedLoginLinear.setVisibility(View.VISIBLE);
        forcedLoginLinear.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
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
                        //沒有取消,表示強制登錄
                        mForcedLogin = true;
                        logonTable();
                        // mTDMenuDialog is assigned when the menu is shown, which happens before
                        // this row can be tapped, so it is already set when this runs.
                        mTDMenuDialog.cancel();
                    }
                    
                });
                builder.show();
            }
        });
        
        mTDMenuDialog = builder.show();
    }
    
    /**
     * This subclass adds the step that follows a successful password check to the shared TD
     * password task: closing the password dialog and opening this screen's TD menu.
     */
    private class TDTask extends TDPasswordTask{
     
        public TDTask(FragmentActivity activity, String sectionID) {
            super(activity, sectionID);
        }
        
        /**
         * This returns a new TDTask for the same activity and section, so any task built through
         * this method keeps this class's onPostExecute behaviour.
         */
        @Override
        public TDPasswordTask createTask(FragmentActivity activity, String sectionID) {
            return new TDTask(activity, sectionID);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The base class handles the result first; this screen's extra step runs after it.
            super.onPostExecute(result);
            // Only SUCCESS closes the password dialog and opens the TD menu. Any other value is
            // handled by the base class alone.
            if(result.intValue() == SUCCESS){
                mTDPasswordDialog.cancel();
                displayTDMenu();
            }
        }
        
    }
    
}
