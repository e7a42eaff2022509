/*
 * Shows the result-entry step for one board. The screen displays the board's contract, declarer
 * and lead card, and offers a make button plus overtrick and undertrick buttons trimmed to the
 * contract's level. Tapping any result button stores that button's label as the board's result,
 * scores the board into north-south and east-west values, and opens the confirmation screen with
 * the board. The board arrives as a serialized argument through newInstance and is reset in
 * onCreate before the view is built. The options menu adds exit, help and a password-protected TD
 * menu, whose task closes the password dialog on success.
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
import cn.com.caltano.caltano.activity.brc.BRCConfirmResultActivity;
import cn.com.caltano.caltano.activity.brc.BRCEnterDeclaredActivity;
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
import cn.com.caltano.caltano.util.brc.LeadUtils;
import cn.com.caltano.caltano.util.brc.ScoreUtils;

public class BRCEnterResultFragment extends Fragment {
	private static final String TAG = "BRCEnterResultFragment";
	/**
	 * Argument key for the serialized board; it is also sent to the recap screen as its from-key
	 * value.
	 */
	public static final String key_Board = "BRCEnterResultFragment.key_board";

	private BRCBoard mBoard;
	private BRCTableInfo mTable;
	private BRCSetting mSetting;
	/**
	 * Overtrick views in order: index i holds the view with id plus(i+1). The array is filled in
	 * onCreateView before any loop or listener uses it.
	 */
	private TextView[] plusBtns = new TextView[6];
	/**
	 * Undertrick views in the same order: index i holds the view with id down(i+1).
	 */
	private TextView[] downBtns = new TextView[13];
	/**
	 * Set only when the TD menu item is chosen, and cancelled by TDTask once the password
	 * succeeds.
	 */
	private AlertDialog mTDPasswordDialog;

	/**
	 * Packs the board as a Serializable argument that onCreate reads back under the same key, so
	 * the fragment must be built here or with an equivalent bundle; otherwise getArguments()
	 * returns null.
	 */
	public static BRCEnterResultFragment newInstance(BRCBoard board) {
		// set fragment arguments
		Bundle args = new Bundle();
		args.putSerializable(key_Board, board);

		// create the fragment
		BRCEnterResultFragment f = new BRCEnterResultFragment();
		f.setArguments(args);

		return f;
	}

	private void goToNext() {
		// Scores from the board number, declarer, contract and the result just chosen; the
		// returned array holds north-south at index 0 and east-west at index 1.
		int[] scr = ScoreUtils.get().ScoringNSEW(mBoard.getBoard(), mBoard.getDeclarer(),
				mBoard.getContract(), mBoard.getResult());
		mBoard.setNsScore(scr[0]);
		mBoard.setEwScore(scr[1]);

		Intent i = new Intent(getActivity(), BRCConfirmResultActivity.class);
		i.putExtra(BRCConfirmResultFragment.KEY_BOARD, mBoard);
		// CLEAR_TOP reuses an existing confirm-result activity in the task and finishes those
		// above it, rather than stacking another copy.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// prepare arguments
		Bundle args = getArguments();

		// get setting to whether enter Lead card;
		mSetting = BRCSettingLab.get(getActivity()).getBRCSetting();
		// Table and setting come from app-wide labs rather than arguments; mTable feeds the header
		// text and the exit action.
		mTable = BRCTableInfoLab.get(getActivity()).getBRCTableInfo();
		mBoard = (BRCBoard) args.getSerializable(key_Board);
		// Clears any result and scores the incoming board already carries, so they are only set
		// again by goToNext after a new choice here.
		mBoard.setResult("");
		mBoard.setNsScore(0);
		mBoard.setEwScore(0);

		// prepare for settings menu
		setHasOptionsMenu(true);
		getActivity().setTitle("");
		MenuUtil.displayMenuInActionBar(getActivity());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Inflates the shared brc menu and turns on its help and TD items for this screen.
		inflater.inflate(R.menu.brc, menu);

		// show help & td menu
		menu.findItem(R.id.menu_brc_help).setVisible(true);
		menu.findItem(R.id.menu_brc_td).setVisible(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Exit logs off the current table, help shows this screen's help text, and any other item
		// goes to the superclass.
		switch (item.getItemId()) {
		case R.id.menu_brc_exit: {
			BRCUtils.logOffTable(getActivity(), mTable);
			return true;
		}
		case R.id.menu_brc_help: {
			BRCUtils.displayHelpDialog(getActivity(), R.string.brc_help_enter_result);
			return true;
		}
		case R.id.menu_brc_td: {
			// Task and dialog both get the board's section ID; the dialog shown is kept so TDTask
			// can cancel it later.
			TDPasswordTask task = new TDTask(getActivity(), mBoard.getSectionID());
			TDPasswordDialog pd = new TDPasswordDialog(task, getActivity(), mBoard.getSectionID());
			mTDPasswordDialog = pd.show();
			return true;
		}
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the parent
		// itself.
		View v = inflater.inflate(R.layout.fragment_brc_enter_result, parent, false);

		TextView plus1Btn = (TextView) v.findViewById(R.id.enter_result_plus1_text);
		TextView plus2Btn = (TextView) v.findViewById(R.id.enter_result_plus2_text);
		TextView plus3Btn = (TextView) v.findViewById(R.id.enter_result_plus3_text);
		TextView plus4Btn = (TextView) v.findViewById(R.id.enter_result_plus4_text);
		TextView plus5Btn = (TextView) v.findViewById(R.id.enter_result_plus5_text);
		TextView plus6Btn = (TextView) v.findViewById(R.id.enter_result_plus6_text);
		plusBtns[0] = plus1Btn;
		plusBtns[1] = plus2Btn;
		plusBtns[2] = plus3Btn;
		plusBtns[3] = plus4Btn;
		plusBtns[4] = plus5Btn;
		plusBtns[5] = plus6Btn;

		TextView down1Btn = (TextView) v.findViewById(R.id.enter_result_down1_text);
		TextView down2Btn = (TextView) v.findViewById(R.id.enter_result_down2_text);
		TextView down3Btn = (TextView) v.findViewById(R.id.enter_result_down3_text);
		TextView down4Btn = (TextView) v.findViewById(R.id.enter_result_down4_text);
		TextView down5Btn = (TextView) v.findViewById(R.id.enter_result_down5_text);
		TextView down6Btn = (TextView) v.findViewById(R.id.enter_result_down6_text);
		TextView down7Btn = (TextView) v.findViewById(R.id.enter_result_down7_text);
		TextView down8Btn = (TextView) v.findViewById(R.id.enter_result_down8_text);
		TextView down9Btn = (TextView) v.findViewById(R.id.enter_result_down9_text);
		TextView down10Btn = (TextView) v.findViewById(R.id.enter_result_down10_text);
		TextView down11Btn = (TextView) v.findViewById(R.id.enter_result_down11_text);
		TextView down12Btn = (TextView) v.findViewById(R.id.enter_result_down12_text);
		TextView down13Btn = (TextView) v.findViewById(R.id.enter_result_down13_text);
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

		// contract level decides which over- and undertrick buttons are possible
		int r = ScoreUtils.get().mContractMap.get(mBoard.getContract())[1];

		// Plus buttons from index 7 - r onward are hidden. With r = 3, indices 4 and 5 go, leaving
		// plus1 to plus4; with r = 1 nothing is hidden, and with r = 7 all six are hidden. The
		// loops expect r from 1 to 7.
		for (int i = 7 - r; i < plusBtns.length; i++) {
			plusBtns[i].setVisibility(View.GONE);
		}

		// Down buttons from index r + 6 onward are hidden. With r = 3 hiding starts at index 9,
		// leaving down1 to down9; with r = 7 it starts at 13, so all thirteen stay visible.
		for (int i = 7 + r - 1; i < downBtns.length; i++) {
			downBtns[i].setVisibility(View.GONE);
		}

		Button tableNOBtn = (Button) v.findViewById(R.id.brc_header_table_no_btn);
		// The table-number button shows the table's number and opens a table-info dialog when
		// tapped.
		tableNOBtn.setText(mTable.getTableNOString(getActivity()));
		tableNOBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BRCTableInfoDialog d = new BRCTableInfoDialog(getActivity());
				d.show();
			}
		});

		// set vulnerable view
		BRCUtils.setBoardVulnVisibility(v, mBoard.getBoard());

		// set table info text view
		TextView shortInfoText = (TextView) v.findViewById(R.id.brc_header_table_info_text);
		shortInfoText.setText(mTable.getShortString(getActivity()));

		// set description
		TextView description = (TextView) v.findViewById(R.id.brc_header_discription_text);
		description.setText(R.string.enter_result);

		// set to contract place
		TextView contractText = (TextView) v.findViewById(R.id.enter_result_contract_text);
		ImageView contractImage = (ImageView) v.findViewById(R.id.enter_result_contract_image);
		TextView doubleText = (TextView) v.findViewById(R.id.enter_result_double_text);
		ContractUtils.setContractView(mBoard.getContract(), contractText, contractImage, doubleText, 3);

		// set declared place
		TextView declaredText = (TextView) v.findViewById(R.id.enter_result_declared_text);
		declaredText.setText(mBoard.getDeclarer());

		// set lead card place
		ImageView leadSuitImage = (ImageView) v.findViewById(R.id.enter_result_lead_image);
		TextView leadNumberText = (TextView) v.findViewById(R.id.enter_result_lead_text);
		LeadUtils.setLeadView(mBoard.getLeadCard(), leadSuitImage, leadNumberText, 1);

		for (TextView btn : plusBtns) {
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView txt = (TextView) v;
					// The button's displayed text becomes the result string that ScoringNSEW
					// receives in goToNext, so the layout labels are the very values scored.
					mBoard.setResult(txt.getText().toString());
					goToNext();
				}
			});
		}

		for (TextView btn : downBtns) {
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView txt = (TextView) v;
					// Undertrick results are taken from the label in the same way, then scored and
					// confirmed.
					mBoard.setResult(txt.getText().toString());
					goToNext();
				}
			});
		}

		TextView makeText = (TextView) v.findViewById(R.id.enter_result_make_text);
		makeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView txt = (TextView) v;
				// The make button's own label is stored as the result for a contract made exactly.
				mBoard.setResult(txt.getText().toString());
				goToNext();
			}
		});

		Button backBtn = (Button) v.findViewById(R.id.brc_navigation_back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes back to the step before this one. That is lead entry when the setting says
				// lead cards are entered, otherwise declarer entry, and each target reads the
				// board under its own fragment key.
				if (mSetting.getEnterLeadCard()) {
					Intent i = new Intent(getActivity(), BRCEnterLeadActivity.class);
					i.putExtra(BRCEnterLeadFragment.KEY_Board, mBoard);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				} else {
					Intent i = new Intent(getActivity(), BRCEnterDeclaredActivity.class);
					i.putExtra(BRCEnterDeclaredFragment.KEY_BOARD, mBoard);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			}
		});

		Button recapBtn = (Button) v.findViewById(R.id.brc_navigation_center_btn);
		recapBtn.setVisibility(View.VISIBLE);
		recapBtn.setText(R.string.score_recap);
		recapBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), BRCBoardRecapActivity.class);
				// Hands the recap screen this activity's class and the key this screen reads its
				// board from, together with the current board.
				i.putExtra(BRCBoardRecapFragment.KEY_ACTIVITY_CLASS, BRCEnterResultActivity.class);
				i.putExtra(BRCBoardRecapFragment.KEY_FROM_KEY_BOARD, key_Board);
				i.putExtra(BRCBoardRecapFragment.KEY_BRC_BOARD, mBoard);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});

		// this screen has no next button
		Button nextBtn = (Button) v.findViewById(R.id.brc_navigation_next_btn);
		// INVISIBLE rather than GONE keeps the space the button occupies in the navigation layout.
		nextBtn.setVisibility(View.INVISIBLE);

		return v;
	}

	/**
	 * Password task for the TD menu. As an inner class it reaches this fragment's dialog field and
	 * activity.
	 */
	private class TDTask extends TDPasswordTask {

		public TDTask(FragmentActivity activity, String sectionID) {
			super(activity, sectionID);
		}

		@Override
		public TDPasswordTask createTask(FragmentActivity activity, String sectionID) {
			return new TDTask(activity, sectionID);
		}

		// handle success and failure action.
		@Override
		public void onPostExecute(Integer result) {
			super.onPostExecute(result);

			// Only SUCCESS closes the dialog and opens the TD menu; any other value leaves
			// the dialog showing. This relies on mTDPasswordDialog having been set by the TD menu
			// handler.
			if (result == SUCCESS) {
				mTDPasswordDialog.cancel();

				// Display enter board menu.
				BRCUtils.displayTDMenuEnterBoard(getActivity(), false);
			}
		}
	}
}
