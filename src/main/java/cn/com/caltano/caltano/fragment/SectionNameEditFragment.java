/*
 * Screen for renaming a section. newInstance packs the tournament, event and section into
 * arguments, onCreate reads them back and keeps the section's current names, and onCreateView
 * fills the two edit texts. OK checks that the trimmed name is not empty, writes both names into
 * the section and, when online, runs UpdateTask behind a progress dialog. UpdateTask calls
 * saveNameAndShort off the main thread. On success, and on Cancel or up, goBack opens
 * PairContestInfoActivity with the three objects; on failure, the old names are put back and a
 * toast is shown.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.PairContestInfoActivity;
import cn.com.caltano.caltano.model.Event;
import cn.com.caltano.caltano.model.ItemSection;
import cn.com.caltano.caltano.model.Tourment;
import cn.com.caltano.caltano.util.WebConnectivity;

import java.net.SocketTimeoutException;

public class SectionNameEditFragment extends Fragment {
	private Tourment mTournament;
	private Event mEvent;
	private ItemSection mSection;
	// The saved names, put back into mSection when a save fails.
	private String mOldName, mOldShortName;
	
	private EditText mNameEdit;
	private EditText mShortNameEdit;
	private ProgressDialog mProgressDialog;
	
	public static final String KEY_TOURNAMENT = "SectionNameEditFragment.key_tournament";
	public static final String KEY_EVENT = "SectionNameEditFragment.key_event";
	public static final String KEY_SECTION = "SectionNameEditFragment.key_section";
	
	public static final String TAG = "SectionNameEditFragment";
	
	/**
	 * The objects travel as Serializable arguments, which the fragment reads in onCreate,
	 * including after recreation.
	 */
	public static SectionNameEditFragment newInstance(Tourment t, Event e, ItemSection s) {
		Bundle args = new Bundle();
		args.putSerializable(KEY_TOURNAMENT, t);
		args.putSerializable(KEY_EVENT, e);
		args.putSerializable(KEY_SECTION, s);
		
		SectionNameEditFragment f = new SectionNameEditFragment();
		f.setArguments(args);
		return f;
	}
	
	/**
	 * The extra keys carry the tournament, event and possibly edited section back to
	 * PairContestInfoActivity. CLEAR_TOP returns to that activity if it is already in the task.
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
		
		// onCreate relies on the arguments set by newInstance, since mSection is used straight
		// away below.
		mTournament = (Tourment) args.getSerializable(KEY_TOURNAMENT);
		mEvent = (Event) args.getSerializable(KEY_EVENT);
		mSection = (ItemSection) args.getSerializable(KEY_SECTION);
		// Captured before any edit, so a failed save can undo the change made in the OK handler.
		mOldName = mSection.getSectionName();
		mOldShortName = mSection.getShortName();
		
		getActivity().setTitle(mSection.getSectionName());
		
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The dialog is tied to the window; dismissing it here keeps it from staying up while the
		// screen is paused.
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
			// goBack runs only on Honeycomb or later with a declared parent, but the item counts
			// as handled either way.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				if (NavUtils.getParentActivityName(getActivity()) != null) {
					this.goBack();
				}
			}
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_section_name_edit, parent, false);
		
		mNameEdit = (EditText) v.findViewById(R.id.section_name_edit_name_edittext);
		mNameEdit.setText(mSection.getSectionName());
		
		mShortNameEdit = (EditText) v.findViewById(R.id.section_name_edit_short_name_edittext);
		mShortNameEdit.setText(mSection.getShortName());
		
		//OK Button
		Button okBtn = (Button) v.findViewById(R.id.section_name_edit_ok_button);
		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Because of the trim, "  " counts as empty and " Open " is saved as "Open".
				String name = mNameEdit.getText().toString().trim();
				if (name.length() == 0) {
					Toast.makeText(getActivity(), R.string.contest_name_must_be_enter, Toast.LENGTH_LONG).show();
					return;
				}
				
				// The short name may be empty; only the name is required.
				String shortName = mShortNameEdit.getText().toString().trim();
				
				if (WebConnectivity.isConnectivity(getActivity())) {
					// mSection is changed before the upload, which sends it; a failed save puts the
					// old names back.
					mSection.setSectionName(name);
					mSection.setShortName(shortName);
					
					// The dialog is shown before execute, so it exists when onPostExecute cancels
					// it.
					mProgressDialog = ProgressDialog.show(getActivity(), "", "", true);
					new UpdateTask().execute(mSection);
				} else {
					// network issus
					WebConnectivity.showToastUnconnectCALTANO(getActivity());
				}
			}
		});
		
		//Cancel Button
		Button cancelBtn = (Button) v.findViewById(R.id.section_name_edit_cancel_button);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancel leaves mSection as it was, since the names are only written in the OK
				// handler.
				goBack();
			}
		});
		
		return v;
	}
	
	private class UpdateTask extends AsyncTask<ItemSection, Void, Boolean> {
		@Override
		protected Boolean doInBackground(ItemSection... ss) {
			ItemSection s = ss[0];
			
			try {
				// A timeout is caught and turned into false, the same result as a refused save.
				return s.saveNameAndShort();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}
			
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			
			mProgressDialog.cancel();
			if (getActivity() == null) return;
			
			// The screen returns only after a successful save.
			if (result) {
				goBack();
			} else {
				// Undoes the names set in the OK handler, so the section later sent back by goBack
				// keeps its saved names.
				mSection.setSectionName(mOldName);
				mSection.setShortName(mOldShortName);
				Toast.makeText(getActivity(), R.string.result_set_unsuccess, Toast.LENGTH_LONG).show();
			}
		}
	}
}
