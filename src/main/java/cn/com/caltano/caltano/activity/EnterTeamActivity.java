/*
 * Opens the team entry screen for one tournament item, passing the tournament, the tournament list
 * type and the item from the intent into the fragment's factory.
 */
package cn.com.caltano.caltano.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.fragment.EnterTeamFragment;
import cn.com.caltano.caltano.fragment.TourmentInfoFragment;
import cn.com.caltano.caltano.fragment.TourmentListFragment;
import cn.com.caltano.caltano.model.GetTourmentsTypes;
import cn.com.caltano.caltano.model.TourItem;
import cn.com.caltano.caltano.model.Tourment;

public class EnterTeamActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		Intent i = getIntent();
		// The three extras are looked up with key constants from three different fragments, so a
		// launcher must use exactly those keys; any absent one reaches the fragment as null.
		Tourment tourment = (Tourment)i.getSerializableExtra(TourmentInfoFragment.ARG_KEY_TOURMENT);
		GetTourmentsTypes tourmentType =(GetTourmentsTypes)i.getSerializableExtra(TourmentListFragment.ARG_KEY_GET_TOURMENTS_TYPE);
		TourItem item = (TourItem)i.getSerializableExtra(EnterTeamFragment.ARGS_KEY_TOUR_ITEM);
		EnterTeamFragment fragment = EnterTeamFragment.newInstance(tourment,tourmentType,item);
		return fragment;
	}

}
