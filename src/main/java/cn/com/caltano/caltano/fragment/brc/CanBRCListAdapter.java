/*
 * Adapts a list of CanBRCSection objects to rows that show each section's item name and section
 * name.
 */
package cn.com.caltano.caltano.fragment.brc;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.model.brc.CanBRCSection;

import java.util.ArrayList;

public class CanBRCListAdapter extends ArrayAdapter<CanBRCSection> {
    private FragmentActivity mActivity;

    public CanBRCListAdapter(ArrayList<CanBRCSection> Sections, FragmentActivity activity) {
        // Resource 0 is passed because getView inflates the row layout itself.
        super(activity, 0, Sections);
        mActivity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when there is no recycled view; reused rows just get their
            // two texts overwritten.
            convertView = mActivity.getLayoutInflater().inflate(R.layout.list_item_can_brc_section, null);
        }

        CanBRCSection section = getItem(position);

        TextView itemNameText = (TextView) convertView.findViewById(R.id.list_item_can_brc_section_itemname_text);
        itemNameText.setText(section.getItemName());

        TextView sectionNameText = (TextView) convertView.findViewById(R.id.list_item_can_brc_section_sectionname_text);
        sectionNameText.setText(section.getSectionName());

        return convertView;
    }
}
