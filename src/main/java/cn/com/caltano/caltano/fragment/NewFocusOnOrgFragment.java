/*
 * Lets the logged-in member pick an organization to follow. The list starts with one placeholder
 * row that opens a province chooser; choosing a province fetches that zone's organizations in the
 * background and puts them under the placeholder. Tapping a real organization asks for
 * confirmation, then sends the follow request on a background task. On success the row is removed,
 * the organization is added to the member's FocusOnOrgLab, and the host activity's result becomes
 * OK. The click handlers and the task callbacks share the selection, progress-dialog and
 * loaded-list fields, and onPause saves the lab.
 */
package cn.com.caltano.caltano.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.NavUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.model.AddNewFocusOnOrgResultCodes;
import cn.com.caltano.caltano.model.FocusOnOrg;
import cn.com.caltano.caltano.model.FocusOnOrgLab;
import cn.com.caltano.caltano.model.UserJSONSerializer;
import cn.com.caltano.caltano.util.WebConnectivity;
import cn.com.caltano.caltano.util.ZoneCode;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

public class NewFocusOnOrgFragment extends ListFragment {
	private static final String TAG = "NewFocusOnOrgFragment";
	// 这里会出现的问题,和多语言问题.
	private static final String SEL_ZONE_ORG_NAME = "select zone org name";

	/**
	 * Backing list of the adapter; after InitFocusOnOrgs the placeholder sits at index 0, with any
	 * loaded organizations after it.
	 */
	private ArrayList<FocusOnOrg> mFocusOnOrgs;
	/**
	 * Filled in onCreate with four result codes; NewFocusOnOrgTask looks up its message here by
	 * the code it gets back.
	 */
	private HashMap<AddNewFocusOnOrgResultCodes, String> mMapResultMessage = new HashMap<AddNewFocusOnOrgResultCodes, String>();
	/**
	 * The row last tapped; NewFocusOnOrgTask's onPostExecute reads this field again to remove and
	 * record the organization, instead of getting it from the task.
	 */
	private FocusOnOrg mSelectedOrg;
	/**
	 * Province sent with the zone request; set to the first province when the chooser opens, then
	 * updated as the radio choice changes.
	 */
	private ZoneCode mSelectedZone;
	private ProgressDialog mProgressDialog;
	/**
	 * Written by GetOrgByZoneTask on its background thread and read in its onPostExecute on the UI
	 * thread.
	 */
	private ArrayList<FocusOnOrg> mLoadOrgs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().setTitle(R.string.new_focus_on_org);
		mMapResultMessage.put(AddNewFocusOnOrgResultCodes.Success,
				getString(R.string.focus_on_success));
		mMapResultMessage.put(AddNewFocusOnOrgResultCodes.Unsuccess,
				getString(R.string.focus_on_unsuccess));
		mMapResultMessage.put(AddNewFocusOnOrgResultCodes.OrgNonExist,
				getString(R.string.focus_on_org_not_found));
		mMapResultMessage.put(AddNewFocusOnOrgResultCodes.OutofMaxFocusOnOrgs,
				getString(R.string.max_focus_on_count_is));

		setHasOptionsMenu(true);
		
