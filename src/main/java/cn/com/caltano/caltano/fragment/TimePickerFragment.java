/*
 * Builds a time dialog seeded from a date stored in the arguments under EXTRA_TIME, the same key
 * the result uses. onCreateDialog copies that date into a Calendar and shows its hour and minute
 * in the picker in the device's 12- or 24-hour format. The OK listener writes the picked time back
 * into the Calendar and sends it to the target fragment with the target request code, so both must
 * be set before showing.
 */
package cn.com.caltano.caltano.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Time dialog. On OK the picked hour and minute, on the day of the given date, go back to the
 * target fragment's onActivityResult as the Date extra EXTRA_TIME.
 */
public class TimePickerFragment extends DialogFragment {
	public static final String EXTRA_TIME = "TimePickerFragment.args_key_time";
	private static final String ARGS_KEY_TITLE = "TimePickerFragment.args_key_title";

	/**
	 * A null date opens the dialog on now.
	 */
	public static TimePickerFragment newInstance(int titleResId, Date date) {
		Bundle args = new Bundle();
		args.putInt(ARGS_KEY_TITLE, titleResId);
		args.putSerializable(EXTRA_TIME, date == null ? new Date() : date);

		TimePickerFragment fragment = new TimePickerFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime((Date) getArguments().getSerializable(EXTRA_TIME));

		final TimePicker picker = new TimePicker(getActivity());
		picker.setIs24HourView(DateFormat.is24HourFormat(getActivity()));
		// HOUR_OF_DAY is 0 to 23, which the picker accepts in either display mode.
		picker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		picker.setCurrentMinute(calendar.get(Calendar.MINUTE));

		return new AlertDialog.Builder(getActivity())
				.setView(picker)
				.setTitle(getArguments().getInt(ARGS_KEY_TITLE))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						calendar.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
						calendar.set(Calendar.MINUTE, picker.getCurrentMinute());
						// Seconds and milliseconds are zeroed, so a given 09:15:42 with 10:05
						// picked returns 10:05:00.000 on the same day.
						calendar.set(Calendar.SECOND, 0);
						calendar.set(Calendar.MILLISECOND, 0);
						Intent i = new Intent();
						i.putExtra(EXTRA_TIME, calendar.getTime());
						getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}
}
