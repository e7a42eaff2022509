/*
 * Unpacks a tournament, event and section from the launching intent and passes all three to the
 * pair contest info fragment.
 */
package cn.com.caltano.caltano.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.fragment.PairContestInfoFragment;
import cn.com.caltano.caltano.model.Event;
import cn.com.caltano.caltano.model.ItemSection;
import cn.com.caltano.caltano.model.Tourment;

public class PairContestInfoActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		Intent i = getIntent();
		// Each extra is keyed by a constant on the fragment itself; a missing extra becomes null
		// and a wrongly typed one fails the cast.
		Tourment tournament = (Tourment) i.getSerializableExtra(PairContestInfoFragment.KEY_TOURNAMENT); 
		Event event = (Event) i.getSerializableExtra(PairContestInfoFragment.KEY_EVENT);
		ItemSection section = (ItemSection) i.getSerializableExtra(PairContestInfoFragment.KEY_SECTION);
		PairContestInfoFragment f = PairContestInfoFragment.newInstance(tournament, event, section);
		return f;
	}

}
