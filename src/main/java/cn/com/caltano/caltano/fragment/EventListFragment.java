/*
 * Shows the events of a tournament being made as a plain list and forwards the add-event menu
 * choice to the host activity through Callbacks. The host is bound in onAttach and released in
 * onDetach, so the callback is reachable only while attached.
 */
package cn.com.caltano.caltano.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.model.TourItem;

import java.util.ArrayList;

/**
 * Events of the tournament being made. Its "add event" menu item is handled by the host activity.
 */
public class EventListFragment extends ListFragment {
	private Callbacks mCallbacks;

	public interface Callbacks {
		void addEventMenuClick();
	}

	public static EventListFragment newInstance() {
		return new EventListFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement Callbacks; otherwise this cast throws
		// ClassCastException on attach.
		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallbacks = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The adapter starts on an empty list, so the empty text shows until items are added.
		setListAdapter(new ArrayAdapter<TourItem>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<TourItem>()));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Set here rather than in onCreate because the list's empty view exists only once the view
		// is created.
		setEmptyText(getString(R.string.event_list_empty));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.fragment_event_list, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_item_add_event) {
			mCallbacks.addEventMenuClick();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
