package cn.com.caltano.caltano.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.fragment.PairScoringEditFragment;
import cn.com.caltano.caltano.model.Event;
import cn.com.caltano.caltano.model.ItemSection;
import cn.com.caltano.caltano.model.Tourment;

/**
 * Hosts the scoring edit fragment for one tournament, event and section.
 */
public class PairScoringEditActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		Intent i = getIntent();
		// Keys are compared as exact strings, so a sender must use these three literally. Any
		// mismatch yields null.
		Tourment tournament = (Tourment) i.getSerializableExtra("PairScorintEditFragment.key_tournament");
		Event event = (Event) i.getSerializableExtra("PairScoringEditFragment.key_event");
		ItemSection section = (ItemSection) i.getSerializableExtra("PairScoringEditFragment.key_section");
		PairScoringEditFragment f= PairScoringEditFragment.newInstance(tournament, event, section);
		return f;
	}

}
