/*
 * Builds the tournament tab as one ListView of mixed rows: an about link row, a program group with
 * four list entries, a completed group with the same four, then a history group followed by one
 * row per Tourment from TourmentHistoryLab. Each row is an IconTitleListItem whose code chooses
 * both its layout in TourmentTabListAdapter and its action in itemClickListener. The link opens a
 * web page, the eight group entries open TourmentListActivity with the matching GetTourmentsTypes,
 * and history rows open TourmentInfoActivity. onResume rebuilds just the history rows so they
 * follow the lab after other screens change it. The options menu can swap this fragment for
 * ManageTourmentFragment or open MeActivity.
 */
package cn.com.caltano.caltano.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.MeActivity;
import cn.com.caltano.caltano.activity.TourmentInfoActivity;
import cn.com.caltano.caltano.activity.TourmentListActivity;
import cn.com.caltano.caltano.adapter.IconTitleListItem;
import cn.com.caltano.caltano.adapter.IconTitleListItemCodes;
import cn.com.caltano.caltano.model.GetTourmentsTypes;
import cn.com.caltano.caltano.model.Tourment;
import cn.com.caltano.caltano.model.TourmentHistoryLab;
import cn.com.caltano.caltano.model.UserJSONSerializer;

import java.util.ArrayList;

public class TourmentFragment extends Fragment {
	
	/**
	 * History rows are always appended last, after the history group tag, which is what lets
	 * onResume strip and re-add them without touching the other rows.
	 */
	private ArrayList<IconTitleListItem> mItems;
	private TourmentHistoryLab mHistoryLab;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setHasOptionsMenu(true);
		
		// The history lab is looked up once here and read again each time the history rows are
		// rebuilt.
		mHistoryLab = TourmentHistoryLab.get(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		
		// The list is rebuilt from empty whenever the view is created, so a recreated view never
		// holds duplicate rows.
		mItems = new ArrayList<IconTitleListItem>();
		addProgramToList();
		addCompletedToList();
		addHistoryGroupToList();
		
		View v = inflater.inflate(R.layout.fragment_tourment, parent, false);
		ListView listView = (ListView)v.findViewById(R.id.tourment_tab_listview);
		TourmentTabListAdapter adapter = new TourmentTabListAdapter(getActivity(), mItems);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		ArrayList<IconTitleListItem> removeHistorys = new ArrayList<IconTitleListItem>();
		for(IconTitleListItem i : mItems) {
			// Rows are matched by code, so the history group tag, which has the Group_Tag code,
			// stays in place. Example: with 3 history rows shown and 5 now in the lab, the 3 are
			// removed and 5 appended.
			if(i.getCode() == IconTitleListItemCodes.Tab_Tour_History) {
				removeHistorys.add(i);
			}
		}
		mItems.removeAll(removeHistorys);
		
		addHistoryToList();
		
		// The ArrayAdapter works on mItems itself, so notifying it is enough to show the edited
		// list.
		ListView listView = (ListView)getView().findViewById(R.id.tourment_tab_listview);
		((TourmentTabListAdapter)listView.getAdapter()).notifyDataSetChanged();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActivity().getActionBar().setTitle(R.string.tourment);
		}
		inflater.inflate(R.menu.tourment, menu);
		
		// The manage item is taken by position, so it has to stay the first item in the tourment
		// menu.
		MenuItem manageItem = menu.getItem(0);
		UserJSONSerializer jsSerializer = UserJSONSerializer.getUserJSONSerializer(getActivity());
		
