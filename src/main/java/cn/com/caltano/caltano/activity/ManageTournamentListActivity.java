package cn.com.caltano.caltano.activity;

import android.support.v4.app.Fragment;

import cn.com.caltano.caltano.fragment.ManageTournamentListFragment;

/**
 * 赛事管理界面
 */
public class ManageTournamentListActivity extends SingleFragmentActivity{

	/**
	 * Its only work is to supply the list fragment from
	 * ManageTournamentListFragment.newInstance().
	 */
	@Override
	protected Fragment createFragment() {
		return ManageTournamentListFragment.newInstance();
	}

}
