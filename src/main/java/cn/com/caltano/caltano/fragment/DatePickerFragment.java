/*
 * Builds a date dialog whose starting date travels in the arguments under EXTRA_DATE, the same key
 * the result uses. newInstance stores the date, and onCreateDialog reads it into a Calendar and
 * seeds the picker. The OK listener writes the picked year, month and day back into that same
 * Calendar before sending it on. A target fragment and request code must be set before the dialog
 * is shown, because OK calls the target directly.
 */
package cn.com.caltano.caltano.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Date dialog. On OK the picked day, with the time of day of the given date, goes back to the
 * target fragment's onActivityResult as the Date extra EXTRA_DATE.
 */
public class DatePickerFragment extends DialogFragment {
	public static final String EXTRA_DATE = "DatePickerFragment.args_key_date";
	private static final String ARGS_KEY_TITLE = "DatePickerFragment.args_key_title";

	/**
	 * A null date opens the dialog on now.
	 */
	public static DatePickerFragment newInstance(int titleResId, Date date) {
		Bundle args = new Bundle();
		args.putInt(ARGS_KEY_TITLE, titleResId);
		args.putSerializable(EXTRA_DATE, date == null ? new Date() : date);

		DatePickerFragment fragment = new DatePickerFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The Calendar is final so the OK listener can reuse it; it keeps the hour, minute and
		// seconds of the given date.
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime((Date) getArguments().getSerializable(EXTRA_DATE));

		final DatePicker picker = new DatePicker(getActivity());
		picker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);

		return new AlertDialog.Builder(getActivity())
				.setView(picker)
				.setTitle(getArguments().getInt(ARGS_KEY_TITLE))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the day fields change, so a date at 14:30 comes back as the picked
						// day at 14:30. Months are zero-based in both Calendar and DatePicker, so
						// no offset is needed.
						calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
						Intent i = new Intent();
						i.putExtra(EXTRA_DATE, calendar.getTime());
						getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}
}
