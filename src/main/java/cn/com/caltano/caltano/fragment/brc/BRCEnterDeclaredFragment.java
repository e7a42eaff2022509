/*
 * Shows one step of board entry where the user taps the seat that declared the contract. onCreate
 * reads the board from the fragment arguments and clears its result and both scores. It also loads
 * the setting and table info that the rest of the screen reads. onCreateView fills the header and
 * the contract, and labels each of the four seats with that player's member number and name.
 * Tapping a seat stores its letter on the board, and goToNext forwards the board to the lead-card
 * or result screen. Back returns to the double screen, the center button opens the recap, and the
 * TD menu item opens a password dialog whose TDTask reacts to success.
 */
package cn.com.caltano.caltano.fragment.brc;

import android.app.AlertDialog;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.brc.BRCBoardRecapActivity;
import cn.com.caltano.caltano.activity.brc.BRCEnterDeclaredActivity;
import cn.com.caltano.caltano.activity.brc.BRCEnterDoubleActivity;
import cn.com.caltano.caltano.activity.brc.BRCEnterLeadActivity;
import cn.com.caltano.caltano.activity.brc.BRCEnterResultActivity;
import cn.com.caltano.caltano.model.BRCSetting;
import cn.com.caltano.caltano.model.BRCSettingLab;
import cn.com.caltano.caltano.model.brc.BRCBoard;
import cn.com.caltano.caltano.model.brc.BRCTableInfo;
import cn.com.caltano.caltano.model.brc.BRCTableInfoLab;
import cn.com.caltano.caltano.util.BRCUtils;
import cn.com.caltano.caltano.util.MenuUtil;
import cn.com.caltano.caltano.util.brc.ContractUtils;

public class BRCEnterDeclaredFragment extends Fragment {
    public static final String TAG = "BRCEnterDeclaredFragment";
    /**
     * Key for the board in the fragment arguments. BRCEnterDoubleFragment uses it to send the
     * board here, and the recap intent passes it as KEY_FROM_KEY_BOARD.
     */
    public static final String KEY_BOARD = "BRCEnterDeclaredFragment.key_board";

    /**
     * The board being entered. The seat handlers change it, and every outgoing intent serializes
     * it, so it is the state carried from screen to screen.
     */
    private BRCBoard mBoard;
    private BRCSetting mSetting;
    private BRCTableInfo mTableInfo;
    /**
     * Null until the TD menu item shows the password dialog; TDTask cancels this dialog after a
     * successful password check.
     */
    private AlertDialog mTDPasswordDialog;

