/*
 * A screen for entering a bridge contract for one board. onCreate loads the table info and the
 * board, taking the board from the fragment arguments or else from BRCBoardLab's first board, and
 * then blanks that board's contract, declarer, result, lead card and scores. onCreateView shows 35
 * level-and-strain cells plus an all-pass cell. A level-and-strain tap goes through setContract to
 * the double-entry activity. All pass goes straight to the result-confirmation activity. The
 * options menu handles exit, help and a TD password dialog, whose TDTask closes the dialog stored
 * in mTDPasswordDialog on success. onCreate must run before onCreateView, because the view reads
 * mBoard and mTableInfo.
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
import android.widget.TextView;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.brc.BRCBoardRecapActivity;
import cn.com.caltano.caltano.activity.brc.BRCConfirmResultActivity;
import cn.com.caltano.caltano.activity.brc.BRCEnterContractActivity;
import cn.com.caltano.caltano.activity.brc.BRCEnterDoubleActivity;
import cn.com.caltano.caltano.model.brc.BRCBoard;
import cn.com.caltano.caltano.model.brc.BRCBoardLab;
import cn.com.caltano.caltano.model.brc.BRCTableInfo;
import cn.com.caltano.caltano.model.brc.BRCTableInfoLab;
import cn.com.caltano.caltano.util.BRCUtils;
import cn.com.caltano.caltano.util.MenuUtil;

/**
 * Fragment hosted by the contract-entry step; it holds one mutable board and passes it on through
 * Intent extras when the user picks a contract.
 */
public class BRCEnterContractFragment extends Fragment {
	/**
	 * Argument key for the board in newInstance. The same string value is also sent to the recap
	 * screen as KEY_FROM_KEY_BOARD, together with BRCEnterContractActivity's class.
	 */
	public static final String KEY_BOARD = "BRCEnterContractFragment.key_board";
	private static final String TAG = "BRCEnterContractFragment";
	/**
	 * Board being filled in. Set in onCreate, its contract is changed by setContract or the
	 * all-pass handler, and it is then put into the outgoing Intent.
	 */
	private BRCBoard mBoard;
	/**
	 * Table state from BRCTableInfoLab; supplies the header texts, the section ID for the TD
	 * password flow, and the argument to logOffTable.
	 */
	private BRCTableInfo mTableInfo;
	
	/**
	 * Set only in the TD menu branch from TDPasswordDialog.show(). TDTask.onPostExecute cancels it
	 * on SUCCESS, so it stays null until the TD item has been chosen once.
	 */
	private AlertDialog mTDPasswordDialog;
	
	/**
	 * Password task bound to this fragment. On success it closes mTDPasswordDialog and opens the
	 * TD menu from the enclosing fragment's activity.
	 */
	private class TDTask extends TDPasswordTask {

		public TDTask(FragmentActivity activity, String sectionID) {
			super(activity, sectionID);
		}

		/**
		 * Factory override that returns a new TDTask with the same activity and section ID. Any
		 * task made through this factory therefore keeps this fragment's success handling rather
		 * than the plain base behaviour.
		 */
		@Override
		public TDPasswordTask createTask(FragmentActivity activity, String sectionID) {
			return new TDTask(activity, sectionID);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Only SUCCESS closes the password dialog and opens the TD menu. Any other
			// result leaves the dialog up for the base class to handle.
			if (result.intValue() == SUCCESS) {
				mTDPasswordDialog.cancel();
				
				BRCUtils.displayTDMenuEnterBoard(BRCEnterContractFragment.this.getActivity(), false);
			} 
		}
	}
	
	/**
	 * Packs the board into a new arguments Bundle as a Serializable under KEY_BOARD. A null board
	 * can be passed; onCreate then falls back to the first board in BRCBoardLab.
	 */
	public static BRCEnterContractFragment newInstance(BRCBoard board){
        Bundle args = new Bundle();
        args.putSerializable(KEY_BOARD, board);

		BRCEnterContractFragment fragment = new BRCEnterContractFragment();
        fragment.setArguments(args);
        return fragment;
	}
	
	/**
	 * Stores a contract string of a level digit 1 to 7 plus C, D, H, S or NT (for example a tap on
	 * the 3NT cell stores "3NT"). It then starts BRCEnterDoubleActivity with the updated board
	 * under BRCEnterDoubleFragment.KEY_BOARD, the key that screen's fragment defines.
	 */
	private void setContract(String contract){
		mBoard.setContract(contract);

		Intent i = new Intent(getActivity(), BRCEnterDoubleActivity.class);
		i.putExtra(BRCEnterDoubleFragment.KEY_BOARD, mBoard);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // kill if activity is already running and start a new copy
		startActivity(i);
	}
	
