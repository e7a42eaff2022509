/*
 * Lets a user pick a group and a board of a pair section, lists each table's record of that board,
 * and edits one record's contract, percentage split or penalty through dialogs, saving each change
 * to a server. Loading is a chain of AsyncTasks: onResume starts GetGroupsTask, whose result picks
 * the first group and starts GetBoardNumbersTask, which fills the board spinner; choosing a board
 * runs GetBoardTask to refill the list. A row tap stores that row in mCurrentBoard and opens a
 * menu. Each editor works on a copy of that row, and the save tasks copy fields back into
 * mCurrentBoard only when the server reports success. Shared fields such as currentLinear, the two
 * percentage values and mPenalty carry state between dialogs, background tasks and
 * onActivityResult.
 */
package cn.com.caltano.caltano.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.PairContestInfoActivity;
import cn.com.caltano.caltano.fragment.brc.NumberPickerFragment;
import cn.com.caltano.caltano.model.BRCEditPairBoard;
import cn.com.caltano.caltano.model.BRCEditPairPenalty;
import cn.com.caltano.caltano.model.Event;
import cn.com.caltano.caltano.model.ItemSection;
import cn.com.caltano.caltano.model.ReceiveData;
import cn.com.caltano.caltano.model.SectionGroup;
import cn.com.caltano.caltano.model.Tourment;
import cn.com.caltano.caltano.util.WebConnectivity;
import cn.com.caltano.caltano.util.brc.ContractUtils;
import cn.com.caltano.caltano.util.brc.LeadUtils;
import cn.com.caltano.caltano.util.brc.ResultUtils;
import cn.com.caltano.caltano.util.brc.ScoreUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * List fragment whose rows are the records of one board in the chosen group, under a header that
 * holds the group grid, the board spinner and a refresh button.
 */
public class BRCPairBoardFragment extends ListFragment {
	private static final String TAG = "BRCPairBoardFragment";
	/**
	 * Argument keys written by newInstance and read back under the same names in onCreate.
	 */
	public static final String KEY_TOURNAMENT = "BRCPairBoardFragment.key_tournament";	
	public static final String KEY_EVENT = "BRCPairBoardFragment.key_event";
	public static final String KEY_SECTION = "BRCPairBoardFragment.key_section";
	/**
	 * Tag under which both custom-percentage pickers are shown; the NS and EW pickers are told
	 * apart by request code, not by tag.
	 */
	private static final String DIALOG_CUSTOM_PERCENTAGE = "dialog_custom_percentage";
	/**
	 * Request codes given to NumberPickerFragment as target request codes, so onActivityResult
	 * knows whether the returned number is the NS or the EW percentage.
	 */
	private static final int REQUEST_CODE_PERCENTAGE_NS = 1;
	private static final int REQUEST_CODE_PERCENTAGE_EW = 2;
	/**
	 * Groups of the section. It is also the backing list of mGroupAdapter, so it is changed in
	 * place and then the adapter is notified, never replaced.
	 */
	private ArrayList<SectionGroup> mGroups = new ArrayList<SectionGroup>();
	/**
	 * Board numbers of the current group in spinner order: spinner position i shows and selects
	 * mBoardNumbers.get(i).
	 */
	private ArrayList<Integer> mBoardNumbers = new ArrayList<Integer>();
	/**
	 * Backing list of the BoardAdapter built in onResume. Because the header takes list position
	 * 0, list position p shows mBoards.get(p - 1).
	 */
	private ArrayList<BRCEditPairBoard> mBoards = new ArrayList<BRCEditPairBoard>();
	
	/**
	 * Board number chosen in the spinner. It stays 0 until a board is chosen, and the refresh
	 * button reads 0 as nothing to reload.
	 */
	private int mCurrentBoardNumber;
	private Spinner mBoardSpinner;
	private GroupAdapter mGroupAdapter;	
	private GridView mGroupGrid;
	/**
	 * Group button shown in red and bold; kept so the next group tap can set it back to black.
	 */
	private Button mCurrentGroupBtn;
	/**
	 * Group whose boards are listed. It is set to the first group once groups load and replaced
	 * when another group button is tapped.
	 */
	private SectionGroup mCurrentGroup;
	
	/**
	 * The result dialog has five input steps. currentLinear is the index of the step on screen and
	 * lives in the fragment, not the dialog, so OK and Cancel reset it to 0 for the next dialog.
	 */
	private int linearCount = 5;
	private int currentLinear = 0;
	private LinearLayout[] linears = new LinearLayout[linearCount];
	/**
	 * Result buttons rebuilt by each result dialog: plusBtns[i] is the overtrick button for i + 1
	 * and downBtns[i] the undertrick button for i + 1, so there are 6 and 13 of them.
	 */
	private TextView[] plusBtns = new TextView[6];
	private TextView[] downBtns = new TextView[13];;
	
	/**
	 * The row object inside mBoards that the menu acts on. Save tasks write their results into it,
	 * which is how an accepted edit reaches the list.
	 */
	private BRCEditPairBoard mCurrentBoard;
	
	private Tourment mTournament;
	private Event mEvent;
	private ItemSection mSection;
	
	/**
	 * Penalty fetched for mCurrentBoard. It is cleared before each fetch, filled by
	 * GetPenaltyTask, edited in place by the penalty dialog and then saved.
	 */
	private BRCEditPairPenalty mPenalty;
	
