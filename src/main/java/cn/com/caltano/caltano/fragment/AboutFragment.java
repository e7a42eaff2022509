/*
 * Shows an About screen whose version line is filled from the application object. Up navigation is
 * offered only when the host activity declares a parent. onCreate titles the host and turns on the
 * options menu, which is what makes onCreateOptionsMenu and onOptionsItemSelected run.
 */
package cn.com.caltano.caltano.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.util.CALTANOApplication;

/**
 * Shows the app name and the installed version name.
 */
public class AboutFragment extends Fragment {

	public static AboutFragment newInstance() {
		return new AboutFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().setTitle(R.string.me_setting_version_info);
		// Without this call the fragment gets no menu callbacks, so the Up arrow would never be
		// enabled or handled.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_about, parent, false);
		CALTANOApplication app = (CALTANOApplication) getActivity().getApplication();
		TextView versionTextView = (TextView) v.findViewById(R.id.about_version);
		// The version name is passed as the format argument of R.string.about_version, so the
		// string resource decides where it appears.
		versionTextView.setText(getString(R.string.about_version, app.getLocalVersionName()));
		return v;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if (NavUtils.getParentActivityName(getActivity()) != null)
			getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up is handled only when a parent is declared; otherwise the home item falls through to
		// the default handling.
		if (item.getItemId() == android.R.id.home && NavUtils.getParentActivityName(getActivity()) != null) {
			NavUtils.navigateUpFromSameTask(getActivity());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
