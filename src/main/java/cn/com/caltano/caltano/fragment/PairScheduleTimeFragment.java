/*
 * Lets the user choose a start and an end date and time for a section, sends them to the server
 * and then opens a follow-up screen. The arguments bundle carries the tournament, event, section,
 * the next activity class and two optional dates. onCreate reads them and uses the current time
 * for any missing date. Each of four buttons opens a picker dialog aimed back at this fragment
 * with its own request code. onActivityResult stores the returned Date, refreshes the button
 * labels and writes both dates back into the arguments. OK checks the order and connectivity, then
 * runs TimeTask, whose result either opens the next activity or shows a failure toast.
 */
package cn.com.caltano.caltano.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.PairContestInfoActivity;
import cn.com.caltano.caltano.activity.PairDataFromStartPositionActivity;
import cn.com.caltano.caltano.model.Event;
import cn.com.caltano.caltano.model.ItemSection;
import cn.com.caltano.caltano.model.Round;
import cn.com.caltano.caltano.model.Tourment;
import cn.com.caltano.caltano.util.WebConnectivity;

import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.Date;

public class PairScheduleTimeFragment extends Fragment {

	public static final String TAG = "NewPairNavigationScheduleTimeFragment";
	/**
	 * Argument keys are built from TAG, so KEY_SECTION is
	 * "NewPairNavigationScheduleTimeFragment.key_section".
	 */
	public static final String KEY_NEXT_ACTIVITY = TAG + ".key_next_activity";
	public static final String KEY_SECTION = TAG + ".key_section";
	public static final String KEY_START_DATE = TAG + ".key_start_date";
	public static final String KEY_END_DATE = TAG + ".key_end_date";

	/**
	 * onActivityResult uses these codes to tell which picker answered. Both date codes write the
	 * start or end Date, and so do both time codes.
	 */
	private static final int REQUEST_CODE_START_DATE = 1;
	private static final int REQUEST_CODE_END_DATE = 2;
	private static final int REQUEST_CODE_START_TIME = 3;
	private static final int REQUEST_CODE_END_TIME = 4;

	/**
	 * Fragment-manager tags: both date dialogs share one tag and both time dialogs share the
	 * other.
	 */
	private static final String DIALOG_DATE = "dialog_date";
	private static final String DIALOG_TIME = "dialog_time";

	private Button mStartDateButton;
	private Button mEndDateButton;
	private Button mStartTimeButton;
	private Button mEndTimeButton;

	private Tourment mTournament;
	private Event mEvent;
	private ItemSection mSection;

	/**
	 * Each Date holds both the day and the time of day. A side's date button and time button read
	 * and replace the same object.
	 */
	private Date mStartDate;
	private Date mEndDate;
	/**
	 * Created when OK starts the upload, dismissed in onPause and cancelled in onPostExecute.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Chooses the activity goToNext opens. Extras are added only for PairContestInfoActivity and
	 * PairDataFromStartPositionActivity.
	 */
	private Class mNextActivityClass;

