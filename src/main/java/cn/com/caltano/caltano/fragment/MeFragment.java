/*
 * Builds the Me list from the logged user plus function and setting rows, and opens the screen for
 * the tapped row. The list is made once in onCreate. A member gets partner and
 * followed-organization rows that an organization does not, so row positions differ and taps are
 * dispatched by each row's code, not by position. The set-password screen receives the user chosen
 * in onCreate, and change-user is started for a result.
 */
package cn.com.caltano.caltano.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.AboutActivity;
import cn.com.caltano.caltano.activity.ChangeUserActivity;
import cn.com.caltano.caltano.activity.FocusOnOrgActivity;
import cn.com.caltano.caltano.activity.PartnerListActivity;
import cn.com.caltano.caltano.activity.SetPasswordActivity;
import cn.com.caltano.caltano.activity.brc.BRCEnterTourCodeActivity;
import cn.com.caltano.caltano.adapter.IconTitleListAdapter;
import cn.com.caltano.caltano.adapter.IconTitleListItem;
import cn.com.caltano.caltano.adapter.IconTitleListItemCodes;
import cn.com.caltano.caltano.model.User;
import cn.com.caltano.caltano.model.UserJSONSerializer;

import java.util.ArrayList;

/**
 * The "Me" screen: the logged user, then the functions, then the settings. The shown user is the
 * logged member, or the logged organization when no member is logged in.
 */
public class MeFragment extends ListFragment {
	/**
	 * Read only in onCreate, so a later login change shows only when the fragment is created
	 * again.
	 */
	private User mUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().setTitle(R.string.me);
		setHasOptionsMenu(true);

		UserJSONSerializer serializer = UserJSONSerializer.getUserJSONSerializer(getActivity());
		mUser = serializer.isLogedMember() ? serializer.getLogedMember() : serializer.getLogedOrg();

		ArrayList<IconTitleListItem> items = new ArrayList<IconTitleListItem>();
		// The first row shows the user itself and has no icon or title resource, hence the zeros.
		items.add(new IconTitleListItem(IconTitleListItemCodes.Loged_User, 0, 0, mUser));
		// Group_Tag rows carry no icon, title or user and split the list into sections.
		items.add(new IconTitleListItem(IconTitleListItemCodes.Group_Tag, 0, 0, null));
		// Partners and followed organizations belong to a member.
		if (serializer.isLogedMember()) {
			// With a member the list has nine rows and with an organization seven, so BRC sits at
			// position 4 or 2.
			items.add(new IconTitleListItem(IconTitleListItemCodes.Tab_Me_Partner, R.drawable.ic_me_partner, R.string.me_function_partner, null));
			items.add(new IconTitleListItem(IconTitleListItemCodes.Tab_Me_FocusOnOrg, R.drawable.ic_menu_myplaces, R.string.me_function_focuson_org, null));
		}
		items.add(new IconTitleListItem(IconTitleListItemCodes.Tab_Me_BRC, R.drawable.ic_me_brc, R.string.me_function_brc, null));
		items.add(new IconTitleListItem(IconTitleListItemCodes.Group_Tag, 0, 0, null));
		items.add(new IconTitleListItem(IconTitleListItemCodes.Tab_Me_Set_Password, R.drawable.ic_me_set_password, R.string.me_setting_set_password, null));
		items.add(new IconTitleListItem(IconTitleListItemCodes.Tab_Me_Change_User, R.drawable.ic_me_change_user, R.string.me_setting_change_user, null));
		items.add(new IconTitleListItem(IconTitleListItemCodes.Tab_Me_Version_Info, R.drawable.ie, R.string.me_setting_version_info, null));
		setListAdapter(new IconTitleListAdapter(getActivity(), items));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if (NavUtils.getParentActivityName(getActivity()) != null)
			getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home && NavUtils.getParentActivityName(getActivity()) != null) {
			NavUtils.navigateUpFromSameTask(getActivity());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		IconTitleListItem item = (IconTitleListItem) getListAdapter().getItem(position);
		Intent i;
		switch (item.getCode()) {
		case Tab_Me_Partner:
			i = new Intent(getActivity(), PartnerListActivity.class);
			break;
		case Tab_Me_FocusOnOrg:
			i = new Intent(getActivity(), FocusOnOrgActivity.class);
			break;
		case Tab_Me_BRC:
			i = new Intent(getActivity(), BRCEnterTourCodeActivity.class);
			break;
		case Tab_Me_Set_Password:
			i = new Intent(getActivity(), SetPasswordActivity.class);
			// The password screen gets the user picked in onCreate.
			i.putExtra(SetPasswordFragment.EXTRA_USER, mUser);
			break;
		case Tab_Me_Change_User:
			// Started for a result tagged with LoginFragment.CHANGE_USER_REQUEST, and returns at
			// once so the plain startActivity below is skipped.
			startActivityForResult(new Intent(getActivity(), ChangeUserActivity.class), LoginFragment.CHANGE_USER_REQUEST);
			return;
		case Tab_Me_Version_Info:
			i = new Intent(getActivity(), AboutActivity.class);
			break;
		default:
			// The user and group rows do nothing.
			return;
		}
		// Reached only by the cases that set i; every other case has already returned.
		startActivity(i);
	}
}
