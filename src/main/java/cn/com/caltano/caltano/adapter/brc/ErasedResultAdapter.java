/*
 * Shows every board of a round as a row of contract, declarer, result, lead and score, each filled
 * by a shared helper, with a checkbox marking the board for erasing. The caller's erased-board
 * list is held by reference, not copied. Checking or unchecking a row therefore adds or removes
 * the board directly in the list the dialog later submits.
 */
package cn.com.caltano.caltano.adapter.brc;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.model.brc.BRCBoard;
import cn.com.caltano.caltano.util.BRCUtils;
import cn.com.caltano.caltano.util.brc.ContractUtils;
import cn.com.caltano.caltano.util.brc.LeadUtils;
import cn.com.caltano.caltano.util.brc.ResultUtils;
import cn.com.caltano.caltano.util.brc.ScoreUtils;

import java.util.List;

public class ErasedResultAdapter extends ArrayAdapter<BRCBoard> {

	@SuppressWarnings("unused")
	private static final String TAG = "ErasedResultAdapter";
	private FragmentActivity mActivity;
	/**
	 * Same list object the dialog owns and clears; whatever is in it when the dialog confirms is
	 * what gets erased.
	 */
	private List<BRCBoard> mErasedBoards;
	public ErasedResultAdapter(FragmentActivity activity, List<BRCBoard> allBoards, List<BRCBoard> erasedBoards) {
		super(activity, 0, allBoards);
		mActivity = activity;
		mErasedBoards = erasedBoards;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = mActivity.getLayoutInflater().inflate(
				R.layout.list_item_brc_erased_result, null);

		final BRCBoard board = getItem(position);
		BRCUtils.setBoardVulnVisibility(v, board.getBoard());

		TextView contractText = (TextView) v
				.findViewById(R.id.brc_erased_result_contract_text);
		ImageView contractImage = (ImageView) v
				.findViewById(R.id.brc_erased_result_contract_image);
		TextView doubleText = (TextView) v
				.findViewById(R.id.brc_erased_result_double_text);
		ContractUtils.setContractView(board.getContract(), contractText,
				contractImage, doubleText, 1);
		
		TextView declaredText = (TextView) v
				.findViewById(R.id.brc_erased_result_declared_text);
		declaredText.setText(board.getDeclarer());
		
		TextView resultText = (TextView) v
				.findViewById(R.id.brc_erased_result_result_text);
		// The result is trimmed before display, so surrounding spaces in the board data do not
		// reach the helper.
		ResultUtils
				.setResultView(board.getResult().trim(), resultText);
		
		ImageView leadImage = (ImageView) v
				.findViewById(R.id.brc_erased_result_lead_image);
		TextView leadText = (TextView) v
				.findViewById(R.id.brc_erased_result_lead_text);
		LeadUtils
				.setLeadView(board.getLeadCard(), leadImage, leadText, 1);
		
		TextView scoreText = (TextView) v
				.findViewById(R.id.brc_erased_result_score_text);
		ScoreUtils.get().setScoreView(board.getNsScore(),
				board.getEwScore(), scoreText);
		
		CheckBox erasedCB = (CheckBox) v
				.findViewById(R.id.brc_erased_result_checkbox);
		// Only complete boards can be ticked; incomplete ones still show whether they are in the
		// list but cannot be changed.
		erasedCB.setEnabled(board.isComplete());
		// A rebuilt row shows whether its board is already in the erased list.
		erasedCB.setChecked(mErasedBoards.contains(board));
		// The listener is attached after setChecked, so setting the initial state does not fire it
		// and add the board a second time.
		erasedCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton cb, boolean arg1) {
				// add and remove go through the list's equals-based lookup, so a board counts as
				// erased when an equal BRCBoard is present.
				if (cb.isChecked()) {
					mErasedBoards.add(board);
				} else {					
					mErasedBoards.remove(board);
				}
			}
		});

		return v;
	}
}
