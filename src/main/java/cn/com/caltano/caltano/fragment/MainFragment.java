/*
 * Hosts the main screen and decides what it shows each time it resumes. A logged-in member gets a
 * TourmentFragment in main_FragmentContainer, a logged-in organization gets a
 * ManageTourmentFragment, and anyone else is sent to LoginActivity for a result. The static
 * sIsReAddFragment flag, set by LoginFragment after a login, forces the existing content fragment
 * to be replaced by one matching the new user. A RESULT_OK answer to QUIT_REQUEST ends the
 * activity and the process.
 */
package cn.com.caltano.caltano.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.LoginActivity;
import cn.com.caltano.caltano.model.UserJSONSerializer;

public class MainFragment extends Fragment{

	private static final String TAG = "MainFragment";
	/**
	 * Static, so it is shared across instances for the life of the process and is cleared once it
	 * has been acted on.
	 */
	public static boolean sIsReAddFragment = false;
	
	
	@Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
    }  

    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,  
            Bundle savedInstanceState) {  
        // Inflate the layout for this fragment  
        View v = inflater.inflate(R.layout.fragment_main, parent, false);
        
        // The quit flag is reset whenever this view is built.
        if(UserJSONSerializer.isQuitApp()){
        	UserJSONSerializer.setQuitApp(false);
        }
        
        return v;
    }
    
    @Override
    public void onResume() {
        super.onResume();

        if(UserJSONSerializer.getUserJSONSerializer(getActivity()).isLoged()){
            gotoTourmentOrManageFragment();
        }else{
        	//转向登录LoginActivity
        	gotoLoginFragment();
        }
    }
    
    @Override
   	public void onSaveInstanceState(Bundle savedInstanceState){
   		super.onSaveInstanceState(savedInstanceState);
   	}

    /**
	 * 转入登录
	 */
	private void gotoLoginFragment(){
		Intent i = new Intent(getActivity(), LoginActivity.class);
        // Passing false means the login screen shows no Up button or "change user" title.
        i.putExtra(LoginFragment.EXTRA_IS_COMEFROM_ME_TAP, false);
       	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(i, LoginFragment.QUIT_REQUEST);  
	}
	
	/**
	 * 转入：帖子列表TourmentActivity或管理列表ManageActivity
	 */
	private void gotoTourmentOrManageFragment(){
		//转向TourmentActivity
		FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.main_FragmentContainer);
        // Content is added only to an empty container, so repeated resumes don't stack fragments.
        if(fragment == null){
        	//判断转入TourmentActivity或ManageActivity
        	if(UserJSONSerializer.getUserJSONSerializer(getActivity()).isLogedMember())
        		fragment = new TourmentFragment();
			else if(UserJSONSerializer.getUserJSONSerializer(getActivity()).isLogedOrg())
				fragment = new ManageTourmentFragment();
        	fm.beginTransaction().add(R.id.main_FragmentContainer,  fragment).commit();
        }else if(sIsReAddFragment){
			
			// Cleared before the swap, so one login causes exactly one replacement.
			sIsReAddFragment =false;
			fm.beginTransaction().remove(fragment).commit();
			
			if(UserJSONSerializer.getUserJSONSerializer(getActivity()).isLogedMember())
        		fragment = new TourmentFragment();
			else if(UserJSONSerializer.getUserJSONSerializer(getActivity()).isLogedOrg())
				fragment = new ManageTourmentFragment();
			
			// The removal and the add are committed as two separate transactions on the same
			// container.
			fm.beginTransaction().add(R.id.main_FragmentContainer,  fragment).commit();
		}
	}
	
    /**
     * 接收Activity，LoginFragment返回的数据
     */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if( requestCode == LoginFragment.QUIT_REQUEST) {
	        if( resultCode == Activity.RESULT_OK) {
	            //第二步：点击登录页面，点击返回按钮，直接退出程序。
	            getActivity().finish();
	            // System.exit follows finish, so the whole process stops rather than returning to
	            // another activity.
	            System.exit(0);
	        }
	    }
	}
}
