/*
 * Starts WebBrowserActivity with title, subtitle and URL extras, plus the caller's activity class
 * and a nested Bundle holding a tournament and a tournament type under the parent-args key.
 */
package cn.com.caltano.caltano.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.caltano.caltano.activity.WebBrowserActivity;
import cn.com.caltano.caltano.fragment.TourmentInfoFragment;
import cn.com.caltano.caltano.fragment.TourmentListFragment;
import cn.com.caltano.caltano.fragment.WebBrowserFragment;
import cn.com.caltano.caltano.model.GetTourmentsTypes;
import cn.com.caltano.caltano.model.Tourment;

public class WebView {
	
	public static void gotoWebView(final Context context, String title, String subTitle, String url, Class activityClass,Tourment tournament,GetTourmentsTypes tournamentType) {
		
		Intent i = new Intent(context, WebBrowserActivity.class);
		
		i.putExtra(WebBrowserFragment.ARGS_KEY_TITLE, title);
		
		i.putExtra(WebBrowserFragment.ARGS_KEY_SUB_TITLE, subTitle);
		
		i.putExtra(WebBrowserFragment.ARGS_KEY_URL, url);
		
		// A Class object is Serializable, so putExtra stores it as a serializable extra.
		i.putExtra(WebBrowserFragment.ARGS_KEY_PARENT_ACTIVITY_CLASS, activityClass);
		
		Bundle args = new Bundle();
		
		// The bundle keys come from TourmentInfoFragment and TourmentListFragment. Null values are
		// accepted and stored as null.
		args.putSerializable(TourmentInfoFragment.ARG_KEY_TOURMENT, tournament);
		args.putSerializable(TourmentListFragment.ARG_KEY_GET_TOURMENTS_TYPE, tournamentType);

		i.putExtra(WebBrowserFragment.ARGS_KEY_PARENT_ARGS_BUNDLE,args);
		
		// CLEAR_TOP finishes any activities above an existing WebBrowserActivity instead of
		// stacking another one on top of them.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		context.startActivity(i);
	}
}