	/**
	 * startDate and endDate may be null, in which case onCreate falls back to the current time.
	 */
	public static PairScheduleTimeFragment newInstance(Class nextActivityClass,
			Tourment tournament, Event event, ItemSection section,
			Date startDate, Date endDate) {
		Bundle args = new Bundle();
		args.putSerializable(KEY_NEXT_ACTIVITY, nextActivityClass);
		// These two keys are other fragments' keys. onCreate reads them back with the same keys.
		args.putSerializable(ManageTournamentEventListFragment.KEY_TOUR,
				tournament);
		args.putSerializable(ManageTournamentPairListFragment.KEY_EVENT, event);
		args.putSerializable(KEY_SECTION, section);
		args.putSerializable(KEY_START_DATE, startDate);
		args.putSerializable(KEY_END_DATE, endDate);

		PairScheduleTimeFragment fragment = new PairScheduleTimeFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Needs the buttons from onCreateView, so it must not run before the view exists. The time
	 * format is a 12-hour clock with an AM/PM marker, so 21:05 shows as "9:05PM".
	 */
	private void refeshDateTime() {
		mStartDateButton.setText(DateFormat.format("yyyy-MM-dd(EEEE)",
				mStartDate));
		mEndDateButton.setText(DateFormat
				.format("yyyy-MM-dd(EEEE)", mEndDate));

		mStartTimeButton.setText(DateFormat.format("h:mmaa",
				mStartDate));
		mEndTimeButton.setText(DateFormat
				.format("h:mmaa", mEndDate));
	}

	/**
	 * Each branch uses the keys that the target screen's fragment reads. CLEAR_TOP finishes any
	 * activities above an existing instance of the target instead of stacking a new copy.
	 */
	private void goToNext() {
		Intent i = new Intent(getActivity(), mNextActivityClass);
		if (mNextActivityClass == PairContestInfoActivity.class) {
			i.putExtra(PairContestInfoFragment.KEY_TOURNAMENT, mTournament);
			i.putExtra(PairContestInfoFragment.KEY_EVENT, mEvent);
			i.putExtra(PairContestInfoFragment.KEY_SECTION, mSection);
		}
		if (mNextActivityClass == PairDataFromStartPositionActivity.class) {
			i.putExtra(ManageTournamentEventListFragment.KEY_TOUR,
					mTournament);
			i.putExtra(ManageTournamentPairListFragment.KEY_EVENT, mEvent);
			i.putExtra(PairDataFromStartPositionFragment.KEY_SECTION, mSection);
		}
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Expects the fragment to come from newInstance, since args is used without a null check.
		Bundle args = getArguments();
		mNextActivityClass = (Class) args.getSerializable(KEY_NEXT_ACTIVITY);
		mTournament = (Tourment) args
				.getSerializable(ManageTournamentEventListFragment.KEY_TOUR);
		mEvent = (Event) args
				.getSerializable(ManageTournamentPairListFragment.KEY_EVENT);
		mSection = (ItemSection) args.getSerializable(KEY_SECTION);
		mStartDate = (Date) args.getSerializable(KEY_START_DATE);
		if (mStartDate == null) {
			mStartDate = Calendar.getInstance().getTime();
		}
		mEndDate = (Date) args.getSerializable(KEY_END_DATE);
		if (mEndDate == null) {
			mEndDate = Calendar.getInstance().getTime();
		}

		// mSection is required here; a missing section argument stops onCreate.
		getActivity().setTitle(mSection.getSectionName());
		setHasOptionsMenu(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The dialog is dismissed when the fragment pauses, so it is not left showing over a
		// paused screen.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker leaves both dates and the arguments unchanged.
		if (resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode) {
		case REQUEST_CODE_START_DATE:
			mStartDate = (Date) data.getSerializableExtra(DatePickerFragment.EXTRA_DATE);
			refeshDateTime();
			break;
		case REQUEST_CODE_END_DATE:
			mEndDate = (Date) data.getSerializableExtra(DatePickerFragment.EXTRA_DATE);
			refeshDateTime();
			break;
		case REQUEST_CODE_START_TIME:
			mStartDate = (Date) data.getSerializableExtra(TimePickerFragment.EXTRA_TIME);
			refeshDateTime();
			break;
		case REQUEST_CODE_END_TIME:
			mEndDate = (Date) data.getSerializableExtra(TimePickerFragment.EXTRA_TIME);
			refeshDateTime();
			break;
		default:
			break;
		}
		// Kept in the arguments, so a recreated screen (e.g. after a turn) shows the chosen dates.
		getArguments().putSerializable(KEY_START_DATE, mStartDate);
		getArguments().putSerializable(KEY_END_DATE, mEndDate);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The Up arrow is shown only on Honeycomb or later, where getActionBar exists, and only if
		// the activity declares a parent.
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
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				if (NavUtils.getParentActivityName(getActivity()) != null) {
					// Up always returns to the contest info screen, whatever mNextActivityClass
					// is, and nothing is sent to the server.
					Intent i = new Intent(getActivity(), PairContestInfoActivity.class);
					i.putExtra(PairContestInfoFragment.KEY_TOURNAMENT, mTournament);
					i.putExtra(PairContestInfoFragment.KEY_EVENT, mEvent);
					i.putExtra(PairContestInfoFragment.KEY_SECTION, mSection);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			}
			// The home item counts as handled on every version, even when no navigation happens.
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_pair_schedule_time, parent,
				false);

		mStartDateButton = (Button) v
				.findViewById(R.id.pair_schedule_start_date_button);
		mStartDateButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The picker starts from this side's current Date. setTargetFragment routes its
				// result to onActivityResult here, tagged with the request code.
				DialogFragment dialog = DatePickerFragment.newInstance(
						R.string.start_date, mStartDate);
				dialog.setTargetFragment(PairScheduleTimeFragment.this,
						REQUEST_CODE_START_DATE);
				dialog.show(getActivity().getSupportFragmentManager(),
						DIALOG_DATE);
			}
		});

		mEndDateButton = (Button) v
				.findViewById(R.id.pair_schedule_end_date_button);
		mEndDateButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DialogFragment dialog = DatePickerFragment.newInstance(
						R.string.end_date, mEndDate);
				dialog.setTargetFragment(PairScheduleTimeFragment.this,
						REQUEST_CODE_END_DATE);
				dialog.show(getActivity().getSupportFragmentManager(),
						DIALOG_DATE);
			}
		});

		mStartTimeButton = (Button) v
				.findViewById(R.id.pair_schedule_start_time_button);
		mStartTimeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				TimePickerFragment dialog = TimePickerFragment.newInstance(
						R.string.start_time, mStartDate);
				dialog.setTargetFragment(PairScheduleTimeFragment.this,
						REQUEST_CODE_START_TIME);
				dialog.show(getActivity().getSupportFragmentManager(),
						DIALOG_TIME);
			}
		});

		mEndTimeButton = (Button) v
				.findViewById(R.id.pair_schedule_end_time_button);
		mEndTimeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				TimePickerFragment dialog = TimePickerFragment.newInstance(
						R.string.end_time, mEndDate);
				dialog.setTargetFragment(PairScheduleTimeFragment.this,
						REQUEST_CODE_END_TIME);
				dialog.show(getActivity().getSupportFragmentManager(),
						DIALOG_TIME);
			}
		});

		// Fills the labels with the dates from onCreate, which are the saved arguments or the
		// current time.
		refeshDateTime();

		Button okButton = (Button) v.findViewById(R.id.pair_schedule_ok_button);
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only an end strictly earlier than the start is rejected. Both defaults come from
				// separate Calendar calls, end after start, so a fresh screen passes.
				if (mEndDate.before(mStartDate)) {
					Toast.makeText(getActivity(), R.string.end_date_time_error,
							Toast.LENGTH_LONG).show();
				} else if (WebConnectivity.isConnectivity(getActivity())) {
					// The task starts before the dialog is created, but onPostExecute runs later
					// on the main thread, so mProgressDialog is set by then.
					new TimeTask().execute(mStartDate, mEndDate);
					mProgressDialog = ProgressDialog.show(getActivity(), "",
							getString(R.string.seting), true);
				} else {
					WebConnectivity.showToastUnconnectCALTANO(getActivity());
				}
			}
		});

		Button cancelButton = (Button) v
				.findViewById(R.id.pair_schedule_cancel_button);
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Cancel returns to the contest info screen without sending the chosen times.
				Intent i = new Intent(getActivity(),
						PairContestInfoActivity.class);
				i.putExtra(PairContestInfoFragment.KEY_TOURNAMENT, mTournament);
				i.putExtra(PairContestInfoFragment.KEY_EVENT, mEvent);
				i.putExtra(PairContestInfoFragment.KEY_SECTION, mSection);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});

		return v;
	}

	/**
	 * Sends the start and end for mSection through Round.setAllScheduleTime off the main thread.
	 * Parameters come in the order start, then end.
	 */
	private class TimeTask extends AsyncTask<Date, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Date... dates) {
			String sectionID = mSection.getSectionID();
			Date startDateTime = dates[0];
			Date endDateTime = dates[1];

			try {
				return Round.setAllScheduleTime(sectionID, startDateTime,
						endDateTime);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The dialog is closed first. The getActivity check skips navigation and the toast
			// when the fragment was detached while the task ran.
			mProgressDialog.cancel();
			if (getActivity() == null) return;

			if (result) {
				goToNext();
			} else {
				Toast.makeText(getActivity(), R.string.result_set_unsuccess,
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
