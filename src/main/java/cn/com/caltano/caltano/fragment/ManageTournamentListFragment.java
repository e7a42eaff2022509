/*
 * Lists the logged-in organisation's tournaments page by page and loads the next page when
 * scrolling stops at the bottom. The scroll listener and GetTournamentTask share mCurrentPage,
 * mCanLoadMore and isLoading. The listener raises the page and starts a task. The task merges the
 * page into mTourments, lowers the page again on failure and decides whether more can load. A
 * single footer view shows loading, failure, more-available or end-of-list text. Tapping a row
 * opens that tournament's event list.
 */
package cn.com.caltano.caltano.fragment;

import android.content.Intent;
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
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.ManageTournamentEventListActivity;
import cn.com.caltano.caltano.model.Tourment;
import cn.com.caltano.caltano.model.UserJSONSerializer;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class ManageTournamentListFragment extends ListFragment implements AbsListView.OnScrollListener {
	private static final String       TAG      = "ManageTournamentListFragment";

	private ArrayList<Tourment>       mTourments   = new ArrayList<Tourment>();
	private int                       mCurrentPage = 1;
	/**
	 * Turns false once a short page or the overall limit ends the list, which stops loads from
	 * both resume and scroll.
	 */
	private boolean                   mCanLoadMore = true;
	private boolean                   isLoading    = false;
	private View                      mFooterView;

	public static ManageTournamentListFragment newInstance() {
		Bundle args = new Bundle();

		ManageTournamentListFragment f = new ManageTournamentListFragment();
		f.setArguments( args );
		return f;
	}

	/**
	 * Both checks make this a no-op before any footer has been added.
	 */
	private void removeFooterView() {
		if ( getListView().getFooterViewsCount() > 0 && mFooterView != null )
			getListView().removeFooterView( mFooterView );
	}

	private void addFooterView( boolean showProgressBar, int textRID ) {
		// The old footer is removed first, so the list never carries more than one. A fresh view
		// is inflated each time, so its progress bar starts visible and is hidden only when asked.
		removeFooterView();
		mFooterView = getLayoutInflater( null ).inflate( R.layout.list_footer_tourments, null );
		if ( !showProgressBar )
			( (ProgressBar) mFooterView.findViewById( R.id.list_footer_tourments_progress_bar ) ).setVisibility( View.GONE );
		TextView textView = (TextView) mFooterView.findViewById( R.id.list_footer_tourments_text );
		textView.setText( textRID );

		getListView().addFooterView( mFooterView );
	}

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		// 告知Activity fragment有自己的menu要添(在action bar中)
		setHasOptionsMenu( true );

		getActivity().setTitle( R.string.manage_tourment );
	}

	@Override
	public void onResume() {
		super.onResume();
		getListView().setOnScrollListener( this );
		if ( mCanLoadMore ) {
			// The footer is added before setListAdapter, the order ListView needs before API 19.
			// The task then fetches mCurrentPage, and tournaments already listed are skipped when
			// it returns.
			addFooterView( true, R.string.loading );
			ManageTournamentAdapter adapter = new ManageTournamentAdapter( mTourments );
			setListAdapter( adapter );
			new GetTournamentTask().execute();
		}
	}

	@Override
	public void onCreateOptionsMenu( Menu menu, MenuInflater inflater ) {
		super.onCreateOptionsMenu( menu, inflater );

		// Show the Up button in the action bar.
		if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB && NavUtils.getParentActivityName( getActivity() ) != null )
			getActivity().getActionBar().setDisplayHomeAsUpEnabled( true );
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		switch ( item.getItemId() ) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB && NavUtils.getParentActivityName( getActivity() ) != null ) {
				NavUtils.navigateUpFromSameTask( getActivity() );
			}
			return true;
		}
		return super.onOptionsItemSelected( item );
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceSate ) {
		View v = inflater.inflate( R.layout.fragment_list_manage_tour, parent, false );
		return v;
	}

	@Override
	public void onListItemClick( ListView l, View v, int position, long id ) {
		// Positions at or past the adapter count belong to the footer, which has no tournament.
		if ( position >= ( (ManageTournamentAdapter) getListAdapter() ).getCount() )
			return;

		Tourment tour = mTourments.get( position );
		Intent i = new Intent( getActivity(), ManageTournamentEventListActivity.class );
		i.putExtra( ManageTournamentEventListFragment.KEY_TOUR, tour );
		startActivity( i );
	}

	@Override
	public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount ) {
	}

	@Override
	public void onScrollStateChanged( AbsListView view, int scrollState ) {
		ListView listView = getListView();
		if ( scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ) {
			// 当不滚动时
			if ( listView.getLastVisiblePosition() >= listView.getCount() - 1 ) {
				// 判断是否滚到最底部
				if ( !isLoading && mCanLoadMore ) {
					isLoading = true;
					addFooterView( true, R.string.loading );
					// The page is raised before the task starts because doInBackground reads
					// mCurrentPage. isLoading blocks a second request until onPostExecute clears
					// it.
					mCurrentPage++;
					new GetTournamentTask().execute();
				}
			}
		}
	}

	private class GetTournamentTask extends AsyncTask<Void, Void, ArrayList<Tourment>> {
		@Override
		public ArrayList<Tourment> doInBackground( Void... paramets ) {
			String orgNO = UserJSONSerializer.getUserJSONSerializer( getActivity() ).getLogedOrg().username;
			// The organisation kind is sent as the decimal string of the user type's numeric
			// value.
			String orgKind = "" + UserJSONSerializer.getUserJSONSerializer( getActivity() ).getLogedOrg().getUserType().getValue();

			ArrayList<Tourment> tourments;
			try {
				// A null result becomes an empty page, which ends loading. Only a timeout yields
				// null and takes the failure path.
				tourments = Tourment.getOrgTournaments( mCurrentPage, orgNO, orgKind );
				if ( tourments == null )
					tourments = new ArrayList<Tourment>();
			} catch ( SocketTimeoutException e ) {
				tourments = null;
				e.printStackTrace();
			}

			return tourments;
		}

		@Override
		public void onPostExecute( ArrayList<Tourment> tourments ) {
			// No views are touched if the fragment was detached while the request ran.
			if ( getActivity() == null ) return;
			// The page is added here on the main thread, so no layout sees the rows before the
			// adapter is notified.
			if ( tourments != null ) {
				for ( Tourment t : tourments ) {
					// contains relies on Tourment.equals to skip rows already listed, for example
					// when onResume reloads the current page.
					if ( !mTourments.contains( t ) ) {
						mTourments.add( t );
					}
				}
			}

			// A failed load counts as zero rows for the empty-hint check below.
			int loadCount = tourments == null ? 0 : tourments.size();
			( (ManageTournamentAdapter) getListAdapter() ).notifyDataSetChanged();
			removeFooterView();
			// For example, a page of 7 marks the end, and ten full pages of 10 reach 100 and also
			// stop. After a timeout the same page is asked for again at the next scroll or resume.
			if ( tourments == null ) {
				// The page is never lowered below 1, so a failed first load retries page 1.
				if ( mCurrentPage > 1 )
					mCurrentPage--;
				addFooterView( false, R.string.load_failed );
			} else if ( loadCount >= Tourment.sPageCount && mTourments.size() < Tourment.sMaxCount )
				addFooterView( false, R.string.scroll_up_load_more );
			else {
				// Reached when a page is shorter than sPageCount or the list has reached
				// sMaxCount.
				addFooterView( false, R.string.no_more_tourments_can_load );
				mCanLoadMore = false;
			}

			// 显示空提示
			if ( mCurrentPage == 1 && loadCount == 0 ) {
				( (ProgressBar) ( getView().findViewById( R.id.list_manage_tournament_empty_progress_bar ) ) ).setVisibility( View.GONE );
				( (TextView) ( getView().findViewById( R.id.list_manage_tournament_empty_text ) ) ).setText( tourments == null ? R.string.load_failed : R.string.no_tourments_can_load );
			}
			// Cleared on every outcome, including failure, so the next stop at the bottom can try
			// again. The empty hint above changes only when page 1 returns no rows: it hides its
			// spinner and shows either the failure text or the no-tournaments text.
			isLoading = false;
		}
	}

	private class ManageTournamentAdapter extends ArrayAdapter<Tourment> {
		public ManageTournamentAdapter( ArrayList<Tourment> tourments ) {
			// The resource ID 0 is never used because getView inflates list_item_manage_tournament
			// itself.
			super( getActivity(), 0, tourments );
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent ) {
			// Recycled rows are reused and all three fields are overwritten, so no stale text
			// remains.
			if ( convertView == null ) {
				convertView = getActivity().getLayoutInflater().inflate( R.layout.list_item_manage_tournament, null );
			}

			Tourment t = getItem( position );

			TextView nameTextView = (TextView) convertView.findViewById( R.id.list_item_manage_tournament_name );
			nameTextView.setText( t.tourName );

			TextView dataTextView = (TextView) convertView.findViewById( R.id.list_item_manage_tournament_date );
			dataTextView.setText( t.getDateString() );

			TextView placeTextView = (TextView) convertView.findViewById( R.id.list_item_manage_tournament_place );
			placeTextView.setText( t.place );

			return convertView;
		}
	}
}
