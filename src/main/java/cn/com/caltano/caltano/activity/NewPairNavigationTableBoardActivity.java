package cn.com.caltano.caltano.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.fragment.NewPairNavigationTableBoardFragment;
import cn.com.caltano.caltano.model.Event;
import cn.com.caltano.caltano.model.NewPairContest;
import cn.com.caltano.caltano.model.Tourment;

public class NewPairNavigationTableBoardActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		Intent i = getIntent();
		Tourment tournament = (Tourment)i.getSerializableExtra("ManageTournamentEventListFragment.TourID");
		Event event = (Event)i.getSerializableExtra("ManageTournamentPairListFragment.Event");
		NewPairContest newPairContest = (NewPairContest)i.getSerializableExtra("NewPairNavigationGroupFragment.NewPairContest");
		// Defaults to group 0 when the extra is absent. The key is shared with the movement
		// screen.
		int groupIndex = i.getIntExtra("NewPairNavigationTableBoardFragment.group_index", 0);
		
		NewPairNavigationTableBoardFragment fragment = NewPairNavigationTableBoardFragment.newInstance(
				tournament,
				event,
				newPairContest,
				groupIndex);
		return fragment;
	}

}
