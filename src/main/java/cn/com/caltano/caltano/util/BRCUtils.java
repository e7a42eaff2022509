/*
 * Static helpers for the bridge scoring screens. They build AlertDialogs for plain messages, help
 * text, leaving, logging off a table and the tournament director menu, and they fill a board
 * header view with the board number and vulnerability markers. Confirming exit opens MeActivity or
 * LoginActivity. Confirming log off runs LogOffTask on the table. The director menu leads either
 * to ErasedBeforeRoundDialog or to a board list whose picked boards go to ErasedResultTask. No
 * state is kept between calls, and table and board data are read from BRCTableInfoLab and
 * BRCBoardLab only when the list opens.
 */
package cn.com.caltano.caltano.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.LoginActivity;
import cn.com.caltano.caltano.activity.MeActivity;
import cn.com.caltano.caltano.adapter.brc.ErasedResultAdapter;
import cn.com.caltano.caltano.dialog.brc.ErasedBeforeRoundDialog;
import cn.com.caltano.caltano.fragment.brc.LogOffTask;
import cn.com.caltano.caltano.model.UserJSONSerializer;
import cn.com.caltano.caltano.model.brc.BRCBoard;
import cn.com.caltano.caltano.model.brc.BRCBoardLab;
import cn.com.caltano.caltano.model.brc.BRCTableInfo;
import cn.com.caltano.caltano.model.brc.BRCTableInfoLab;
import cn.com.caltano.caltano.task.brc.ErasedResultTask;
import cn.com.caltano.caltano.util.brc.ScoreUtils;

import java.util.ArrayList;
import java.util.List;

public class BRCUtils {
	/*
	 * Shows a simple alert dialog with an OK button.
	 */
	public static void showAlertDialog(Context context,int titleID,int messageID){
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(titleID);
		builder.setMessage(messageID);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					// The listener does nothing because an AlertDialog button closes its dialog by
					// default, so OK only dismisses it.
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.show();
	}
	
