/*
 * Shows the groups of one section as a grid of buttons and sends the user on to table-number entry
 * with the group they tap. newInstance stores the section and a back flag in the arguments, and
 * onCreate reads them back. Each onResume shows a progress dialog and starts GetGroupsTask, which
 * fetches the groups off the main thread and merges them into mGroups, the list behind
 * GridAdapter. When the merged list holds exactly one group, the grid is skipped. The fragment
 * then goes straight to table-number entry, or back to tour-code entry if it was reached by going
 * back. The menu offers exit and help, and the back button returns to tour-code entry.
 */
package cn.com.caltano.caltano.fragment.brc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.brc.BRCEnterTableNOActivity;
import cn.com.caltano.caltano.activity.brc.BRCEnterTourCodeActivity;
import cn.com.caltano.caltano.model.SectionGroup;
import cn.com.caltano.caltano.model.brc.BRSFactory;
import cn.com.caltano.caltano.model.brc.CanBRCSection;
import cn.com.caltano.caltano.util.BRCUtils;
import cn.com.caltano.caltano.util.MenuUtil;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class BRCSelGroupFragment extends Fragment{
    private static final String TAG = "BRCSelGroupFragment";
    /**
     * Argument keys that newInstance writes and onCreate reads back.
     */
    public static final String KEY_CANBRCSECTION = "BRCSelGroupFragment.key_CanBRCSection";
    public static final String KEY_IS_BACK = "BRCSelGroupFragment.key_is_back";
    private CanBRCSection mCanBRCSection; // 登录的Section
    /**
     * Backing list shared by GridAdapter and GetGroupsTask; the task only appends groups it does
     * not already contain and never clears it, so repeated resumes do not duplicate entries.
     */
    private ArrayList<SectionGroup> mGroups = new ArrayList<SectionGroup>(); // 此登录Section的组别
    private GridAdapter mGridAdapter; // 显示组别的表格
    private ProgressDialog mProgressDialog; // 进度条
    /**
     * Picks the direction in the single-group case: true leads back to tour-code entry, false
     * leads forward to table-number entry.
     */
    private boolean mIsBack; // 是否是指点返回键

    /**
     * Use this factory rather than the constructor: onCreate expects both arguments to be present,
     * and the section travels as a Serializable.
     */
    public static BRCSelGroupFragment newInstance(CanBRCSection Section, boolean isBack) {
        // 构造参数，以Section信息作为参数
        Bundle args = new Bundle();
        args.putSerializable(KEY_CANBRCSECTION, Section);
        args.putBoolean(KEY_IS_BACK, isBack);

        BRCSelGroupFragment fragment = new BRCSelGroupFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Extras are keyed with BRCEnterTableNOFragment's constants so that screen can read the
     * section and group; CLEAR_TOP reuses an existing instance of that activity in the task and
     * removes the activities above it.
     */
    private void gotoEnterTableNO(SectionGroup sectionGroup) {
        Intent i = new Intent(getActivity(), BRCEnterTableNOActivity.class);
        i.putExtra(BRCEnterTableNOFragment.KEY_CAN_BRC_SECTION, mCanBRCSection);
        i.putExtra(BRCEnterTableNOFragment.KEY_SECTION_GROUP, sectionGroup);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * CLEAR_TOP returns to an existing tour-code screen in the task and removes the activities
     * stacked above it, including the one hosting this fragment.
     */
    private void goBackToEnterTourCode() {
        Intent i = new Intent(getActivity(), BRCEnterTourCodeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        mIsBack = args.getBoolean(KEY_IS_BACK);
        mCanBRCSection = (CanBRCSection) args.getSerializable(KEY_CANBRCSECTION);

        getActivity().setTitle("");

        setHasOptionsMenu(true);
        MenuUtil.displayMenuInActionBar(getActivity());

        // The adapter is built here, before any view exists, so onCreateView can attach it and
        // notifyDataSetChanged on mGroups later refreshes the grid.
        mGridAdapter = new GridAdapter(mGroups);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is dismissed here so it does not stay over a paused screen; onResume creates
        // a fresh one each time.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.brc, menu);

        MenuItem helpItem = menu.findItem(R.id.menu_brc_help);
        helpItem.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_brc_exit:
                BRCUtils.exitBRC(getActivity());
                return true;
            case R.id.menu_brc_help:
                BRCUtils.displayHelpDialog(getActivity(), R.string.brc_help_select_group);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_brc_sel_group, parent, false);

        GridView gridView = (GridView) v.findViewById(R.id.brc_sel_group_gridview);
        gridView.setAdapter(mGridAdapter);

        Button backBtn = (Button) v.findViewById(R.id.brc_navigation_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToEnterTourCode();
            }
        });

        Button nextBtn = (Button) v.findViewById(R.id.brc_navigation_next_btn);
        // Hidden because tapping a group button already moves on, so there is no separate next
        // step.
        nextBtn.setVisibility(View.INVISIBLE);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Indeterminate dialog shown before the task starts; onPostExecute cancels it.
        mProgressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading), true);

        // 先获取此小节的所有组别
        new GetGroupsTask().execute(mCanBRCSection.getSectionID());
    }

    // 在线获取此比赛环节所包含的所有组别，在主线程装入mGroups中
    private class GetGroupsTask extends AsyncTask<String, Void, ArrayList<SectionGroup>> {
        @Override
        protected ArrayList<SectionGroup> doInBackground(String... params) {
            // The section ID is expected as the only parameter, supplied by onResume.
            String sectionID = params[0];

            ArrayList<SectionGroup> groupsFromServer = null;
            try {
                groupsFromServer = BRSFactory.get().getGroupsBySection(sectionID);
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
            }
            return groupsFromServer;
        }

        @Override
        protected void onPostExecute(ArrayList<SectionGroup> groupsFromServer) {
            // The dialog is cancelled before the activity check, so it goes away even when the
            // fragment is detached; after detaching, the toast and navigation have no context and
            // are skipped.
            mProgressDialog.cancel();
            if (getActivity() == null) return;
            // A timeout or a null reply is reported and treated as an empty group list, which
            // leaves mGroups unchanged.
            if (groupsFromServer == null) {
                Toast.makeText(getActivity(), R.string.load_failed, Toast.LENGTH_LONG).show();
                groupsFromServer = new ArrayList<SectionGroup>();
            }

            // Merge without duplicates, as judged by contains: with mGroups [A, B] and a reply [B,
            // C], the list becomes [A, B, C].
            for (SectionGroup group : groupsFromServer) {
                if (!mGroups.contains(group)) {
                    mGroups.add(group);
                }
            }

            // Decided on the merged list, not the reply alone; with zero groups the grid is
            // refreshed and stays empty.
            if (mGroups.size() == 1) {
                // 如果只有一个组别，不需要选择组，直接跳到输入牌号
                if (mIsBack) { // 如果按下了后退键，则进入输入Tour code画面
                    goBackToEnterTourCode();
                } else {
                    gotoEnterTableNO(mGroups.get(0));
                }
            } else {
                // With two or more groups (or none), the grid is redrawn from mGroups.
                mGridAdapter.notifyDataSetChanged();
            }
        }
    }

    private class GridAdapter extends ArrayAdapter<SectionGroup> {
        public GridAdapter(ArrayList<SectionGroup> groups) {
            // Resource 0 is passed because getView inflates its own layout.
            super(getActivity(), 0, groups);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A new cell is inflated only when there is no recycled view to reuse.
                convertView = getActivity().getLayoutInflater().inflate(R.layout.grid_item_group, null);
            }

            final SectionGroup group = getItem(position);

            Button groupBtn= (Button) convertView.findViewById(R.id.grid_item_group_btn);
            groupBtn.setText(group.letter);
            // The listener is set again on every bind because cells are recycled; otherwise a
            // reused cell would open the group it showed before.
            groupBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoEnterTableNO(group);
                }
            });

            return convertView;
        }
    }
}
