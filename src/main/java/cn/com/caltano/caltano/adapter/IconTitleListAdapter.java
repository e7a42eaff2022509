/*
 * Builds list rows for IconTitleListItem entries. It picks one of three layouts by each item's
 * code: a bare group-tag row, a logged-user row showing a User's real name and username, or an
 * icon-and-title row. Each call inflates a fresh view.
 */
package cn.com.caltano.caltano.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.model.User;

import java.util.ArrayList;

public class IconTitleListAdapter extends ArrayAdapter<IconTitleListItem> {

	/**
	 * Held for its layout inflater and for resolving title string resources.
	 */
	private Activity mActivity;
	public IconTitleListAdapter(Activity a, ArrayList<IconTitleListItem> itemList) {
		super(a, 0, itemList);
		mActivity = a;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		IconTitleListItem item = getItem(position);
		if (item.getCode() == IconTitleListItemCodes.Group_Tag) {
			v = mActivity.getLayoutInflater().inflate(R.layout.list_item_icon_title_group_tag, null);
		} else if (item.getCode() == IconTitleListItemCodes.Loged_User) {
			v = mActivity.getLayoutInflater().inflate(R.layout.list_item_loged_user, null);
			// Items with the Loged_User code must carry a User as their extra object, or this cast
			// fails.
			User user = (User)item.getExtendObj();
			TextView userNameTextView = (TextView)v.findViewById(R.id.loged_user_realname);
			userNameTextView.setText(user.realname);
			TextView userTextView = (TextView)v.findViewById(R.id.loged_user_username);
			userTextView.setText(user.username);
		} else {
			v = mActivity.getLayoutInflater().inflate(R.layout.list_item_icon_title, null);
			ImageView imageView = (ImageView)v.findViewById(R.id.list_item_icon);
			// Icon and title are resource ids: a drawable for the image, and a string resolved
			// through the activity.
			imageView.setImageResource(item.getIcon());
			TextView textView = (TextView)v.findViewById(R.id.list_item_title);
			textView.setText(mActivity.getString(item.getTitle()));			
		}
		return v;
	}
}