	 /**
	  * Same as showAlertDialog except that the title is always the help string and only the
	  * message varies.
	  */
	 public static void displayHelpDialog(Context context,int messageID){
	    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.help);
			builder.setMessage(messageID);
			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.show();
		}
	 
	    public static void exitBRC(final Context context){
	    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(R.string.are_you_sure_exit);

			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Return to the member page if logged in, otherwise to the login page
							if (UserJSONSerializer.getUserJSONSerializer(context).getLogedMember() != null) {
								Intent i = new Intent(context,
										MeActivity.class);
								// With CLEAR_TOP, if the target activity is already in the back
								// stack, every activity above it is finished, so the scoring
								// screens are dropped rather than left under the new screen.
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								context.startActivity(i);
							} else {
								Intent i = new Intent(context,
										LoginActivity.class);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								context.startActivity(i);
							}
						}
					});
			builder.show();
	    }
	    /*
	     * Asks for confirmation, then logs off the given table.
	     */
	    public static void logOffTable(final Context context,final BRCTableInfo table){
	    	
	    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(R.string.are_you_sure_exit);

			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// LogOffTask takes its table as a one-element array. The dialog closes
							// at once whether or not the log off later succeeds.
							new LogOffTask(context).execute(new BRCTableInfo[]{table});
						}
					});
			builder.show();
	    }
	    
		/*
		 * Shows the board number and which seats are vulnerable.
		 */
		public static void setBoardVulnVisibility(View v, int boardNO) {
			TextView boardNOText = (TextView) v.findViewById(R.id.board_no_board_no_text);
			// The number is turned into a string first because setText(int) would treat it as a
			// resource id, so board 7 must go in as "7".
			boardNOText.setText("" + boardNO);
			TextView northText = (TextView) v.findViewById(R.id.board_no_north_vuln);
			// Each seat letter is checked separately with haveVuln. INVISIBLE rather than GONE
			// keeps the marker's space, so the layout does not shift between boards.
			if (ScoreUtils.get().haveVuln("N", boardNO)) {
				northText.setVisibility(View.VISIBLE);
			} else {
				northText.setVisibility(View.INVISIBLE);
			}

			TextView southText = (TextView) v.findViewById(R.id.board_no_south_vuln);
			if (ScoreUtils.get().haveVuln("S", boardNO)) {
				southText.setVisibility(View.VISIBLE);
			} else {
				southText.setVisibility(View.INVISIBLE);
			}
			TextView eastText = (TextView) v.findViewById(R.id.board_no_east_vuln);
			if (ScoreUtils.get().haveVuln("E", boardNO)) {
				eastText.setVisibility(View.VISIBLE);
			} else {
				eastText.setVisibility(View.INVISIBLE);
			}

			TextView westText = (TextView) v.findViewById(R.id.board_no_west_vuln);
			if (ScoreUtils.get().haveVuln("W", boardNO)) {
				westText.setVisibility(View.VISIBLE);
			} else {
				westText.setVisibility(View.INVISIBLE);
			}
		}
		
	/**
	 * Inflates dialog_td_menu, shows it, and then wires its two rows. Both rows are set VISIBLE
	 * here whatever their state in the layout, and needSetTableState is only passed on to
	 * ErasedResultTask through showErasedResultList.
	 */
	public static void displayTDMenuEnterBoard(final FragmentActivity activity, final boolean needSetTableState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		LayoutInflater inflater = activity.getLayoutInflater();
		View v = inflater.inflate(R.layout.dialog_td_menu, null);
		builder.setView(v);
		// The dialog returned by show() is kept so that each row's click handler can cancel the
		// menu after opening the next dialog.
		final AlertDialog tDMenuDialog = builder.show();

		LinearLayout erasedResultLinear = (LinearLayout) v.findViewById(R.id.dialog_td_menu_erased_result);
		erasedResultLinear.setVisibility(View.VISIBLE);
		erasedResultLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showErasedResultList(activity, needSetTableState);
				tDMenuDialog.cancel();
			}
		});
		LinearLayout erasedResultBeforeRoundLinear = (LinearLayout) v.findViewById(R.id.dialog_td_menu_erased_result_before_round);
		erasedResultBeforeRoundLinear.setVisibility(View.VISIBLE);
		erasedResultBeforeRoundLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new ErasedBeforeRoundDialog().show(activity.getSupportFragmentManager(), ErasedBeforeRoundDialog.TAG);
				tDMenuDialog.cancel();
			}
		});
	}

		/**
		 * Builds a dialog titled with the round and the table number, wrapped in the
		 * table_pre_short and table_next_short strings. Every board from BRCBoardLab is listed
		 * through ErasedResultAdapter, which records the boards the user picks in erasedBoards.
		 */
		private static void showErasedResultList(final FragmentActivity activity, final boolean needSetTableState) {
			
			LayoutInflater inflater = activity.getLayoutInflater();
			View v = inflater.inflate(R.layout.dialog_td_menu_erased_result, null);

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setView(v);
			
			BRCTableInfo table = BRCTableInfoLab.get(activity).getBRCTableInfo();
			
			TextView roundText = (TextView) v.findViewById(R.id.dialog_td_menu_erased_result_title_text);
			roundText.setText(table.getRoundString(activity) + " " + activity.getString(R.string.table_pre_short)
					+ table.getTableNOString(activity) + activity.getString(R.string.table_next_short));
			
			List<BRCBoard> boards = BRCBoardLab.get(activity)
					.getBoards();
			// Filled by the adapter with the boards selected for erasing
			final ArrayList<BRCBoard> erasedBoards = new ArrayList<BRCBoard>();
			
			ListView listView = (ListView) v.findViewById(R.id.dialog_td_menu_erased_result_list);
			ErasedResultAdapter adapter = new ErasedResultAdapter(activity,
					boards, erasedBoards);
			listView.setAdapter(adapter);
			builder.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// With no boards picked, OK just closes the dialog and no task starts.
							// Otherwise the whole picked list goes to one ErasedResultTask.
							if (erasedBoards != null && erasedBoards.size() > 0) {
								new ErasedResultTask(needSetTableState, activity).execute(erasedBoards);
							}
						}
					});
			builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
			builder.show();
		}
}
