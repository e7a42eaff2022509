/*
 * Shows one partner of the logged-in member and lets the user change that partner's note or delete
 * the partner. onCreate finds the partner through PartnerLab, using the partner number from the
 * fragment arguments, and onCreateView fills the views from it. The save button and the delete
 * menu item each check connectivity, then start a background task and show a progress dialog. The
 * task's onPostExecute cancels that dialog. On success it saves the partner list, sets RESULT_OK
 * and navigates up; on failure it shows a toast.
 */
package cn.com.caltano.caltano.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.TextView;
import android.widget.Toast;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.model.Partner;
import cn.com.caltano.caltano.model.PartnerLab;
import cn.com.caltano.caltano.model.UserJSONSerializer;
import cn.com.caltano.caltano.util.WebConnectivity;

import java.net.SocketTimeoutException;

public class PartnerFragment extends Fragment {
	private TextView mMemberNoTextView;
	private TextView mMemberNameTextView;
	private EditText mNoteEditText;
	private Button mSaveNoteButton;
	private Partner mPartner;
	/**
	 * Argument and intent-extra key for the partner number; PartnerListFragment puts
	 * partnerMemberNO under it when opening a partner.
	 */
	public static final String EXTRA_PARTNER_NO = "caltano.partnerNO";
	/**
	 * Bundle key that carries the note the user is typing across recreation of the fragment.
	 */
	private static final String STATE_KEY_NOTE = "caltano.state_key_partner_note";
	/**
	 * Set by whichever handler starts a task, and cancelled by that task's onPostExecute, so it
	 * must be assigned before the task finishes.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * Puts the partner number in the arguments, so onCreate can still read it after the system
	 * recreates the fragment.
	 */
	public static PartnerFragment newInstance(String partnerNO) {
		Bundle args = new Bundle();
		args.putString(EXTRA_PARTNER_NO, partnerNO);

		PartnerFragment f = new PartnerFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		getActivity().setTitle(R.string.me_function_partner);

		// The logged-in member's username picks which PartnerLab holds this member's partners.
		String memberNO = UserJSONSerializer
				.getUserJSONSerializer(getActivity()).getLogedMember().username;

		String partnerNO = getArguments().getString(EXTRA_PARTNER_NO);
		// onCreateView dereferences mPartner directly, so the number passed in must match a
		// partner in this member's lab.
		mPartner = PartnerLab.get(memberNO, getActivity()).getPartner(
				partnerNO);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			// for back navigation
			String parentActivityName = NavUtils
					.getParentActivityName(getActivity());
			if (parentActivityName != null) {
				getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
			}
		}
		// The menu is inflated on every API level, but the up arrow is enabled only from Honeycomb
		// on and only when a parent activity is declared.
		inflater.inflate(R.menu.fragment_partner, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Before Honeycomb the home item is consumed without navigating.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				NavUtils.navigateUpFromSameTask(getActivity());
			}
			return true;
		// Deleting needs a confirmation; only the positive button can start DeletePartnerTask.
		case R.id.menu_item_fragment_partner_delete:
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(getString(R.string.are_you_sure_delete))
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									// Cancel returns at once, so the dialog simply closes and
									// nothing is changed.
									return;
								}
							})
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									// if yes, delete..
									if (WebConnectivity
											.isConnectivity(getActivity())) {
										new DeletePartnerTask()
												.execute(mPartner);
										mProgressDialog = ProgressDialog
												.show(getActivity(),
														"",
														getString(R.string.deleting),
														true);
									} else {
										WebConnectivity
												.showToastNoNetwork(getActivity());
									}
								}
							}).show();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the text as it stands, edited or not, so onCreateView can put it back instead of
		// the stored note.
		outState.putString(STATE_KEY_NOTE, mNoteEditText.getText().toString());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_partner, parent, false);

		mMemberNoTextView = (TextView) v
				.findViewById(R.id.partner_pager_member_no_textview);
		mMemberNoTextView.setText(mPartner.partnerMemberNO);
		mMemberNameTextView = (TextView) v
				.findViewById(R.id.partner_pager_member_name_textview);
		mMemberNameTextView.setText(mPartner.partnerName);

		mNoteEditText = (EditText) v
				.findViewById(R.id.partner_pager_note_edittext);
		// Restored text wins over mPartner.note; otherwise an unsaved edit would be lost on
		// rotation.
		if (savedInstanceState != null) {
			String newNote = savedInstanceState.getString(STATE_KEY_NOTE);
			mNoteEditText.setText(newNote);
		} else {
			mNoteEditText.setText(mPartner.note);
		}

		mSaveNoteButton = (Button) v
				.findViewById(R.id.partner_pager_save_note_button);
		mSaveNoteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newNote = mNoteEditText.getText().toString();

				// An unchanged note makes no network call and just leaves, when a parent activity
				// is declared.
				if (newNote.equals(mPartner.note)) {
					// for back navigation
					String parentActivityName = NavUtils
							.getParentActivityName(getActivity());
					if (parentActivityName != null) {
						NavUtils.navigateUpFromSameTask(getActivity());
					}
				} else {
					if (WebConnectivity.isConnectivity(getActivity())) {
						// A note with a space is rejected here, before any task runs, and the
						// dialog is never shown.
						if (newNote.contains(" ")) {
							Toast.makeText(
									getActivity(),
									R.string.note_can_not_contain_space,
									Toast.LENGTH_LONG).show();
						} else {
							new UpdateNoteTask().execute(newNote);
							mProgressDialog = ProgressDialog.show(
									getActivity(), "",
									getString(R.string.saving), true);
						}
					} else {
						WebConnectivity.showToastNoNetwork(getActivity());
					}
				}
			}
		});

		return v;
	}

	/**
	 * Sends the new note from a background thread; a socket timeout is reported as false, like a
	 * refusal.
	 */
	private class UpdateNoteTask extends AsyncTask<String, Void, Boolean> {
		@Override
		public Boolean doInBackground(String... args) {
			String newNote = args[0];
			try {
				return mPartner.updateNote(newNote);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		public void onPostExecute(Boolean result) {
			mProgressDialog.cancel();
			if (result) {
				String memberNO = UserJSONSerializer
						.getUserJSONSerializer(getActivity()).getLogedMember().username;
				// The member's partner list is saved locally only after the note update succeeded.
				PartnerLab.get(memberNO, getActivity()).savePartners();

				// Sets RESULT_OK before navigating up to the parent activity.
				getActivity().setResult(Activity.RESULT_OK);
				NavUtils.navigateUpFromSameTask(getActivity());
			} else {
				Toast.makeText(getActivity(),
						R.string.update_partner_note_failed,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Removes the partner on the server first, then from the local lab only if that succeeded, so
	 * local data is never dropped on failure.
	 */
	private class DeletePartnerTask extends AsyncTask<Partner, Void, Boolean> {
		@Override
		public Boolean doInBackground(Partner... partners) {
			Partner p = partners[0];
			try {
				boolean delSuccess = p.delPartnerFromCALTANO();
				if (delSuccess) {
					// The partner's own memberNO selects the lab here, while onPostExecute saves
					// the lab found through the logged-in username.
					PartnerLab.get(p.memberNO, getActivity()).removePartner(p);
				}
				return delSuccess;
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		public void onPostExecute(Boolean result) {
			mProgressDialog.cancel();
			if (result) {
				String memberNO = UserJSONSerializer
						.getUserJSONSerializer(getActivity()).getLogedMember().username;
				PartnerLab.get(memberNO, getActivity()).savePartners();

				getActivity().setResult(Activity.RESULT_OK);
				NavUtils.navigateUpFromSameTask(getActivity());
			} else {
				Toast.makeText(getActivity(),
						R.string.delete_failed,
						Toast.LENGTH_LONG).show();
			}
		}
	}

}
