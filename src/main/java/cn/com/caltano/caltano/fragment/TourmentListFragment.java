/*
 * Shows a paged list of tournaments for the one listing type passed in the fragment arguments,
 * fetching each page in the background and appending it to the list. onResume registers the scroll
 * listener, shows a loading footer and starts the first fetch; onScrollStateChanged starts the
 * next page when scrolling stops at the last row. GetTourmentTask picks the Tourment query for the
 * type, and its onPostExecute merges the results into mTourments, which backs the adapter, then
 * swaps the footer for a status message. The paging state (mCurrentPage, mCanLoadMore, isLoading)
 * is shared by these callbacks, and doInBackground reads mCurrentPage and mTourmentsType off the
 * main thread. Tapping a row opens TourmentInfoActivity with that tournament and the list type.
 */
package cn.com.caltano.caltano.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.NavUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.TourmentInfoActivity;
import cn.com.caltano.caltano.model.GetTourmentsTypes;
import cn.com.caltano.caltano.model.Tourment;
import cn.com.caltano.caltano.model.UserJSONSerializer;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

/**
 * 赛事List，根据不同的GetTourmentTypes在不同页面显示，使用后加载
 */
public class TourmentListFragment extends ListFragment implements AbsListView.OnScrollListener {
    /**
     * Argument key for the GetTourmentsTypes value; the same key carries the type as an Intent
     * extra when a row is opened.
     */
    public static final String ARG_KEY_GET_TOURMENTS_TYPE = "TourmentListFragment.getTourmentsType";
    /**
     * One-based page index passed to the Tourment queries; raised before each scroll-triggered
     * fetch and lowered again after a failed one.
     */
    private int mCurrentPage = 1;
    /**
     * Cleared once a page comes back short or the list reaches its cap; after that neither resume
     * nor scrolling starts a fetch.
     */
    private boolean mCanLoadMore = true;
    private GetTourmentsTypes mTourmentsType;
    /**
     * Backing list for the adapter; onPostExecute appends to it in place, and notifyDataSetChanged
     * then shows the new rows.
     */
    private ArrayList<Tourment> mTourments = new ArrayList<Tourment>();
    /**
     * The single footer currently attached, if any; addFooterView replaces it.
     */
    private View mFooterView;
    /**
     * Prevents overlapping fetches; set before each execute and cleared at the end of
     * onPostExecute.
     */
    private boolean isLoading = false;

