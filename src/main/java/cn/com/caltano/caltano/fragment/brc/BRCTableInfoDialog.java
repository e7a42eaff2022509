/*
 * Builds and shows an alert dialog that summarises the current table. It shows the tournament
 * name, the section's item and section names, a short table description, both teams' numbers and
 * names, and the member number and name for each of the four seats. The constructor reads the
 * tournament name, section and table info once from their Lab holders. show() therefore displays
 * the values stored at construction, not at display time. Each call to show() inflates a fresh
 * view and builds a new dialog.
 */
package cn.com.caltano.caltano.fragment.brc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.model.brc.BRCTableInfo;
import cn.com.caltano.caltano.model.brc.BRCTableInfoLab;
import cn.com.caltano.caltano.model.brc.BRCTournameLab;
import cn.com.caltano.caltano.model.brc.CanBRCSection;
import cn.com.caltano.caltano.model.brc.CanBRCSectionLab;

public class BRCTableInfoDialog {
    private static final String TAG = "BRCTableInfoDialog";

    /**
     * Used as the dialog's context, as the source of the layout inflater and as the context passed
     * to getShortString.
     */
    private FragmentActivity mActivity;
    private String mTourname;
    private CanBRCSection mSection;
    private BRCTableInfo mTableInfo;

    public BRCTableInfoDialog(FragmentActivity activity) {
        mActivity = activity;
        // The values are taken once here; later changes to the Lab holders do not reach a dialog
        // object that already exists.
        mTourname = BRCTournameLab.get(activity).getBRCTourname();
        mSection = CanBRCSectionLab.get(activity).getCanBRCSection();
        mTableInfo = BRCTableInfoLab.get(activity).getBRCTableInfo();
    }

    public void show() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mActivity);
        alertBuilder.setTitle(R.string.table_info);

        // The view is inflated with no parent because the AlertDialog builder hosts it.
        View v = mActivity.getLayoutInflater().inflate(R.layout.dialog_brc_table_info, null);
        alertBuilder.setView(v);

        TextView tournameText = (TextView) v.findViewById(R.id.dialog_brc_table_info_tourname_text);
        tournameText.setText(mTourname);

        TextView itemNameText = (TextView) v.findViewById(R.id.dialog_brc_table_info_itemname_text);
        itemNameText.setText(mSection.getItemName());

        TextView sectionText = (TextView) v.findViewById(R.id.dialog_brc_table_info_section_name_text);
        sectionText.setText(mSection.getSectionName());

        TextView tableShortInfoText = (TextView) v.findViewById(R.id.dialog_brc_table_info_table_info_text);
        // The short table description is built by BRCTableInfo itself, which is given the activity
        // as context.
        tableShortInfoText.setText(mTableInfo.getShortString(mActivity));

        TextView teamNSText = (TextView) v.findViewById(R.id.dialog_brc_table_info_team_ns_no_text);
        // Team numbers get a "#" suffix through string concatenation, e.g. team 3 is shown as
        // "3#".
        teamNSText.setText(mTableInfo.getTeamNS() + "#");

        TextView teamEWText = (TextView) v.findViewById(R.id.dialog_brc_table_info_team_ew_no_text);
        teamEWText.setText(mTableInfo.getTeamEW() + "#");

        TextView teamNSNameText = (TextView) v.findViewById(R.id.dialog_brc_table_info_team_ns_name_text);
        teamNSNameText.setText(mTableInfo.getTeamNSName());

        TextView teamEWNameText = (TextView) v.findViewById(R.id.dialog_brc_table_info_team_ew_name_text);
        teamEWNameText.setText(mTableInfo.getTeamEWName());

        // Member numbers and names are filled seat by seat in the order N, S, E, W, each into its
        // own labelled text view.
        TextView playerNText = (TextView) v.findViewById(R.id.dialog_brc_table_info_player_n_member_text);
        playerNText.setText(mTableInfo.getPlayerNMemberNO());
        TextView playerSText = (TextView) v.findViewById(R.id.dialog_brc_table_info_player_s_member_text);
        playerSText.setText(mTableInfo.getPlayerSMemberNO());
        TextView playerEText = (TextView) v.findViewById(R.id.dialog_brc_table_info_player_e_member_text);
        playerEText.setText(mTableInfo.getPlayerEMemberNO());
        TextView playerWText = (TextView) v.findViewById(R.id.dialog_brc_table_info_player_w_member_text);
        playerWText.setText(mTableInfo.getPlayerWMemberNO());

        TextView playerNNameText = (TextView) v.findViewById(R.id.dialog_brc_table_info_player_n_name_text);
        playerNNameText.setText(mTableInfo.getPlayerNName());
        TextView playerSNameText = (TextView) v.findViewById(R.id.dialog_brc_table_info_player_s_name_text);
        playerSNameText.setText(mTableInfo.getPlayerSName());
        TextView playerENameText = (TextView) v.findViewById(R.id.dialog_brc_table_info_player_e_name_text);
        playerENameText.setText(mTableInfo.getPlayerEName());
        TextView playerWNameText = (TextView) v.findViewById(R.id.dialog_brc_table_info_player_w_name_text);
        playerWNameText.setText(mTableInfo.getPlayerWName());

        // The OK button only closes the dialog; the empty listener adds nothing beyond the
        // builder's default dismissal.
        alertBuilder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        });
        alertBuilder.show();
    }
}
