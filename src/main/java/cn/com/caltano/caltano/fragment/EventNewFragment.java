/*
 * Collects the fields of a new tournament item from a form and passes it to the host activity,
 * which stores it and reports success. The host is bound in onAttach, which runs before onCreate,
 * so onCreate can already ask it to set the title. Spinner choices become enum constants by
 * position, and the boolean from saveEvent picks which toast is shown.
 */
package cn.com.caltano.caltano.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.model.MasterPointTypes;
import cn.com.caltano.caltano.model.SexTypes;
import cn.com.caltano.caltano.model.TourItem;
import cn.com.caltano.caltano.model.TourItemTypes;
import cn.com.caltano.caltano.model.WinnerCountTypes;

/**
 * Form for a new event. Save fills a TourItem and hands it to the host, whose answer is shown.
 * Each spinner's positions follow the order of its enum's constants.
 */
public class EventNewFragment extends Fragment {
	private Callbacks mCallbacks;

	public interface Callbacks {
		void setTitle();
		boolean saveEvent(TourItem event);
	}

	public static EventNewFragment newInstance() {
		return new EventNewFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement Callbacks; otherwise this cast throws
		// ClassCastException on attach.
		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallbacks = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Works because onAttach has already run and filled mCallbacks.
		mCallbacks.setTitle();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_event_new, container, false);

		// The views are final so the save listener can read their values at click time.
		final EditText nameEditText = (EditText) v.findViewById(R.id.event_new_name_edittext);
		final Spinner itemTypeSpinner = (Spinner) v.findViewById(R.id.event_new_item_type_spinner);
		final Spinner winnerCountSpinner = (Spinner) v.findViewById(R.id.event_new_winner_count_spinner);
		final Spinner sexSpinner = (Spinner) v.findViewById(R.id.event_new_sex_spinner);
		final Spinner masterPointSpinner = (Spinner) v.findViewById(R.id.event_new_master_point_spinner);
		final CheckBox signUpCheckBox = (CheckBox) v.findViewById(R.id.event_new_sign_up_online_checkbox);

		Button saveButton = (Button) v.findViewById(R.id.event_new_save_button);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TourItem item = new TourItem();
				// Surrounding spaces are trimmed, so "  Open  " is saved as "Open".
				item.itemName = nameEditText.getText().toString().trim();
				// The position indexes values(), so position 1 gives Pair because the order is
				// Team, Pair, Individual. A spinner whose entries are in another order would save
				// the wrong type.
				item.setItemType(TourItemTypes.values()[itemTypeSpinner.getSelectedItemPosition()]);
				item.setWinnerCountType(WinnerCountTypes.values()[winnerCountSpinner.getSelectedItemPosition()]);
				item.setSexType(SexTypes.values()[sexSpinner.getSelectedItemPosition()]);
				item.setMasterPointType(MasterPointTypes.values()[masterPointSpinner.getSelectedItemPosition()]);
				item.signUpOnLine = signUpCheckBox.isChecked();

				// The toast reflects only the boolean returned by saveEvent.
				Toast.makeText(getActivity(), mCallbacks.saveEvent(item) ? R.string.result_set_success : R.string.result_set_unsuccess,
						Toast.LENGTH_LONG).show();
			}
		});
		return v;
	}
}