	/**
	 * Puts the tournament, event and section into the arguments Bundle as Serializable values, so
	 * a re-created fragment gets them back in onCreate.
	 */
	public static BRCPairBoardFragment newInstance(Tourment tournament, Event event, ItemSection section){
		Bundle args = new Bundle();
		args.putSerializable(KEY_TOURNAMENT, tournament);
		args.putSerializable(KEY_EVENT, event);
		args.putSerializable(KEY_SECTION, section);
		BRCPairBoardFragment fragment = new BRCPairBoardFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Builds the list header with the group grid, the board spinner and a refresh button, and
	 * wires their listeners. onResume calls this on each resume, so the early return on an
	 * existing header keeps a second header from being added.
	 */
	private void addHeader(){
		if (getListView().getHeaderViewsCount() != 0) return;
		View header = getLayoutInflater(null)
			.inflate(R.layout.list_header_brc_pair_board, null);
		
		mGroupGrid = (GridView)header.findViewById(R.id.brc_pair_board_group_grid);
		// mGroupAdapter is created in onCreate, so it exists by the time the header is first built
		// in onResume.
		mGroupGrid.setAdapter(mGroupAdapter);
		
		mBoardSpinner = (Spinner)header.findViewById(R.id.brc_pair_board_spinner);
		mBoardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int index, long arg3) {
				// The spinner index maps straight into mBoardNumbers, because setSpinnerAdapter
				// builds its labels from that list in the same order.
				int boardNO = mBoardNumbers.get(index);
				mCurrentBoardNumber = boardNO;
				// Each selection reloads the rows for mCurrentGroup and the new board number,
				// replacing the list contents on success.
				new GetBoardTask().execute();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {				
			}
		});
		ImageButton refreshBtn = (ImageButton)header.findViewById(R.id.brc_pair_board_refresh_btn);
		refreshBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Refresh needs both a group and a chosen board; with board number 0 there is
				// nothing to reload.
				if (mCurrentGroup != null && mCurrentBoardNumber != 0) {
					new GetBoardTask().execute();
				}
			}
		});
		// Not selectable: a tap on the header is no row of mBoards.
		getListView().addHeaderView(header, null, false);
	}
	
	/**
	 * Builds one spinner label per board number and replaces the spinner's adapter. For board 5
	 * the label is the board_pre_short string, a space, "5", a space and the board_next_short
	 * string. It is run after each reload of the group's board numbers.
	 */
	private void setSpinnerAdapter() {
		CharSequence[] labels = 
				new CharSequence[mBoardNumbers.size()];
		for (int i = 0; i < labels.length; i++){
			String label = getString(R.string.board_pre_short) + " " + 
					String.valueOf(mBoardNumbers.get(i)) + " " + 
					getString(R.string.board_next_short);
			labels[i] = label;
		}
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
				getActivity(), android.R.layout.simple_spinner_item, labels);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mBoardSpinner.setAdapter(adapter);
	}
	
	/**
	 * Shows the row menu. The click position is compared with the POSITION_ constants, so the
	 * order of entries in R.array.brc_pair_board_menu must match them.
	 */
	private void showMenuDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setItems(R.array.brc_pair_board_menu, new DialogInterface.OnClickListener() {						
			@Override
			public void onClick(DialogInterface dialog, int position) {
				switch (position) {
					case POSITION_EDIT_RESULT:
						showEditResultDialog();
						break;
					case POSITION_PERCENTAGE:
						showPercentageDialog();
						break;
					case POSITION_PENALTY:
						// The penalty lookup gets a copy, so the background task reads the key
						// fields of this row as they are now.
						BRCEditPairBoard board = BRCEditPairBoard.copy(mCurrentBoard);
						// Cleared so that the penalty dialog can only open on the value this
						// request fetches.
						mPenalty = null;
						// GetPenaltyTask opens the penalty dialog itself once the fetch succeeds,
						// so nothing else is done here.
						new GetPenaltyTask().execute(board);
						break;
				}
			}
		});
		final AlertDialog dialog = builder.create();
		dialog.show();	
	}
	
	/**
	 * Item positions in R.array.brc_pair_board_menu, matched in showMenuDialog.
	 */
	private static final int POSITION_EDIT_RESULT = 0;
	private static final int POSITION_PERCENTAGE = 1;
	private static final int POSITION_PENALTY = 2;
	
	/**
	 * Takes any double or redouble off the board's contract. It looks the contract up in the
	 * ScoreUtils contract map and, when index 4 or index 5 of the entry is 1, rebuilds the
	 * contract as the level at index 1 followed by the suit character picked by index 2. If
	 * neither flag is set, the contract is left as it is.
	 */
	private void removeDoubleOrRedouble(BRCEditPairBoard board){
		int [] contractArray = ScoreUtils.get().mContractMap.get(board.getContract());
		if (contractArray[4] == 1 || contractArray[5] == 1)
			board.setContract(contractArray[1] + ScoreUtils.sSuitCharArray[contractArray[2]]);
	}
	
	/**
	 * Opens the stepwise result editor for mCurrentBoard. Every button changes a copy and redraws
	 * its part of the dialog, and OK scores the copy and hands it to SendResultTask. mCurrentBoard
	 * itself changes only after the server accepts the save, so Cancel or a failed save leaves the
	 * list row as it was.
	 */
	private void showEditResultDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(mCurrentBoard.getTitleStr(getActivity()));
		
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View v = inflater.inflate(R.layout.dialog_brc_edit_result, null);
		
		// Working copy: the button listeners below change this object, never mCurrentBoard.
		final BRCEditPairBoard board = BRCEditPairBoard.copy(mCurrentBoard);
		
		
		final TextView tricksView = (TextView)v.findViewById(R.id.dialog_brc_edit_result_trick_textview);
		final ImageView suitImage = (ImageView)v.findViewById(R.id.dialog_brc_edit_result_suit_image);
		final TextView doubleView = (TextView)v.findViewById(R.id.dialog_brc_edit_result_double_textview);
		// Before any input the dialog shows the copy's current contract, declarer, result and
		// lead.
		ContractUtils.setContractView(board.getContract(), tricksView, suitImage, doubleView, 2);
		
		final TextView declarerText = (TextView)v.findViewById(R.id.dialog_brc_edit_result_declarer_textview);
		declarerText.setText(board.getDeclarer());
		
		final TextView resultText = (TextView)v.findViewById(R.id.dialog_brc_edit_result_result_textview);
		ResultUtils.setResultView(board.getResult(), resultText);
		
		final ImageView leadSuitImage = (ImageView)v.findViewById(R.id.dialog_brc_edit_result_lead_suit_image);
		final TextView leadNumberText = (TextView)v.findViewById(R.id.dialog_brc_edit_result_lead_number_textview);
		LeadUtils.setLeadView(board.getLeadCard(), leadSuitImage, leadNumberText, 1);
		
		// Input steps: contract, double, lead, declarer, result
		linears[0] = (LinearLayout) v.findViewById(R.id.dialog_brc_edit_result_sel_contract_linear);
		linears[1] = (LinearLayout) v.findViewById(R.id.dialog_brc_edit_result_sel_double_linear);
		linears[2] = (LinearLayout) v.findViewById(R.id.dialog_brc_edit_result_sel_lead_linear);
		linears[3] = (LinearLayout) v.findViewById(R.id.dialog_brc_edit_result_sel_declarer_linear);		
		linears[4] = (LinearLayout) v.findViewById(R.id.dialog_brc_edit_result_result_linear);
		
		// Shows the step held in currentLinear, which is 0 when the last result dialog was closed
		// with OK or Cancel.
		linears[currentLinear].setVisibility(View.VISIBLE);
		
		TextView butc1 = (TextView)v.findViewById(R.id.enter_contract_1_clubs_text);
		// Each contract button stores the level followed by the suit letter, with no double
		// suffix, and redraws the contract view. Choosing a new contract after doubling drops the
		// double, e.g. "1C" replaces "3Hx".
		butc1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setContract("1C");	
				ContractUtils.setContractView(board.getContract(), tricksView, suitImage, doubleView, 2);
			}
		});
		TextView butc2 = (TextView)v.findViewById(R.id.enter_contract_2_clubs_text);
		butc2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setContract("2C");
				ContractUtils.setContractView(board.getContract(), tricksView, suitImage, doubleView, 2);
			}
		});

		TextView butc3 = (TextView)v.findViewById(R.id.enter_contract_3_clubs_text);
		butc3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setContract("3C");
				ContractUtils.setContractView(board.getContract(), tricksView, suitImage, doubleView, 2);
			}
		});
		
		TextView butc4 = (TextView)v.findViewById(R.id.enter_contract_4_clubs_text);
		butc4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setContract("4C");
				ContractUtils.setContractView(board.getContract(), tricksView, suitImage, doubleView, 2);
			}
		});
		
		TextView butc5 = (TextView)v.findViewById(R.id.enter_contract_5_clubs_text);
		butc5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setContract("5C");
				ContractUtils.setContractView(board.getContract(), tricksView, suitImage, doubleView, 2);
			}
		});
		
		TextView butc6 = (TextView)v.findViewById(R.id.enter_contract_6_clubs_text);
		butc6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setContract("6C");
				ContractUtils.setContractView(board.getContract(), tricksView, suitImage, doubleView, 2);
			}
		});
		
		TextView butc7 = (TextView)v.findViewById(R.id.enter_contract_7_clubs_text);
		butc7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setContract("7C");
				ContractUtils.setContractView(board.getContract(), tricksView, suitImage, doubleView, 2);
			}
		});
				
		// Diamond buttons follow the same pattern with the letter D, e.g. "4D".
		TextView butd1 = (TextView)v.findViewById(R.id.enter_contract_1_diamond_text);
		butd1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setContract("1D");
				ContractUtils.setContractView(board.getContract(), tricksView, suitImage, doubleView, 2);
			}
		});
		
		TextView butd2 = (TextView)v.findViewById(R.id.enter_contract_2_diamond_text);
		butd2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setContract("2D");
				ContractUtils.setContractView(board.getContract(), tricksView, suitImage, doubleView, 2);
			}
		});
		
		TextView butd3 = (TextView)v.findViewById(R.id.enter_contract_3_diamond_text);
		butd3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setContract("3D");
				ContractUtils.setContractView(board.getContract(), tricksView, suitImage, doubleView, 2);
			}
		});
		
		TextView butd4 = (TextView)v.findViewById(R.id.enter_contract_4_diamond_text);
		butd4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setContract("4D");
				ContractUtils.setContractView(board.getContract(), tricksView, suitImage, doubleView, 2);
			}
		});
		
		TextView butd5 = (TextView)v.findViewById(R.id.enter_contract_5_diamond_text);
		butd5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setContract("5D");
				ContractUtils.setContractView(board.getContract(), tricksView, suitImage, doubleView, 2);
			}
		});
		
		TextView butd6 = (TextView)v.findViewById(R.id.enter_contract_6_diamond_text);
		butd6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setContract("6D");
				ContractUtils.setContractView(board.getContract(), tricksView, suitImage, doubleView, 2);
			}
		});
		
		TextView butd7 = (TextView)v.findViewById(R.id.enter_contract_7_diamond_text);
		butd7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setContract("7D");
				ContractUtils.setContractView(board.getContract(), tricksView, suitImage, doubleView, 2);
			}
		});			
		
		// Heart buttons store the level with H, e.g. "4H".
		TextView buth1 = (TextView)v.findViewById(R.id.enter_contract_1_hearts_text);
		buth1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setContract("1H");
				ContractUtils.setContractView(board.getContract(), tricksView, suitImage, doubleView, 2);
			}
		});
		
		TextView buth2 = (TextView)v.findViewById(R.id.enter_contract_2_hearts_text);
		buth2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setContract("2H");
				ContractUtils.setContractView(board.getContract(), tricksView, suitImage, doubleView, 2);
			}
		});
		
		TextView buth3 = (TextView)v.findViewById(R.id.enter_contract_3_hearts_text);
		buth3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setContract("3H");
				ContractUtils.setContractView(board.getContract(), tricksView, suitImage, doubleView, 2);
			}
		});
		
		TextView buth4 = (TextView)v.findViewById(R.id.enter_contract_4_hearts_text);
		buth4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setContract("4H");
				ContractUtils.setContractView(board.getContract(), tricksView, suitImage, doubleView, 2);
			}
		});
		
		TextView buth5 = (TextView)v.findViewById(R.id.enter_contract_5_hearts_text);
		buth5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setContract("5H");
				ContractUtils.setContractView(board.getContract(), tricksView, suitImage, doubleView, 2);

			}
		});
		
		TextView buth6 = (TextView)v.findViewById(R.id.enter_contract_6_hearts_text);
		buth6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setContract("6H");
				ContractUtils.setContractView(board.getContract(), tricksView, suitImage, doubleView, 2);
			}
		});
		
		TextView buth7 = (TextView)v.findViewById(R.id.enter_contract_7_hearts_text);
		buth7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setContract("7H");
				ContractUtils.setContractView(board.getContract(), tricksView, suitImage, doubleView, 2);
			}
		});		
		
		// Spade buttons store the level with S, e.g. "6S".
		TextView buts1 = (TextView)v.findViewById(R.id.enter_contract_1_spades_text);
		buts1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setContract("1S");
				ContractUtils.setContractView(board.getContract(), tricksView, suitImage, doubleView, 2);

			}
		});
		
		TextView buts2 = (TextView)v.findViewById(R.id.enter_contract_2_spades_text);
		buts2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setContract("2S");
				ContractUtils.setContractView(board.getContract(), tricksView, suitImage, doubleView, 2);
				
			}
		});
		
		TextView buts3 = (TextView)v.findViewById(R.id.enter_contract_3_spades_text);
		buts3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setContract("3S");
				ContractUtils.setContractView(board.getContract(), tricksView, suitImage, doubleView, 2);
			}
		});
		
		TextView buts4 = (TextView)v.findViewById(R.id.enter_contract_4_spades_text);
		buts4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setContract("4S");
				ContractUtils.setContractView(board.getContract(), tricksView, suitImage, doubleView, 2);
			}
		});
		
		TextView buts5 = (TextView)v.findViewById(R.id.enter_contract_5_spades_text);
		buts5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setContract("5S");
				ContractUtils.setContractView(board.getContract(), tricksView, suitImage, doubleView, 2);

			}
		});
		
		TextView buts6 = (TextView)v.findViewById(R.id.enter_contract_6_spades_text);
		buts6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setContract("6S");
				ContractUtils.setContractView(board.getContract(), tricksView, suitImage, doubleView, 2);
			}
		});
		
		TextView buts7 = (TextView)v.findViewById(R.id.enter_contract_7_spades_text);
		buts7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setContract("7S");
				ContractUtils.setContractView(board.getContract(), tricksView, suitImage, doubleView, 2);
			}
		});			
		
		// Notrump buttons store the level with "NT", e.g. "3NT", so notrump contracts are one
		// character longer than suit contracts.
		TextView butnt1 = (TextView)v.findViewById(R.id.enter_contract_1_nt_text);
		butnt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setContract("1NT");
				ContractUtils.setContractView(board.getContract(), tricksView, suitImage, doubleView, 2);
			}
		});
		
		TextView butnt2 = (TextView)v.findViewById(R.id.enter_contract_2_nt_text);
		butnt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setContract("2NT");
				ContractUtils.setContractView(board.getContract(), tricksView, suitImage, doubleView, 2);
			}
		});
		
		TextView butnt3 = (TextView)v.findViewById(R.id.enter_contract_3_nt_text);
		butnt3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setContract("3NT");
				ContractUtils.setContractView(board.getContract(), tricksView, suitImage, doubleView, 2);
			}
		});
		
		TextView butnt4 = (TextView)v.findViewById(R.id.enter_contract_4_nt_text);
		butnt4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setContract("4NT");
				ContractUtils.setContractView(board.getContract(), tricksView, suitImage, doubleView, 2);
			}
		});
		
		TextView butnt5 = (TextView)v.findViewById(R.id.enter_contract_5_nt_text);
		butnt5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setContract("5NT");
				ContractUtils.setContractView(board.getContract(), tricksView, suitImage, doubleView, 2);
			}
		});
		
		TextView butnt6 = (TextView)v.findViewById(R.id.enter_contract_6_nt_text);
		butnt6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setContract("6NT");
				ContractUtils.setContractView(board.getContract(), tricksView, suitImage, doubleView, 2);
			}
		});
		
		TextView butnt7 = (TextView)v.findViewById(R.id.enter_contract_7_nt_text);
		butnt7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setContract("7NT");
				ContractUtils.setContractView(board.getContract(), tricksView, suitImage, doubleView, 2);
			}
		});
		
		TextView allPass = (TextView)v.findViewById(R.id.enter_contract_all_pass_text);
		// A passed-out board has no declarer, lead or result, so these are cleared and both scores
		// set to 0, and all three displays are redrawn along with the contract.
		allPass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setContract("allPass");
				board.setDeclarer("");
				board.setLeadCard("");
				board.setResult("");
				board.setNsScore(0);
				board.setEwScore(0);
				ContractUtils.setContractView(board.getContract(), tricksView, suitImage, doubleView, 2);
				declarerText.setText("");
				ResultUtils.setResultView(board.getResult(), resultText);
				LeadUtils.setLeadView(board.getLeadCard(), leadSuitImage, leadNumberText, 1);
			}
		});
		
		Button buttonXX = (Button)v.findViewById(R.id.enter_double_double_btn);
		buttonXX.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The old suffix is removed first so suffixes do not stack: when the contract map
				// flags "3Hx" as doubled, pressing redouble gives "3Hxx", not "3Hxxx".
				removeDoubleOrRedouble(board);
				board.setContract(board.getContract() + "x");
				ContractUtils.setContractView(board.getContract(), tricksView, suitImage, doubleView, 2);
			}
		});
		
		Button buttonXXX = (Button)v.findViewById(R.id.enter_double_redouble_btn);
		buttonXXX.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				removeDoubleOrRedouble(board);
				board.setContract(board.getContract() + "xx");
				ContractUtils.setContractView(board.getContract(), tricksView, suitImage, doubleView, 2);
			}
		});
		
		// Undoubled: only removes the suffix; the log line records the contract that results.
		Button buttonOff = (Button)v.findViewById(R.id.enter_double_no_double_btn);
		buttonOff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				removeDoubleOrRedouble(board);				
				Log.d(TAG, "contract=" + board.getContract());
				ContractUtils.setContractView(board.getContract(), tricksView, suitImage, doubleView, 2);
			}
		});	
		
		ImageButton BtnLeadC = (ImageButton)v.findViewById(R.id.enter_lead_clubs_image_btn);
		BtnLeadC.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// setLeadSuit is given the current lead card and the new suit and returns the
				// combined card. Suit and rank buttons can therefore be pressed in either order,
				// each keeping what the other set.
				board.setLeadCard(LeadUtils.setLeadSuit(board.getLeadCard(), "C"));
				LeadUtils.setLeadView(board.getLeadCard(), leadSuitImage, leadNumberText, 1);
			}
		});
		
		ImageButton BtnLeadD = (ImageButton)v.findViewById(R.id.enter_lead_diamond_image_btn);
		BtnLeadD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setLeadCard(LeadUtils.setLeadSuit(board.getLeadCard(), "D"));
				LeadUtils.setLeadView(board.getLeadCard(), leadSuitImage, leadNumberText, 1);
			}
		});
		
		ImageButton BtnLeadH = (ImageButton)v.findViewById(R.id.enter_lead_hearts_image_btn);
		BtnLeadH.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setLeadCard(LeadUtils.setLeadSuit(board.getLeadCard(), "H"));
				LeadUtils.setLeadView(board.getLeadCard(), leadSuitImage, leadNumberText, 1);
			}
		});
		
		ImageButton BtnLeadS = (ImageButton)v.findViewById(R.id.enter_lead_spades_image_btn);
		BtnLeadS.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setLeadCard(LeadUtils.setLeadSuit(board.getLeadCard(), "S"));
				LeadUtils.setLeadView(board.getLeadCard(), leadSuitImage, leadNumberText, 1);
			}
		});

		TextView leadAText = (TextView)v.findViewById(R.id.enter_lead_A_text);
		leadAText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Rank buttons pass one rank character to setLeadNumber in the same way as the
				// suit buttons.
				board.setLeadCard(LeadUtils.setLeadNumber(board.getLeadCard(), "A"));
				LeadUtils.setLeadView(board.getLeadCard(), leadSuitImage, leadNumberText, 1);
			}
		});
		
		TextView leadKText = (TextView)v.findViewById(R.id.enter_lead_K_text);
		leadKText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setLeadCard(LeadUtils.setLeadNumber(board.getLeadCard(), "K"));
				LeadUtils.setLeadView(board.getLeadCard(), leadSuitImage, leadNumberText, 1);
			}
		});
		
		TextView leadQText = (TextView)v.findViewById(R.id.enter_lead_Q_text);
		leadQText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setLeadCard(LeadUtils.setLeadNumber(board.getLeadCard(), "Q"));
				LeadUtils.setLeadView(board.getLeadCard(), leadSuitImage, leadNumberText, 1);
			}
		});
		
		TextView leadJText = (TextView)v.findViewById(R.id.enter_lead_J_text);
		leadJText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setLeadCard(LeadUtils.setLeadNumber(board.getLeadCard(), "J"));
				LeadUtils.setLeadView(board.getLeadCard(), leadSuitImage, leadNumberText, 1);
			}
		});
		
		TextView lead10Text = (TextView)v.findViewById(R.id.enter_lead_10_text);
		lead10Text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The ten is stored as "T", keeping each rank to one character.
				board.setLeadCard(LeadUtils.setLeadNumber(board.getLeadCard(), "T"));
				LeadUtils.setLeadView(board.getLeadCard(), leadSuitImage, leadNumberText, 1);
			}
		});
		
		TextView lead9Text = (TextView)v.findViewById(R.id.enter_lead_9_text);
		lead9Text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setLeadCard(LeadUtils.setLeadNumber(board.getLeadCard(), "9"));
				LeadUtils.setLeadView(board.getLeadCard(), leadSuitImage, leadNumberText, 1);
			}
		});
		
		TextView lead8Text = (TextView)v.findViewById(R.id.enter_lead_8_text);
		lead8Text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setLeadCard(LeadUtils.setLeadNumber(board.getLeadCard(), "8"));
				LeadUtils.setLeadView(board.getLeadCard(), leadSuitImage, leadNumberText, 1);
			}
		});
		
		TextView lead7Text = (TextView)v.findViewById(R.id.enter_lead_7_text);
		lead7Text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setLeadCard(LeadUtils.setLeadNumber(board.getLeadCard(), "7"));
				LeadUtils.setLeadView(board.getLeadCard(), leadSuitImage, leadNumberText, 1);
			}
		});
		
		TextView lead6Text = (TextView)v.findViewById(R.id.enter_lead_6_text);
		lead6Text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setLeadCard(LeadUtils.setLeadNumber(board.getLeadCard(), "6"));
				LeadUtils.setLeadView(board.getLeadCard(), leadSuitImage, leadNumberText, 1);
			}
		});
		
		TextView lead5Text = (TextView)v.findViewById(R.id.enter_lead_5_text);
		lead5Text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setLeadCard(LeadUtils.setLeadNumber(board.getLeadCard(), "5"));
				LeadUtils.setLeadView(board.getLeadCard(), leadSuitImage, leadNumberText, 1);
			}
		});
		
		TextView lead4Text = (TextView)v.findViewById(R.id.enter_lead_4_text);
		lead4Text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setLeadCard(LeadUtils.setLeadNumber(board.getLeadCard(), "4"));
				LeadUtils.setLeadView(board.getLeadCard(), leadSuitImage, leadNumberText, 1);
			}
		});
		
		TextView lead3Text = (TextView)v.findViewById(R.id.enter_lead_3_text);
		lead3Text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setLeadCard(LeadUtils.setLeadNumber(board.getLeadCard(), "3"));
				LeadUtils.setLeadView(board.getLeadCard(), leadSuitImage, leadNumberText, 1);
			}
		});
		
		TextView lead2Text = (TextView)v.findViewById(R.id.enter_lead_2_text);
		lead2Text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setLeadCard(LeadUtils.setLeadNumber(board.getLeadCard(), "2"));
				LeadUtils.setLeadView(board.getLeadCard(), leadSuitImage, leadNumberText, 1);
			}
		});
		
		Button nButton = (Button)v.findViewById(R.id.dialog_brc_edit_result_n_button);
		nButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The declarer is stored as one compass letter and shown as is.
				board.setDeclarer("N");
				declarerText.setText(board.getDeclarer());
			}
		});
		
		Button sButton = (Button)v.findViewById(R.id.dialog_brc_edit_result_s_button);
		sButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setDeclarer("S");
				declarerText.setText(board.getDeclarer());
			}
		});
		
		Button eButton = (Button)v.findViewById(R.id.dialog_brc_edit_result_e_button);
		eButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setDeclarer("E");
				declarerText.setText(board.getDeclarer());
			}
		});
		
		Button wButton = (Button)v.findViewById(R.id.dialog_brc_edit_result_w_button);
		wButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.setDeclarer("W");
				declarerText.setText(board.getDeclarer());
			}
		});
		
		// The six overtrick buttons are gathered into plusBtns so that one listener and the
		// forward button's visibility loops can treat them by index.
		TextView plus1Btn = (TextView)v.findViewById(R.id.enter_result_plus1_text);
		TextView plus2Btn = (TextView)v.findViewById(R.id.enter_result_plus2_text);
		TextView plus3Btn = (TextView)v.findViewById(R.id.enter_result_plus3_text);
		TextView plus4Btn = (TextView)v.findViewById(R.id.enter_result_plus4_text);
		TextView plus5Btn = (TextView)v.findViewById(R.id.enter_result_plus5_text);
		TextView plus6Btn = (TextView)v.findViewById(R.id.enter_result_plus6_text);
		plusBtns[0] = plus1Btn;
		plusBtns[1] = plus2Btn;
		plusBtns[2] = plus3Btn;
		plusBtns[3] = plus4Btn;
		plusBtns[4] = plus5Btn;
		plusBtns[5] = plus6Btn;
		
		// The thirteen undertrick buttons are gathered into downBtns, indexed as plusBtns is.
		TextView down1Btn = (TextView)v.findViewById(R.id.enter_result_down1_text);
		TextView down2Btn = (TextView)v.findViewById(R.id.enter_result_down2_text);
		TextView down3Btn = (TextView)v.findViewById(R.id.enter_result_down3_text);
		TextView down4Btn = (TextView)v.findViewById(R.id.enter_result_down4_text);
		TextView down5Btn = (TextView)v.findViewById(R.id.enter_result_down5_text);
		TextView down6Btn = (TextView)v.findViewById(R.id.enter_result_down6_text);
		TextView down7Btn = (TextView)v.findViewById(R.id.enter_result_down7_text);
		TextView down8Btn = (TextView)v.findViewById(R.id.enter_result_down8_text);
		TextView down9Btn = (TextView)v.findViewById(R.id.enter_result_down9_text);
		TextView down10Btn = (TextView)v.findViewById(R.id.enter_result_down10_text);
		TextView down11Btn = (TextView)v.findViewById(R.id.enter_result_down11_text);
		TextView down12Btn = (TextView)v.findViewById(R.id.enter_result_down12_text);
		TextView down13Btn = (TextView)v.findViewById(R.id.enter_result_down13_text);
		downBtns[0] = down1Btn;
		downBtns[1] = down2Btn;
		downBtns[2] = down3Btn;
		downBtns[3] = down4Btn;
		downBtns[4] = down5Btn;
		downBtns[5] = down6Btn;
		downBtns[6] = down7Btn;
		downBtns[7] = down8Btn;
		downBtns[8] = down9Btn;
		downBtns[9] = down10Btn;
		downBtns[10] = down11Btn;
		downBtns[11] = down12Btn;
		downBtns[12] = down13Btn;
		
		// One listener shape for all overtrick buttons: the stored result is the button's
		// displayed text, so the layout's label text decides the stored result format.
		for (TextView plusBtn: plusBtns){
			plusBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					TextView btn = (TextView)view;
					board.setResult(btn.getText().toString());
					ResultUtils.setResultView(board.getResult(), resultText);
				}
			});
		}
		
		TextView makeBtn = (TextView)v.findViewById(R.id.enter_result_make_text);
		makeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// "=" is the result for a contract made exactly, with no overtricks or
				// undertricks.
				board.setResult("=");
				ResultUtils.setResultView(board.getResult(), resultText);
			}
		});
		
		// Undertrick buttons also store their own label text as the result.
		for (TextView downBtn: downBtns) {
			downBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					TextView btn = (TextView)view;
					board.setResult(btn.getText().toString());
					ResultUtils.setResultView(board.getResult(), resultText);
				}
			});
		}
		
		ImageButton backBtn = (ImageButton)v.findViewById(R.id.dialog_brc_edit_result_back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				// Back stops at the first step; at step 0 a press does nothing.
				if (currentLinear > 0){
					linears[currentLinear].setVisibility(View.GONE);
					currentLinear--;
					linears[currentLinear].setVisibility(View.VISIBLE);
				}
			}
		});
		
		ImageButton forwardBtn = (ImageButton) v.findViewById(R.id.dialog_brc_edit_result_forward_btn);
		forwardBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Forward moves one step at a time and stops at the last step.
				if (currentLinear < linearCount - 1){
					linears[currentLinear].setVisibility(View.GONE);
					currentLinear++;
					linears[currentLinear].setVisibility(View.VISIBLE);					
                }
				// Runs on each forward press while the result step is showing, so going back,
				// changing the contract and coming forward redraws the choices. All buttons are
				// shown first, then the ones beyond the level are hidden. With level 3 the plus
				// loop starts at 7 - 3 = 4 and hides +5 and +6; the down loop starts at 3 + 7 - 1
				// = 9 and hides -10 to -13.
				if (currentLinear == linearCount - 1) {
					// Hide the overtrick/undertrick choices the contract level cannot reach
					int[] contractArray = ScoreUtils.get().mContractMap.get(board.getContract());
					int contractLevel = contractArray[1];
					for (TextView plusBtn : plusBtns) {
						plusBtn.setVisibility(View.VISIBLE);
					}
					for (TextView downBtn : downBtns) {
						downBtn.setVisibility(View.VISIBLE);
					}
					for (int i = 7 - contractLevel; i < plusBtns.length; i++) {
						plusBtns[i].setVisibility(View.GONE);
					}
					for (int i = contractLevel + 7 - 1; i < downBtns.length; i++) {
						downBtns[i].setVisibility(View.GONE);
					}
				}
			}
		});
		
		builder.setView(v);
		
		// Cancel puts the step back to 0 for the next dialog; the edited copy is dropped.
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				linears[currentLinear].setVisibility(View.GONE);
				currentLinear = 0;
				linears[currentLinear].setVisibility(View.VISIBLE);				
			}
		});
		
		// OK resets the step, computes both scores from the copy and sends it; the list row
		// changes only in SendResultTask after success.
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				linears[currentLinear].setVisibility(View.GONE);
				currentLinear = 0;
				linears[currentLinear].setVisibility(View.VISIBLE);
				
				// ScoringNSEW gets the board number, declarer, contract and result and returns the
				// NS score at index 0 and the EW score at index 1.
				int[] ScoreNSEW = ScoreUtils.get().ScoringNSEW(
						board.getBoard(), board.getDeclarer(), 
						board.getContract(), board.getResult());
				board.setNsScore(ScoreNSEW[0]);
				board.setEwScore(ScoreNSEW[1]);
				new SendResultTask().execute(board);
			}
		});
		
		final AlertDialog dialog = builder.create();
		dialog.show();		
	}
		
	/**
	 * Percentages being edited in the percentage dialog. They are fragment fields because
	 * onActivityResult writes values chosen in NumberPickerFragment into them.
	 */
	private int mPercentageNS = 0;
	private int mPercentageEW = 0;
	private TextView mPercentageNSText;
	private TextView mPercentageEWText;
	/**
	 * Writes both values with a percent sign, e.g. 60 shows as "60%". It needs the two TextViews
	 * of the open percentage dialog.
	 */
	private void refreshPercentage() {
		mPercentageNSText.setText(mPercentageNS + "%");
		mPercentageEWText.setText(mPercentageEW + "%");
	}
	
	/**
	 * Opens the percentage editor for mCurrentBoard. Preset buttons and the number picker set
	 * mPercentageNS and mPercentageEW, and OK stores the pair as the contract of a copy and sends
	 * it with SavePercentageTask.
	 */
	private void showPercentageDialog() {
		final BRCEditPairBoard board = BRCEditPairBoard.copy(mCurrentBoard);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(mCurrentBoard.getTitleStr(getActivity()));
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View v = inflater.inflate(R.layout.dialog_brc_eidt_percentage, null);
		builder.setView(v);
		
		// Seeds both values from the current contract through splitPercentage, NS at index 0 and
		// EW at index 1; for a contract "60%40%" that gives 60 and 40.
		int[] result = ContractUtils.splitPercentage(board.getContract());
		mPercentageNS = result[0];
		mPercentageEW = result[1];
		
		mPercentageNSText = (TextView) v.findViewById(R.id.dialog_brc_edit_percentage_ns_textview);
		// Tapping the NS value opens NumberPickerFragment seeded with the current value. The
		// target fragment and request code route the chosen number back to onActivityResult.
		mPercentageNSText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DialogFragment dialog = NumberPickerFragment.newInstance(
						mPercentageNS, getString(R.string.custom_percentage));
				dialog.setTargetFragment(BRCPairBoardFragment.this, REQUEST_CODE_PERCENTAGE_NS);
				dialog.show(getActivity().getSupportFragmentManager(),
						DIALOG_CUSTOM_PERCENTAGE);
			}
		});
		
		mPercentageEWText = (TextView) v.findViewById(R.id.dialog_brc_edit_percentage_ew_textview);
		// Same for EW, with the EW request code so onActivityResult updates the right side.
		mPercentageEWText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DialogFragment dialog = NumberPickerFragment.newInstance(
						mPercentageEW, getString(R.string.custom_percentage));
				dialog.setTargetFragment(BRCPairBoardFragment.this, REQUEST_CODE_PERCENTAGE_EW);
				dialog.show(getActivity().getSupportFragmentManager(),
						DIALOG_CUSTOM_PERCENTAGE);
			}
		});
		
		refreshPercentage();
		
		Button percentage6040Btn = (Button) v.findViewById(R.id.dialog_edit_percentage_6040_btn);
		percentage6040Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The presets set each side on its own, so unequal pairs such as 60/40 and equal
				// pairs such as 60/60 or 40/40 are all offered.
				mPercentageNS = 60;
				mPercentageEW = 40;
				refreshPercentage();
			}
		});
		
		Button percentage4060Btn = (Button) v.findViewById(R.id.dialog_edit_percentage_4060_btn);
		percentage4060Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPercentageNS = 40;
				mPercentageEW = 60;
				refreshPercentage();
			}
		});
		
		Button percentage5050Btn = (Button) v.findViewById(R.id.dialog_edit_percentage_5050_btn);
		percentage5050Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPercentageNS = 50;
				mPercentageEW = 50;
				refreshPercentage();
			}
		});
		
		Button percentage6060Btn = (Button) v.findViewById(R.id.dialog_edit_percentage_6060_btn);
		percentage6060Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPercentageNS = 60;
				mPercentageEW = 60;
				refreshPercentage();
			}
		});
		
		Button percentage4040Btn = (Button) v.findViewById(R.id.dialog_edit_percentage_4040_btn);
		percentage4040Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPercentageNS = 40;
				mPercentageEW = 40;
				refreshPercentage();
			}
		});
		
		// Cancel saves nothing. The percentage fields keep their values, but the next dialog
		// reseeds them from the board.
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				
			}
		});
		
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				// The split is stored in the contract field, e.g. 60 and 40 become "60%40%", the
				// form splitPercentage reads back. Declarer, lead and result are cleared and both
				// scores set to 0.
				board.setContract(mPercentageNS + "%" + mPercentageEW + "%");
				board.setDeclarer("");
				board.setLeadCard("");
				board.setResult("");
				board.setNsScore(0);
				board.setEwScore(0);
				new SavePercentageTask().execute(board);
			}
		});
		
		final AlertDialog dialog = builder.create();
		dialog.show();		
	}
	
	/**
	 * Penalty dialog widgets, kept as fields so initPenaltyView and the toggle listener can reach
	 * them.
	 */
	private ToggleButton mPenaltyTypeToggle;
	private EditText mPenaltyMPNSEdit;
	private EditText mPenaltyMPEWEdit;
	private EditText mPenaltyPercentageNSEdit;
	private EditText mPenaltyPercentageEWEdit;
	
	/**
	 * Fills the penalty dialog from mPenalty. Percentages are kept as fractions and shown times
	 * 100, so 0.25 shows as "25". The checked state and enabled fields are set directly because
	 * setChecked runs the toggle listener only when the state actually changes.
	 */
	private void initPenaltyView(){
		// At least one integer digit and at most three decimals, so 2.5 formats as "2.5" and 3.0
		// as "3".
		DecimalFormat df = new DecimalFormat("#####0.###");
		
		mPenaltyMPNSEdit.setText(df.format(mPenalty.getPairPenaltyMPNS()));
		mPenaltyMPEWEdit.setText(df.format(mPenalty.getPairPenaltyMPEW()));
		
		mPenaltyPercentageNSEdit.setText(df.format(
				mPenalty.getPairPenaltyMPPercentageNS().multiply(BigDecimal.valueOf(100))));
		mPenaltyPercentageEWEdit.setText(df.format(
				mPenalty.getPairPenaltyMPPercentageEW().multiply(BigDecimal.valueOf(100))));
		
		// Matchpoint type: the toggle is checked and only the matchpoint fields can be edited; any
		// other type enables only the percentage fields.
		if (mPenalty.getPairPenaltyMPType() == BRCEditPairPenalty.sPENALTY_TYPE_MATCHPOINT) {
			mPenaltyTypeToggle.setChecked(true);
			mPenaltyMPNSEdit.setEnabled(true);
			mPenaltyMPEWEdit.setEnabled(true);
			mPenaltyPercentageNSEdit.setEnabled(false);
			mPenaltyPercentageEWEdit.setEnabled(false);
		} else {
			mPenaltyTypeToggle.setChecked(false);
			mPenaltyMPNSEdit.setEnabled(false);
			mPenaltyMPEWEdit.setEnabled(false);
			mPenaltyPercentageNSEdit.setEnabled(true);
			mPenaltyPercentageEWEdit.setEnabled(true);
		}
	}
	
	/**
	 * Opens the penalty editor. It reads mPenalty, which GetPenaltyTask sets to a non-null value
	 * before calling this, and OK writes the chosen type and values into mPenalty and saves it
	 * with SetPenaltyTask.
	 */
	private void showPenaltyDialog(){
		final BRCEditPairBoard board = BRCEditPairBoard.copy(mCurrentBoard);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(board.getTitleStr(getActivity()));
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View v = inflater.inflate(R.layout.dialog_brc_edit_penalty, null);
		builder.setView(v);
		
		mPenaltyTypeToggle = (ToggleButton) v.findViewById(R.id.dialog_pair_edit_penalty_type_toggle);
		// Checked means the penalty is given in matchpoints; the listener enables the fields of
		// the chosen type and disables the others.
		mPenaltyTypeToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, 
					boolean checked	) {
				if (checked) {
					mPenaltyMPNSEdit.setEnabled(true);
					mPenaltyMPEWEdit.setEnabled(true);
					mPenaltyPercentageNSEdit.setEnabled(false);
					mPenaltyPercentageEWEdit.setEnabled(false);
				} else {
					mPenaltyMPNSEdit.setEnabled(false);
					mPenaltyMPEWEdit.setEnabled(false);
					mPenaltyPercentageNSEdit.setEnabled(true);
					mPenaltyPercentageEWEdit.setEnabled(true);
				}				
			}
		});
		
		// The edit fields must be found before initPenaltyView runs, since it writes into them.
		mPenaltyMPNSEdit = (EditText) v.findViewById(R.id.dialog_pair_edit_penalty_mp_ns_edit);
		mPenaltyMPEWEdit = (EditText) v.findViewById(R.id.dialog_pair_edit_penalty_mp_ew_edit);
		mPenaltyPercentageNSEdit = (EditText) v.findViewById(R.id.dialog_pair_edit_penalty_percentage_ns_edit);
		mPenaltyPercentageEWEdit = (EditText) v.findViewById(R.id.dialog_pair_edit_penalty_percentage_ew_edit);
		
		initPenaltyView();
		
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				
			}
		});
		
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				// Matchpoint type: both fields are parsed. If either is not a number, a toast is
				// shown and nothing is saved; the dialog still closes, as AlertDialog buttons do.
				if (mPenaltyTypeToggle.isChecked()) {
					double mpNS = 0.0d;
					double mpEW = 0.0d;
					try {
						mpNS = Double.valueOf(mPenaltyMPNSEdit.getText().toString());
						mpEW = Double.valueOf(mPenaltyMPEWEdit.getText().toString());
					} catch (NumberFormatException e) {
						Toast.makeText(getActivity(),
								R.string.number_format_exception, Toast.LENGTH_LONG).show();
						return;
					}
					// Values of the other type are zeroed, so the saved penalty carries amounts
					// for its own type only.
					mPenalty.setPairPenaltyMPNS(BigDecimal.valueOf(mpNS));
					mPenalty.setPairPenaltyMPEW(BigDecimal.valueOf(mpEW));
					mPenalty.setPairPenaltyMPType(BRCEditPairPenalty.sPENALTY_TYPE_MATCHPOINT);
					mPenalty.setPairPenaltyMPPercentageNS(BigDecimal.valueOf(0));
					mPenalty.setPairPenaltyMPPercentageEW(BigDecimal.valueOf(0));
				} else {
					// Percentage type: parsed in the same way, with the same early return on bad
					// input.
					double percNS = 0.0d;
					double percEW = 0.0d;
					try {
						percNS = Double.valueOf(mPenaltyPercentageNSEdit.getText().toString());
						percEW = Double.valueOf(mPenaltyPercentageEWEdit.getText().toString());
					} catch (NumberFormatException e) {
						Toast.makeText(getActivity(),
								R.string.number_format_exception, Toast.LENGTH_LONG).show();
						return;
					}
					mPenalty.setPairPenaltyMPType(BRCEditPairPenalty.sPENALTY_TYPE_PERCENTAGE);
					mPenalty.setPairPenaltyMPNS(BigDecimal.valueOf(0));
					mPenalty.setPairPenaltyMPEW(BigDecimal.valueOf(0));										
					// Typed percentages are stored as fractions: 25 becomes 25 × 0.01 = 0.25,
					// matching the times 100 in initPenaltyView.
					mPenalty.setPairPenaltyMPPercentageNS(BigDecimal.valueOf(percNS).multiply(BigDecimal.valueOf(0.01d)));
					mPenalty.setPairPenaltyMPPercentageEW(BigDecimal.valueOf(percEW).multiply(BigDecimal.valueOf(0.01d)));
				}				
				// The edited mPenalty object itself is sent to the server.
				new SetPenaltyTask().execute(mPenalty);
			}
		});
		
		final AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Reads the three arguments written by newInstance, sets the activity title to the section
	 * name and creates the group adapter over mGroups before any view exists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arg = getArguments();
		mTournament = (Tourment) arg.getSerializable(KEY_TOURNAMENT);
		mEvent = (Event) arg.getSerializable(KEY_EVENT);
		mSection = (ItemSection) arg.getSerializable(KEY_SECTION);
		getActivity().setTitle(mSection.sectionName);
		// The action bar subtitle is set only from Honeycomb on, the API level from which
		// getActionBar is available.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			getActivity().getActionBar().setSubtitle(R.string.edit_boards);
		setHasOptionsMenu(true);
		
		mGroupAdapter = new GroupAdapter(mGroups);
	}
	
	/**
	 * Takes a number chosen in NumberPickerFragment, stores it as the NS or EW percentage by
	 * request code and redraws both values. Results other than RESULT_OK are ignored; a missing
	 * extra reads as 0.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK)
			return;		
		switch (requestCode) {
			case REQUEST_CODE_PERCENTAGE_NS:
				mPercentageNS = data.getIntExtra(NumberPickerFragment.ARGS_KEY_NUM, 0);
				refreshPercentage();
				break;
			case REQUEST_CODE_PERCENTAGE_EW:
				mPercentageEW = data.getIntExtra(NumberPickerFragment.ARGS_KEY_NUM, 0);
				refreshPercentage();
				break;
		}
	}
	
	/**
	 * Adds the header, binds a new BoardAdapter to the existing mBoards and starts loading groups
	 * when none are loaded and the device has a connection.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The header is added before setListAdapter, since older ListView versions accept header
		// views only before an adapter is set.
		addHeader();
		// A new adapter on the same mBoards list keeps rows loaded before the fragment was paused.
		BoardAdapter adapter = new BoardAdapter(mBoards);
		setListAdapter(adapter);
		
		if (WebConnectivity.isConnectivity(getActivity())) {
			// The groups load once; later resumes keep them and the chosen group and board.
			if (mGroups.isEmpty()) new GetGroupsTask().execute(mSection.getSectionID());
		} else {
			WebConnectivity.showToastUnconnectCALTANO(getActivity());
		}
	}
	
	/**
	 * From Honeycomb on, the Up arrow is shown only when the activity declares a parent activity.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (NavUtils.getParentActivityName(getActivity()) != null)
				getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}
	
	/**
	 * Handles Up by starting PairContestInfoActivity with the same tournament, event and section.
	 * FLAG_ACTIVITY_CLEAR_TOP brings an existing instance forward and clears activities above it.
	 * Up returns true even when nothing is started.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				if (NavUtils.getParentActivityName(getActivity()) != null) {
					Intent i = new Intent(getActivity(), PairContestInfoActivity.class);
					i.putExtra(PairContestInfoFragment.KEY_TOURNAMENT, mTournament);
					i.putExtra(PairContestInfoFragment.KEY_EVENT, mEvent);
					i.putExtra(PairContestInfoFragment.KEY_SECTION, mSection);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Inflates the fragment's own list layout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_list_brc_pair_board, container, false);
		return v;
	}
	
	/**
	 * The header takes position 0, so list position p is the row at p - 1 in mBoards.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		mCurrentBoard = mBoards.get(position - 1);
		showMenuDialog();
	}
	
	/**
	 * Loads the groups of a section in the background; a null result means failure. The progress
	 * dialog is created when the task object is built on the main thread, before execute, and is
	 * closed in onPostExecute.
	 */
	private class GetGroupsTask extends AsyncTask<String, Void, ArrayList<SectionGroup>> {
		ProgressDialog mProgress = ProgressDialog.show(getActivity(), "", getString(R.string.loading));
		
		@Override
		protected ArrayList<SectionGroup> doInBackground(String... params) {
			String sectionID = params[0];
			ArrayList<SectionGroup> groups = new ArrayList<SectionGroup>();
			try {
				groups = SectionGroup.getGroupsBySection(sectionID);
				// A section without groups is a failure: there is no group to show.
				if (groups == null || groups.isEmpty()) return null;
				// Groups load only once per fragment instance: if mGroups already has entries, the
				// task reports a failure (null).
				if (mGroups.size() > 0) return null;
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				return null;
			}
			return groups;
		}
		
		@Override
		protected void onPostExecute(ArrayList<SectionGroup> groups) {
			// Closed first so it goes away on success and on failure.
			mProgress.cancel();
			if (groups != null) {				
				// mGroups is the adapter's list, so it is changed here on the main thread.
				for (SectionGroup group: groups) {
					// Groups already in mGroups are skipped, as contains decides.
					if (!mGroups.contains(group)) mGroups.add(group);
				}
				mGroupAdapter.notifyDataSetChanged();
				// The first group becomes current with no button highlighted; its board numbers
				// load next.
				mCurrentGroup = mGroups.get(0);
				// With a single group the grid offers no choice, so it is hidden.
				if (mGroups.size() == 1) mGroupGrid.setVisibility(View.GONE);
				new GetBoardNumbersTask().execute(mCurrentGroup);
			} else {
				Toast.makeText(getActivity(), R.string.load_failed,
						Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Builds a row for each record of the chosen board: round, pair letter with table number, the
	 * two teams, contract, declarer, result, lead card and score.
	 */
	private class BoardAdapter extends ArrayAdapter<BRCEditPairBoard> {
		public BoardAdapter(ArrayList<BRCEditPairBoard> boards) {
			super(getActivity(), 0, boards);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {			
			// A new row view is inflated on each call; convertView is not reused.
			View v = getActivity().getLayoutInflater().
					inflate(R.layout.list_item_brc_pair_board, null);
			// Position here counts only adapter items, not the list header, so it indexes mBoards
			// directly.
			BRCEditPairBoard board = mBoards.get(position);
			
			TextView roundText = (TextView)v.findViewById(R.id.brc_pair_board_round_textview);
			roundText.setText("R" + board.getRound());
			
			TextView tableText = (TextView)v.findViewById(R.id.brc_pair_board_table_textview);
			tableText.setText(board.getPairLetter() + board.getTableNO());
			
			TextView teamNSText = (TextView)v.findViewById(R.id.brc_pair_board_teamns_textview);
			teamNSText.setText(board.getTeamNS() + "");
			
			TextView teamEWText = (TextView)v.findViewById(R.id.brc_pair_board_teamew_textview);
			teamEWText.setText(board.getTeamEW() + "");
			
			TextView tricksView = (TextView)v.findViewById(R.id.brc_pair_board_contract_number_textview);
			ImageView suitImage = (ImageView)v.findViewById(R.id.brc_pair_board_contract_suit_image);
			TextView doubleView = (TextView)v.findViewById(R.id.brc_pair_board_contract_double_textview);
			ContractUtils.setContractView(board.getContract(), tricksView, suitImage, doubleView, 1);
			
			TextView declarerText = (TextView)v.findViewById(R.id.brc_pair_board_declarer_textview);
			declarerText.setText(board.getDeclarer());
			
			TextView resultText = (TextView)v.findViewById(R.id.brc_pair_board_result_textview);
			ResultUtils.setResultView(board.getResult(), resultText);
			
			ImageView leadCardImage = (ImageView) v.findViewById(R.id.brc_pair_board_leadcard_image);
			TextView leadCardText = (TextView)v.findViewById(R.id.brc_pair_board_leadcard_textview);
			LeadUtils.setLeadView(board.getLeadCard(), leadCardImage, leadCardText, 1);
			
			TextView scoreText = (TextView)v.findViewById(R.id.brc_pair_board_score_textview);
			ScoreUtils.get().setScoreView(board.getNsScore(), board.getEwScore(), scoreText);
			
			return v;
		}
	}
	
	/**
	 * Loads the board numbers of a group and refills mBoardNumbers; true means the load finished,
	 * false a network error. A null list from the server is treated as an empty one.
	 */
	private class GetBoardNumbersTask extends AsyncTask<SectionGroup, Void, Boolean> {
		ProgressDialog mProgress = ProgressDialog.show(getActivity(), "", getString(R.string.loading));

		@Override
		protected Boolean doInBackground(SectionGroup... params) {
			SectionGroup group = params[0];
			ArrayList<Integer> numbers;
			try {
				numbers = ReceiveData.getAllBoardNOsBySection(group.getSectionID(), group.getLetterOrder());
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			if (numbers == null) numbers = new ArrayList<Integer>();
			mBoardNumbers.clear();
			for (Integer number: numbers)
				mBoardNumbers.add(number);
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			mProgress.cancel();
			// The spinner is rebuilt after success and after failure, so it shows whatever
			// mBoardNumbers holds at that point.
			setSpinnerAdapter();
			if (!result) 
				Toast.makeText(getActivity(), R.string.load_failed, Toast.LENGTH_LONG).show();
		}
		
	}
	
	/**
	 * Loads the records of board mCurrentBoardNumber in mCurrentGroup, reading both fields when
	 * the task runs. Null means a network error; an empty list means the board has no records.
	 */
	private class GetBoardTask extends AsyncTask<Void, Void, ArrayList<BRCEditPairBoard>> {
		ProgressDialog mProgress = ProgressDialog.show(getActivity(), "", getString(R.string.loading));

		@Override
		protected ArrayList<BRCEditPairBoard> doInBackground(Void... params) {
			String sectionID = mCurrentGroup.getSectionID();
			int pairLetterOrder = mCurrentGroup.getLetterOrder();
			ArrayList<BRCEditPairBoard> boards;
			try {
				boards = BRCEditPairBoard.GetBoards(sectionID, pairLetterOrder, mCurrentBoardNumber);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			// A null reply becomes an empty list, so it empties the list instead of showing a load
			// failure.
			if (boards == null) boards = new ArrayList<BRCEditPairBoard>();			
			return boards;
		}
		
		@Override
		protected void onPostExecute(ArrayList<BRCEditPairBoard> boards) {
			mProgress.cancel();
			if (boards != null) {
				// The list is refilled in place, here on the main thread, because BoardAdapter
				// holds this same list instance.
				mBoards.clear();
				for (BRCEditPairBoard board : boards) {
					mBoards.add(board);
				}
			}
			((BoardAdapter) getListAdapter()).notifyDataSetChanged();
			if (boards == null)
				Toast.makeText(getActivity(), R.string.load_failed, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Saves an edited result copy. mBoard keeps the copy so onPostExecute can move its fields into
	 * mCurrentBoard once the server reports success.
	 */
	private class SendResultTask extends AsyncTask<BRCEditPairBoard, Void, Boolean>{
		BRCEditPairBoard mBoard;
		ProgressDialog mProgress = ProgressDialog.show(getActivity(), "", getString(R.string.seting));

		@Override
		protected Boolean doInBackground(BRCEditPairBoard... params) {
			mBoard = params[0];
			try {
				// The save call's own return value is the result; timeouts and other I/O errors
				// count as a failed save.
				return mBoard.SaveBRCEditPairBoard();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			mProgress.cancel();
			if (result) {
				// Only the fields the result dialog edits are copied back into mCurrentBoard, the
				// object shown in the list, and the list is redrawn.
				mCurrentBoard.setContract(mBoard.getContract());
				mCurrentBoard.setDeclarer(mBoard.getDeclarer());
				mCurrentBoard.setLeadCard(mBoard.getLeadCard());
				mCurrentBoard.setResult(mBoard.getResult());
				mCurrentBoard.setNsScore(mBoard.getNsScore());
				mCurrentBoard.setEwScore(mBoard.getEwScore());
				((BoardAdapter) getListAdapter()).notifyDataSetChanged();
			} else {
				Toast.makeText(getActivity(), R.string.result_set_unsuccess, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Saves a percentage split copy and, on success, copies the contract, cleared play fields and
	 * zero scores into mCurrentBoard so the row shows the split.
	 */
	private class SavePercentageTask extends AsyncTask<BRCEditPairBoard, Void, Boolean> {
		BRCEditPairBoard mBoard;
		private ProgressDialog mProgress = ProgressDialog.show(getActivity(), "",
				getString(R.string.seting));
		
		@Override
		protected Boolean doInBackground(BRCEditPairBoard... params) {
			mBoard = params[0];
			try {
				return mBoard.saveBRCPairBoardPercentage();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			mProgress.cancel();
			if (result) {
				mCurrentBoard.setContract(mBoard.getContract());
				mCurrentBoard.setDeclarer(mBoard.getDeclarer());
				mCurrentBoard.setLeadCard(mBoard.getLeadCard());
				mCurrentBoard.setResult(mBoard.getResult());
				mCurrentBoard.setNsScore(mBoard.getNsScore());
				mCurrentBoard.setEwScore(mBoard.getEwScore());
				((BoardAdapter) getListAdapter()).notifyDataSetChanged();
			} else {
				Toast.makeText(getActivity(),
						getString(R.string.result_set_unsuccess), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Fetches the penalty for the row keyed by section, pair letter order, round, segment, table
	 * number, table sort and board, storing it in mPenalty. It reports success only when a penalty
	 * came back, and only then opens the penalty dialog.
	 */
	private class GetPenaltyTask extends AsyncTask<BRCEditPairBoard, Void, Boolean> {
		private ProgressDialog mProgress = ProgressDialog.show(getActivity(), "",
				getString(R.string.loading));
		
		@Override
		protected Boolean doInBackground(BRCEditPairBoard... params) {
			BRCEditPairBoard board = params[0];
			try {
				mPenalty = BRCEditPairPenalty.Get(board.getSectionID(), 
						board.getPairLetterOrder(), 
						board.getRound(), board.getSeg(), board.getTableNO(), board.getTableSort(), board.getBoard());
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			return mPenalty == null ? false : true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			mProgress.cancel();
			if (result) {
				showPenaltyDialog();				
			} else {
				Toast.makeText(getActivity(), R.string.load_failed, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Saves the edited penalty. Penalties are not part of the list rows, so success changes
	 * nothing on screen and only failure is reported.
	 */
	private class SetPenaltyTask extends AsyncTask<BRCEditPairPenalty, Void, Boolean> {
		private ProgressDialog mProgress = ProgressDialog.show(getActivity(), "",
				getString(R.string.seting));

		@Override
		protected Boolean doInBackground(BRCEditPairPenalty... params) {
			BRCEditPairPenalty penalty = params[0];
			try {
				return penalty.savePenalty();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			mProgress.cancel();
			if (!result) {
				Toast.makeText(getActivity(), R.string.result_set_unsuccess, Toast.LENGTH_LONG)
					.show();
			}
		}
	}
	
	/**
	 * Grid adapter over mGroups that shows one button per group letter; a tap makes that group
	 * current and loads its board numbers.
	 */
	private class GroupAdapter extends ArrayAdapter<SectionGroup> {
		public GroupAdapter(ArrayList<SectionGroup> groups) {
			super(getActivity(), 0, groups);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are reused, and the click listener is set again on each bind so it
			// refers to the group now at this position.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().
						inflate(R.layout.grid_item_monitor_group, null);
			}
			final SectionGroup group = getItem(position);
			Button btn = (Button) convertView.findViewById(R.id.brc_round_monitor_group_button);
			btn.setText(group.getLetter());
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The previous current button goes back to black and normal weight before the
					// tapped one turns red and bold.
					if (mCurrentGroupBtn != null) {
						mCurrentGroupBtn.setTextColor(Color.BLACK);
						mCurrentGroupBtn.getPaint().setFakeBoldText(false);
					}
					Button button = (Button) view;
					mCurrentGroup = group;
					button.setTextColor(Color.RED);
					button.getPaint().setFakeBoldText(true);
					mCurrentGroupBtn = button;
					// Only the board numbers reload here; the listed rows stay until a board is
					// chosen from the rebuilt spinner.
					new GetBoardNumbersTask().execute(group);
				}
			});
			return convertView;
		}
	}
}
