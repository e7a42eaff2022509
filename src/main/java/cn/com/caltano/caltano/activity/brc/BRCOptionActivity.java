/*
 * Opens the option fragment for a chosen tournament, event and section. It reads all three from
 * the launching intent and passes them in that order to the factory.
 */
package cn.com.caltano.caltano.activity.brc;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.activity.SingleFragmentActivity;
import cn.com.caltano.caltano.fragment.brc.BRCOptionFragment;
import cn.com.caltano.caltano.model.Event;
import cn.com.caltano.caltano.model.ItemSection;
import cn.com.caltano.caltano.model.Tourment;

public class BRCOptionActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		Intent i = getIntent();
		Tourment tournament = (Tourment)i.getSerializableExtra(BRCOptionFragment.KEY_TOURNAMENT);
		Event event = (Event)i.getSerializableExtra(BRCOptionFragment.KEY_EVENT);
		// Each of the three extras is null when the launcher did not put it under the fragment's
		// key.
		ItemSection section = (ItemSection)i.getSerializableExtra(BRCOptionFragment.KEY_SECTION);

		return BRCOptionFragment.newInstance(tournament, event, section);
	}

}