    /**
     * The type is stored in the arguments bundle so that onCreate can read it back, including
     * after the fragment is recreated.
     */
    public static TourmentListFragment newInstance(GetTourmentsTypes type) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_KEY_GET_TOURMENTS_TYPE, type);

        TourmentListFragment fragment = new TourmentListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Detaches the current footer and does nothing when none is attached.
     */
    private void removeFooterView() {
        // 如果关联了下方的Text和ProgressBar的View，删除之
        if (getListView().getFooterViewsCount() > 0 && mFooterView != null) {
            getListView().removeFooterView(mFooterView);
        }
    }

    /**
     * Removes any existing footer first, so at most one is attached, then inflates a fresh one
     * showing the given text resource, with its progress bar hidden unless requested.
     */
    private void addFooterView(boolean showProgressBar, int textRID) {
        removeFooterView();

        mFooterView = getLayoutInflater(null).inflate(R.layout.list_footer_tourments, null);
        if (showProgressBar == false) {
            ((ProgressBar) mFooterView.findViewById(R.id.list_footer_tourments_progress_bar)).setVisibility(View.GONE);
        }

        TextView textView = (TextView) mFooterView.findViewById(R.id.list_footer_tourments_text);
        textView.setText(textRID);

        getListView().addFooterView(mFooterView);
    }

    @SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);//加入这个使onCreateOptionsMenu生效

        // The type stored by newInstance; the title below depends on it, so it must be read first.
        mTourmentsType = (GetTourmentsTypes) getArguments().getSerializable(ARG_KEY_GET_TOURMENTS_TYPE);
        getActivity().setTitle(GetTourmentsTypes.getTitle(mTourmentsType, getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paging is driven from onScrollStateChanged through this registration.
        getListView().setOnScrollListener(this);

        // Once a load has reported no more data, or while a load runs, resuming neither rebuilds
        // the adapter nor fetches again.
        if (mCanLoadMore && !isLoading) {
            isLoading = true;
            addFooterView(true, R.string.loading);

            // The adapter wraps mTourments itself, so rows already loaded stay visible when a
            // later resume recreates the adapter.
            TourmentAdapter adapter = new TourmentAdapter(mTourments);
            setListAdapter(adapter);

            new GetTourmentTask().execute();
        }
    }

    @SuppressLint("NewApi")
	@Override  
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {  
        super.onCreateOptionsMenu(menu, inflater);

        // The Up arrow needs getActionBar, which exists only from Honeycomb on, and appears only
        // if the activity declares a parent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && NavUtils.getParentActivityName(getActivity()) != null) {
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }  

    @SuppressLint("NewApi")
	@Override  
    public boolean onOptionsItemSelected (MenuItem item) {
        switch (item.getItemId()) {  
            case android.R.id.home:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && NavUtils.getParentActivityName(getActivity()) != null) {
                    NavUtils.navigateUpFromSameTask(getActivity());
                }
                // Home is consumed even when there is no parent, so it never falls through to the
                // default handling.
                return true;

            default:  
                return super.onOptionsItemSelected (item);  
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list_tourment, parent, false);
        return v;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // 点击footer时，返回值
        if (position >= ((TourmentAdapter) getListAdapter()).getCount()) return;

        // Get the Tourment from the adapter
        Tourment tourment = ((TourmentAdapter) getListAdapter()).getItem(position);

        // The tournament and the list type travel as extras; CLEAR_TOP closes any activities above
        // an existing TourmentInfoActivity in the task.
        Intent i = new Intent(getActivity(), TourmentInfoActivity.class);
        i.putExtra(TourmentInfoFragment.ARG_KEY_TOURMENT, tourment);
        i.putExtra(ARG_KEY_GET_TOURMENTS_TYPE, mTourmentsType);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * Left empty; paging reacts only to scroll state changes.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        ListView listView = getListView();

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // The footer counts in getCount, so this holds when the footer row is visible; with 20
            // items and a footer, getCount is 21 and position 20 must be showing.
            if ((listView.getLastVisiblePosition() >= listView.getCount() - 1) && isLoading == false && mCanLoadMore) {
                isLoading = true;
                addFooterView(true, R.string.loading);
                // The page is raised before the fetch; onPostExecute lowers it again if the fetch
                // fails.
                mCurrentPage ++;
                new GetTourmentTask().execute();
            }
        }
    }

    /**
     * Fetches one page off the main thread and applies it on the main thread; the result is null
     * only on a timeout, and empty for an empty or null reply.
     */
    private class GetTourmentTask extends AsyncTask<Void, Void, ArrayList<Tourment>> {
        @Override
        public ArrayList<Tourment> doInBackground(Void... params) {
            // The logged-in user's name serves as the member number for the personal listings.
            String memberNO = UserJSONSerializer.getUserJSONSerializer(getActivity()).getLogedMember().username;
 
            ArrayList<Tourment> tourments;
            try {
                // Each known type maps to one Tourment query, and any other type gives an empty
                // page.
                if (mTourmentsType == GetTourmentsTypes.ProgramMyEnter)
                    tourments = Tourment.getProgramMyEnter(mCurrentPage, memberNO);
                else if (mTourmentsType == GetTourmentsTypes.ProgramCCBA)
                    tourments = Tourment.getProgramCCBA(mCurrentPage);
                else if (mTourmentsType == GetTourmentsTypes.ProgramCALTANOHomePage)
                    tourments = Tourment.getProgramCALTANOHomePage(mCurrentPage);
                else if (mTourmentsType == GetTourmentsTypes.ProgramMyFocusOn)
                    tourments = Tourment.getProgramMyFocusOn(mCurrentPage, memberNO);
                else if (mTourmentsType == GetTourmentsTypes.CompletedMyEnter)
                    tourments = Tourment.getCompletedMyEnter(mCurrentPage, memberNO);
                else if (mTourmentsType == GetTourmentsTypes.CompletedCCBA)
                    tourments = Tourment.getCompletedCCBA(mCurrentPage);
                else if (mTourmentsType == GetTourmentsTypes.CompletedCALTANOHomePage)
                    tourments = Tourment.getCompletedCALTANOHomePage(mCurrentPage);
                else if (mTourmentsType == GetTourmentsTypes.CompletedMyFocusOn)
                    tourments = Tourment.getCompletedMyFocusOn(mCurrentPage, memberNO);
                else tourments = new ArrayList<Tourment>();
                // A null reply counts as an empty page.
                if (tourments == null)
                    tourments = new ArrayList<Tourment>();
            }
            catch (SocketTimeoutException e) {
                // A timeout returns no page, so the screen says the load failed and asks again.
                tourments = null;
                e.printStackTrace();
            }

            return tourments;
        }

        @Override
        public void onPostExecute(ArrayList<Tourment> tourments) {
            // Returns if the view was destroyed while the fetch ran, because the footer and the
            // empty view below need it.
            if (getView() == null) return;
            // The page is added here on the main thread, so no layout sees the rows before the
            // adapter is notified.
            if (tourments != null) {
                for (Tourment t : tourments) {
                    // Rows already present (by equals) are skipped, so fetching page 1 again after
                    // a resume adds no duplicates.
                    if(!mTourments.contains(t))
                        mTourments.add(t);
                }
            }

            // Counts the rows returned, including any skipped as duplicates, so the paging test
            // below sees the page size rather than the number added.
            int loadCount = tourments == null ? 0 : tourments.size();
            ((TourmentAdapter)getListAdapter()).notifyDataSetChanged();
            removeFooterView();

            // More pages are offered only if this page returned at least 10 items and the list
            // holds fewer than 100. For example, 10 new items with 90 total keeps paging, while 7
            // new items or 100 total stops it. After a timeout the same page is asked for again at
            // the next scroll or resume.
            if (tourments == null) {
                // After a timeout on page 3 the index goes back to 2, so the next scroll raises it
                // to 3 again; page 1 stays at 1 because the resume fetch does not raise it.
                if (mCurrentPage > 1)
                    mCurrentPage--;
                addFooterView(false, R.string.load_failed);
            }
            else if (loadCount >= Tourment.sPageCount && mTourments.size() < Tourment.sMaxCount) {
                addFooterView(false, R.string.scroll_up_load_more);
            }
            else {
                addFooterView(false, R.string.no_more_tourments_can_load);
                mCanLoadMore = false;
            }

            // When the first page brings nothing, the empty-state spinner is hidden and the empty
            // text shows either the failure or that there are no tournaments.
            if (mCurrentPage == 1 && loadCount == 0) {
                ((ProgressBar) getView().findViewById(R.id.list_tourment_empty_progress_bar)).setVisibility(View.GONE);
                ((TextView) getView().findViewById(R.id.list_tourment_empty_text)).setText(tourments == null ? R.string.load_failed : R.string.no_tourments_can_load);
            }

            isLoading = false;
        }
    }

    /**
     * Adapter over the shared mTourments list; the layout id 0 goes unused because getView
     * inflates its own row layout.
     */
    private class TourmentAdapter extends ArrayAdapter<Tourment> {
        public TourmentAdapter(ArrayList<Tourment> tourments) {
            super(getActivity(), 0, tourments);
        }
 
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; a row layout is inflated only when none is passed in.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_history_tourment, null);
            }
            // Configure the view for this Tourment
            Tourment t = getItem(position);

            TextView nameTextView = (TextView) convertView.findViewById(R.id.list_item_history_tourment_name);
            nameTextView.setText(t.tourName);

            TextView dateTextView = (TextView) convertView.findViewById(R.id.list_item_history_tourment_date);
            dateTextView.setText(t.getDateString());

            TextView placeTextView = (TextView) convertView.findViewById(R.id.list_item_history_tourment_place);
            placeTextView.setText(t.place);
 
            return convertView;
        }
    }
}