    /**
     * The board travels as a Serializable argument; onCreate reads it back under the same key and
     * uses it without a null check, so it must be supplied.
     */
    public static BRCEnterDeclaredFragment newInstance(BRCBoard board) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_BOARD, board);

        BRCEnterDeclaredFragment fragment = new BRCEnterDeclaredFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The lead-card screen appears only when the setting asks for lead entry; otherwise the result
     * screen follows directly. CLEAR_TOP closes any activities above an existing instance of the
     * target, so moving back and forth does not pile up screens.
     */
    private void goToNext() {
        if (mSetting.getEnterLeadCard()) {
            Intent i = new Intent(getActivity(), BRCEnterLeadActivity.class);
            i.putExtra(BRCEnterLeadFragment.KEY_Board, mBoard);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else {
            Intent i = new Intent(getActivity(), BRCEnterResultActivity.class);
            i.putExtra(BRCEnterResultFragment.key_Board, mBoard);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // The setting decides which branch goToNext takes. The table info feeds the header, the
        // seat labels and the log-off action.
        mSetting = BRCSettingLab.get(getActivity()).getBRCSetting();
        mTableInfo = BRCTableInfoLab.get(getActivity()).getBRCTableInfo();

        mBoard = (BRCBoard) args.getSerializable(KEY_BOARD);
        // Result and both scores are reset so the board passed forward carries only the choices
        // made up to this point. The declarer keeps its value until a seat is tapped.
        mBoard.setResult("");
        mBoard.setNsScore(0);
        mBoard.setEwScore(0);

        setHasOptionsMenu(true);
        getActivity().setTitle("");
        MenuUtil.displayMenuInActionBar(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.brc, menu);
        // Only these two items are made visible here; the rest of the brc menu keeps the
        // visibility set in the resource.
        menu.findItem(R.id.menu_brc_help).setVisible(true);
        menu.findItem(R.id.menu_brc_td).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_brc_exit:
                BRCUtils.logOffTable(getActivity(), mTableInfo);
                return true;
            case R.id.menu_brc_help:
                BRCUtils.displayHelpDialog(getActivity(), R.string.brc_help_enter_declared);
                return true;
            case R.id.menu_brc_td:
                // The task and the board's section ID go to the password dialog, and the shown
                // dialog is stored so that TDTask.onPostExecute can close it.
                TDTask task = new TDTask(getActivity(), mBoard.getSectionID());
                TDPasswordDialog dialog = new TDPasswordDialog(task, getActivity(),
                        mBoard.getSectionID());
                mTDPasswordDialog = dialog.show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_brc_enter_declared, parent, false);

        Button tableNOBtn = (Button) v.findViewById(R.id.brc_header_table_no_btn);
        tableNOBtn.setText(mTableInfo.getTableNOString(getActivity()));
        tableNOBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new BRCTableInfoDialog(getActivity()).show();
            }
        });

        // Marks the board's vulnerability in the header from the board number.
        BRCUtils.setBoardVulnVisibility(v, mBoard.getBoard());

        TextView shortInfoText = (TextView) v.findViewById(R.id.brc_header_table_info_text);
        shortInfoText.setText(mTableInfo.getShortString(getActivity()));

        TextView tv = (TextView) v.findViewById(R.id.brc_header_discription_text);
        tv.setText(R.string.enter_declared);

        TextView tricksText = (TextView) v.findViewById(R.id.enter_declared_contract_text);
        ImageView suitImage = (ImageView) v.findViewById(R.id.enter_declared_contract_image);
        TextView doubleText = (TextView) v.findViewById(R.id.enter_declared_double_text);
        // This screen passes a view for the double marker, because the double choice was made on
        // the previous screen.
        ContractUtils.setContractView(mBoard.getContract(), tricksText, suitImage, doubleText, 3);

        LinearLayout northLinear = (LinearLayout) v.findViewById(R.id.enter_declared_north_linear);
        northLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Each of the four seat handlers sets its letter (N, S, E or W) before calling
                // goToNext, so the declarer is already on the board when the intent serializes it.
                mBoard.setDeclarer("N");
                goToNext();
            }
        });
        TextView northNOText = (TextView) v.findViewById(R.id.enter_declared_north_no_text);
        northNOText.setText(mTableInfo.getPlayerNMemberNO());
        TextView northNameText = (TextView) v.findViewById(R.id.enter_declared_north_name_text);
        northNameText.setText(mTableInfo.getPlayerNName());

        LinearLayout southLinear = (LinearLayout) v.findViewById(R.id.enter_declared_south_linear);
        southLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mBoard.setDeclarer("S");
                goToNext();
            }
        });
        TextView southNOText = (TextView) v.findViewById(R.id.enter_declared_south_no_text);
        southNOText.setText(mTableInfo.getPlayerSMemberNO());
        TextView southNameText = (TextView) v.findViewById(R.id.enter_declared_south_name_text);
        southNameText.setText(mTableInfo.getPlayerSName());

        LinearLayout eastLinear = (LinearLayout) v.findViewById(R.id.enter_declared_east_linear);
        eastLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mBoard.setDeclarer("E");
                goToNext();
            }
        });
        TextView eastNOText = (TextView) v.findViewById(R.id.enter_declared_east_no_text);
        eastNOText.setText(mTableInfo.getPlayerEMemberNO());
        TextView eastNameText = (TextView) v.findViewById(R.id.enter_declared_east_name_text);
        eastNameText.setText(mTableInfo.getPlayerEName());

        LinearLayout westLinear = (LinearLayout) v.findViewById(R.id.enter_declared_west_linear);
        westLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mBoard.setDeclarer("W");
                goToNext();
            }
        });
        TextView westNOText = (TextView) v.findViewById(R.id.enter_declared_west_no_text);
        westNOText.setText(mTableInfo.getPlayerWMemberNO());
        TextView westNameText = (TextView) v.findViewById(R.id.enter_declared_west_name_text);
        westNameText.setText(mTableInfo.getPlayerWName());

        // Back sends the current board to the double screen, whose onCreate clears the declarer,
        // result and scores again.
        Button backBtn = (Button) v.findViewById(R.id.brc_navigation_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(getActivity(), BRCEnterDoubleActivity.class);
                i.putExtra(BRCEnterDoubleFragment.KEY_BOARD, mBoard);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        Button nextBtn = (Button) v.findViewById(R.id.brc_navigation_next_btn);
        // Next is hidden, so the only way forward is a seat tap, and a board never moves on from
        // here without a declarer.
        nextBtn.setVisibility(View.INVISIBLE);
        Button scoreRecapBtn = (Button) v.findViewById(R.id.brc_navigation_center_btn);
        scoreRecapBtn.setVisibility(View.VISIBLE);
        scoreRecapBtn.setText(R.string.score_recap);
        scoreRecapBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(getActivity(), BRCBoardRecapActivity.class);
                // The recap screen receives this activity's class and this screen's board
                // key along with the board.
                i.putExtra(BRCBoardRecapFragment.KEY_ACTIVITY_CLASS, BRCEnterDeclaredActivity.class);
                i.putExtra(BRCBoardRecapFragment.KEY_FROM_KEY_BOARD, KEY_BOARD);
                i.putExtra(BRCBoardRecapFragment.KEY_BRC_BOARD, mBoard);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        return v;
    }

    /**
     * Subclass of the TD password task bound to this fragment. createTask returns another TDTask
     * with the same arguments, so any task the base class builds through it keeps this success
     * handling.
     */
    private class TDTask extends TDPasswordTask {
        public TDTask(FragmentActivity activity, String sectionID) {
            super(activity, sectionID);
        }

        @Override
        public TDPasswordTask createTask(FragmentActivity activity,
                                         String sectionID) {
            return new TDTask(activity, sectionID);
        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Only SUCCESS closes the password dialog and opens the TD menu; every other result
            // is left to the base class. mTDPasswordDialog is assigned when the menu item shows
            // the dialog.
            if (result == SUCCESS) {
                // The stored dialog is closed before the TD menu opens; the false argument is
                // passed unchanged to BRCUtils.
                mTDPasswordDialog.cancel();
                BRCUtils.displayTDMenuEnterBoard(BRCEnterDeclaredFragment.this.getActivity(), false);
            }
        }
    }
}
