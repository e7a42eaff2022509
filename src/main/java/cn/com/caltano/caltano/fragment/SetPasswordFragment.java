/*
 * Lets the user choose a new password for the User passed in through newInstance, then sends the
 * change in the background. The button handler checks that the first field is not empty and that
 * the second matches it, then asks for confirmation. The dialog's OK button checks the network,
 * starts SetTask and shows a progress dialog. SetTask calls User.setPassword off the main thread
 * and, on success, stores the password in the User, saves it as the logged user and reloads users.
 * onPostExecute closes the progress dialog and shows a success dialog, whose OK navigates up, or a
 * failure dialog.
 */
package cn.com.caltano.caltano.fragment;

import android.annotation.TargetApi;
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
import cn.com.caltano.caltano.model.User;
import cn.com.caltano.caltano.model.UserJSONSerializer;
import cn.com.caltano.caltano.util.WebConnectivity;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class SetPasswordFragment extends Fragment {
	
	public static final String EXTRA_USER = "cn.com.caltano.caltano.set_password_user";
	private static final String KEY_NEW_PASSWORD = "new_password";
	private static final String KEY_AGAIN_PASSWORD = "again_password";
	private EditText mNewPasswordEditText;
	private EditText mAgainPasswordEditText;
	private User mUser;
	/**
	 * Created on the confirm dialog's OK, cancelled in SetTask.onPostExecute, and dismissed again
	 * in onDestroy if the screen closes first.
	 */
	private ProgressDialog mProgressDialog;
	
	public static SetPasswordFragment newInstance(User user) {
		Bundle args = new Bundle();
		args.putSerializable(EXTRA_USER, user);
		
		SetPasswordFragment fragment = new SetPasswordFragment();
		fragment.setArguments(args);
		
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getActivity().setTitle(R.string.me_setting_set_password);
		setHasOptionsMenu(true);
		
		// The fragment must be built through newInstance, since this reads the User from the
		// arguments bundle that only newInstance fills in.
		mUser = (User)getArguments().getSerializable(EXTRA_USER);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The progress dialog belongs to this screen's window, which goes away here.
		if (mProgressDialog != null) mProgressDialog.dismiss();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// getActionBar exists only from Honeycomb on, and the up arrow is shown only when a parent
		// activity is declared.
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
			if (NavUtils.getParentActivityName(getActivity()) != null) {
				NavUtils.navigateUpFromSameTask(getActivity());
			}
			// Home is reported as handled even when there is no parent to go up to.
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		
		// Both fields are assigned in onCreateView, so this relies on the view having been created
		// before state is saved.
		savedInstanceState.putString(KEY_NEW_PASSWORD, mNewPasswordEditText.getText().toString());
		savedInstanceState.putString(KEY_AGAIN_PASSWORD, mAgainPasswordEditText.getText().toString());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_set_password, parent, false);
		mNewPasswordEditText = (EditText)v.findViewById(R.id.set_psw_edit_text);
		mAgainPasswordEditText = (EditText)v.findViewById(R.id.set_psw_again_edit_text);
		// Typed text survives rotation by being put back from the keys written in
		// onSaveInstanceState.
		if (savedInstanceState != null) {
			mNewPasswordEditText.setText(savedInstanceState.getString(KEY_NEW_PASSWORD));
			mAgainPasswordEditText.setText(savedInstanceState.getString(KEY_AGAIN_PASSWORD));
		}
		
		Button btn = (Button)v.findViewById(R.id.set_psw_button);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String newPassword = mNewPasswordEditText.getText().toString();
				// An empty first field stops here with a toast, before the second field is read.
				if (newPassword == null || newPassword.length() == 0) {
					Toast.makeText(getActivity(), R.string.require_password, Toast.LENGTH_LONG).show();
					return;
				}
				String againPassword = mAgainPasswordEditText.getText().toString();
				// String.equals is exact and case-sensitive, so "abc" against "abc " or "ABC"
				// shows the mismatch toast.
				if (againPassword == null || !againPassword.equals(newPassword)) {
					Toast.makeText(getActivity(), R.string.enter_again_not_same, Toast.LENGTH_LONG).show();
					return;
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				// The prompt is the prefix string, then mUser.toString(), then the suffix string.
				String mes = getString(R.string.are_you_sure_set_password_prefix)
						+ mUser.toString()
						+ getString(R.string.are_you_sure_set_password_suffix);
				builder.setMessage(mes)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Offline, neither the task nor the progress dialog is started; only a
							// toast is shown.
							if (!WebConnectivity.isConnectivity(getActivity())) {
								WebConnectivity.showToastNoNetwork(getActivity());
								return;
							}
							
							// The field is read again here, when OK is pressed, rather than
							// reusing the value checked above.
							new SetTask().execute(mNewPasswordEditText.getText().toString());
							mProgressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.seting), true);
						}
					})
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Cancel
						}
					});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
		
		return v;
	}
	
	private class SetTask extends AsyncTask<String, Void, Boolean> {

		@Override
		public Boolean doInBackground(String... params) {
			String newPassword = params[0];
			try {
				// Only a true result leads to the local copy being updated; false is returned
				// unchanged.
				boolean result = mUser.setPassword(newPassword);
				if (result) {
					try {
						// The field is set before saving so the saved user carries the new
						// password, and reloading comes last so it reads that saved data.
						mUser.password = newPassword;
						UserJSONSerializer ujs = UserJSONSerializer.getUserJSONSerializer(getActivity());
						ujs.saveLogUser(mUser);
						UserJSONSerializer.reloadUsers();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return result;
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				return false;
			}
		}
		
		@Override
	    public void onPostExecute(Boolean result) {
			// The progress dialog is closed before the activity check so it does not stay up when
			// the fragment has been detached.
			mProgressDialog.cancel();
			// With no activity there is nothing to build a dialog on, so the result is dropped.
			if (getActivity() == null) return;
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			AlertDialog dialog;

			if (result) {
				String mes = getString(R.string.result_set_success);
				builder.setMessage(mes)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Return to the parent activity
						if (NavUtils.getParentActivityName(getActivity()) != null) {
							// After success, OK leaves this screen for the declared parent
							// activity, if there is one.
							NavUtils.navigateUpFromSameTask(getActivity());
						}
					}
				});
				dialog = builder.create();
				dialog.show();
			} else {
				String mes = getString(R.string.result_set_unsuccess);
				builder.setMessage(mes)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Cancel
					}
				});
				dialog = builder.create();
				dialog.show();
			}
	    }
	}
}
