/*
 * Edits a section's scoring type and its score-separately flag, and saves them to the server.
 * onCreate records the section's original values. The spinner writes each selection straight into
 * mSection, while the checkbox value is copied in only when OK is pressed. OK runs SaveTask off
 * the main thread and returns to the contest info screen on success. Cancel and Up restore the
 * recorded values before going back, so the section passed on carries its original settings.
 */
package cn.com.caltano.caltano.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.PairContestInfoActivity;
import cn.com.caltano.caltano.model.Event;
import cn.com.caltano.caltano.model.ItemSection;
import cn.com.caltano.caltano.model.ScoringTypes;
import cn.com.caltano.caltano.model.Tourment;
import cn.com.caltano.caltano.util.WebConnectivity;

import java.net.SocketTimeoutException;

public class PairScoringEditFragment extends Fragment {
	public static final String TAG = "PairScoringEditFragment";
	public static final String KEY_TOURNAMENT = "PairScorintEditFragment" + ".key_tournament";
	public static final String KEY_EVENT = "PairScoringEditFragment" + ".key_event";
	public static final String KEY_SECTION = "PairScoringEditFragment" + ".key_section";

	private Tourment mTournament;
	private Event mEvent;
	private ItemSection mSection;
	private CheckBox mScoreSeparatelyCheckBox;
	private ProgressDialog mProgressDialog;

	/**
	 * Snapshot used to undo unsaved edits when leaving by Cancel or Up.
	 */
	private ScoringTypes mOldScoringType;
	private boolean mOldScoreSeparately;

	public static PairScoringEditFragment newInstance(Tourment tournament,
			Event event, ItemSection section) {
		Bundle args = new Bundle();
		args.putSerializable(KEY_TOURNAMENT, tournament);
		args.putSerializable(KEY_EVENT, event);
		args.putSerializable(KEY_SECTION, section);

		PairScoringEditFragment fragment = new PairScoringEditFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Spinner position maps to a type through ScoringTypes.getScoringType(pos), the reverse of the
	 * getValue() call in onCreateView. The order of R.array.scoring_types must therefore match
	 * those values.
	 */
	private class ScoringTypeSpinnerItemSelectedListener implements
			OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			mSection.setScoringType(ScoringTypes.getScoringType(pos));
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// do nothing
		}
	}

	/**
	 * Passes the section, edited or restored, back to the contest info screen. CLEAR_TOP reuses an
	 * existing instance of that screen.
	 */
	private void goBack() {
		Intent i = new Intent(getActivity(), PairContestInfoActivity.class);
		i.putExtra(PairContestInfoFragment.KEY_TOURNAMENT, mTournament);
		i.putExtra(PairContestInfoFragment.KEY_EVENT, mEvent);
		i.putExtra(PairContestInfoFragment.KEY_SECTION, mSection);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		mTournament = (Tourment) args.getSerializable(KEY_TOURNAMENT);
		mEvent = (Event) args.getSerializable(KEY_EVENT);
		mSection = (ItemSection) args.getSerializable(KEY_SECTION);
		
		// Taken before any view exists, so it reflects the section as it was received.
		mOldScoringType = mSection.getScoringType();
		mOldScoreSeparately = mSection.isScoreSeparately();

		getActivity().setTitle(mSection.getSectionName());
		setHasOptionsMenu(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (NavUtils.getParentActivityName(getActivity()) != null) {
				getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up reverts spinner and checkbox changes made on mSection, then leaves without
			// saving.
			mSection.setScoringType(mOldScoringType);
			mSection.setScoreSeparately(mOldScoreSeparately);
			goBack();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_pair_scoring_edit, parent,
				false);

		Spinner scoringTypeSpinner = (Spinner) v
				.findViewById(R.id.pair_scoring_edit_scoring_type_spinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
				R.array.scoring_types, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		scoringTypeSpinner.setAdapter(adapter);
		// The type's value must be a valid position in the scoring_types array.
		scoringTypeSpinner.setSelection(mSection.getScoringType().getValue());
		scoringTypeSpinner
				.setOnItemSelectedListener(new ScoringTypeSpinnerItemSelectedListener());

		mScoreSeparatelyCheckBox = (CheckBox) v
				.findViewById(R.id.pair_scoring_edit_score_separately_checkbox);
		// The checkbox only shows the current flag; mSection is not updated from it until OK.
		mScoreSeparatelyCheckBox.setChecked(mSection.isScoreSeparately());
		
		Button okButton = (Button) v
				.findViewById(R.id.pair_scoring_edit_ok_button);
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Copied before the connectivity check, so mSection holds the new flag even when
				// offline.
				mSection.setScoreSeparately(mScoreSeparatelyCheckBox.isChecked());
				if (WebConnectivity.isConnectivity(getActivity())) {
					mProgressDialog = ProgressDialog.show(getActivity(), "",
							"", true);
					new SaveTask().execute(mSection);
				} else {
					WebConnectivity.showToastUnconnectCALTANO(getActivity());
				}
			}
		});
		
		Button cancelButton = (Button) v
				.findViewById(R.id.pair_scoring_edit_cancel_button);
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel restores both recorded values before leaving.
				mSection.setScoringType(mOldScoringType);
				mSection.setScoreSeparately(mOldScoreSeparately);
				goBack();
			}
		});

		return v;
	}

	/**
	 * Saves the section's scoring settings through saveScoringType off the main thread. A timeout
	 * counts as failure.
	 */
	private class SaveTask extends AsyncTask<ItemSection, Void, Boolean> {

		@Override
		protected Boolean doInBackground(ItemSection... itemSections) {
			ItemSection section = itemSections[0];

			try {
				return section.saveScoringType();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The getActivity check skips navigation and the toast when the fragment was detached
			// during the save.
			mProgressDialog.cancel();
			if (getActivity() == null) return;

			if (result) {
				// On success the updated section is passed back. On failure the user stays here
				// and can retry.
				goBack();
			} else {
				Toast.makeText(getActivity(), R.string.result_set_unsuccess,
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
