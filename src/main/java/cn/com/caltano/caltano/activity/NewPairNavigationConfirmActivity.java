package cn.com.caltano.caltano.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.fragment.NewPairNavigationConfirmFragment;
import cn.com.caltano.caltano.model.Event;
import cn.com.caltano.caltano.model.NewPairContest;
import cn.com.caltano.caltano.model.Tourment;

public class NewPairNavigationConfirmActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		// The group, name, movement and table-board screens read these same three keys. Senders
		// must use exactly these strings.
		Intent i = getIntent();
		Tourment tournament = (Tourment)i.getSerializableExtra("ManageTournamentEventListFragment.TourID");
		Event event = (Event)i.getSerializableExtra("ManageTournamentPairListFragment.Event");
		NewPairContest newPairContest = (NewPairContest)i.getSerializableExtra("NewPairNavigationGroupFragment.NewPairContest");
		
		NewPairNavigationConfirmFragment fragment = NewPairNavigationConfirmFragment.newInstance(
				tournament,
				event,
				newPairContest);
		return fragment;
	}

}
