/*
 * Erases results on the server for a list of boards, clearing each board's local fields and saving
 * it as it goes. Along the way it tracks the lowest-numbered board. If asked to, it then sets the
 * table state on the server for that board. On success, onPostExecute either starts the nested
 * LogonTask or opens contract entry for the lowest board. The nested task forces a table logon,
 * fetches the section and table state, and then opens the confirmation screen. Both tasks show a
 * progress dialog from their constructors, so they must be created on the UI thread.
 */
package cn.com.caltano.caltano.task.brc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.brc.BRCConfirmNOActivity;
import cn.com.caltano.caltano.activity.brc.BRCEnterContractActivity;
import cn.com.caltano.caltano.fragment.brc.BRCConfirmNOFragment;
import cn.com.caltano.caltano.fragment.brc.BRCEnterContractFragment;
import cn.com.caltano.caltano.model.InstallIDLab;
import cn.com.caltano.caltano.model.brc.BRCBoard;
import cn.com.caltano.caltano.model.brc.BRCBoardLab;
import cn.com.caltano.caltano.model.brc.BRCLogonTableResults;
import cn.com.caltano.caltano.model.brc.BRCTableState;
import cn.com.caltano.caltano.model.brc.BRSFactory;
import cn.com.caltano.caltano.model.brc.CanBRCSection;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

public class ErasedResultTask extends AsyncTask<List<BRCBoard>, Void, Boolean> {
	private ProgressDialog mDialog;
	private Context mContext;
	private boolean mNeedSetTableState;
	/**
	 * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
	 * background work finishes.
	 */
	private BRCBoard mMiniBoard;

	public ErasedResultTask(boolean needSetTable, Context context) {
		super();
		mNeedSetTableState = needSetTable;
		this.mContext = context;
		mDialog = ProgressDialog.show(context, "",
				context.getString(R.string.brc_erased_result), true);
	}