		// The manage item is visible only when isLogedOrg() returns true.
		if(jsSerializer.isLogedOrg())
			manageItem.setVisible(true);
		else
			manageItem.setVisible(false);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_item_manage_tourment:
			// The current fragment in main_FragmentContainer is removed and ManageTourmentFragment
			// added in two separate commits; after the break the result comes from the superclass.
			FragmentManager fm = getActivity().getSupportFragmentManager();
			Fragment fragment = fm.findFragmentById(R.id.main_FragmentContainer);
			fm.beginTransaction().remove(fragment).commit();
			fragment = new ManageTourmentFragment();
			fm.beginTransaction().add(R.id.main_FragmentContainer, fragment).commit();
			break;
		case R.id.menu_item_me_tourment:
			Intent i = new Intent(getActivity(), MeActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView parent, View v, int position, long id) {
			// The clicked row's code decides the action; a code not tested below does nothing.
			IconTitleListItem item = (IconTitleListItem)parent.getItemAtPosition(position);
			if(item.getCode() == IconTitleListItemCodes.Caltano) {
				Uri linkToCaltano = Uri.parse("http://www.bridge-association.example");
				Intent i = new Intent(Intent.ACTION_VIEW, linkToCaltano);
				startActivity(i);
			} else if(item.getCode() == IconTitleListItemCodes.Tab_Tour_Program_My_Enter) {
				startTourmentList(GetTourmentsTypes.ProgramMyEnter);
			} else if(item.getCode() == IconTitleListItemCodes.Tab_Tour_Program_CCBA) {
				startTourmentList(GetTourmentsTypes.ProgramCCBA);
			} else if(item.getCode() == IconTitleListItemCodes.Tab_Tour_Program_Caltano_Home_page) {
				startTourmentList(GetTourmentsTypes.ProgramCALTANOHomePage);
			} else if(item.getCode() == IconTitleListItemCodes.Tab_Tour_Program_My_Focus_On) {
				startTourmentList(GetTourmentsTypes.ProgramMyFocusOn);
			} else if(item.getCode() == IconTitleListItemCodes.Tab_Tour_Completed_My_Enter) {
				startTourmentList(GetTourmentsTypes.CompletedMyEnter);
			} else if(item.getCode() == IconTitleListItemCodes.Tab_Tour_Completed_CCBA) {
				startTourmentList(GetTourmentsTypes.CompletedCCBA);
			} else if(item.getCode() == IconTitleListItemCodes.Tab_Tour_Completed_Caltano_Home_page) {
				startTourmentList(GetTourmentsTypes.CompletedCALTANOHomePage);
			} else if(item.getCode() == IconTitleListItemCodes.Tab_Tour_Completed_My_Focus_On) {
				startTourmentList(GetTourmentsTypes.CompletedMyFocusOn);
			} else if(item.getCode() == IconTitleListItemCodes.Tab_Tour_History) {
				// For history rows the Tourment travels in the extend object, which the adapter
				// also reads.
				Tourment tourment = (Tourment)item.getExtendObj();
				Intent i = new Intent(getActivity(), TourmentInfoActivity.class);
				// GetTourmentsTypes.none is passed because this row comes from history, not
				// from a list type.
				i.putExtra(TourmentInfoFragment.ARG_KEY_TOURMENT, tourment);
				i.putExtra(TourmentListFragment.ARG_KEY_GET_TOURMENTS_TYPE, GetTourmentsTypes.none);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		}
	};
	
	private class TourmentTabListAdapter extends ArrayAdapter<IconTitleListItem> {
		private Activity mActivity;
		
		public TourmentTabListAdapter(Activity activity, ArrayList<IconTitleListItem> items) {
			// Resource 0 is passed because getView inflates every row itself and never uses the
			// adapter's default layout.
			super(activity, 0, items);
			mActivity = activity;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh view and ignores convertView, because rows of different
			// codes need different layouts.
			IconTitleListItem item = getItem(position);
			
			View view = null;
			if(item.getCode() == IconTitleListItemCodes.Caltano) {
				// The Caltano row takes no data from the item; its layout supplies all of its
				// content.
				view = mActivity.getLayoutInflater().inflate(R.layout.list_item_link_to_caltano_com_cn, null);
			} else if(item.getCode() == IconTitleListItemCodes.Group_Tag) {
				view = mActivity.getLayoutInflater().inflate(R.layout.list_item_group_tab_title_separator, null);
				TextView titleTextView = (TextView)view.findViewById(R.id.list_item_group_tab_title_separator);
				// getTitle holds a string resource id, so the int overload of setText resolves it
				// to text.
				titleTextView.setText(item.getTitle());
			} else if(item.getCode() == IconTitleListItemCodes.Tab_Tour_History) {
				view = mActivity.getLayoutInflater().inflate(R.layout.list_item_history_tourment, null);
				// History rows show the Tourment's name, date string and place rather than an icon
				// and title.
				Tourment tour = (Tourment)item.getExtendObj();
				
				TextView nameTextView = (TextView)view.findViewById(R.id.list_item_history_tourment_name);
				nameTextView.setText(tour.tourName);
				
				TextView dateTextView = (TextView)view.findViewById(R.id.list_item_history_tourment_date);
				dateTextView.setText(tour.getDateString());
				
				TextView placeTextView = (TextView)view.findViewById(R.id.list_item_history_tourment_place);
				placeTextView.setText(tour.place);
			} else {
				// Every code not handled above, which here means the eight list entries, gets the
				// icon and title layout.
				view = mActivity.getLayoutInflater().inflate(R.layout.list_item_icon_title, null);
				
				ImageView iconImage = (ImageView)view.findViewById(R.id.list_item_icon);
				iconImage.setImageResource(item.getIcon());
				
				TextView titleTextView = (TextView)view.findViewById(R.id.list_item_title);
				titleTextView.setText(mActivity.getString(item.getTitle()));
			}
			
			return view;
		}
	}
	
