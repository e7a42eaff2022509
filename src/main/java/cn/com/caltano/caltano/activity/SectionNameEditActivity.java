/*
 * Passes the tournament, event and section carried by the launching intent into a section name
 * edit fragment.
 */
package cn.com.caltano.caltano.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.fragment.SectionNameEditFragment;
import cn.com.caltano.caltano.model.Event;
import cn.com.caltano.caltano.model.ItemSection;
import cn.com.caltano.caltano.model.Tourment;

public class SectionNameEditActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		Intent i = getIntent();
		// All three extras use keys defined on the fragment, so caller and fragment share one set
		// of constants; missing ones come through as null.
		Tourment tournament = (Tourment) i.getSerializableExtra(SectionNameEditFragment.KEY_TOURNAMENT);
		Event event = (Event) i.getSerializableExtra(SectionNameEditFragment.KEY_EVENT);
		ItemSection is = (ItemSection) i.getSerializableExtra(SectionNameEditFragment.KEY_SECTION);
		SectionNameEditFragment f = SectionNameEditFragment.newInstance(tournament, event, is);
		return f;
	}

}
