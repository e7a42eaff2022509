/*
 * Builds the tournament info fragment from a tournament and a list type taken from the launching
 * intent.
 */
package cn.com.caltano.caltano.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.fragment.TourmentInfoFragment;
import cn.com.caltano.caltano.fragment.TourmentListFragment;
import cn.com.caltano.caltano.model.GetTourmentsTypes;
import cn.com.caltano.caltano.model.Tourment;

public class TourmentInfoActivity extends SingleFragmentActivity {	
	@Override
	protected Fragment createFragment() {
		Intent i = getIntent();
		Tourment tourment =(Tourment) i.getSerializableExtra(TourmentInfoFragment.ARG_KEY_TOURMENT);
		// The type is read under the list fragment's key; unlike the list activity, a missing type
		// is passed on as null with no default.
		GetTourmentsTypes tourmentType = (GetTourmentsTypes) i.getSerializableExtra(TourmentListFragment.ARG_KEY_GET_TOURMENTS_TYPE);
		return TourmentInfoFragment.newInstance(tourment, tourmentType);
	}
}
