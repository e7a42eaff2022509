/*
 * Pages through the logged-in member's partners, one partner fragment per page, and opens on the
 * partner named in the launching intent.
 */
package cn.com.caltano.caltano.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.fragment.PartnerFragment;
import cn.com.caltano.caltano.model.Partner;
import cn.com.caltano.caltano.model.PartnerLab;
import cn.com.caltano.caltano.model.UserJSONSerializer;

import java.util.ArrayList;

public class PartnerPagerActivity extends FragmentActivity {
	private ViewPager mViewPager;
	private ArrayList<Partner> mPartners;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The pager is built in code, so it is given an id from resources; fragment pager adapters
		// need their container to have an id.
		mViewPager = new ViewPager(this);
		mViewPager.setId(R.id.viewPager);
		setContentView(mViewPager);
		
		String memberNO = UserJSONSerializer.getUserJSONSerializer(this).getLogedMember().username;
		// The list is looked up by the logged-in member's username and is read by the adapter on
		// every count and page request.
		mPartners = PartnerLab.get(memberNO, this).getPartners();
		
		FragmentManager fm = getSupportFragmentManager();
		mViewPager.setAdapter(new FragmentStatePagerAdapter(fm){
			@Override
			public int getCount() {
				return mPartners.size();
			}
			
			@Override
			public Fragment getItem(int postion) {
				Partner p = mPartners.get(postion);
				return PartnerFragment.newInstance(p.partnerMemberNO);
			}			
		});
		
		String partnerNO = getIntent().getStringExtra(PartnerFragment.EXTRA_PARTNER_NO);
		// The first partner whose number equals the extra becomes the current page; if none
		// matches or the extra is absent, the pager stays on page 0.
		for (int i = 0; i < mPartners.size(); i ++) {
			if (mPartners.get(i).partnerMemberNO.equals(partnerNO)) {
				mViewPager.setCurrentItem(i);
				break;
			}
		}
	}
}