	/**
	 * Loads both fields before any view exists; onCreateView and the menu handlers dereference
	 * mBoard and mTableInfo without null checks.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mTableInfo = BRCTableInfoLab.get(getActivity())
									.getBRCTableInfo();
		// getArguments() is expected to be non-null, as newInstance guarantees; building the
		// fragment without arguments would fail here.
		mBoard = (BRCBoard) getArguments().getSerializable(KEY_BOARD);
		if (mBoard == null)
			mBoard = BRCBoardLab.get(getActivity()).getFirstBoard();
		// Clears every value that later steps fill in (contract, declarer, result, lead card, both
		// scores set to 0). Reaching this screen for a board therefore always starts from a blank
		// entry, even if the board object carried earlier results.
		mBoard.setContract("");		
		mBoard.setDeclarer("");		
		mBoard.setResult("");		
		mBoard.setLeadCard("");		
		mBoard.setEwScore(0);		
		mBoard.setNsScore(0);		
		
		// Without this call Android would not call onCreateOptionsMenu or onOptionsItemSelected
		// for this fragment, and the help and TD items would never appear.
		setHasOptionsMenu(true);
		MenuUtil.displayMenuInActionBar(getActivity());
		getActivity().setTitle("");
	}
	
	/**
	 * Inflates the shared brc menu and makes the help and TD items visible. The exit item keeps
	 * whatever visibility the menu resource gives it.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.brc, menu);
		menu.findItem(R.id.menu_brc_help).setVisible(true);
		menu.findItem(R.id.menu_brc_td).setVisible(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Exit logs off the table, help shows the contract-entry help text, and TD opens the
		// password dialog. Each returns true to mark the item handled; unknown IDs fall through to
		// the superclass.
		switch (item.getItemId()) {
		case R.id.menu_brc_exit:
			BRCUtils.logOffTable(getActivity(), mTableInfo);
			return true;
		case R.id.menu_brc_help:
			BRCUtils.displayHelpDialog(getActivity(), R.string.brc_help_enter_contract);
			return true;
		case R.id.menu_brc_td:
			// The task and the dialog both get the table's section ID. The dialog returned by
			// show() is kept so that TDTask can cancel it once the password succeeds.
			TDPasswordDialog dialog = new TDPasswordDialog(new TDTask(getActivity(), mTableInfo.getSectionID()),
					getActivity(), mTableInfo.getSectionID());
			mTDPasswordDialog = dialog.show();

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Builds the header, the contract grid, the all-pass cell and the navigation bar. Every
	 * handler reads mBoard at click time, so they all act on the same board instance.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_brc_enter_contract, parent, false);
		
		// The header button shows the table number from mTableInfo; tapping it opens a
		// BRCTableInfoDialog for the current activity.
		Button tableNOBtn = (Button) v.findViewById(R.id.brc_header_table_no_btn);
		tableNOBtn.setText(mTableInfo.getTableNOString(getActivity()));
		tableNOBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new BRCTableInfoDialog(getActivity()).show();
			}
		});
		
		// Shows the vulnerability indicators for this board, keyed by the board number from
		// mBoard.getBoard().
		BRCUtils.setBoardVulnVisibility(v, mBoard.getBoard());
		TextView shortTableInfoText = (TextView) v.findViewById(R.id.brc_header_table_info_text);
		shortTableInfoText.setText(mTableInfo.getShortString(getActivity()));

		// The layout's view ID spells "discription"; it must stay as written to match the
		// resource.
		TextView descriptionText = (TextView) v.findViewById(R.id.brc_header_discription_text);
    	descriptionText.setText(R.string.enter_contract);
    	
    	// Each grid cell below is wired the same way: levels 1 to 7 times clubs, diamonds, hearts,
    	// spades and NT give 35 listeners, each calling setContract with its own fixed string.
    	TextView enter_contract_contract_1_clubs_text = (TextView) v.findViewById(R.id.enter_contract_1_clubs_text);
    	enter_contract_contract_1_clubs_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setContract("1C");
			}
		});
    	TextView enter_contract_contract_1_diamond_text = (TextView) v.findViewById(R.id.enter_contract_1_diamond_text);
    	enter_contract_contract_1_diamond_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setContract("1D");
			}
		});
    	TextView enter_contract_contract_1_hearts_text = (TextView) v.findViewById(R.id.enter_contract_1_hearts_text);
    	enter_contract_contract_1_hearts_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setContract("1H");
			}
		});
    	TextView enter_contract_contract_1_spades_text = (TextView) v.findViewById(R.id.enter_contract_1_spades_text);
    	enter_contract_contract_1_spades_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setContract("1S");
			}
		});
    	TextView enter_contract_contract_1_nt_text = (TextView) v.findViewById(R.id.enter_contract_1_nt_text);
    	enter_contract_contract_1_nt_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setContract("1NT");
			}
		});

    	// Level-2 row; same pattern, with strings "2C" to "2NT".
    	TextView enter_contract_contract_2_clubs_text = (TextView) v.findViewById(R.id.enter_contract_2_clubs_text);
    	enter_contract_contract_2_clubs_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setContract("2C");
			}
		});
    	TextView enter_contract_contract_2_diamond_text = (TextView) v.findViewById(R.id.enter_contract_2_diamond_text);
    	enter_contract_contract_2_diamond_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setContract("2D");
			}
		});
    	TextView enter_contract_contract_2_hearts_text = (TextView) v.findViewById(R.id.enter_contract_2_hearts_text);
    	enter_contract_contract_2_hearts_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setContract("2H");
			}
		});
    	TextView enter_contract_contract_2_spades_text = (TextView) v.findViewById(R.id.enter_contract_2_spades_text);
    	enter_contract_contract_2_spades_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setContract("2S");
			}
		});
    	TextView enter_contract_contract_2_nt_text = (TextView) v.findViewById(R.id.enter_contract_2_nt_text);
    	enter_contract_contract_2_nt_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setContract("2NT");
			}
		});

    	// Level-3 row, strings "3C" to "3NT".
    	TextView enter_contract_contract_3_clubs_text = (TextView) v.findViewById(R.id.enter_contract_3_clubs_text);
    	enter_contract_contract_3_clubs_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setContract("3C");
			}
		});
    	TextView enter_contract_contract_3_diamond_text = (TextView) v.findViewById(R.id.enter_contract_3_diamond_text);
    	enter_contract_contract_3_diamond_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setContract("3D");
			}
		});
    	TextView enter_contract_contract_3_hearts_text = (TextView) v.findViewById(R.id.enter_contract_3_hearts_text);
    	enter_contract_contract_3_hearts_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setContract("3H");
			}
		});
    	TextView enter_contract_contract_3_spades_text = (TextView) v.findViewById(R.id.enter_contract_3_spades_text);
    	enter_contract_contract_3_spades_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setContract("3S");
			}
		});
    	TextView enter_contract_contract_3_nt_text = (TextView) v.findViewById(R.id.enter_contract_3_nt_text);
    	enter_contract_contract_3_nt_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setContract("3NT");
			}
		});

    	// Level-4 row, strings "4C" to "4NT".
    	TextView enter_contract_contract_4_clubs_text = (TextView) v.findViewById(R.id.enter_contract_4_clubs_text);
    	enter_contract_contract_4_clubs_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setContract("4C");
			}
		});
    	TextView enter_contract_contract_4_diamond_text = (TextView) v.findViewById(R.id.enter_contract_4_diamond_text);
    	enter_contract_contract_4_diamond_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setContract("4D");
			}
		});
    	TextView enter_contract_contract_4_hearts_text = (TextView) v.findViewById(R.id.enter_contract_4_hearts_text);
    	enter_contract_contract_4_hearts_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setContract("4H");
			}
		});
    	TextView enter_contract_contract_4_spades_text = (TextView) v.findViewById(R.id.enter_contract_4_spades_text);
    	enter_contract_contract_4_spades_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setContract("4S");
			}
		});
    	TextView enter_contract_contract_4_nt_text = (TextView) v.findViewById(R.id.enter_contract_4_nt_text);
    	enter_contract_contract_4_nt_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setContract("4NT");
			}
		});

    	// Level-5 row, strings "5C" to "5NT".
    	TextView enter_contract_contract_5_clubs_text = (TextView) v.findViewById(R.id.enter_contract_5_clubs_text);
    	enter_contract_contract_5_clubs_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setContract("5C");
			}
		});
    	TextView enter_contract_contract_5_diamond_text = (TextView) v.findViewById(R.id.enter_contract_5_diamond_text);
    	enter_contract_contract_5_diamond_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setContract("5D");
			}
		});
    	TextView enter_contract_contract_5_hearts_text = (TextView) v.findViewById(R.id.enter_contract_5_hearts_text);
    	enter_contract_contract_5_hearts_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setContract("5H");
			}
		});
    	TextView enter_contract_contract_5_spades_text = (TextView) v.findViewById(R.id.enter_contract_5_spades_text);
    	enter_contract_contract_5_spades_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setContract("5S");
			}
		});
    	TextView enter_contract_contract_5_nt_text = (TextView) v.findViewById(R.id.enter_contract_5_nt_text);
    	enter_contract_contract_5_nt_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setContract("5NT");
			}
		});

    	// Level-6 row, strings "6C" to "6NT".
    	TextView enter_contract_contract_6_clubs_text = (TextView) v.findViewById(R.id.enter_contract_6_clubs_text);
    	enter_contract_contract_6_clubs_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setContract("6C");
			}
		});
    	TextView enter_contract_contract_6_diamond_text = (TextView) v.findViewById(R.id.enter_contract_6_diamond_text);
    	enter_contract_contract_6_diamond_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setContract("6D");
			}
		});
    	TextView enter_contract_contract_6_hearts_text = (TextView) v.findViewById(R.id.enter_contract_6_hearts_text);
    	enter_contract_contract_6_hearts_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setContract("6H");
			}
		});
    	TextView enter_contract_contract_6_spades_text = (TextView) v.findViewById(R.id.enter_contract_6_spades_text);
    	enter_contract_contract_6_spades_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setContract("6S");
			}
		});
    	TextView enter_contract_contract_6_nt_text = (TextView) v.findViewById(R.id.enter_contract_6_nt_text);
    	enter_contract_contract_6_nt_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setContract("6NT");
			}
		});

    	// Level-7 row, strings "7C" to "7NT".
    	TextView enter_contract_contract_7_clubs_text = (TextView) v.findViewById(R.id.enter_contract_7_clubs_text);
    	enter_contract_contract_7_clubs_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setContract("7C");
			}
		});
    	TextView enter_contract_contract_7_diamond_text = (TextView) v.findViewById(R.id.enter_contract_7_diamond_text);
    	enter_contract_contract_7_diamond_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setContract("7D");
			}
		});
    	TextView enter_contract_contract_7_hearts_text = (TextView) v.findViewById(R.id.enter_contract_7_hearts_text);
    	enter_contract_contract_7_hearts_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setContract("7H");
			}
		});
    	TextView enter_contract_contract_7_spades_text = (TextView) v.findViewById(R.id.enter_contract_7_spades_text);
    	enter_contract_contract_7_spades_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setContract("7S");
			}
		});
    	TextView enter_contract_contract_7_nt_text = (TextView) v.findViewById(R.id.enter_contract_7_nt_text);
    	enter_contract_contract_7_nt_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setContract("7NT");
			}
		});

    	// All pass does not use setContract. It stores "allPass" and skips the double-entry step,
    	// since no contract was bid, going directly to BRCConfirmResultActivity under
    	// BRCConfirmResultFragment.KEY_BOARD.
    	TextView enter_contract_all_pass_text = (TextView) v.findViewById(R.id.enter_contract_all_pass_text);
    	enter_contract_all_pass_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
    			mBoard.setContract("allPass");
    			
    			Intent i = new Intent(getActivity(), BRCConfirmResultActivity.class);
    			i.putExtra(BRCConfirmResultFragment.KEY_BOARD, mBoard);
    			// Same clear-top launch as setContract, so an already running confirmation
    			// activity is replaced rather than stacked.
    			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // kill if activity is already running and start a new copy
    			startActivity(i);							
			}
		});
    	
		// INVISIBLE rather than GONE keeps the back and next buttons' layout space, so the centre
		// button stays centred even though this step has no back or next action.
		Button backBtn = (Button) v.findViewById(R.id.brc_navigation_back_btn);
    	backBtn.setVisibility(View.INVISIBLE);
    	
		Button nextBtn = (Button) v.findViewById(R.id.brc_navigation_next_btn);
    	nextBtn.setVisibility(View.INVISIBLE);
    	
    	// The shared centre navigation button is turned into a score-recap button on this screen.
    	Button recapBtn = (Button) v.findViewById(R.id.brc_navigation_center_btn);
    	recapBtn.setVisibility(View.VISIBLE);
    	recapBtn.setText(R.string.score_recap);
    	recapBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
    			// Along with the board, the recap Intent carries this screen's activity class and
    			// the name of its board key. These are the values the recap screen receives for
    			// returning the board to this step.
    			Intent i = new Intent(getActivity(), BRCBoardRecapActivity.class);
    			i.putExtra(BRCBoardRecapFragment.KEY_ACTIVITY_CLASS, BRCEnterContractActivity.class);
    			i.putExtra(BRCBoardRecapFragment.KEY_FROM_KEY_BOARD, KEY_BOARD);
    			i.putExtra(BRCBoardRecapFragment.KEY_BRC_BOARD, mBoard);
    			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // kill if activity is already running and start a new copy
    			startActivity(i);							
			}
		});

		// The inflated view is returned unattached, since inflate was called with attachToRoot
		// false.
		return v;
	}
}
