/*
 * Lists the logged-in member's partners and manages them: add, refresh from the server, open one,
 * or delete one or more. The adapter wraps the list taken from PartnerLab in onCreate. Each change
 * ends with notifyDataSetChanged: after a child activity returns, or after a delete or refresh
 * task finishes. Deleting uses a floating context menu before Honeycomb and a multi-choice action
 * mode from Honeycomb on. Both routes feed DeletePartnerTask. The delete and refresh tasks share
 * mProgressDialog, which their onPostExecute cancels.
 */
package cn.com.caltano.caltano.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.NavUtils;
import android.util.Log;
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
import cn.com.caltano.caltano.activity.PartnerNewActivity;
import cn.com.caltano.caltano.activity.PartnerPagerActivity;
import cn.com.caltano.caltano.model.Partner;
import cn.com.caltano.caltano.model.PartnerLab;
import cn.com.caltano.caltano.model.UserJSONSerializer;
import cn.com.caltano.caltano.util.MenuUtil;
import cn.com.caltano.caltano.util.WebConnectivity;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class PartnerListFragment extends ListFragment {
	private static final String TAG = "PartnerListFragment";
	/**
	 * The PartnerLab list backs the adapter and is also counted against MAX_PARTNER_COUNT before a
	 * new partner is allowed.
	 */
	private ArrayList<Partner> mPartners;
	private ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().setTitle(R.string.me_function_partner);
		setHasOptionsMenu(true);

		String memberNo = UserJSONSerializer
				.getUserJSONSerializer(getActivity()).getLogedMember().username;
		mPartners = PartnerLab.get(memberNo, getActivity()).getPartners();

		PartnerAdapter adapter = new PartnerAdapter(mPartners);
		setListAdapter(adapter);

		// display additional menu in action bar
		MenuUtil.displayMenuInActionBar(getActivity());
	}

	/**
	 * Ignores requestCode and resultCode, so any return from the new-partner or pager activity
	 * redraws the list.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		((PartnerAdapter) getListAdapter()).notifyDataSetChanged();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			// for back navigation
			String parentActivityName = NavUtils
					.getParentActivityName(getActivity());
			if (parentActivityName != null) {
				getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
			}
		}
		inflater.inflate(R.menu.fragment_partner_list, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			String parentActivityName = NavUtils
					.getParentActivityName(getActivity());
			if (parentActivityName != null) {
				NavUtils.navigateUpFromSameTask(getActivity());
			}
			return true;
		case R.id.menu_partner_new_partner:
			Log.d(TAG, "new " + R.id.menu_partner_new_partner);
			// At or above the lab's limit, a toast is shown and PartnerNewActivity is not started.
			if (mPartners.size() >= PartnerLab.MAX_PARTNER_COUNT) {
				Toast.makeText(getActivity(), R.string.max_partners_count_is,
						Toast.LENGTH_LONG).show();
			} else {
				Intent i = new Intent(getActivity(), PartnerNewActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(i, 0);
			}
			return true;
		case R.id.menu_partner_refersh_partner:
			Log.d(TAG, "refersh " + R.id.menu_partner_refersh_partner);
			if (WebConnectivity.isConnectivity(getActivity())) {
				String memberNO = UserJSONSerializer
						.getUserJSONSerializer(getActivity()).getLogedMember().username;
				// Refreshing is keyed by the logged-in username; the dialog is cancelled in
				// RefreshPartnerTask.onPostExecute.
				new RefreshPartnerTask().execute(memberNO);
				mProgressDialog = ProgressDialog.show(getActivity(), "",
						getString(R.string.syncing), true);
			} else {
				WebConnectivity.showToastNoNetwork(getActivity());
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int postion, long id) {
		// The row's partner number goes under PartnerFragment.EXTRA_PARTNER_NO, which that
		// fragment uses to find the partner again.
		Partner p = ((PartnerAdapter) getListAdapter()).getItem(postion);
		// start partner pager activity to view the partner
		Intent i = new Intent(getActivity(), PartnerPagerActivity.class);
		i.putExtra(PartnerFragment.EXTRA_PARTNER_NO, p.partnerMemberNO);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(i, 0);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getActivity().getMenuInflater().inflate(R.menu.partner_list_item_context, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The position is that of the long-pressed row, so only that partner is affected.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		int position = info.position;
		PartnerAdapter adapter = (PartnerAdapter) getListAdapter();
		Partner p = adapter.getItem(position);

		switch (item.getItemId()) {
		case R.id.menu_item_delete_partner:
			if (WebConnectivity.isConnectivity(getActivity())) {
				// delete the partner
				ArrayList<Partner> partners = new ArrayList<Partner>();
				partners.add(p);
				// The whole Object[] becomes one varargs element, which doInBackground reads back
				// as listPartners[0].
				new DeletePartnerTask().execute(partners.toArray());
				mProgressDialog = ProgressDialog.show(getActivity(), "",
						getString(R.string.deleting), true);
			} else {
				WebConnectivity.showToastNoNetwork(getActivity());
			}
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_list_partner, parent,
				false);

		ListView listView = (ListView) v.findViewById(android.R.id.list);
		// The context menu is only registered before Honeycomb; later the same menu resource
		// drives the action mode instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			registerForContextMenu(listView);
		} else {
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
			listView
					.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

						@Override
						public void onItemCheckedStateChanged(ActionMode mode,
								int position, long id, boolean checked) {
							// Required
						}

						@Override
						public boolean onCreateActionMode(ActionMode mode,
								android.view.Menu menu) {
							mode.getMenuInflater().inflate(
									R.menu.partner_list_item_context, menu);
							return true;
						}

						@Override
						public boolean onPrepareActionMode(ActionMode mode,
								android.view.Menu menu) {
							// Returning false tells the framework the menu was not changed.
							return false;
						}

						@Override
						public boolean onActionItemClicked(ActionMode mode,
								MenuItem item) {
							switch (item.getItemId()) {
							case R.id.menu_item_delete_partner:
								if (WebConnectivity
										.isConnectivity(getActivity())) {
									mProgressDialog = ProgressDialog.show(
											getActivity(), "",
											getString(R.string.deleting), true);
									// delete the checked partners
									PartnerAdapter adapter = (PartnerAdapter) getListAdapter();
									ArrayList<Partner> partners = new ArrayList<Partner>();

									// Walks the rows from last to first and collects the checked
									// ones, so partners are deleted in reverse list order.
									for (int i = adapter.getCount() - 1; i >= 0; i--) {
										if (getListView().isItemChecked(i)) {
											Partner p = adapter.getItem(i);
											partners.add(p);
										}
									}
									// The action mode is closed, which clears the checks, before
									// the deletion starts.
									mode.finish();
									new DeletePartnerTask().execute(partners
											.toArray());
								} else {
									WebConnectivity
											.showToastNoNetwork(getActivity());
								}
								return true;
							default:
								return false;
							}
						}

						@Override
						public void onDestroyActionMode(ActionMode mode) {
							// Required
						}
					});
		}
		return v;
	}

	/**
	 * Deletes one partner on the server, then locally only if that worked; a socket timeout counts
	 * as failure. Runs on DeletePartnerTask's background thread.
	 */
	private boolean deletePartner(Partner p) {
		try {
			boolean delSuccess = p.delPartnerFromCALTANO();
			if (delSuccess) {
				PartnerLab.get(p.memberNO, getActivity()).removePartner(p);
			}
			return delSuccess;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Resource id 0 is passed because getView inflates list_item_partner itself.
	 */
	private class PartnerAdapter extends ArrayAdapter<Partner> {

		public PartnerAdapter(ArrayList<Partner> partners) {
			super(getActivity(), 0, partners);
		}

		@Override
		public View getView(int postion, View convertView, ViewGroup parent) {
			// inflate a new view if no recycled one is given
			if (null == convertView) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.list_item_partner, null);
			}
			// The three text views are looked up again on every call, whether the row view is new
			// or recycled.
			Partner p = getItem(postion);

			TextView memberNoTextView;
			memberNoTextView = (TextView) convertView
					.findViewById(R.id.partner_list_item_member_no);
			memberNoTextView.setText(p.partnerMemberNO);

			TextView memberNameTextView;
			memberNameTextView = (TextView) convertView
					.findViewById(R.id.partner_list_item_member_name);
			memberNameTextView.setText(p.partnerName);

			TextView noteTextView;
			noteTextView = (TextView) convertView
					.findViewById(R.id.partner_list_item_member_note);
			noteTextView.setText(p.note);

			return convertView;
		}

	}

	/**
	 * Tries every partner even after a failure. The result is false if any one failed, for example
	 * two deleted and one timed out.
	 */
	private class DeletePartnerTask extends
			AsyncTask<Object[], Void, Boolean> {
		@Override
		public Boolean doInBackground(Object[]... listPartners) {
			Object[] partners = listPartners[0];
			boolean success = true;

			for (Object o : partners) {
				Partner p = (Partner) o;
				if (!deletePartner(p)) {
					success = false;
				}
			}
			String memberNO = UserJSONSerializer
					.getUserJSONSerializer(getActivity()).getLogedMember().username;
			// The list is saved once after all attempts, whatever the result, so partial deletions
			// are kept.
			PartnerLab.get(memberNO, getActivity()).savePartners();
			return success;
		}

		@Override
		public void onPostExecute(Boolean result) {
			mProgressDialog.cancel();
			// If the fragment is no longer attached, it stops here without touching the adapter or
			// showing a toast.
			if (getActivity() == null) return;
			// The list is redrawn whatever the result, since deletions that succeeded are gone from it.
			((PartnerAdapter) getListAdapter()).notifyDataSetChanged();
			if (!result) {
				Toast.makeText(getActivity(),
						R.string.delete_failed,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Passes the lab's refreshPartners result straight to onPostExecute, which picks the success
	 * or failure toast.
	 */
	private class RefreshPartnerTask extends AsyncTask<String, Void, Boolean> {
		@Override
		public Boolean doInBackground(String... args) {
			String memberNO = args[0];
			return PartnerLab.get(memberNO, getActivity()).refreshPartners();
		}

		@Override
		public void onPostExecute(Boolean result) {
			((PartnerAdapter) getListAdapter()).notifyDataSetChanged();
			mProgressDialog.cancel();
			if (getActivity() == null) return;
			if (result) {
				Toast.makeText(getActivity(), R.string.sync_success,
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getActivity(), R.string.sync_unsuccess,
						Toast.LENGTH_LONG).show();
			}

		}
	}

}
