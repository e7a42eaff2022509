/*
 * Shows a recap of every board stored for the current table, one row per board with contract,
 * declarer, result, opening lead and score. It runs in two modes chosen by the caller. In
 * confirm-all mode only the OK button shows and leads to the next seating, and rows can't be
 * clicked. Otherwise only the back button shows and returns to the calling activity, and tapping a
 * board that isn't complete reopens contract entry. Arguments from newInstance are read in
 * onCreate, which also fetches the table and board list from app-wide singletons that onCreateView
 * then renders. A TD menu item opens a password dialog whose task, on success, closes it and shows
 * the TD menu.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.SingleFragmentActivity;
import cn.com.caltano.caltano.activity.brc.BRCEnterContractActivity;
import cn.com.caltano.caltano.activity.brc.BRCNextSeatingActivity;
import cn.com.caltano.caltano.model.brc.BRCBoard;
import cn.com.caltano.caltano.model.brc.BRCBoardLab;
import cn.com.caltano.caltano.model.brc.BRCTableInfo;
import cn.com.caltano.caltano.model.brc.BRCTableInfoLab;
import cn.com.caltano.caltano.util.BRCUtils;
import cn.com.caltano.caltano.util.MenuUtil;
import cn.com.caltano.caltano.util.brc.ContractUtils;
import cn.com.caltano.caltano.util.brc.LeadUtils;
import cn.com.caltano.caltano.util.brc.ResultUtils;
import cn.com.caltano.caltano.util.brc.ScoreUtils;

import java.util.List;

public class BRCBoardRecapFragment extends Fragment{
	private static final String TAG="BRCBoardRecapFragment";
	
	/**
	 * Argument keys: newInstance writes each one and onCreate reads it back, so both sides must
	 * use these same constants.
	 */
	public static final String KEY_ACTIVITY_CLASS =
			"BRCBoardRecapFragment.key_activity_class";
	public static final String KEY_FROM_KEY_BOARD =
			"BRCBoardRecapFragment.key_from_key_board";
	public static final String KEY_BRC_BOARD =
			"BRCBoardRecapFragment.key_brc_board";
	
	public static final String KEY_CONFIRM_ALL =
			"BRCBoardRecapFragment.key_confirm_all";

	/**
	 * The adapter renders this list, so row positions are indexes into it.
	 */
	private List<BRCBoard> mBoards;
	private BRCTableInfo mTable;
	/**
	 * True selects confirm-all mode: OK button only, no clickable rows, and exit leaves BRC
	 * entirely. False selects review mode: back button only, rows reopen boards, and exit logs off
	 * the table.
	 */
	private boolean mIsConfirmAll;
	/**
	 * Activity the back button returns to. mKeyBoardKey is the extra name under which mBoard is
	 * handed back to it.
	 */
	private Class<SingleFragmentActivity> mFromClass;
	private String mKeyBoardKey;
	private BRCBoard mBoard;
	/**
	 * Assigned only when the TD menu item shows the dialog. TDTask.onPostExecute cancels it on
	 * success, so it relies on that assignment having happened first.
	 */
	private AlertDialog mTDPasswordDialog;
	
	public static BRCBoardRecapFragment newInstance(
			Class<SingleFragmentActivity> fromClass,
			String fromKeyBoard, BRCBoard board, boolean isConfirmAll){
		Bundle args = new Bundle();
		args.putSerializable(KEY_ACTIVITY_CLASS, fromClass);
		args.putString(KEY_FROM_KEY_BOARD, fromKeyBoard);
		args.putSerializable(KEY_BRC_BOARD, board);
		args.putBoolean(KEY_CONFIRM_ALL, isConfirmAll);
		BRCBoardRecapFragment f = new BRCBoardRecapFragment();
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = this.getArguments();
		
		// Unchecked cast: the bundle holds the Class object that newInstance stored as a
		// Serializable.
		mFromClass = (Class<SingleFragmentActivity>)args.getSerializable(KEY_ACTIVITY_CLASS);
		mKeyBoardKey = args.getString(KEY_FROM_KEY_BOARD);
		mBoard = (BRCBoard) args.getSerializable(KEY_BRC_BOARD);
		mIsConfirmAll = args.getBoolean(KEY_CONFIRM_ALL);

		// Table and boards come from shared singletons, not from the arguments, so every screen
		// sees the same data.
		mTable = BRCTableInfoLab.get(getActivity()).getBRCTableInfo();
		mBoards = BRCBoardLab.get(getActivity()).getBoards();
		
		// Without this, onCreateOptionsMenu is never called and the exit, help and TD items never
		// appear.
		setHasOptionsMenu(true);
		MenuUtil.displayMenuInActionBar(this.getActivity());
		getActivity().setTitle("");
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.brc, menu);
		// The help item is made visible only outside confirm-all mode.
		if(!mIsConfirmAll){
			menu.findItem(R.id.menu_brc_help).setVisible(true);
		}
		
		menu.findItem(R.id.menu_brc_td).setVisible(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case R.id.menu_brc_exit:
			if(mIsConfirmAll){
				BRCUtils.exitBRC(getActivity());
			}
			else{
				BRCUtils.logOffTable(getActivity(), mTable);
			}
			return true;
		case R.id.menu_brc_help:
			int resourceID = R.string.brc_help_board_recap;
			BRCUtils.displayHelpDialog(this.getActivity(), resourceID);
			return true;
		case R.id.menu_brc_td:
			// The task is built first and handed to the dialog; the AlertDialog returned by show
			// is kept so TDTask can cancel it on success.
			TDTask task = new TDTask(getActivity(), mTable.getSectionID());
			TDPasswordDialog dialog = new TDPasswordDialog(task, this.getActivity(), mTable.getSectionID());
			mTDPasswordDialog = dialog.show();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_brc_board_recap, parent, false);
		Button tableNoBtn = (Button)v.findViewById(R.id.brc_header_table_no_btn);
		tableNoBtn.setText(mTable.getTableNOString(getActivity()));
		tableNoBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				(new BRCTableInfoDialog(getActivity())).show();
			}
		});
		// The per-board header parts are hidden because this screen covers all boards, not a
		// single one.
		LinearLayout boradNoLinearLayout = (LinearLayout)v.findViewById(R.id.brc_header_board_no_linear);
		boradNoLinearLayout.setVisibility(View.GONE);
		TextView boradText = (TextView)v.findViewById(R.id.brc_header_board_text);
		boradText.setVisibility(View.GONE);
		TextView shortInfoText = (TextView)v.findViewById(R.id.brc_header_table_info_text);
		shortInfoText.setText(mTable.getShortString(getActivity()));
		TextView disText = (TextView)v.findViewById(R.id.brc_header_discription_text);
		if(mIsConfirmAll){
			disText.setText(R.string.confirm_result);
		}
		else{
			disText.setText(R.string.score_recap);
		}
		
		ListView listView = (ListView)v.findViewById(android.R.id.list);
		RecapAdapter adapter = new RecapAdapter(mBoards);
		listView.setAdapter(adapter);
		// Rows get a click listener only in review mode, so in confirm-all mode tapping a row does
		// nothing.
		if(!mIsConfirmAll){
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Looks the board up in the lab by the tapped row's position; this matches
					// because the adapter was built from that lab's list.
					BRCBoard board = BRCBoardLab.get(getActivity()).getBoards().get(position);
					if(board.isComplete()){//is complete
						Toast.makeText(getActivity(), R.string.board_complete_can_not_enter_again, Toast.LENGTH_LONG).show();
						return;
					}
					Intent i = new Intent(getActivity(), BRCEnterContractActivity.class);
					i.putExtra(BRCEnterContractFragment.KEY_BOARD, board);
					// CLEAR_TOP finishes any activities above an existing instance of the target,
					// so returning to contract entry doesn't pile copies onto the back stack.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			});
		}

		Button backBtn = (Button)v.findViewById(R.id.brc_navigation_back_btn);
		backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), mFromClass);
				// The board goes back under the key the caller chose, so the caller's screen can
				// read it with its own extra name.
				i.putExtra(mKeyBoardKey, mBoard);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});

		Button nextBtn = (Button)v.findViewById(R.id.brc_navigation_next_btn);
		nextBtn.setText(R.string.ok);
		nextBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), BRCNextSeatingActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		
		// Exactly one navigation button shows; INVISIBLE rather than GONE keeps the hidden
		// button's space, so the visible one stays in place.
		if(mIsConfirmAll){
			nextBtn.setVisibility(View.VISIBLE);
			backBtn.setVisibility(View.INVISIBLE);
		}
		else{
			nextBtn.setVisibility(View.INVISIBLE);
			backBtn.setVisibility(View.VISIBLE);
		}
		
		return v;
	}

	/**
	 * createTask returns a fresh TDTask, so any new task the base class creates through it still
	 * has this fragment's success handling.
	 */
	private class TDTask extends TDPasswordTask{
		public TDTask(FragmentActivity context, String sectionID) {
			super(context, sectionID);
		}
		@Override
		public TDPasswordTask createTask(FragmentActivity context, String sectionID) {
			return new TDTask(context, sectionID);
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			
    		// SUCCESS means TD. mTDPasswordDialog was set when the menu item opened the dialog.
    		// Other results are left to the base class.
    		if(result.intValue() == SUCCESS){//TD
    			mTDPasswordDialog.cancel();
    			// Passing the mode lets the TD menu act on confirm-all versus review.
    			BRCUtils.displayTDMenuEnterBoard(BRCBoardRecapFragment.this.getActivity(), mIsConfirmAll);
    		}
		}
	}
	
	/**
	 * Resource id 0 is passed because getView inflates its own row layout rather than letting
	 * ArrayAdapter do it.
	 */
	private class RecapAdapter extends ArrayAdapter<BRCBoard>{
		public RecapAdapter(List<BRCBoard> boards){
			super(getActivity(), 0, boards);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and every field below is reset on each call so no stale
			// values from another board remain.
			if(convertView == null){
				LayoutInflater inflater = getActivity().getLayoutInflater();
				convertView = inflater.inflate(R.layout.list_item_brc_board_recap, null);
			}
			
			// Reads from mBoards, the same list given to super, so the adapter's count and these
			// lookups agree.
			BRCBoard board = mBoards.get(position);
			
			TextView boardNOViw = (TextView)convertView.findViewById(R.id.board_no_board_no_text);
			boardNOViw.setTextSize(24);
			boardNOViw.setMinWidth(28);
			// The board number selects which vulnerability markers the row shows.
			BRCUtils.setBoardVulnVisibility(convertView, board.getBoard());
			
			TextView contractText = (TextView)convertView.findViewById(R.id.brc_board_recap_contract_text);
			ImageView imageView = (ImageView)convertView.findViewById(R.id.brc_board_recap_contract_image);
			TextView doubleText = (TextView)convertView.findViewById(R.id.brc_board_recap_double_text);
			ContractUtils.setContractView(board.getContract(), contractText, imageView, doubleText, 2);
			
			TextView declaredText = (TextView)convertView.findViewById(R.id.brc_board_recap_declared_text);
			// Declarer is shown as the board returns it, with no formatting.
			declaredText.setText(board.getDeclarer());
			
			TextView resultText = (TextView) convertView.findViewById(R.id.brc_board_recap_result_text);
			ResultUtils.setResultView(board.getResult(), resultText);
			
			ImageView leadImageView = (ImageView)convertView.findViewById(R.id.brc_board_recap_lead_image);
			TextView leadText = (TextView)convertView.findViewById(R.id.brc_board_recap_lead_text);
			LeadUtils.setLeadView(board.getLeadCard(), leadImageView, leadText, 1);
			
			TextView scoreText = (TextView)convertView.findViewById(R.id.brc_board_recap_score_text);
			// Both side scores go to one helper, which decides how they appear in the single score
			// text.
			ScoreUtils.get().setScoreView(board.getNsScore(), board.getEwScore(), scoreText);
			
			return convertView;
		}
	}
}
