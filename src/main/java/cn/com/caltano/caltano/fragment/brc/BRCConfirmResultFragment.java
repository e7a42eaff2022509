/*
 * Shows one board's entered contract, declarer, result, opening lead and score so the players can
 * confirm them, then either returns to editing or sends the result. newInstance puts the board in
 * the argument bundle, and onCreate reads it back along with the table info from BRCTableInfoLab;
 * onCreateView needs both. Pressing send runs SendResultTask, which posts the board, stores it
 * locally on success and opens contract entry for the next board. When no board is left,
 * GoToConfirmAllTask changes the table state on the server and opens the recap in confirm-all
 * mode. mProgressDialog is shared by the send button and both tasks: each task cancels the dialog
 * shown just before it started.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.brc.BRCBoardRecapActivity;
import cn.com.caltano.caltano.activity.brc.BRCConfirmResultActivity;
import cn.com.caltano.caltano.activity.brc.BRCEnterContractActivity;
import cn.com.caltano.caltano.activity.brc.BRCEnterResultActivity;
import cn.com.caltano.caltano.model.InstallIDLab;
import cn.com.caltano.caltano.model.brc.BRCBoard;
import cn.com.caltano.caltano.model.brc.BRCBoardLab;
import cn.com.caltano.caltano.model.brc.BRCTableInfo;
import cn.com.caltano.caltano.model.brc.BRCTableInfoLab;
import cn.com.caltano.caltano.model.brc.BRSFactory;
import cn.com.caltano.caltano.util.BRCUtils;
import cn.com.caltano.caltano.util.MenuUtil;
import cn.com.caltano.caltano.util.brc.ContractUtils;
import cn.com.caltano.caltano.util.brc.LeadUtils;
import cn.com.caltano.caltano.util.brc.ResultUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class BRCConfirmResultFragment extends Fragment{
	/**
	 * Bundle key for the board. It is also handed to the recap screen under KEY_FROM_KEY_BOARD.
	 */
	public static final String KEY_BOARD = "BRCConfirmResultFragment.key_board";
	private static final String TAG = "BECConfirmResultFragment";
	private BRCBoard mBoard;
	private ProgressDialog mProgressDialog;
	private BRCTableInfo mTable;
	/**
	 * Holds the dialog shown from the TD menu item so TDTask can cancel it when the password
	 * succeeds.
	 */
	private AlertDialog mTDPasswordDialog;
	
	/**
	 * The board is stored as a Serializable argument, and onCreate reads it back under the same
	 * key. A fragment built any other way has no board for onCreateView to show.
	 */
	public static BRCConfirmResultFragment newInstance(BRCBoard board){
		Bundle args = new Bundle();
		args.putSerializable(KEY_BOARD, board);
		BRCConfirmResultFragment fragment = new BRCConfirmResultFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * The screen to return to is chosen by the contract string. The no-play values listed, and the
	 * empty string, go back to contract entry; any other contract goes back to result entry. For
	 * example, "allPass" returns to contract entry. getContract must not be null, since equals is
	 * called on it. FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target activity
	 * forward and removes the activities above it.
	 */
	private void goBack(){
		
		String contract = mBoard.getContract();
		if (contract.equals("allPass") ||
				contract.equals("cancel") ||
				contract.equals("取消")||
				contract.equals("noPlay") ||
				contract.equals("")||
				contract.equals("avg") ||
				contract.equals("adj")){
			Intent i = new Intent(getActivity(), BRCEnterContractActivity.class);
			i.putExtra(BRCEnterContractFragment.KEY_BOARD, mBoard);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}else{
			Intent i = new Intent(getActivity(), BRCEnterResultActivity.class);
			i.putExtra(BRCEnterResultFragment.key_Board, mBoard);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);			
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		// The table info read here is used for the header, for logging off, and for the next-round
		// state change.
		mTable = BRCTableInfoLab.get(getActivity()).getBRCTableInfo();	
		mBoard = (BRCBoard)args.getSerializable(KEY_BOARD);
		setHasOptionsMenu(true);
		getActivity().setTitle("");		
		MenuUtil.displayMenuInActionBar(getActivity());
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// A progress dialog left over from a send is dismissed when the fragment resumes, so it no
		// longer covers the screen.
		if (mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.brc, menu);
		// On top of the shared brc menu, this screen explicitly turns on the help and TD items.
		menu.findItem(R.id.menu_brc_help).setVisible(true);
		menu.findItem(R.id.menu_brc_td).setVisible(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()) {
		case R.id.menu_brc_exit:
			BRCUtils.logOffTable(getActivity(), mTable);
			return true;
		case R.id.menu_brc_help:
			BRCUtils.displayHelpDialog(getActivity(), R.string.brc_help_confirm_result);
			return true;
		case R.id.menu_brc_td:
			// The task is built first and handed to the password dialog. show() returns the
			// AlertDialog, which is kept so TDTask.onPostExecute can close it.
			TDTask task = new TDTask(getActivity(), mBoard.getSectionID());
			TDPasswordDialog dialog = new TDPasswordDialog(task, getActivity(), mBoard.getSectionID());
			mTDPasswordDialog = dialog.show();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
	
		View v = inflater.inflate(R.layout.fragment_brc_confirm_result, parent, false);
			
		Button tnbtn = (Button)v.findViewById(R.id.brc_header_table_no_btn);
		tnbtn.setText(mTable.getTableNOString(getActivity()));
		tnbtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				new BRCTableInfoDialog(getActivity()).show();
			}			
		});
		
		BRCUtils.setBoardVulnVisibility(v, mBoard.getBoard());
						
		TextView textView = (TextView)v.findViewById(R.id.brc_header_table_info_text);
		textView.setText(mTable.getShortString(getActivity()));
			
		textView = (TextView)v.findViewById(R.id.brc_header_discription_text);
		textView.setText(R.string.ew_confirm_result);			
		
		TextView tricksText = (TextView)v.findViewById(R.id.confirm_result_contract_text);
		ImageView suitImage = (ImageView)v.findViewById(R.id.confirm_result_contract_image);
		TextView doubleText = (TextView)v.findViewById(R.id.confirm_result_double_text);
		// Contract, suit image and double marker are all derived from the one contract string by
		// ContractUtils.
		ContractUtils.setContractView(mBoard.getContract(), tricksText, suitImage, doubleText, 3);
		
		TextView declaredText = (TextView)v.findViewById(R.id.confirm_result_declared_text);
		declaredText.setText(mBoard.getDeclarer());
		
		TextView resultText = (TextView)v.findViewById(R.id.confirm_result_result_text);
		ResultUtils.setResultView(mBoard.getResult(), resultText);
		
		suitImage = (ImageView)v.findViewById(R.id.confirm_result_lead_image);
		TextView leadText = (TextView)v.findViewById(R.id.confirm_result_lead_text);
		LeadUtils.setLeadView(mBoard.getLeadCard(), suitImage, leadText, 1);
		
		TextView directionText = (TextView)v.findViewById(R.id.confirm_result_direction_text);
		TextView scoreText = (TextView)v.findViewById(R.id.confirm_result_score_text);
		// If both scores are zero, the direction and score views are hidden; INVISIBLE keeps their
		// space in the layout. Otherwise a nonzero NS score wins, and EW is shown only when NS is
		// zero. For example, NS 0 and EW 420 display "EW" and "420".
		if (mBoard.getNsScore() == 0 && mBoard.getEwScore() == 0){
			directionText.setVisibility(View.INVISIBLE);
			scoreText.setVisibility(View.INVISIBLE);
		}else if (mBoard.getNsScore() != 0){
			directionText.setText(R.string.ns);
			scoreText.setText(mBoard.getNsScore() + "");
		}else {
			directionText.setText(R.string.ew);
			scoreText.setText(mBoard.getEwScore() + "");
		}
		
		// The error button and the navigation back button both call goBack, so they lead to the
		// same screen.
		Button btn = (Button)v.findViewById(R.id.confirm_result_error_back_btn);
		btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		btn = (Button)v.findViewById(R.id.confirm_result_ok_send_btn);
		btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The dialog is shown before the task starts, and the task's onPostExecute cancels
				// it. The board sent is mBoard.
				mProgressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.brc_sending_result), true);
				new SendResultTask().execute(mBoard);
			}
		});
		
		btn = (Button)v.findViewById(R.id.brc_navigation_back_btn);
		btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		btn = (Button)v.findViewById(R.id.brc_navigation_center_btn);
		btn.setVisibility(View.VISIBLE);
		btn.setText(R.string.score_recap);
		btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// This recap request carries this activity class, the key name and the board, but
				// not KEY_CONFIRM_ALL, unlike the one sent by GoToConfirmAllTask.
				Intent i = new Intent(getActivity(), BRCBoardRecapActivity.class);
				i.putExtra(BRCBoardRecapFragment.KEY_ACTIVITY_CLASS, BRCConfirmResultActivity.class);
				i.putExtra(BRCBoardRecapFragment.KEY_FROM_KEY_BOARD, KEY_BOARD);
				i.putExtra(BRCBoardRecapFragment.KEY_BRC_BOARD, mBoard);			
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}			
		});
		
		btn = (Button)v.findViewById(R.id.brc_navigation_next_btn);
		// The next button is hidden, so the only way forward from this screen is a successful
		// send.
		btn.setVisibility(View.INVISIBLE);
		
		return v;
	}
	
	/**
	 * doInBackground returns true only when the server accepted the board and the local save also
	 * succeeded.
	 */
	private class SendResultTask extends AsyncTask<BRCBoard, Void, Boolean>{
		
		@Override
		protected Boolean doInBackground(BRCBoard... params) {
			Boolean successSend = false;
			BRCBoard board = params[0];
			// The install ID from InstallIDLab is sent to the server together with the board.
			String installID = InstallIDLab.get(getActivity()).getInstallID();
			try {
				successSend =  BRSFactory.get().sendBoardResult(board, installID);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				return successSend;
			} catch (IOException e) {
				e.printStackTrace();
				return successSend;
			}
			if (successSend) {
				// mBoard is the object that was passed to execute, so storing it records the board
				// that was sent.
				BRCBoardLab.get(getActivity()).setBoard(mBoard);
				return BRCBoardLab.get(getActivity()).saveBoards();
			}else{
				return false;
			}
		}		
		
		@Override
		protected void onPostExecute(Boolean result){
			// The dialog is cancelled first; the no-next-board branch may then show a new one for
			// the following task.
			mProgressDialog.cancel();
			if (result) {
				// The lab looks up the board after the current board number. Null means every
				// board has been handled.
				BRCBoard board = BRCBoardLab.get(getActivity()).getNextBoard(mBoard.getBoard());
				if (board != null) {
					Intent i = new Intent(getActivity(), BRCEnterContractActivity.class);
					i.putExtra(BRCEnterContractFragment.KEY_BOARD, board);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);									
				}else{
					//没有下一个board了
					//显示进度条
					mProgressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading), true);
					//发送进入"确认全部成绩"状态的任务
					new GoToConfirmAllTask().execute();					
				}
			}else{
				// On failure the user stays on this screen with the same board and can press send
				// again.
				Toast.makeText(getActivity(), R.string.brc_send_result_unsuccess, Toast.LENGTH_LONG).show();
				return;
			}
		}
		
	}
	
	// 发送进入"确认全部“任务
	private class GoToConfirmAllTask extends AsyncTask<Void, Void, Boolean>{
		@Override
		protected Boolean doInBackground(Void... params) {
			// Runs only after the last board's result was sent and saved.
			String installID = InstallIDLab.get(getActivity()).getInstallID();
			try {
				// A network error keeps the user on this screen, told, to press send again; the
				// recap opens only once the state change reached the server.
				BRSFactory.get().setBRCTableStateNextRound(mTable, installID);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			// Reaching this line without an IOException counts as the state change having reached
			// the server.
			return true;
		}
		@Override
		protected void onPostExecute(Boolean reached){
			mProgressDialog.cancel();
			if (!reached) {
				Toast.makeText(getActivity(), R.string.can_not_connect_service, Toast.LENGTH_LONG).show();
				return;
			}
			// Unlike the other intents in this file, this one sets no CLEAR_TOP flag.
			// KEY_CONFIRM_ALL marks the recap as the final confirmation of all scores.
			Intent i = new Intent(getActivity(), BRCBoardRecapActivity.class);
			i.putExtra(BRCBoardRecapFragment.KEY_ACTIVITY_CLASS, BRCConfirmResultActivity.class);
			i.putExtra(BRCBoardRecapFragment.KEY_BRC_BOARD, mBoard);
			i.putExtra(BRCBoardRecapFragment.KEY_FROM_KEY_BOARD, KEY_BOARD);
			i.putExtra(BRCBoardRecapFragment.KEY_CONFIRM_ALL, true);
			startActivity(i);
		}
	}
	
	/**
	 * createTask returns a new TDTask for the given activity and section, so this onPostExecute
	 * override also applies to any task the base class creates through it.
	 */
	private class TDTask extends TDPasswordTask{

		public TDTask(FragmentActivity activity, String sectionID) {
			super(activity, sectionID);
		}

		@Override
		public TDPasswordTask createTask(FragmentActivity activity, String sectionID) {
			return new TDTask(activity, sectionID);
		}
		
		@Override
		public void onPostExecute(Integer result){	
			// The base-class handling runs first, before this screen reacts to the result code.
			super.onPostExecute(result);
			// Only SUCCESS closes the password dialog and opens the TD menu; other codes get only
			// the base-class handling.
			if (result == SUCCESS) {
				mTDPasswordDialog.cancel();
				BRCUtils.displayTDMenuEnterBoard(getActivity(), false);				
			}			
		}
	}
}
