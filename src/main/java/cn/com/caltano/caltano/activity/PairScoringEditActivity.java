/*
 * Assembles the pair scoring edit fragment from a tournament, event and section sent as
 * serializable extras in the launching intent.
 */
package cn.com.caltano.caltano.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.fragment.PairScoringEditFragment;
import cn.com.caltano.caltano.model.Event;
import cn.com.caltano.caltano.model.ItemSection;
import cn.com.caltano.caltano.model.Tourment;

public class PairScoringEditActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		Intent i = getIntent();
		// A sender must use these three keys. Any mismatch yields null.
		Tourment tournament = (Tourment) i.getSerializableExtra(PairScoringEditFragment.KEY_TOURNAMENT);
		Event event = (Event) i.getSerializableExtra(PairScoringEditFragment.KEY_EVENT);
		ItemSection section = (ItemSection) i.getSerializableExtra(PairScoringEditFragment.KEY_SECTION);
		// The arguments go to newInstance by position, tournament then event then section,
		// matching the order the extras are read.
		PairScoringEditFragment f= PairScoringEditFragment.newInstance(tournament, event, section);
		return f;
	}

}
