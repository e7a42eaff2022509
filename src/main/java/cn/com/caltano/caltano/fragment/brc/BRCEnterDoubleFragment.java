/*
 * Shows the step of board entry where the user records whether the contract was doubled, redoubled
 * or neither. onCreate takes the board from the arguments and clears its declarer, result and both
 * scores, because those are chosen on later screens. Double, Redouble, No double and Skip each
 * call removeDoubleOrRedouble first, so any earlier marking is stripped. They then append "x",
 * "xx" or nothing, and goToNext sends the board to the declarer screen. Back returns to the
 * contract screen, the center button opens the recap, and the TD menu item works as on the
 * declarer screen.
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
import android.widget.TextView;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.brc.BRCBoardRecapActivity;
import cn.com.caltano.caltano.activity.brc.BRCEnterContractActivity;
import cn.com.caltano.caltano.activity.brc.BRCEnterDeclaredActivity;
import cn.com.caltano.caltano.activity.brc.BRCEnterDoubleActivity;
import cn.com.caltano.caltano.model.brc.BRCBoard;
import cn.com.caltano.caltano.model.brc.BRCTableInfo;
import cn.com.caltano.caltano.model.brc.BRCTableInfoLab;
import cn.com.caltano.caltano.util.BRCUtils;
import cn.com.caltano.caltano.util.MenuUtil;
import cn.com.caltano.caltano.util.brc.ContractUtils;
import cn.com.caltano.caltano.util.brc.ScoreUtils;

public class BRCEnterDoubleFragment extends Fragment {
    private static final String TAG = "BRCEnterDoubleFragment";
    /**
     * Key for the board in the fragment arguments. The declarer screen's back button uses it to
     * return the board here, and the recap receives it as KEY_FROM_KEY_BOARD.
     */
    public static final String KEY_BOARD = "BRCEnterDoubleFragment.key_board";

    private BRCTableInfo mTableInfo;
    private BRCBoard mBoard;
    /**
     * Set when the TD menu item shows the password dialog, and cancelled by TDTask on success.
     */
    private AlertDialog mTDPasswordDialog;

    public static BRCEnterDoubleFragment newInstance(BRCBoard board) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_BOARD, board);

        BRCEnterDoubleFragment fragment = new BRCEnterDoubleFragment();
        fragment.setArguments(args);

        return fragment;
    }

    // Strips an existing double or redouble, leaving level and suit only
    private void removeDoubleOrRedouble() {
        // The contract string is looked up in ScoreUtils' map. When the entry at index 4 or index
        // 5 equals 1, the contract is rebuilt from the entry at index 1 followed by the suit
        // character selected by the entry at index 2. Any other contract is left as it is.
        int[] contractInfo = ScoreUtils.get().mContractMap.get(mBoard.getContract());
        if (contractInfo[4] == 1 || contractInfo[5] == 1) {
            mBoard.setContract(contractInfo[1] + ScoreUtils.sSuitCharArray[contractInfo[2]]);
        }
    }

    /**
     * Always moves forward to the declarer screen, whichever double choice was made. CLEAR_TOP
     * drops screens above an existing instance of that screen.
     */
    private void goToNext() {
        Intent i = new Intent(getActivity(), BRCEnterDeclaredActivity.class);
        i.putExtra(BRCEnterDeclaredFragment.KEY_BOARD, mBoard);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        mBoard = (BRCBoard) args.getSerializable(KEY_BOARD);
        // The declarer is cleared as well as the result and scores, so a board sent back here from
        // the declarer screen has to have its seat picked again.
        mBoard.setDeclarer("");
        mBoard.setResult("");
        mBoard.setNsScore(0);
        mBoard.setEwScore(0);

        mTableInfo = BRCTableInfoLab.get(getActivity()).getBRCTableInfo();

        setHasOptionsMenu(true);
        getActivity().setTitle("");
        MenuUtil.displayMenuInActionBar(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.brc, menu);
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
                BRCUtils.displayHelpDialog(getActivity(), R.string.brc_help_enter_double);
                return true;
            case R.id.menu_brc_td:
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
        View v = inflater.inflate(R.layout.fragment_brc_enter_double, parent, false);

        Button tableNOBtn = (Button) v.findViewById(R.id.brc_header_table_no_btn);
        tableNOBtn.setText(mTableInfo.getTableNOString(getActivity()));
        tableNOBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new BRCTableInfoDialog(getActivity()).show();
            }
        });

        BRCUtils.setBoardVulnVisibility(v, mBoard.getBoard());

        TextView shortInfoText = (TextView) v.findViewById(R.id.brc_header_table_info_text);
        shortInfoText.setText(mTableInfo.getShortString(getActivity()));

        TextView tv = (TextView) v.findViewById(R.id.brc_header_discription_text);
        tv.setText(R.string.enter_double_or_redouble);

        TextView tricksText = (TextView) v.findViewById(R.id.enter_double_contract_text);
        ImageView suitImage = (ImageView) v.findViewById(R.id.enter_double_contract_image);
        // Null is passed for the double marker view, since the double choice is still open on this
        // screen.
        ContractUtils.setContractView(mBoard.getContract(), tricksText, suitImage, null, 3);

        Button backBtn = (Button) v.findViewById(R.id.brc_navigation_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(getActivity(), BRCEnterContractActivity.class);
                i.putExtra(BRCEnterContractFragment.KEY_BOARD, mBoard);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        Button doubleBtn = (Button) v.findViewById(R.id.enter_double_double_btn);
        doubleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The marking is stripped before appending. A board that comes back here already
                // doubled therefore ends up with a single "xx" after Redouble, rather than "xxx".
                removeDoubleOrRedouble();
                mBoard.setContract(mBoard.getContract() + "x");
                goToNext();
            }
        });

        Button redoubleButton = (Button) v.findViewById(R.id.enter_double_redouble_btn);
        redoubleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                removeDoubleOrRedouble();
                mBoard.setContract(mBoard.getContract() + "xx");
                goToNext();
            }
        });

        Button noDoubleBtn = (Button) v.findViewById(R.id.enter_double_no_double_btn);
        noDoubleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // No double only strips an earlier marking, so a previously doubled board returns
                // to the plain contract.
                removeDoubleOrRedouble();
                goToNext();
            }
        });

        Button nextBtn = (Button) v.findViewById(R.id.brc_navigation_next_btn);
        // Skip is relabelled from next and does exactly what No double does: it strips the marking
        // and moves on.
        nextBtn.setText(R.string.skip);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                removeDoubleOrRedouble();
                goToNext();
            }
        });

        Button centerBtn = (Button) v.findViewById(R.id.brc_navigation_center_btn);
        centerBtn.setVisibility(View.VISIBLE);
        centerBtn.setText(R.string.score_recap);
        centerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(getActivity(), BRCBoardRecapActivity.class);
                // The recap gets this screen's activity class and board key along with the board.
                i.putExtra(BRCBoardRecapFragment.KEY_ACTIVITY_CLASS, BRCEnterDoubleActivity.class);
                i.putExtra(BRCBoardRecapFragment.KEY_FROM_KEY_BOARD, KEY_BOARD);
                i.putExtra(BRCBoardRecapFragment.KEY_BRC_BOARD, mBoard);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        return v;
    }

    /**
     * Same TD task pattern as on the declarer screen. createTask keeps every base-created task as
     * this subclass, so success still closes this fragment's dialog.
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
            // is left to the base class.
            if (result == SUCCESS) {
                // The stored dialog is closed before the TD menu opens for this fragment's
                // activity.
                mTDPasswordDialog.cancel();
                BRCUtils.displayTDMenuEnterBoard(BRCEnterDoubleFragment.this.getActivity(), false);
            }
        }
    }
}
