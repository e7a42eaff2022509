/*
 * Screen for adding a partner to the logged-in member. The add button checks that the member
 * number is six digits and that the note has no space. When the network is up, it runs
 * NewPartnerTask with the logged member's username, the entered number and the note while a
 * progress dialog shows. The task calls Partner.addNewPartner off the main thread and, on Success,
 * adds the partner to that member's PartnerLab. onPostExecute then either navigates up or shows
 * the message mapped to the failure code. onPause calls savePartners on the lab and dismisses any
 * dialog still showing.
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
import android.widget.Toast;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.model.AddNewPartnerResultCodes;
import cn.com.caltano.caltano.model.Partner;
import cn.com.caltano.caltano.model.PartnerLab;
import cn.com.caltano.caltano.model.UserJSONSerializer;
import cn.com.caltano.caltano.util.WebConnectivity;

import java.net.SocketTimeoutException;
import java.util.HashMap;

public class PartnerNewFragment extends Fragment {
	private EditText mMemberNoEditText;
	private EditText mNoteEditText;
	private Button mAddBtn;
	private ProgressDialog mProgressDialog;
	/**
	 * Maps each result code the task can return to its message; filled in onCreate, and read in
	 * onPostExecute for the codes other than Success.
	 */
	private HashMap<AddNewPartnerResultCodes, String> mMapResultMessage = new HashMap<AddNewPartnerResultCodes, String>();
	private static final String STATE_PARTNER_NO = "partner_new_state_partner_no";
	private static final String STATE_NOTE = "partner_new_state_note";

	public static PartnerNewFragment newInstance() {
		return new PartnerNewFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		getActivity().setTitle(R.string.new_partner);

		// getString needs the fragment to be attached, which holds in onCreate, so every message
		// is resolved here once.
		mMapResultMessage.put(AddNewPartnerResultCodes.Success,
				getString(R.string.add_success));
		mMapResultMessage.put(AddNewPartnerResultCodes.Unsuccess,
				getString(R.string.add_unsuccess));
		mMapResultMessage.put(AddNewPartnerResultCodes.MemberNOError,
				getString(R.string.member_no_not_found));
		mMapResultMessage.put(AddNewPartnerResultCodes.OutofMaxPartners,
				getString(R.string.max_partners_count_is));
		mMapResultMessage.put(AddNewPartnerResultCodes.Exist,
				getString(R.string.partner_exist));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// getActionBar exists only from Honeycomb on, and the up arrow is only enabled when the
		// activity declares a parent.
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
			NavUtils.navigateUpFromSameTask(getActivity());
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Saves the raw text even when it is invalid, so a recreated screen shows what was typed;
		// onCreateView reads it back under the same keys.
		savedInstanceState.putString(STATE_PARTNER_NO, mMemberNoEditText
				.getText().toString());
		savedInstanceState.putString(STATE_NOTE, mNoteEditText.getText()
				.toString());
	}

	@Override
	public void onPause() {
		super.onPause();
		// The lab is looked up by the logged member's username, the same key doInBackground uses
		// when it adds a partner, so a partner added there is included in this save.
		String memberNO = UserJSONSerializer.getUserJSONSerializer(getActivity()).getLogedMember().username;
		PartnerLab.get(memberNO, getActivity()).savePartners();
		// The dialog is tied to the activity window; dismissing it here keeps it from staying up
		// while the screen is paused.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_partner_new, parent, false);

		mMemberNoEditText = (EditText) v
				.findViewById(R.id.partner_new_member_no);

		mNoteEditText = (EditText) v.findViewById(R.id.partner_new_note);

		// Only a recreated screen has saved text; a fresh one starts with the layout's contents.
		if (savedInstanceState != null) {
			mMemberNoEditText.setText(savedInstanceState
					.getString(STATE_PARTNER_NO));
			mNoteEditText.setText(savedInstanceState.getString(STATE_NOTE));
		}

		mAddBtn = (Button) v.findViewById(R.id.partner_new_add_button);
		mAddBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String memberNO = mMemberNoEditText.getText().toString();

				// Six digits are checked first, then parseInt. For example, "123456" passes, while
				// "12345", "12a456" and "+12345" all show the same toast.
				if (!memberNO.matches("[0-9]{6}")) {
					Toast.makeText(getActivity(),
							R.string.member_no_must_be_6_number,
							Toast.LENGTH_LONG).show();
					return;
				} else {
					try {
						Integer.parseInt(memberNO);
					} catch (NumberFormatException e) {
						Toast.makeText(getActivity(),
								R.string.member_no_must_be_6_number,
								Toast.LENGTH_LONG).show();
						return;
					}
				}

				String note = mNoteEditText.getText().toString();
				// Any space rejects the note: "a b" fails, while "ab" and an empty note pass.
				if (note.contains(" ")) {
					Toast.makeText(getActivity(),
							R.string.note_can_not_contain_space,
							Toast.LENGTH_LONG).show();
					return;
				}

				String myMemberNO = UserJSONSerializer
						.getUserJSONSerializer(getActivity()).getLogedMember().username;

				// The task starts before mProgressDialog is assigned, but onPostExecute runs on
				// the main thread after this handler returns, so the field is set by then.
				if (WebConnectivity.isConnectivity(getActivity())) {
					new NewPartnerTask()
							.execute(new String[] { myMemberNO, memberNO, note });

					mProgressDialog = ProgressDialog.show(getActivity(), "",
							getString(R.string.adding), true);
				} else {
					WebConnectivity.showToastNoNetwork(getActivity());
				}
			}
		});

		return v;
	}

	private class NewPartnerTask extends
			AsyncTask<String, Void, AddNewPartnerResultCodes> {
		@Override
		public AddNewPartnerResultCodes doInBackground(String... strs) {

			// The order is fixed by the execute call: the logged member's username, the new
			// partner's number, then the note.
			String memberNo = strs[0];
			String partnerNo = strs[1];
			String note = strs[2];

			Partner p = new Partner(memberNo, partnerNo, note);

			AddNewPartnerResultCodes resultCode = null;
			try {
				resultCode = p.addNewPartner();
				// Only Success adds the partner locally; every other code leaves the lab
				// unchanged.
				if (resultCode == AddNewPartnerResultCodes.Success) {
					PartnerLab.get(memberNo, getActivity()).addPartner(p);
				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				resultCode = AddNewPartnerResultCodes.Unsuccess;
			}

			return resultCode;
		}

		@Override
		public void onPostExecute(AddNewPartnerResultCodes resultCode) {

			// The dialog is cancelled before the activity check, so it is closed even when the
			// fragment has detached.
			mProgressDialog.cancel();
			if (getActivity() == null) return;
			if (resultCode == AddNewPartnerResultCodes.Success) {
				// On Success, RESULT_OK is set and the screen goes up only on Honeycomb or later
				// with a declared parent; otherwise the screen stays and no message is shown.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					if (NavUtils.getParentActivityName(getActivity()) != null) {
						getActivity().setResult(Activity.RESULT_OK);
						NavUtils.navigateUpFromSameTask(getActivity());
					}
				}
			} else {
				// Show message in alert dialog
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				// The message is looked up by code; for example, Exist shows partner_exist and
				// MemberNOError shows member_no_not_found.
				builder.setMessage(mMapResultMessage.get(resultCode))
						.setNegativeButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										// nothing
									}
								}).show();
			}
		}
	}
}
