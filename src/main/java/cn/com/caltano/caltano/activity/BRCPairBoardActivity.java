/*
 * Rebuilds a pair board screen from the launching intent: the tournament, event and section extras
 * are read back as serializable objects and passed to the fragment's factory.
 */
package cn.com.caltano.caltano.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.fragment.BRCPairBoardFragment;
import cn.com.caltano.caltano.model.Event;
import cn.com.caltano.caltano.model.ItemSection;
import cn.com.caltano.caltano.model.Tourment;

public class BRCPairBoardActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		Intent i = getIntent();
		// The keys are the fragment's own constants, so launchers must use them; an absent extra
		// comes back null and is forwarded unchanged.
		Tourment tournament = (Tourment)i.getSerializableExtra(BRCPairBoardFragment.KEY_TOURNAMENT);
		Event event = (Event)i.getSerializableExtra(BRCPairBoardFragment.KEY_EVENT);
		ItemSection section = (ItemSection)i.getSerializableExtra(BRCPairBoardFragment.KEY_SECTION);
		
		BRCPairBoardFragment fragment = BRCPairBoardFragment.newInstance(
				tournament,
				event,
				section);
		return fragment;
	}

}