	@Override
	protected Boolean doInBackground(List<BRCBoard>... params) {
		// Only the first list passed to execute is used.
		List<BRCBoard> boards = params[0];
		if (boards == null || boards.size() == 0) {
			// Nothing to erase counts as success, with no server call made.
			return true;
		}
		mMiniBoard = boards.get(0);
		BRSFactory brsFactory = BRSFactory.get();
		BRCBoardLab lab = BRCBoardLab.get(mContext);
		for (BRCBoard b : boards) {
			// For board numbers 5, 3, 7, mMiniBoard starts at 5, becomes 3, and stays 3.
			if (b.getBoard() < mMiniBoard.getBoard()) {
				mMiniBoard = b;
			}
			try {
				// Stops at the first failed erase. Boards already erased stay cleared and saved,
				// and later boards are left untouched.
				boolean suc = brsFactory.erasedBoardResult(b);
				if (suc) {
					b.setContract("");
					b.setDeclarer("");
					b.setLeadCard("");
					b.setResult("");
					b.setNsScore(0);
					b.setEwScore(0);
					lab.setBoard(b);
					// All boards are saved after each erase, so local storage keeps pace with the
					// server even if a later board fails.
					lab.saveBoards();
				} else {
					return false;
				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}

		if (mNeedSetTableState) {
			try {
				// Uses the lowest board's section, table, round and seg, so the table is reset to
				// where play resumes.
				boolean suc = brsFactory.setTableState(
						mMiniBoard.getSectionID(),
						mMiniBoard.getPairLetterOrder(),
						mMiniBoard.getTableNO(), mMiniBoard.getTableSort(),
						mMiniBoard.getRound(), mMiniBoard.getSeg());
				if (!suc) {
					return false;
				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}

		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		mDialog.cancel();
		if (result) {
			if (mNeedSetTableState) {
				// LogonTask is an inner class, so it uses this task's mContext for its dialog and
				// for starting the activity.
				ErasedResultTask.LogonTask task = new ErasedResultTask.LogonTask();
				task.execute(mMiniBoard);
			}else {
				Intent i=new Intent(mContext,BRCEnterContractActivity.class);
				i.putExtra(BRCEnterContractFragment.KEY_BOARD, mMiniBoard);
				// CLEAR_TOP drops any activities above an existing contract-entry screen, so the
				// user returns to it.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(i);
			}
		} else {
			Toast.makeText(mContext, R.string.brc_erased_result_unsuccess,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Its result code chooses between an error dialog and the confirmation screen. mCanBRCSection
	 * and mTableState carry the fetched data to onPostExecute.
	 */
	private class LogonTask extends
			AsyncTask<BRCBoard, Integer, BRCLogonTableResults> {
		private final static int UPDATE_LOG_ON = 4;
		private final static int UPDATE_GET_BRC_TAB_STATE = 6;
		private ProgressDialog mProgressDialog;
		private BRCTableState mTableState;
		private CanBRCSection mCanBRCSection;
		private BRCBoard mBoard;

		public LogonTask() {
			// Starts with an empty message. The first progress update fills it in.
			mProgressDialog = ProgressDialog
					.show(mContext, "", "", true);
		}

		@Override
		protected BRCLogonTableResults doInBackground(BRCBoard... params) {
			mBoard = params[0];
			publishProgress(UPDATE_LOG_ON);
			try {
				BRCLogonTableResults result = BRSFactory.get()
						.logonTableForced(
								mBoard.getSectionID(),
								mBoard.getPairLetterOrder(),
								mBoard.getTableNO(),
								mBoard.getTableSort(),
								InstallIDLab.get(mContext)
										.getInstallID());
				// Any logon result other than Success is returned as is, and onPostExecute decides
				// how to show it.
				if (result != BRCLogonTableResults.Success) {
					return result;
				}

				// The inner catch maps a timeout on this call to SocketTimeout. Other IOExceptions
				// fall to the outer catch as CanNotConnectService.
				try {
					mCanBRCSection = BRSFactory.get().getCanBRCSection(
							mBoard.getSectionID());
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
					return BRCLogonTableResults.SocketTimeout;
				}

				if (mCanBRCSection == null) {
					// A null section means the logon went through but there is nothing to confirm,
					// so it counts as a failure.
					return BRCLogonTableResults.Faild;
				}

				publishProgress(UPDATE_GET_BRC_TAB_STATE);
				try {
					mTableState = BRSFactory.get().getTableState(
							mBoard.getSectionID(), mBoard.getPairLetterOrder(),
							mBoard.getTableNO(), mBoard.getTableSort());
				} catch (SocketTimeoutException e) {
					// Same mapping as the outer catch, but the stack trace is not printed.
					return BRCLogonTableResults.SocketTimeout;
				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				return BRCLogonTableResults.SocketTimeout;
			} catch (IOException e) {
				e.printStackTrace();
				return BRCLogonTableResults.CanNotConnectService;
			}
			return BRCLogonTableResults.Success;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			int type = values[0];
			String strMessage = null;
			switch (type) {
			case UPDATE_LOG_ON:
				strMessage = mContext.getString(R.string.signing);
				break;
			case UPDATE_GET_BRC_TAB_STATE:
				strMessage = mContext
						.getString(R.string.get_brc_table_state);
				break;
			// Unknown codes fall back to the logon message.
			default:
				strMessage = mContext.getString(R.string.signing);
				break;
			}
			mProgressDialog.setMessage(strMessage);
		}

		@Override
		protected void onPostExecute(BRCLogonTableResults result) {
			mProgressDialog.cancel();
			// Each listed result shows a dialog with that result's display text. A result that is
			// neither listed nor Success gives no feedback at all.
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
				AlertDialog.Builder b = new AlertDialog.Builder(mContext);
				b.setMessage(result.getDisplayTxt(mContext));
				// The listener is empty, and the button's default behaviour just closes the
				// dialog.
				b.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				b.show();
			} else if (result == BRCLogonTableResults.Success) {
				Intent i = new Intent(mContext, BRCConfirmNOActivity.class);
				// CanBRCSection is Serializable, which allows it to be put into the Intent here.
				i.putExtra(BRCConfirmNOFragment.KEY_CAN_BRC_SECTION,
						mCanBRCSection);
				i.putExtra(BRCConfirmNOFragment.KEY_TABLE_STATE, mTableState);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(i);
			}
		}
	}
}
