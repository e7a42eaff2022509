/*
 * Hosts the main fragment and, each time it resumes, asks the server for a newer app version at
 * most once per 24 hours. The time of the last check lives in mDateCheckVersion and survives
 * recreation through the saved instance state. A background task fetches the server version for
 * the logged-in member, and when its version code is higher than the local one a dialog lists the
 * update notes and can open the download path.
 */
package cn.com.caltano.caltano.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.fragment.MainFragment;
import cn.com.caltano.caltano.model.User;
import cn.com.caltano.caltano.model.UserJSONSerializer;
import cn.com.caltano.caltano.model.Version;
import cn.com.caltano.caltano.util.DateUtil;
import cn.com.caltano.caltano.util.CALTANOApplication;

import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.Date;

public class MainActivity extends SingleFragmentActivity{

	private static final String TAG = "MainActivity";
	/**
	 * Minimum gap between checks: 1440 minutes is 24 hours.
	 */
	private static final int mCheckVersionMinutes = 1440;			//每24小时更新一次版本
	private static final String STATE_KEY_CHECK_DATE = "MainActivity.state_key_check_date";
	/**
	 * Time the last check started; null until the first resume, so that first resume always sends
	 * a request.
	 */
	private Date mDateCheckVersion = null;
	private Version mServerVersion;
	private CALTANOApplication mApp;
	
	@Override
	protected Fragment createFragment() {
		return new MainFragment();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the stamp keeps a rotation or other recreation from starting another check before
		// the 24 hours pass.
		outState.putSerializable(STATE_KEY_CHECK_DATE, mDateCheckVersion);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null){
			this.mDateCheckVersion = (Date) savedInstanceState.getSerializable(STATE_KEY_CHECK_DATE);
		}
	}

	@Override
    public void onResume() {
        super.onResume();
        // The application object supplies the local version code used both in the request and in
        // the comparison.
        mApp = (CALTANOApplication) getApplication();
        checkVersion();
    }
	
	public void checkVersion(){
		Calendar calendar = Calendar.getInstance();
		Date currentDate = calendar.getTime();
		
		// Taking DateUtil.subMinutes as the minutes between the two dates: last check at 09:00 and
		// now 20:00 gives 660, below 1440, so nothing is sent; at 09:00 next day it reaches 1440
		// and a check starts. The stamp moves before the task runs, so a failed request still
		// waits a full day.
		if (mDateCheckVersion != null) {
			long minutes = DateUtil.subMinutes(currentDate, mDateCheckVersion);
			if (minutes < mCheckVersionMinutes) {
				return;
			}
			mDateCheckVersion = currentDate;
		} else {
			mDateCheckVersion = currentDate;
		}

		new VersionTask().execute();
	}
	
	private class VersionTask extends AsyncTask<Void, Void, Boolean> {
		// 后台查询服务器版本
		@Override
		protected Boolean doInBackground(Void... arg0) {
			User member = null;
			try{
				// No logged-in member means no request and no dialog.
				member = UserJSONSerializer.getUserJSONSerializer(MainActivity.this).getLogedMember();
				if(member == null)
					return false;
				String memberNO = member.username;
				// Sends the member's username with the local version code; onPostExecute skips a
				// null result.
				mServerVersion = Version.getCurrentVersion(memberNO, mApp.getLocalVersion());
			}catch(SocketTimeoutException e){
				e.printStackTrace();
				return false;
			}
	        
	        return true;
		}

		// 运行在主线程，doInBackground运行完后运行在主线程
		@Override
		protected void onPostExecute(Boolean netConnected) {
			// 判断是否要更新版本
			if(netConnected){
				if(mServerVersion == null)
					return;
				// Only a strictly higher server version code prompts; an equal one does not.
				if(mServerVersion.versionCode > mApp.getLocalVersion()){					
					//弹出消息框
			        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
			        // Update notes arrive joined by "&&"; "Fix A&&Fix B" becomes the new-version
			        // text followed by "Fix A" and "Fix B", each on its own line.
			        String [] arrayUpdateDes = mServerVersion.versionDes.split("&&");
			        String message = getString(R.string.have_new_version);
			        for(int i = 0; i <arrayUpdateDes.length; i++){
			        	message += "\r\n" + arrayUpdateDes[i];
			        }
			        alert.setTitle("").setMessage(message).setPositiveButton(R.string.update_version, new DialogInterface.OnClickListener() {
			            @Override
			            public void onClick(DialogInterface dialog, int which) {
			                Intent intent = new Intent();
			                // A view intent on the download path lets the system choose an app to
			                // open the link.
			                intent.setAction("android.intent.action.VIEW");
			                Uri content_url = Uri.parse(mServerVersion.versionDownloadPath);
			                intent.setData(content_url);
			                startActivity(intent);
			            }
			        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {                                                               
			            @Override
			            public void onClick(DialogInterface dialog, int which) {
			                dialog.dismiss();                                                       		               
			            }
			        });
			        
			        alert.create().show();
				}
			}
		}
	}
}
