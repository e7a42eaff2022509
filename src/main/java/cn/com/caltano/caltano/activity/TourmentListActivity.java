/*
 * Creates the tournament list fragment for the list type sent in the launching intent.
 */
package cn.com.caltano.caltano.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.fragment.TourmentListFragment;
import cn.com.caltano.caltano.model.GetTourmentsTypes;

public class TourmentListActivity extends SingleFragmentActivity {
	@Override
	protected Fragment createFragment() {		
		Intent i = getIntent();
		GetTourmentsTypes type = (GetTourmentsTypes) 
				i.getSerializableExtra(TourmentListFragment.ARG_KEY_GET_TOURMENTS_TYPE);
        // Without the extra the type falls back to none, so the fragment never receives null.
        if (type == null)
        	type = GetTourmentsTypes.none;
        
		return TourmentListFragment.newInstance(type);
	}
}
