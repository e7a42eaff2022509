/*
 * Runs the screen where the user records a lead card for a board, by tapping one of four suit
 * buttons (S, H, D, C) and one of thirteen rank labels (A down to 2). The board comes in through
 * the fragment arguments. onCreate wipes its result and both scores, then each tap rewrites the
 * board's lead card through LeadUtils and redraws it. Back, next and recap each forward the same
 * edited board to another activity with FLAG_ACTIVITY_CLEAR_TOP. A tap can also move on to result
 * entry by itself. The TD menu item opens a password dialog whose task closes that dialog on
 * success.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.brc.BRCBoardRecapActivity;
import cn.com.caltano.caltano.activity.brc.BRCEnterDeclaredActivity;
import cn.com.caltano.caltano.activity.brc.BRCEnterLeadActivity;
import cn.com.caltano.caltano.activity.brc.BRCEnterResultActivity;
import cn.com.caltano.caltano.model.brc.BRCBoard;
import cn.com.caltano.caltano.model.brc.BRCTableInfo;
import cn.com.caltano.caltano.model.brc.BRCTableInfoLab;
import cn.com.caltano.caltano.util.BRCUtils;
import cn.com.caltano.caltano.util.MenuUtil;
import cn.com.caltano.caltano.util.brc.ContractUtils;
import cn.com.caltano.caltano.util.brc.LeadUtils;

public class BRCEnterLeadFragment extends Fragment {

    private static final String TAG = "BRCEnterLeadFragment";
    /**
     * Bundle key under which the board travels in this fragment's arguments. It is also handed to
     * the recap screen alongside this activity's class.
     */
    public static final String KEY_Board = "BRCEnterLeaderFragment.key_board";

    private BRCTableInfo mTable;
    private BRCBoard mBoard;
    private ImageView mLeadSuitImage;
    private TextView mLeadNumberText;
    private AlertDialog mTDPasswordDialog;
    /**
     * Set once in onCreate from the lead card as it arrived, before any tap. Auto-advance fires
     * only if this is true and LeadUtils.canAutoNext turns false after an edit. Example: if
     * canAutoNext is true for the incoming lead and a rank tap makes it false, that tap opens
     * result entry. If it was false at creation, the user must press next.
     */
    private boolean mCanAutoNext = false;

    /**
     * onCreate reads the board back from these arguments without a null check. A fragment built
     * without them has no board, and getArguments() would return null.
     */
    public static BRCEnterLeadFragment newInstance(BRCBoard board) {
        Bundle args = new Bundle();

        args.putSerializable(KEY_Board, board);

        BRCEnterLeadFragment fragment = new BRCEnterLeadFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Sends the board in its current state: the edited lead card plus the result and scores
     * cleared in onCreate. CLEAR_TOP makes Android close any activities above an existing result
     * activity in the task, instead of stacking a new one on top.
     */
    private void goToEnterResultFragment() {
        Intent intent = new Intent(getActivity(), BRCEnterResultActivity.class);
        intent.putExtra(BRCEnterResultFragment.key_Board, mBoard);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    /**
     * LeadUtils.setLeadNumber builds a new lead value from the old one and the tapped rank, and
     * the board stores that value. The view is then redrawn with size 3, which matches font_size
     * in onCreateView.
     */
    private void setNumber(String number) {
        mBoard.setLeadCard(LeadUtils.setLeadNumber(mBoard.getLeadCard(), number));
        LeadUtils.setLeadView(mBoard.getLeadCard(), mLeadSuitImage, mLeadNumberText, 3);
        // The check reads the lead after it has been updated. So navigation happens on the very
        // tap that turns canAutoNext from true to false.
        if (mCanAutoNext && !LeadUtils.canAutoNext(mBoard.getLeadCard())) {
            goToEnterResultFragment();
        }
    }
    /**
     * Works like setNumber but replaces the suit part of the lead. Suit and rank can therefore be
     * tapped in either order, and either tap can trigger the auto-advance.
     */
    private void setSuit(String suit) {
        mBoard.setLeadCard(LeadUtils.setLeadSuit(mBoard.getLeadCard(), suit));
        LeadUtils.setLeadView(mBoard.getLeadCard(), mLeadSuitImage, mLeadNumberText, 3);
        if (mCanAutoNext && !LeadUtils.canAutoNext(mBoard.getLeadCard())) {
            goToEnterResultFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();

        BRCTableInfoLab lab = BRCTableInfoLab.get(getActivity());
        mTable = lab.getBRCTableInfo();
        // Throws a NullPointerException if the fragment has no arguments. This is why instances
        // come from newInstance.
        mBoard = (BRCBoard) b.getSerializable(KEY_Board);

        // Reset before anything else runs, so any earlier result and scores are dropped whenever
        // this screen is created. Every board sent onward from here carries an empty result and
        // scores of 0.
        mBoard.setResult("");
        mBoard.setNsScore(0);
        mBoard.setEwScore(0);
        // Must be computed before any suit or rank tap changes the lead card. Otherwise it would
        // reflect the user's edits instead of the incoming state.
        mCanAutoNext = LeadUtils.canAutoNext(mBoard.getLeadCard());

        setHasOptionsMenu(true);
        MenuUtil.displayMenuInActionBar(getActivity());
        getActivity().setTitle("");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.brc, menu);
        // Forces the help and TD entries of the shared menu to show on this screen. Exit is
        // handled below without being set visible here.
        menu.findItem(R.id.menu_brc_help).setVisible(true);
        menu.findItem(R.id.menu_brc_td).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_brc_exit:
                // Logs off the table held in mTable, which onCreate loaded from BRCTableInfoLab.
                BRCUtils.logOffTable(getActivity(), mTable);
                return true;
            case R.id.menu_brc_help:
                BRCUtils.displayHelpDialog(getActivity(), R.string.brc_help_enter_lead);
                return true;
            case R.id.menu_brc_td:
                // mTDPasswordDialog is assigned here, before the task can report back.
                // TDTask.onPostExecute cancels it on SUCCESS.
                TDPasswordTask task = new TDTask(getActivity(), mBoard.getSectionID());
                TDPasswordDialog dialog = new TDPasswordDialog(task, getActivity(), mBoard.getSectionID());
                // The AlertDialog returned by show() is kept so TDTask can cancel it from
                // onPostExecute.
                mTDPasswordDialog = dialog.show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_brc_enter_lead, parent, false);

        // Header
        Button tableNO = (Button)v.findViewById(R.id.brc_header_table_no_btn);
        // Header fields come from the table info loaded in onCreate. mTable must therefore be set
        // before onCreateView runs, which the fragment lifecycle order ensures.
        tableNO.setText(mTable.getTableNOString(getActivity()));
        tableNO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BRCTableInfoDialog dialog = new BRCTableInfoDialog(getActivity());
                dialog.show();
            }
        });
        // Shows or hides the header's vulnerability indicators based on the board value.
        BRCUtils.setBoardVulnVisibility(v, mBoard.getBoard());
        TextView tableInfo = (TextView) v.findViewById(R.id.brc_header_table_info_text);
        tableInfo.setText(mTable.getShortString(getActivity()));
        TextView discription = (TextView) v.findViewById(R.id.brc_header_discription_text);
        discription.setText(R.string.enter_lead_card);

        // Contract
        TextView contractNumber = (TextView) v.findViewById(R.id.enter_lead_contract_text);
        ImageView contractSuit = (ImageView) v.findViewById(R.id.enter_lead_contract_image);
        TextView contractDouble = (TextView) v.findViewById(R.id.enter_lead_double_text);
        // Size shared by the contract view and the lead view here, and by the literal 3 in
        // setNumber and setSuit. Change them together or the lead will be redrawn at a different
        // size after a tap.
        int font_size = 3;
        ContractUtils.setContractView(mBoard.getContract(), contractNumber, contractSuit, contractDouble, font_size);

        //Declared
        TextView declared = (TextView) v.findViewById(R.id.enter_lead_declared_text);
        // Shows the declarer as stored on the board, which the back button's declarer screen
        // presumably sets.
        declared.setText(mBoard.getDeclarer());

        // Lead card
        mLeadSuitImage = (ImageView) v.findViewById(R.id.enter_lead_suit_image);
        mLeadNumberText = (TextView) v.findViewById(R.id.enter_lead_number_text);
        // Draws the lead as received. A board coming back from a later screen may already carry a
        // lead card.
        LeadUtils.setLeadView(mBoard.getLeadCard(), mLeadSuitImage, mLeadNumberText, font_size);
        ImageButton spade = (ImageButton) v.findViewById(R.id.enter_lead_spades_image_btn);
        spade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The suit buttons pass single-letter codes: S, H, D and C.
                setSuit("S");
            }
        });
        ImageButton heart = (ImageButton) v.findViewById(R.id.enter_lead_hearts_image_btn);
        heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSuit("H");
            }
        });
        ImageButton dia = (ImageButton) v.findViewById(R.id.enter_lead_diamond_image_btn);
        dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSuit("D");
            }
        });
        ImageButton club = (ImageButton) v.findViewById(R.id.enter_lead_clubs_image_btn);
        club.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSuit("C");
            }
        });

        TextView numberA = (TextView) v.findViewById(R.id.enter_lead_A_text);
        numberA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumber("A");
            }
        });
        TextView numberK = (TextView) v.findViewById(R.id.enter_lead_K_text);
        numberK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumber("K");
            }
        });
        TextView numberQ = (TextView) v.findViewById(R.id.enter_lead_Q_text);
        numberQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumber("Q");
            }
        });
        TextView numberJ = (TextView) v.findViewById(R.id.enter_lead_J_text);
        numberJ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumber("J");
            }
        });
        TextView number10 = (TextView) v.findViewById(R.id.enter_lead_10_text);
        number10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ten is sent as "T" rather than "10", so every rank passed to setNumber is
                // one character, like the other ranks.
                setNumber("T");
            }
        });
        TextView number9 = (TextView) v.findViewById(R.id.enter_lead_9_text);
        number9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumber("9");
            }
        });
        TextView number8 = (TextView) v.findViewById(R.id.enter_lead_8_text);
        number8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumber("8");
            }
        });
        TextView number7 = (TextView) v.findViewById(R.id.enter_lead_7_text);
        number7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumber("7");
            }
        });
        TextView number6 = (TextView) v.findViewById(R.id.enter_lead_6_text);
        number6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumber("6");
            }
        });
        TextView number5 = (TextView) v.findViewById(R.id.enter_lead_5_text);
        number5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumber("5");
            }
        });
        TextView number4 = (TextView) v.findViewById(R.id.enter_lead_4_text);
        number4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumber("4");
            }
        });
        TextView number3 = (TextView) v.findViewById(R.id.enter_lead_3_text);
        number3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumber("3");
            }
        });
        TextView number2 = (TextView) v.findViewById(R.id.enter_lead_2_text);
        number2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumber("2");
            }
        });

        // Navigation
        Button back = (Button) v.findViewById(R.id.brc_navigation_back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back to the declarer screen with the current board, including any partly
                // entered lead and the cleared result and scores.
                Intent intent = new Intent(getActivity(), BRCEnterDeclaredActivity.class);
                intent.putExtra(BRCEnterDeclaredFragment.KEY_BOARD, mBoard);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        Button next = (Button) v.findViewById(R.id.brc_navigation_next_btn);
        next.setText(R.string.ok);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No completeness check happens here. The user can move to result entry with only
                // a suit, only a rank, or no lead at all.
                goToEnterResultFragment();
            }
        });
        Button recap = (Button) v.findViewById(R.id.brc_navigation_center_btn);
        // The center button is made visible and relabelled for this screen.
        recap.setVisibility(View.VISIBLE);
        recap.setText(R.string.score_recap);
        recap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BRCBoardRecapActivity.class);
                // Tells the recap screen which activity opened it and which extra key that
                // activity reads the board from, alongside the board itself.
                intent.putExtra(BRCBoardRecapFragment.KEY_ACTIVITY_CLASS, BRCEnterLeadActivity.class);
                intent.putExtra(BRCBoardRecapFragment.KEY_FROM_KEY_BOARD, KEY_Board);
                intent.putExtra(BRCBoardRecapFragment.KEY_BRC_BOARD, mBoard);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        return v;
    }

    /**
     * Task used by the TD password dialog. Because it is an inner class, it reaches the enclosing
     * fragment's dialog field and activity.
     */
    private class TDTask extends TDPasswordTask {

        public TDTask(FragmentActivity activity, String section_id) {
            super(activity, section_id);
        }

        @Override
        public TDPasswordTask createTask(FragmentActivity activity, String section_id) {
            // Returns another TDTask for the given activity and section. Any task made through
            // createTask therefore keeps this post-execute handling instead of the base class's
            // alone.
            return new TDTask(activity, section_id);
        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // Only SUCCESS closes the password dialog and opens the TD menu. Other results get
            // only the base class handling.
            if (result.intValue() == SUCCESS) {
                BRCEnterLeadFragment.this.mTDPasswordDialog.cancel();
                // Opens the TD menu on this fragment's activity, passing false as the flag.
                BRCUtils.displayTDMenuEnterBoard(BRCEnterLeadFragment.this.getActivity(), false);
            }
        }
    }
}
