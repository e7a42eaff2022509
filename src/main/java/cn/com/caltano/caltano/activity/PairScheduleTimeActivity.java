/*
 * Reads a follow-up activity class, tournament, event, section and a start and end date from the
 * intent, and passes all six to the schedule-time fragment in that order.
 */
package cn.com.caltano.caltano.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.fragment.ManageTournamentEventListFragment;
import cn.com.caltano.caltano.fragment.ManageTournamentPairListFragment;
import cn.com.caltano.caltano.fragment.PairScheduleTimeFragment;
import cn.com.caltano.caltano.model.Event;
import cn.com.caltano.caltano.model.ItemSection;
import cn.com.caltano.caltano.model.Tourment;

import java.util.Date;

public class PairScheduleTimeActivity extends SingleFragmentActivity {
	@Override
	protected Fragment createFragment() {
		Intent i = getIntent();
		// The class travels as a Serializable extra and is kept as a raw type because the intent
		// holds no generic type information, hence the suppression.
		@SuppressWarnings("rawtypes")
		Class nextActivity = (Class) i.getSerializableExtra(PairScheduleTimeFragment.KEY_NEXT_ACTIVITY);
		Tourment tournament = (Tourment) i.getSerializableExtra(ManageTournamentEventListFragment.KEY_TOUR);
		Event event = (Event) i.getSerializableExtra(ManageTournamentPairListFragment.KEY_EVENT);
		ItemSection section = (ItemSection) i.getSerializableExtra(PairScheduleTimeFragment.KEY_SECTION);
		// Either date may be absent, in which case null reaches the fragment unchanged.
		Date startDate = (Date) i.getSerializableExtra(PairScheduleTimeFragment.KEY_START_DATE);
		Date endDate = (Date) i.getSerializableExtra(PairScheduleTimeFragment.KEY_END_DATE);
		PairScheduleTimeFragment f = PairScheduleTimeFragment.newInstance(nextActivity, tournament, event, section, startDate, endDate);
		return f;		
	}
}
