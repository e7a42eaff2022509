/*
 * Shows the organizations the logged-in member follows, and lets the user remove some of them or
 * resync the list from the server. onCreate loads the list from FocusOnOrgLab, keyed by the
 * member's username, and hands it to an ArrayAdapter. Removal has two entry points chosen by API
 * level: a long-press context menu before Honeycomb, and a multi-select action mode from Honeycomb
 * on. Both gather the chosen organizations and pass them to RemoveFocusOnTask; the refresh menu
 * item starts RefreshFocusOnOrgTask. Each path shows a progress dialog held in mProgressDialog,
 * and that task's onPostExecute cancels it, so the field must be set before onPostExecute runs.
 */
package cn.com.caltano.caltano.fragment;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.NavUtils;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.NewFocusOnOrgActivity;
import cn.com.caltano.caltano.model.FocusOnOrg;
import cn.com.caltano.caltano.model.FocusOnOrgLab;
import cn.com.caltano.caltano.model.UserJSONSerializer;
import cn.com.caltano.caltano.util.MenuUtil;
import cn.com.caltano.caltano.util.WebConnectivity;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class FocusOnOrgFragment extends ListFragment{

	/**
	 * Backs the adapter. The adapter only shows lab changes if getFocusOnOrgs returns the list
	 * that the lab's remove and refresh methods change.
	 */
	private ArrayList<FocusOnOrg> mFocusOnOrgs; 
	/**
	 * Shown by whichever action starts a task and cancelled in that task's onPostExecute; the
	 * field holds only the most recently shown dialog.
	 */
	private ProgressDialog mProgressDialog;
	
	public static FocusOnOrgFragment newInstance() {
		Bundle args = new Bundle();
		FocusOnOrgFragment fragment = new FocusOnOrgFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override  
    public void onCreate(Bundle savedInstanceState) {  
    	super.onCreate(savedInstanceState);
    	
    	getActivity().setTitle(R.string.me_function_focuson_org);

    	setHasOptionsMenu(true);
    		
    	// The logged-in member's username keys the lab, so each member gets their own followed
    	// list.
    	String memberNo = UserJSONSerializer.getUserJSONSerializer(getActivity()).getLogedMember().username;
		//取关注的组织
		mFocusOnOrgs =  FocusOnOrgLab.get(memberNo, getActivity()).getFocusOnOrgs();  
		
		FocusOnOrgAdapter adapter =  new FocusOnOrgAdapter(mFocusOnOrgs);  
		setListAdapter(adapter);
		
		MenuUtil.displayMenuInActionBar(getActivity());
    }  

	@Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
            Bundle savedInstanceState) {  
        super.onCreateView(inflater, container, savedInstanceState);  
        View v = inflater.inflate(R.layout.fragment_list_focus_on_org, container, false);
        ListView listView =  (ListView) v.findViewById(android.R.id.list);  
        
        // Multi-choice modal mode needs API 11, so older devices fall back to a per-row context
        // menu handled by onContextItemSelected.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
        	registerForContextMenu(listView);
        }
        else
        {
        	listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL); 
            listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener(){

				@Override
				public void onItemCheckedStateChanged(ActionMode mode,
						int position, long id, boolean checked) {
					
				}

				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					MenuInflater inflater = mode.getMenuInflater();  
					inflater.inflate(R.menu.focus_on_org_list_item_context, menu);  
					return true;  
				}

				// Returning false tells the framework the menu inflated in onCreateActionMode was
				// not changed.
				@Override
				public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
					return false;
				}

				@Override
				public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
					switch(item.getItemId())
					{
					case R.id.menu_item_remove_focus_on_org:
						if (WebConnectivity.isConnectivity(getActivity())){
							//启动线程
							mProgressDialog =  ProgressDialog.show(getActivity(), "", getString(R.string.deleting),  true);
							
							FocusOnOrgAdapter adapter = (FocusOnOrgAdapter) getListAdapter();
							ArrayList<FocusOnOrg> orgs = new ArrayList<FocusOnOrg>();
							// Only checked rows are gathered and nothing is removed here, so
							// indexes stay valid; walking from the end puts the organizations into
							// the array in reverse list order.
							for(int i = adapter.getCount() - 1; i >= 0; i--){  
								if(getListView().isItemChecked(i)){  
									FocusOnOrg org = adapter.getItem(i);
									orgs.add(org);
								}  
							}  
							// Finishing the mode clears the list's checked states, so the checked
							// rows must be read before this call.
							mode.finish();
							// toArray yields an Object[], which becomes the single element of the
							// task's varargs parameter; doInBackground reads it back as
							// listOrgs[0].
							new RemoveFocusOnTask().execute(orgs.toArray()); 
						}else{
							WebConnectivity.showToastNoNetwork(getActivity());
						}
						// The action is reported as handled even when offline, after the
						// no-network toast.
						return true;
					default:
						return false;
					}		
				}

				@Override
				public void onDestroyActionMode(ActionMode mode) {
				}});
        }
        
        return v;  
	}  
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)  
	@Override  
	public void onActivityResult(int requestCode, int resultCode, Intent data) {  
		//刷新列表
		((FocusOnOrgAdapter) getListAdapter()).notifyDataSetChanged();
	}  
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)  
	@Override  
	public void onResume() {
		super.onResume();
		//刷新列表
		((FocusOnOrgAdapter) getListAdapter()).notifyDataSetChanged();
	}  
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)  
	@Override  
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		//设置Up button 
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && NavUtils.getParentActivityName(getActivity()) != null)
			getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
			   
		//填充menu
		inflater.inflate(R.menu.fragment_focus_on_org_list, menu);
	}  
	
	@Override  
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				NavUtils.navigateUpFromSameTask(getActivity());
			return true;
		case R.id.menu_focus_on_org_new:
			Intent i = new Intent(getActivity(),NewFocusOnOrgActivity.class);
			
			// CLEAR_TOP brings back an instance of the activity already in the task instead of
			// stacking a new one on top of it.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
           startActivity(i);
			return true;
		case R.id.menu_focus_on_org_refersh:
			if (WebConnectivity.isConnectivity(getActivity())){
				//启动线程刷新数据
				String memberNO = UserJSONSerializer.getUserJSONSerializer(getActivity()).getLogedMember().username;
				new RefreshFocusOnOrgTask().execute(memberNO);
				
		       	// The dialog is shown after execute, but onPostExecute is posted to this same main
		       	// thread, so it cannot run until this handler returns and the field is set.
		       	mProgressDialog =  ProgressDialog.show(getActivity(), "", getString(R.string.syncing),  true);
			}else{
				WebConnectivity.showToastNoNetwork(getActivity());
			}

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	} 
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)  
	@Override  
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		getActivity().getMenuInflater().inflate(R.menu.focus_on_org_list_item_context, menu);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)  
	@Override  
	public boolean onContextItemSelected(MenuItem item) {
		// Only the pre-Honeycomb context menu reaches here, and its menu info carries the
		// long-pressed row's position.
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		
		int position = info.position;
		FocusOnOrgAdapter adapter =  (FocusOnOrgAdapter) getListAdapter();
        FocusOnOrg org = adapter.getItem(position);
				
		switch (item.getItemId()) {
		case R.id.menu_item_remove_focus_on_org:
			if (WebConnectivity.isConnectivity(getActivity())){
				ArrayList<FocusOnOrg> orgs = new ArrayList<FocusOnOrg>();
				orgs.add(org);
				
				//启动线程
				new RemoveFocusOnTask().execute(orgs.toArray()); 
				// As at 183, onPostExecute cannot run before this assignment because both run on
				// the main thread.
				mProgressDialog =  ProgressDialog.show(getActivity(), "", getString(R.string.deleting),  true);
			}else{
				WebConnectivity.showToastNoNetwork(getActivity());
			}
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}
	
	private class FocusOnOrgAdapter extends ArrayAdapter<FocusOnOrg> {  
        public FocusOnOrgAdapter(ArrayList<FocusOnOrg> focusOnOrgs) {  
            super(getActivity(), 0, focusOnOrgs);  
        }  
  
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)  
		@Override  
        public View getView(int postion, View convertView, ViewGroup parent) {  
            //checking for recyclable view  
            if (convertView == null) {  
            	// Inflated with a null parent; recycled views skip this and only get their text
            	// reset.
            	convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_focus_on_org, null);  
            }  
            
            FocusOnOrg org =   getItem(postion);  
  
            TextView orgNameTextView =  
            	(TextView)convertView.findViewById(R.id.focusOnOrg_list_item_orgName);  
            //Name  
            orgNameTextView.setText(org.orgName);
            return convertView;  
        }  
    }  
	
	/**
	 * Runs on the task's background thread. The organization is dropped from the local lab only
	 * after the server confirms the delete, and a timeout counts as a failure, so local data never
	 * loses an entry the server still holds.
	 */
	private boolean removeFocusOn(FocusOnOrg org){
		try {
			boolean delSuccess = org.removeFocusOnFromCALTANO();
			
			if(delSuccess)
				FocusOnOrgLab.get(org.memberNO, getActivity()).removeFocusOnOrg(org);
			
			return delSuccess;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	private class RemoveFocusOnTask extends AsyncTask<Object[], Void, Boolean> {  
        @Override  
        public Boolean doInBackground(Object[]... listOrgs) {  
            Object[] orgs = listOrgs[0];
            // Any single failure makes the result false, but the loop still tries every remaining
            // organization.
            boolean success = true; 
            for (Object objOrg : orgs) {
            	FocusOnOrg org = (FocusOnOrg)objOrg;
            	if(!removeFocusOn(org))
            		success = false; 	
            }
            String memberNO = UserJSONSerializer.getUserJSONSerializer(getActivity()).getLogedMember().username;
        	// Saved once after all deletes, whether or not they all succeeded, so the successful
        	// removals are persisted.
        	FocusOnOrgLab.get(memberNO, getActivity()).saveFocusOnOrgs();
            return success;  
        }  
        
        @Override  
        public void onPostExecute(final Boolean result) {  
        	mProgressDialog.cancel();
            // Only a full success redraws the list; if any removal failed, the failure toast is
            // shown instead of a redraw.
            if(result){
        	    //刷新数据
        	    FocusOnOrgAdapter adapter =  (FocusOnOrgAdapter) getListAdapter();
        	    adapter.notifyDataSetChanged();  
            }else{
            	Toast.makeText(getActivity(), R.string.remove_failed,  Toast.LENGTH_LONG).show();
            }
        }  
    }  
	
	private class RefreshFocusOnOrgTask extends AsyncTask<String, Void, Boolean> {  
        @Override  
        public Boolean doInBackground(String... args) {  
            String memberNO = args[0];
        	// The lab's refresh result decides which toast onPostExecute shows.
        	return  FocusOnOrgLab.get(memberNO, getActivity()).refreshFocusOnOrgs();
        }  

        @Override  
        public void onPostExecute(final Boolean success) {  
        	//刷新数据
        	FocusOnOrgAdapter adapter =  (FocusOnOrgAdapter) getListAdapter();
        	// The list is redrawn whether or not the sync succeeded, before the dialog is
        	// cancelled.
        	adapter.notifyDataSetChanged();
        	mProgressDialog.cancel(); 
        	
        	if(success)
        		Toast.makeText(getActivity(),R.string.sync_success, Toast.LENGTH_LONG).show();
        	else
        		Toast.makeText(getActivity(), R.string.sync_unsuccess, Toast.LENGTH_LONG).show();
        }  
    }  
}
