package cn.com.caltano.caltano.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import cn.com.caltano.caltano.R;

/**
 * Hosts the fragment from createFragment in R.id.fragmentContainer. The fragment is added only
 * once; after a recreation the fragment manager restores it.
 */
public abstract class SingleFragmentActivity extends FragmentActivity {
	protected abstract Fragment createFragment();

	protected int getLayoutResId() {
		return R.layout.activity_fragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResId());

		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentById(R.id.fragmentContainer) == null) {
			fm.beginTransaction().add(R.id.fragmentContainer, createFragment()).commit();
		}
	}
}