		// The list must exist before the adapter wraps it, because later clear and addAll calls
		// change this same list and only need notifyDataSetChanged.
		InitFocusOnOrgs();
		NewFocusOnOrgAdapter adapter = new NewFocusOnOrgAdapter(mFocusOnOrgs);
		setListAdapter(adapter);
	}
	
	/**
	 * Reuses the existing list object rather than replacing it, so the adapter built in onCreate
	 * keeps showing it.
	 */
	private void InitFocusOnOrgs() {
		if (mFocusOnOrgs == null)
			mFocusOnOrgs = new ArrayList<FocusOnOrg>();
		else
			mFocusOnOrgs.clear(); 
		// 这里会出现的问题,和多语言问题.
		FocusOnOrg selZoneOrg = new FocusOnOrg();
		selZoneOrg.orgName = SEL_ZONE_ORG_NAME;
		mFocusOnOrgs.add(selZoneOrg);
	}

	@Override
	public void onPause() {
		super.onPause();
		String memberNO = UserJSONSerializer
				.getUserJSONSerializer(getActivity()).getLogedMember().username;
		// Saves the member's focus-on list, including organizations added by NewFocusOnOrgTask,
		// each time the fragment pauses.
		FocusOnOrgLab.get(memberNO, getActivity()).saveFocusOnOrgs();
		// A progress dialog still showing from a running task is dismissed when the screen pauses.
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

	public static NewFocusOnOrgFragment newInstance() {
		Bundle args = new Bundle();
		NewFocusOnOrgFragment fragment = new NewFocusOnOrgFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// ListFragment needs a view with the id android.R.id.list in this layout to attach its
		// adapter.
		View v = inflater
				.inflate(R.layout.fragment_focus_on_org_new, container, false);
		ListView listView = (ListView) v.findViewById(android.R.id.list);

		return v;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The Up arrow is shown only when the activity has a declared parent, which
		// android.R.id.home then navigates to.
		if (NavUtils.getParentActivityName(getActivity()) != null)
			getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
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
	public void onListItemClick(ListView l, View v, int postion, long id) {
		// The position indexes mFocusOnOrgs directly, because the adapter wraps that same list.
		mSelectedOrg = mFocusOnOrgs.get(postion);
		if (mSelectedOrg.orgName.equals(SEL_ZONE_ORG_NAME)) {
			ArrayList<ZoneCode> zones = ZoneCode.GetAllProvinces();

			int zoneCount = zones.size();
			// Names are built in province order, so choice index i in the dialog matches
			// zones.get(i).
			String[] allZoneNames = new String[zoneCount];
			for (int i = 0; i < zoneCount; i++) {
				allZoneNames[i] = zones.get(i).toString();
			}
			// The dialog starts with the first zone checked
			if (zoneCount > 0)
				mSelectedZone = zones.get(0);

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.select_zone);
			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							if (WebConnectivity
									.isConnectivity(getActivity())) {
								String memberNO = UserJSONSerializer
										.getUserJSONSerializer(getActivity())
										.getLogedMember().username;
								// The arguments go in the order memberNO then zone code, matching
								// args[0] and args[1] in doInBackground; onPostExecute runs on the
								// UI thread after this handler returns, so mProgressDialog is set
								// before it is cancelled there.
								new GetOrgByZoneTask().execute(new String[] {
										memberNO, mSelectedZone.getCode() });
								mProgressDialog = ProgressDialog.show(
										getActivity(), "",
										getString(R.string.loading), true);
							} else {
								WebConnectivity
										.showToastNoNetwork(getActivity());
							}
						}
					});
			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {

						}
					});
			builder.setSingleChoiceItems(allZoneNames, 0,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int index) {
							// Looks the index up in a fresh GetAllProvinces result, relying on it
							// having the same order as the list that built the names.
							mSelectedZone = ZoneCode.GetAllProvinces().get(
									index);
						}
					});
			Dialog dialog = builder.create();
			dialog.show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			// The prompt text and the organization name are joined with a trailing question mark,
			// for example prompt + "Alpha" + "?".
			builder.setTitle(getString(R.string.are_you_sure_focus_on)
					+ mSelectedOrg.orgName + "?");
			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							if (WebConnectivity
									.isConnectivity(getActivity())) {
								String memberNO = UserJSONSerializer
										.getUserJSONSerializer(getActivity())
										.getLogedMember().username;
								// The request object carries the member number together with the
								// organization before it is sent.
								mSelectedOrg.memberNO = memberNO;
								new NewFocusOnOrgTask()
										.execute(new FocusOnOrg[] { mSelectedOrg });
								mProgressDialog = ProgressDialog.show(
										getActivity(), "",
										getString(R.string.adding), true);

							} else {
								WebConnectivity
										.showToastNoNetwork(getActivity());
							}
						}
					});
			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {

						}
					});
			Dialog dialog = builder.create();
			dialog.show();
		}
	}
	
	private class NewFocusOnOrgAdapter extends ArrayAdapter<FocusOnOrg> {
		public NewFocusOnOrgAdapter(ArrayList<FocusOnOrg> focusOnOrgs) {
			// Resource id 0 is never used for inflation, because getView inflates its own layouts.
			super(getActivity(), 0, focusOnOrgs);
		}

		@Override
		public View getView(int postion, View convertView, ViewGroup parent) {
			FocusOnOrg org = getItem(postion);
			View view;
			if (org.orgName.equals(SEL_ZONE_ORG_NAME)) { // 这里会出现的问题,和多语言问题.
				view = getActivity().getLayoutInflater().inflate(
						R.layout.list_item_new_focus_on_org_sel_zone, null);
			} else {
				view = getActivity().getLayoutInflater().inflate(
						R.layout.list_item_new_focus_on_org, null);
				TextView orgNameTextView = (TextView) view
						.findViewById(R.id.new_focus_on_org_orgname_textview);
				orgNameTextView.setText(org.orgName);
			}
			return view;
		}
	}

	private class NewFocusOnOrgTask extends
			AsyncTask<FocusOnOrg, Void, AddNewFocusOnOrgResultCodes> {
		@Override
		protected AddNewFocusOnOrgResultCodes doInBackground(FocusOnOrg... args) {	
			FocusOnOrg newFocusOnOrg = args[0];
			try {
				return newFocusOnOrg.addNewFocusOnOrg();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				// A socket timeout is reported to the user as an ordinary failed follow.
				return AddNewFocusOnOrgResultCodes.Unsuccess;
			}
		}

		@Override
		protected void onPostExecute(AddNewFocusOnOrgResultCodes result) {
			mProgressDialog.cancel();
			// A null activity means the fragment is detached, so no list, lab or dialog work is
			// done.
			if (getActivity() == null) return;
			if (result == AddNewFocusOnOrgResultCodes.Success) {
				// ArrayList.remove(Object) drops the first element equal to the followed
				// organization, so it cannot be picked again.
				mFocusOnOrgs.remove(mSelectedOrg);
				((NewFocusOnOrgAdapter) getListAdapter())
						.notifyDataSetChanged();
				String memberNO = UserJSONSerializer.getUserJSONSerializer(
						getActivity()).getLogedMember().username;
				FocusOnOrgLab.get(memberNO, getActivity()).addFocusOnOrg(
						NewFocusOnOrgFragment.this.mSelectedOrg);
				// Tells the activity that started this screen that the member now follows
				// something new.
				getActivity().setResult(Activity.RESULT_OK);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(mMapResultMessage.get(result))
					.setNegativeButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
								}
							}).show();
		}
	}

	private class GetOrgByZoneTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... args) {
			String memberNO = args[0];
			String zoneCode = args[1];

			try {
				mLoadOrgs = FocusOnOrg.getAllOrgByZone(memberNO, zoneCode); 
				// Three outcomes: true for a non-empty list, false for a null or empty list, and
				// null for a timeout.
				return !(mLoadOrgs == null || mLoadOrgs.size() <= 0);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				// null: the service did not answer, which onPostExecute reports as such.
				return null;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Resets the list to just the placeholder first, so the previous zone's organizations
			// disappear even when this load fails.
			InitFocusOnOrgs();
			if (Boolean.TRUE.equals(result)) {
				mFocusOnOrgs.addAll(mLoadOrgs); 
			}
			((NewFocusOnOrgAdapter) getListAdapter()).notifyDataSetChanged();
			mProgressDialog.cancel();
			if (getActivity() == null) return;
			// For example, five organizations returned gives true and the load-complete toast,
			// while an empty list gives false and the no-organization toast.
			if (Boolean.TRUE.equals(result))
				Toast.makeText(getActivity(), R.string.load_complete,
						Toast.LENGTH_LONG).show();
			else if (result == null)
				WebConnectivity.showToastUnconnectCALTANO(getActivity());
			else
				Toast.makeText(getActivity(), R.string.zone_non_org_can_focus_on,
						Toast.LENGTH_LONG).show();
		}
	}
}
