/*
 * Login screen: it fills username and password from intent extras or saved state, checks that
 * neither is blank, and when online runs LoginTask off the main thread. LoginTask calls
 * User.Login, stores the user through UserJSONSerializer on success, then on the main thread
 * cancels the progress dialog and either calls loginOK or shows a failure toast. loginOK sets
 * MainFragment.sIsReAddFragment and returns to MainActivity, so the main screen rebuilds its
 * content for the new user. The isComeFromMeTap argument, read in onCreate, decides whether an
 * options menu, Up button and "change user" title are shown, so it must be set through
 * newInstance.
 */
package cn.com.caltano.caltano.fragment;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.util.Log;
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
import cn.com.caltano.caltano.activity.MainActivity;
import cn.com.caltano.caltano.activity.ResetPasswordActivity;
import cn.com.caltano.caltano.model.User;
import cn.com.caltano.caltano.model.UserJSONSerializer;
import cn.com.caltano.caltano.util.WebConnectivity;
import cn.com.caltano.caltano.util.WebWorkResultTypes;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class LoginFragment extends Fragment {	
	/**
	 * Keys for the saved instance state; KEY_USERNAME is also the extra name under which the typed
	 * username goes to ResetPasswordActivity.
	 */
	private static final String KEY_USERNAME = "username";
	private static final String KEY_PASSWORD = "password";
	/**
	 * Used both as the argument key here and as an intent extra by MainFragment.
	 */
	public static final String EXTRA_IS_COMEFROM_ME_TAP =
			"extra_is_comfrom_me_tap";
	public static final String EXTRA_USERNAME =
			"extra_username";
	public static final String EXTRA_PASSWORD =
			"extra_password";
	/**
	 * MainFragment uses this as the request code when it starts the login activity for a result.
	 */
	public static final int QUIT_REQUEST = 1;
	public static final int CHANGE_USER_REQUEST = 2;
	
	private String mUsername = "";
	private String mPassword = "";
	private EditText mUsernameEditText;
	private EditText mPasswordEditText;
	private Button mLoginButton;
	private Button mResetPasswordButton;
	private ProgressDialog mProgressDialog;
	
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask makes background writes
	 * visible to onPostExecute.
	 */
	private boolean isLogin;
	private boolean isComeFromMeTap;
	
	private static final String TAG = "LoginFragment";
	

	
	public static LoginFragment newInstance(boolean isComeFromMeTap) {
		Bundle args = new Bundle();
		
		args.putBoolean(EXTRA_IS_COMEFROM_ME_TAP, isComeFromMeTap);
		
		LoginFragment fragment = new LoginFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * SUCCESS only means the server answered. Whether the credentials were accepted is carried in
	 * isLogin, and only a socket timeout maps to UNCONNECTION_CALTANO.
	 */
	private class LoginTask extends AsyncTask<User, Void, WebWorkResultTypes> {  
        @Override  
        public WebWorkResultTypes doInBackground(User... users) {  
            User user = users[0]; 
            
            //连接服务器
        	try {
				isLogin = user.Login();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				return WebWorkResultTypes.UNCONNECTION_CALTANO;
			}
            
        	//登录成功，保存登录用户
   			if(isLogin){
   				try {
					// A failed save is only logged; the result is still SUCCESS and loginOK still
					// runs.
					UserJSONSerializer.getUserJSONSerializer(getActivity()).saveLogUser(user);
				} catch (IOException e) {
					e.printStackTrace();
				}
   			}
            return WebWorkResultTypes.SUCCESS;  
        }  

        @Override  
        public void onPostExecute(WebWorkResultTypes resultType) {  
        	// Cancelled first, so the dialog closes on every outcome, including the early timeout
        	// return.
        	mProgressDialog.cancel();
        	
        	if(resultType == WebWorkResultTypes.UNCONNECTION_CALTANO){
        		WebConnectivity.showToastUnconnectCALTANO(getActivity());
        		return;
        	}
        		
        	if(isLogin)
        		loginOK();
        	else
        		Toast.makeText(getActivity(), R.string.sign_in_faild,  Toast.LENGTH_LONG).show();
        }  
    }  
	
	
	private void loginOK(){
		// Reloads the serializer's user data before MainActivity starts, so the main screen's
		// checks happen after the reload.
		UserJSONSerializer.reloadUsers();
			
		//转入Main 
		Intent i = new Intent(getActivity(), MainActivity.class);
		// MainFragment reads this static flag on its next resume and swaps its content fragment to
		// match the newly logged-in user's type.
		MainFragment.sIsReAddFragment = true;
       	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
	}
	
	private void setInfo(){
		mUsernameEditText.setText(mUsername);
		mPasswordEditText.setText(mPassword);
	}
	
	@Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        
        Log.d(TAG, "LoginFragment is on create");
	
        //取得username, password
        String extraUsername = getActivity().getIntent().getStringExtra(EXTRA_USERNAME);
        // A username extra is taken when non-empty, but a password extra must be non-blank after
        // trimming, so a whitespace-only password is ignored.
        if(extraUsername != null && extraUsername.length() > 0 )
        	mUsername =  extraUsername;

        String extraPassword = getActivity().getIntent().getStringExtra(EXTRA_PASSWORD);  
        if(extraPassword != null && extraPassword.trim().length() > 0)
        	mPassword = extraPassword;
        
        // The requested orientation is only logged.
        int orientation = getActivity().getRequestedOrientation();
        Log.d(TAG, "requested orientation:" + orientation);
        
        //取得是不是点击"我"tab跳过来的
        isComeFromMeTap = getArguments().getBoolean(EXTRA_IS_COMEFROM_ME_TAP);
        // Only the "Me" tab path gets an options menu, so onCreateOptionsMenu and the Up handling
        // only run on that path.
        if(isComeFromMeTap)
        	setHasOptionsMenu(true);
    }  

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)  
	@Override  
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
		//若是点击"我" tap, 设置标题为"切换用户"，否则不设置为默认"用户登录"
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && isComeFromMeTap)
			getActivity().getActionBar().setTitle(R.string.me_setting_change_user);
    }
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)  
	@Override  
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:  
			// Without a declared parent activity, the Up press is still consumed but does nothing.
			if(NavUtils.getParentActivityName(getActivity()) != null)
				NavUtils.navigateUpFromSameTask(getActivity());
			return true; 
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,  
            Bundle savedInstanceState) {  
        // Inflate the layout for this fragment  
        View v = inflater.inflate(R.layout.fragment_login, parent, false);
        
        //如果API>=11 ，设置HOME能点击
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && isComeFromMeTap){
		    ActionBar actionBar = getActivity().getActionBar();
		    actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mUsernameEditText = (EditText)v.findViewById(R.id.login_text_username);
        mPasswordEditText = (EditText)v.findViewById(R.id.login_text_password);
        // Saved state overrides the intent extras read in onCreate; setInfo at 551 then writes
        // these fields into both boxes, so it must run after this.
        if (savedInstanceState != null){
        	//恢复UI状态
        	mUsername = savedInstanceState.getString(KEY_USERNAME);
        	mPassword = savedInstanceState.getString(KEY_PASSWORD);
        }
        
        mLoginButton  = (Button)v.findViewById(R.id.login_btn_login);
        mLoginButton.setOnClickListener(new Button.OnClickListener(){
        	@Override
        	public void onClick(View view){
            	User user = new User();
            	user.username = mUsernameEditText.getText().toString();
            	user.password = mPasswordEditText.getText().toString();
            	
            	//数据合法性判断
            	if(user.username == null || user.username.trim().length() ==0){
            		Toast.makeText(getActivity(), R.string.require_username,  Toast.LENGTH_LONG).show();
            		return;
            	}
                    			
            	if(user.password == null  || user.password.trim().length() ==0){
            		Toast.makeText(getActivity(), R.string.require_password,  Toast.LENGTH_LONG).show();
            		return;
            	}
            		
    			if (WebConnectivity.isConnectivity(getActivity())){
    				//启动线程
                	new LoginTask().execute(user);
                	// As with the other tasks, onPostExecute runs later on this main thread, so
                	// mProgressDialog is set before LoginTask cancels it.
                	mProgressDialog =  ProgressDialog.show(getActivity(), "", getString(R.string.loging),  true);
    			}else
    				WebConnectivity.showToastNoNetwork(getActivity());
        	}
        });
        
        mResetPasswordButton  = (Button)v.findViewById(R.id.login_btn_reset_password);
        mResetPasswordButton.setOnClickListener(new Button.OnClickListener(){
        	@Override
        	public void onClick(View view){
        		Intent i = new Intent(getActivity(), ResetPasswordActivity.class);
                i.putExtra(KEY_USERNAME,  mUsernameEditText.getText().toString());
        		startActivity(i);
        	}
        });
        
        setInfo();
        
        return v;  
    }
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState){
		super.onSaveInstanceState(savedInstanceState);
		// The boxes' current text, including the password, goes into the saved state that
		// onCreateView restores at 507.
		savedInstanceState.putString(KEY_USERNAME, mUsernameEditText.getText().toString());
		savedInstanceState.putString(KEY_PASSWORD, mPasswordEditText.getText().toString());
	}
	
}
