package cn.com.caltano.caltano.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.caltano.caltano.activity.WebBrowserActivity;
import cn.com.caltano.caltano.model.GetTourmentsTypes;
import cn.com.caltano.caltano.model.Tourment;

public class WebView {
	
	/**
	 * Starts WebBrowserActivity with the title, URL and calling activity class. The tournament and
	 * tournament type go in a nested bundle.
	 */
	public static void gotoWebView(final Context context, String title, String subTitle, String url, Class activityClass,Tourment tournament,GetTourmentsTypes tournamentType) {
		
		Intent i = new Intent(context, WebBrowserActivity.class);
		
		i.putExtra("WebBrowserFragment.args_key_title", title);
		
		i.putExtra("", subTitle);
		
		i.putExtra("WebBrowserFragment.args_key_url", url);
		
		i.putExtra("WebBrowserFragment.args_key_parent_activity_class", activityClass);
		
		Bundle args = new Bundle();
		
		// These keys are plain literals. They must match exactly the keys the receiving code
		// reads.
		args.putSerializable("TourmentInfoFragment.arg_key_tourment", tournament);
		args.putSerializable("TourmentListFragment.getTourmentsType", tournamentType);

		i.putExtra("WebBrowserFragment.args_key_parent_args_bundle",args);
		
		// CLEAR_TOP closes any activities above an existing WebBrowserActivity instead of stacking
		// a second one.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		context.startActivity(i);
	}
}
