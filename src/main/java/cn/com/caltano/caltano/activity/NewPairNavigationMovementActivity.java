package cn.com.caltano.caltano.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.fragment.NewPairNavigationMovementFragment;
import cn.com.caltano.caltano.model.Event;
import cn.com.caltano.caltano.model.NewPairContest;
import cn.com.caltano.caltano.model.Tourment;

public class NewPairNavigationMovementActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		Intent i = getIntent();
		Tourment tournament = (Tourment)i.getSerializableExtra("ManageTournamentEventListFragment.TourID");
		Event event = (Event)i.getSerializableExtra("ManageTournamentPairListFragment.Event");
		NewPairContest newPairContest = (NewPairContest)i.getSerializableExtra("NewPairNavigationGroupFragment.NewPairContest");
		// The group index defaults to 0 when the sender omits it. Its key matches the one read by
		// the table-board screen.
		int groupIndex = i.getIntExtra("NewPairNavigationTableBoardFragment.group_index", 0);
		
		NewPairNavigationMovementFragment fragment = NewPairNavigationMovementFragment.newInstance(
				tournament,
				event,
				newPairContest,
				groupIndex);
		return fragment;
	}

}
