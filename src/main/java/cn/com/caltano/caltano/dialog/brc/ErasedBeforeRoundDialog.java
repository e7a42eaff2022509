/*
 * Dialog for picking one of the rounds returned by getBeforeRounds for this table, listing that
 * round's boards, and ticking which results to erase. On resume it loads the rounds in the
 * background and fills the spinner. Choosing a round loads its boards into an ErasedResultAdapter
 * that shares mErasedBoards, and OK hands the ticked boards to ErasedResultTask. Background work
 * replaces mRounds and mBoards, which the UI thread reads in onPostExecute. Each load opens a
 * progress dialog that its own onPostExecute cancels.
 */
package cn.com.caltano.caltano.dialog.brc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.adapter.brc.ErasedResultAdapter;
import cn.com.caltano.caltano.model.InstallIDLab;
import cn.com.caltano.caltano.model.brc.BRCBoard;
import cn.com.caltano.caltano.model.brc.BRCRoundSeg;
import cn.com.caltano.caltano.model.brc.BRCTableInfo;
import cn.com.caltano.caltano.model.brc.BRCTableInfoLab;
import cn.com.caltano.caltano.model.brc.BRSFactory;
import cn.com.caltano.caltano.task.brc.ErasedResultTask;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

// 撤消从开始到本轮及以前的牌谱
public class ErasedBeforeRoundDialog extends DialogFragment {
	
	public static final String TAG = "ErasedBeforeRoundDialog";
	
	private String mInstallID = InstallIDLab.get(getActivity()).getInstallID();
	/**
	 * Replaced by each load; the finishing task cancels whichever progress dialog is stored at
	 * that moment.
	 */
	private ProgressDialog mProgressDialog;
	private Spinner mRoundSpinner;
	private ListView mListView;
	private BRCTableInfo mTable = BRCTableInfoLab.get(getActivity()).getBRCTableInfo();
	private List<BRCRoundSeg> mRounds = new ArrayList<BRCRoundSeg>();
	/**
	 * Reassigned on the background thread by GetBoardTask, where null marks a failed load.
	 */
	private List<BRCBoard> mBoards = new ArrayList<BRCBoard>();
	/**
	 * Handed to each new ErasedResultAdapter, which adds and removes ticked boards in place; the
	 * OK button submits it as it stands.
	 */
	private List<BRCBoard> mErasedBoards = new ArrayList<BRCBoard>();
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View v = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_td_menu_erased_result_before_round, null);
		builder.setView(v);
		
		BRCTableInfo table = BRCTableInfoLab.get(getActivity()).getBRCTableInfo();
		TextView tableNOAndOBText = (TextView)v.findViewById(R.id.dialog_td_menu_erased_result_before_round_title_text);
		// The title is the table number wrapped in the short prefix and suffix strings.
		String text = getActivity().getString(R.string.table_pre_short)
				+ table.getTableNOString(getActivity())
				+ getActivity().getString(R.string.table_next_short);
		tableNOAndOBText.setText(text);
		
		mRoundSpinner = (Spinner)v.findViewById(R.id.dialog_td_menu_erased_result_before_round_round_spinner);
		mRoundSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Spinner positions match mRounds indexes because the spinner labels are built
				// from mRounds in the same order.
				BRCRoundSeg selRound = mRounds.get(position);
				mProgressDialog = ProgressDialog.show(getActivity(), "",
						getString(R.string.loading), true);
				// Each selection starts its own load, and the board list is replaced only when
				// that load finishes.
				new GetBoardTask().execute(selRound);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		mListView = (ListView)v.findViewById(R.id.dialog_td_menu_erased_result_before_round_list);
		
		// Cancel adds nothing to the default dismiss, so ticked boards are discarded.
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
			}
		});

		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// With nothing ticked, no task runs and the dialog simply closes.
				if (mErasedBoards.size() > 0) {
					new ErasedResultTask(true, getActivity()).execute(mErasedBoards);
				}
			}
		});

		// show() creates the dialog, displays it and returns it as the fragment's dialog.
		return builder.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to the dialog reloads the rounds and replaces the
		// spinner adapter.
		mProgressDialog = ProgressDialog.show(
				getActivity(), "",
				getString(R.string.loading), true);
		new GetBeforeRoundsTask().execute(mTable);
	}
	
	private class GetBoardTask extends AsyncTask<BRCRoundSeg, Void, Void> {
		
		@Override
		protected Void doInBackground(BRCRoundSeg... roundSegs) {
			BRCRoundSeg round = roundSegs[0];
			
			// A fresh table copies section, pair order, table number and sort from mTable but
			// takes round and segment from the selection, leaving mTable unchanged. For example,
			// picking round 2 segment 1 queries the same table with round 2 and segment 1.
			BRCTableInfo table = new BRCTableInfo();
			table.setSectionID(mTable.getSectionID());
			table.setPairLetterOrder(mTable.getPairLetterOrder());
			table.setTableNO(mTable.getTableNO());
			table.setTableSort(mTable.getTableSort());
			table.setRound(round.getRound());
			table.setSeg(round.getSeg());
			
			// A network error leaves no boards, so the previous round's are not shown for this one.
			try {
				mBoards = BRSFactory.get().getBoards(mInstallID, table);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				mBoards = null;
			} catch (IOException e) {
				e.printStackTrace();
				mBoards = null;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			mProgressDialog.cancel();
			// A failed load or a null response is reported and shown as an empty list.
			if (mBoards == null) {
				Toast.makeText(getActivity(), R.string.load_failed, Toast.LENGTH_LONG).show();
				mBoards = new ArrayList<BRCBoard>();
			}
			
			// Ticks from the previously shown round are dropped, so only boards of the round now
			// listed can be submitted.
			mErasedBoards.clear();
			ErasedResultAdapter erasedResultAdapter = new ErasedResultAdapter(getActivity(), mBoards, mErasedBoards);
			mListView.setAdapter(erasedResultAdapter);
		}
	}
	
	private class GetBeforeRoundsTask extends AsyncTask<BRCTableInfo, Void, Void> {
		
		@Override
		protected Void doInBackground(BRCTableInfo... tables) {
			BRCTableInfo table = tables[0];
			try {
				// Queries with mTable's own round and segment, not a spinner selection.
				mRounds = BRSFactory.get().getBeforeRounds(table.getSectionID(),
						table.getPairLetterOrder(), table.getTableNO(),
						table.getTableSort(), table.getRound(), table.getSeg());
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				mRounds = null;
			} catch (IOException e) {
				e.printStackTrace();
				mRounds = null;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			mProgressDialog.cancel();
			// With no rounds the spinner stays empty and no board load starts. A failed load is
			// reported.
			if (mRounds == null) {
				Toast.makeText(getActivity(), R.string.load_failed, Toast.LENGTH_LONG).show();
				mRounds = new ArrayList<BRCRoundSeg>();
			}
			CharSequence[] roundArray = new CharSequence[mRounds.size()];
			for (int i=0; i<mRounds.size(); i++) {
				roundArray[i] = mRounds.get(i).getDisplayStr(getActivity());
			}
			ArrayAdapter<CharSequence> roundAdapter = new ArrayAdapter<CharSequence>(
					getActivity(), android.R.layout.simple_spinner_item,
					roundArray);
			roundAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);			
			mRoundSpinner.setAdapter(roundAdapter);
		}
	}
}