	private void addProgramToList() {
		// Rows built with null as the last argument carry no extra object; only history rows set
		// one.
		mItems.add(new IconTitleListItem(IconTitleListItemCodes.Caltano, R.drawable.ie, R.string.about, null));
		
		// Group tag rows pass 0 for the icon, since the separator layout shows only the title
		// text.
		mItems.add(new IconTitleListItem(IconTitleListItemCodes.Group_Tag, 0, R.string.program, null));
		mItems.add(new IconTitleListItem(IconTitleListItemCodes.Tab_Tour_Program_My_Enter, R.drawable.ic_list_enter_tourment, R.string.my_enter_tourment, null));
		mItems.add(new IconTitleListItem(IconTitleListItemCodes.Tab_Tour_Program_CCBA, R.drawable.ic_list_ccba_torument, R.string.ccba_tourment, null));
		mItems.add(new IconTitleListItem(IconTitleListItemCodes.Tab_Tour_Program_Caltano_Home_page, R.drawable.ic_list_caltano_home_page_tourment, R.string.caltano_home_page_tourment, null));
		mItems.add(new IconTitleListItem(IconTitleListItemCodes.Tab_Tour_Program_My_Focus_On, R.drawable.ic_menu_myplaces, R.string.my_focus_on_org_tourment, null));
	}
	
	private void addCompletedToList() {
		mItems.add(new IconTitleListItem(IconTitleListItemCodes.Group_Tag, 0, R.string.completed_tourment, null));
		mItems.add(new IconTitleListItem(IconTitleListItemCodes.Tab_Tour_Completed_My_Enter, R.drawable.ic_list_enter_tourment, R.string.my_enter_tourment, null));
		mItems.add(new IconTitleListItem(IconTitleListItemCodes.Tab_Tour_Completed_CCBA, R.drawable.ic_list_ccba_torument, R.string.ccba_tourment, null));
		mItems.add(new IconTitleListItem(IconTitleListItemCodes.Tab_Tour_Completed_Caltano_Home_page, R.drawable.ic_list_caltano_home_page_tourment, R.string.caltano_home_page_tourment, null));
		mItems.add(new IconTitleListItem(IconTitleListItemCodes.Tab_Tour_Completed_My_Focus_On, R.drawable.ic_menu_myplaces, R.string.my_focus_on_org_tourment, null));
	}
	
	private void addHistoryGroupToList() {
		mItems.add(new IconTitleListItem(IconTitleListItemCodes.Group_Tag, 0, R.string.history_tourment, null));
		addHistoryToList();
	}
	
	private void addHistoryToList() {
		// History rows appear in the order the lab returns them.
		ArrayList<Tourment> historys = mHistoryLab.getHistorys();
		for(Tourment t : historys) {
			// History rows pass 0 for both icon and title, because the adapter takes all their
			// text from the Tourment.
			mItems.add(new IconTitleListItem(IconTitleListItemCodes.Tab_Tour_History, 0, 0, t));
		}
	}
	
	/**
	 * Shared by all eight list entries; only the GetTourmentsTypes extra differs between them.
	 */
	private void startTourmentList(GetTourmentsTypes type) {
		Intent i = new Intent(getActivity(), TourmentListActivity.class);
		i.putExtra(TourmentListFragment.ARG_KEY_GET_TOURMENTS_TYPE, type);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
}
