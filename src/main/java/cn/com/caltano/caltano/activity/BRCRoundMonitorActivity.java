/*
 * Rebuilds a round monitor screen by reading the tournament, event and section serializable extras
 * from the launching intent and handing them to the fragment's factory.
 */
package cn.com.caltano.caltano.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.fragment.BRCRoundMonitorFragment;
import cn.com.caltano.caltano.model.Event;
import cn.com.caltano.caltano.model.ItemSection;
import cn.com.caltano.caltano.model.Tourment;

public class BRCRoundMonitorActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		Intent i = getIntent();
		// Each extra must be stored under the fragment's key constant with a matching type, or the
		// cast fails; an absent extra becomes null.
		Tourment tournament = (Tourment)i.getSerializableExtra(BRCRoundMonitorFragment.KEY_TOURNAMENT);
		Event event = (Event)i.getSerializableExtra(BRCRoundMonitorFragment.KEY_EVENT);
		ItemSection section = (ItemSection)i.getSerializableExtra(BRCRoundMonitorFragment.KEY_SECTION);
		
		BRCRoundMonitorFragment fragment = BRCRoundMonitorFragment.newInstance(
				tournament,
				event,
				section);
		return fragment;
	}

}
