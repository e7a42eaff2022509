/*
 * Screen for resetting a member's password. The user enters a username, a realname and mIdNO, and
 * the reset button checks that none of them is blank. When online, it runs ResetTask with a Member
 * built from them behind a progress dialog. ResetTask calls Member.resetPassword off the main
 * thread and stores the returned code in mResetResultCode, while the task's own result only says
 * whether the call timed out. onPostExecute then shows either the showToastUnconnectCALTANO toast
 * or a dialog with the message mapped to that code. On SUCCESS, the dialog's OK button opens
 * LoginActivity with the username and a password taken from mIdNO.
 */
package cn.com.caltano.caltano.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import cn.com.caltano.caltano.activity.LoginActivity;
import cn.com.caltano.caltano.model.Member;
import cn.com.caltano.caltano.model.ResetMemberPasswordResultCodes;
import cn.com.caltano.caltano.util.WebConnectivity;
import cn.com.caltano.caltano.util.WebWorkResultTypes;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class ResetPasswordFragment extends Fragment {
	/**
	 * Intent extra read in onCreate to prefill the username field.
	 */
	public static final String EXTRA_USERNAME = "username";
	
	private EditText mUsernameEditText;
	private EditText mRealnameEditText;
	private EditText mIdNOEditText;
	private Button mResetBtn;
	
	private ProgressDialog mProgressDialog;
	
	/**
	 * Copies the three fields into the edit texts; it is called once onCreateView has found the
	 * views and restored any saved state.
	 */
	private void setInfo() {
		mUsernameEditText.setText(mUsername);
		mRealnameEditText.setText(mRealname);
		mIdNOEditText.setText(mIdNO);
	}
	
	/**
	 * Filled in onCreate with one message per result code, and read in onPostExecute through
	 * mResetResultCode.
	 */
	public Map<ResetMemberPasswordResultCodes, String> mResetPasswordResultMap =
			new HashMap<ResetMemberPasswordResultCodes, String>(); 
	
	/**
	 * These hold submitted values, not live text: the click handler copies them from the edit
	 * texts, and onSaveInstanceState saves these fields rather than the edit texts' contents.
	 */
	private String mUsername = "";
	private String mRealname = "";
	private String mIdNO ="";
	
	/**
	 * Starts as UN_SUCCESS and is overwritten by ResetTask before onPostExecute reads it.
	 */
	private ResetMemberPasswordResultCodes mResetResultCode = ResetMemberPasswordResultCodes.UN_SUCCESS;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		
		// A missing or empty extra keeps the field as "".
		String extraUsername = getActivity().getIntent().getStringExtra(EXTRA_USERNAME);
		if (extraUsername != null && extraUsername.length() > 0) {
			mUsername = extraUsername;
		}
		
		mResetPasswordResultMap.put(ResetMemberPasswordResultCodes.IS_RESETED, getString(R.string.reset_password_is_rested));
		mResetPasswordResultMap.put(ResetMemberPasswordResultCodes.SUCCESS, getString(R.string.reset_password_success));
		mResetPasswordResultMap.put(ResetMemberPasswordResultCodes.USERNAME_NOT_FOUND, getString(R.string.reset_password_username_not_found));
		mResetPasswordResultMap.put(ResetMemberPasswordResultCodes.REALNAME_WRONG, getString(R.string.reset_password_realname_wrong));
		mResetPasswordResultMap.put(ResetMemberPasswordResultCodes.IDNO_WRONG, getString(R.string.reset_password_idno_worng));
		mResetPasswordResultMap.put(ResetMemberPasswordResultCodes.UN_SUCCESS, getString(R.string.reset_password_unsuccess));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The progress dialog belongs to this screen's window, which goes away here.
		if (mProgressDialog != null) mProgressDialog.dismiss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanteState) {
		View v = inflater.inflate(R.layout.fragment_reset_password, parent, false);
		
		//home button
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (NavUtils.getParentActivityName(getActivity()) != null) {
				getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
			}
		}
		
		// Restored values replace the username taken from the intent extra in onCreate; setInfo
		// below then shows them.
		if (savedInstanteState != null) {
			mUsername = savedInstanteState.getString(KEY_USERNAME);
			mRealname = savedInstanteState.getString(KEY_REALNAME);
			mIdNO = savedInstanteState.getString(KEY_IDNO);
			// The code is saved as its int value and turned back into a code by Get.
			mResetResultCode = ResetMemberPasswordResultCodes.Get(savedInstanteState.getInt(KEY_RESET_RESULT_CODE));
		}
		
		mUsernameEditText = (EditText) v.findViewById(R.id.reset_password_text_username);
		mRealnameEditText = (EditText) v.findViewById(R.id.reset_password_text_realname);
		mIdNOEditText = (EditText) v.findViewById(R.id.reset_password_text_idno);
		mResetBtn = (Button) v.findViewById(R.id.reset_password_btn_reset);

		mResetBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mUsername = mUsernameEditText.getText().toString();
				mRealname = mRealnameEditText.getText().toString();
				mIdNO = mIdNOEditText.getText().toString();
				
				// With trim, a value of only spaces such as "   " counts as missing, but the value
				// itself is kept untrimmed.
				if (mUsername == null || mUsername.trim().length() == 0) {
					Toast.makeText(getActivity(), R.string.require_username, Toast.LENGTH_LONG).show();
					return;
				}
				
				if (mRealname == null || mRealname.trim().length() == 0) {
					Toast.makeText(getActivity(), R.string.require_realname, Toast.LENGTH_LONG).show();
					return;
				}
				
				if (mIdNO == null || mIdNO.trim().length() == 0) {
					Toast.makeText(getActivity(), R.string.require_idno, Toast.LENGTH_LONG).show();
					return;
				}
				
				// When offline, nothing is sent and a toast is shown; the dialog only appears when
				// a task was started.
				if (WebConnectivity.isConnectivity(getActivity())) {
					Member mb = new Member(mUsername, mRealname, mIdNO);
					new ResetTask().execute(mb);
					mProgressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.reseting), true);
				} else {
					WebConnectivity.showToastNoNetwork(getActivity());
				}
			}
		});
		
		setInfo();
		
		return v;
	}
	
	public static final String KEY_USERNAME = "key_username";
	public static final String KEY_REALNAME = "key_realname";
	public static final String KEY_IDNO = "key_idno";
	public static final String KEY_RESET_RESULT_CODE = "key_reset_result_code";
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Each value written here is read back under the same key in onCreateView.
		outState.putString(KEY_USERNAME, mUsername);
		outState.putString(KEY_REALNAME, mRealname);
		outState.putString(KEY_IDNO, mIdNO);
		outState.putInt(KEY_RESET_RESULT_CODE, mResetResultCode.getValue());
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Sets the title on the action bar, which is available from Honeycomb on.
			getActivity().getActionBar().setTitle(R.string.reset_password);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			Activity a = getActivity();
			// Up navigates only when the activity declares a parent, but the item is reported as
			// handled either way.
			if (NavUtils.getParentActivityName(a) != null) {
				NavUtils.navigateUpFromSameTask(a);
			}
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private class ResetTask extends
			AsyncTask<Member, Void, WebWorkResultTypes> {

		@Override
		public WebWorkResultTypes doInBackground(Member... mbs) {
			Member mb = mbs[0];

			try {
				// The reset code goes into the field rather than the return value, which only
				// separates a finished call from a timeout.
				mResetResultCode = mb.resetPassword();
				return WebWorkResultTypes.SUCCESS;
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				return WebWorkResultTypes.UNCONNECTION_CALTANO;
			}

		}

		@Override
		public void onPostExecute(WebWorkResultTypes resultType) {
			mProgressDialog.cancel();
			if (getActivity() == null) return;
			// A timeout shows only a toast, with no dialog and no use of the stored code.
			if (resultType == WebWorkResultTypes.UNCONNECTION_CALTANO) {
				WebConnectivity.showToastUnconnectCALTANO(getActivity());
			} else {
				// For a finished call, the dialog shows the message mapped to the stored code; for
				// example, USERNAME_NOT_FOUND shows reset_password_username_not_found.
				AlertDialog alert = new AlertDialog.Builder(getActivity())
						.setMessage(
								mResetPasswordResultMap.get(mResetResultCode))
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// Only SUCCESS leads on to login; with any other code, OK
										// just closes the dialog.
										if (mResetResultCode == ResetMemberPasswordResultCodes.SUCCESS) {
											Intent i = new Intent(getActivity(),
													LoginActivity.class);
											i.putExtra(
													LoginFragment.EXTRA_USERNAME,
													mUsername);
											// The password extra is the last six characters of
											// mIdNO; for example, "AB12345678" has length 10, so
											// substring(4) gives "345678".
											i.putExtra(
													LoginFragment.EXTRA_PASSWORD,
													mIdNO
															.substring(mIdNO.length() - 6));
											// If a LoginActivity is already in the task, the
											// activities above it, this screen included, are
											// finished.
											i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(i);
										}
									}
								}).create();
				alert.show();
			}
		}
	}

}
