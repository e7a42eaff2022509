/*
 * Shows the events of one tournament, taken from the fragment arguments, as a list that an
 * AsyncTask fills once each time the fragment is created. onCreate binds EventAdapter to mEvents
 * and starts GetEventsTask. The task's background step fetches the events by tournament ID. Its
 * main-thread step merges new events into mEvents and notifies the adapter, which wraps that same
 * list. Tapping a pair event opens the pair list screen with both the event and the tournament;
 * other event types only show a message.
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
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.ManageTournamentPairListActivity;
import cn.com.caltano.caltano.model.Event;
import cn.com.caltano.caltano.model.EventTypes;
import cn.com.caltano.caltano.model.Tourment;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class ManageTournamentEventListFragment extends ListFragment {
	private static final String TAG            = "ManageTournamentEventListFragment";

	public static final String KEY_TOUR        = "ManageTournamentEventListFragment.TourID";

	private ArrayList<Event>   mEvents         = new ArrayList<Event>();
	public Tourment            mTournament;

	/**
	 * Puts the tournament in the arguments as a Serializable under KEY_TOUR, where onCreate reads
	 * it back, so the fragment should be built through here.
	 */
	public static ManageTournamentEventListFragment newInstance( Tourment tour ) {
		Bundle args = new Bundle();
		args.putSerializable( KEY_TOUR, tour );

		ManageTournamentEventListFragment f = new ManageTournamentEventListFragment();
		f.setArguments( args );
		return f;
	}

	@Override
	public void onCreate( Bundle savedInstanceSate ) {
		super.onCreate( savedInstanceSate );

		// The arguments must hold a Tourment under KEY_TOUR. The subtitle is set only from
		// Honeycomb on, where getActionBar exists.
		mTournament = (Tourment) getArguments().getSerializable( KEY_TOUR );
		if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB )
			getActivity().getActionBar().setSubtitle( mTournament.tourName );

		// 告知Activity fragment有自己的menu要添加(在action bar中)
		setHasOptionsMenu( true );

		getActivity().setTitle( R.string.events );

		// The adapter holds mEvents itself, so rows appear once the task adds to that list and
		// calls notifyDataSetChanged.
		EventAdapter adapter = new EventAdapter( mEvents );
		setListAdapter( adapter );
		new GetEventsTask().execute();

	}

	@Override
	public void onResume() {
		super.onResume();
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
			// Up navigation runs only when the manifest names a parent activity, but the home item
			// is consumed either way.
			if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB && NavUtils.getParentActivityName( getActivity() ) != null ) {
				NavUtils.navigateUpFromSameTask( getActivity() );
			}
			return true;
		}
		return super.onOptionsItemSelected( item );
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState ) {
		View v = inflater.inflate( R.layout.fragment_list_manage_tour_event, parent, false );
		return v;
	}

	@Override
	public void onListItemClick( ListView l, View v, int position, long id ) {
		// Ignores positions past the adapter's items, which have no entry in mEvents.
		if ( position >= ( (EventAdapter) getListAdapter() ).getCount() )
			return;

		Event e = mEvents.get( position );
		if ( e.getEventType() == EventTypes.Pair ) {
			//跳到 签表列表
			Intent i = new Intent( getActivity(), ManageTournamentPairListActivity.class );
			// The pair list screen receives the event and the tournament under separate keys.
			i.putExtra( ManageTournamentPairListFragment.KEY_EVENT, e );
			i.putExtra( KEY_TOUR, mTournament );
			startActivity( i );
		} else {
			Toast.makeText( getActivity(), R.string.only_support_pairs, Toast.LENGTH_LONG ).show();
		}
	}

	private class GetEventsTask extends AsyncTask<Void, Void, ArrayList<Event>> {
		@Override
		public ArrayList<Event> doInBackground( Void... paramets ) {
			String tourID =  mTournament.tourID;
			ArrayList<Event> events;
			// A null result ends as an empty list, so the list just stays empty; a timeout says
			// the load failed.
			try {
				events = Event.getTourEvents( tourID );
				if ( events == null )
					events = new ArrayList<Event>();
			} catch ( SocketTimeoutException e ) {
				events = null;
				e.printStackTrace();
			}

			return events;
		}

		@Override
		public void onPostExecute( ArrayList<Event> events ) {
			// Skips all work when the fragment is no longer attached, since both the toast and the
			// adapter need an activity.
			if ( getActivity() == null ) return;
			if ( events == null )
				Toast.makeText( getActivity(), R.string.load_failed, Toast.LENGTH_LONG ).show();
			// The events are added here on the main thread, so no layout sees them before the
			// adapter is notified.
			if ( events != null ) {
				for ( Event e : events ) {
					// Duplicates are filtered with contains, which relies on Event.equals, so an
					// event already in the list is not added twice.
					if ( !mEvents.contains( e ) ) {
						mEvents.add( e );
					}
				}
			}
			( (EventAdapter) getListAdapter() ).notifyDataSetChanged();
		}
	}

	private class EventAdapter extends ArrayAdapter<Event> {
		public EventAdapter( ArrayList<Event> events ) {
			// The resource ID 0 is never used because getView inflates list_item_event itself.
			super( getActivity(), 0, events );
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent ) {
			// Reuses a recycled row when one is offered; otherwise it inflates a new one.
			if ( convertView == null ) {
				convertView = getActivity().getLayoutInflater().inflate( R.layout.list_item_event, null );
			}

			Event e = getItem( position );

			TextView nameTextView = (TextView) convertView.findViewById( R.id.list_item_event_event_name_textView );
			nameTextView.setText( e.eventName );

			TextView typeTextView = (TextView) convertView.findViewById( R.id.list_item_event_event_type_textView );
			typeTextView.setText( e.getEventType().getDisplayStr( getActivity() ) );

			TextView sexTextView = (TextView) convertView.findViewById( R.id.list_item_event_sex_type_textView );
			sexTextView.setText( e.getSexType().getDisplayStr( getActivity() ) );
			// The online label is cleared explicitly so that a recycled row does not keep the
			// label of the event it showed before.
			if ( e.signUpOnLine )
				( (TextView) convertView.findViewById( R.id.list_item_event_signup_online_textView ) ).setText( R.string.sign_up_on_line );
			else
				( (TextView) convertView.findViewById( R.id.list_item_event_signup_online_textView ) ).setText( "" );
			return convertView;
		}
	}
}
