/*
 * Shows a web page inside the app, with a given title, an optional action-bar subtitle and a load
 * progress bar, and returns to a given parent activity when Up is pressed. newInstance packs the
 * title, subtitle, URL, parent activity class and parent arguments into the fragment arguments.
 * onCreate unpacks them and retains the instance across activity recreation, and onCreateView
 * builds the WebView and starts loading. On Up, gobackParent rebuilds an Intent to the parent from
 * the stored parent arguments.
 */
package cn.com.caltano.caltano.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.com.caltano.caltano.R;

import java.util.Iterator;

/**
 * 网页展示Fragment
 */
public class WebBrowserFragment extends Fragment {
    private static final String TAG = "WebBrowserFragment";

    public static final String ARGS_KEY_TITLE = "WebBrowserFragment.args_key_title";
    public static final String ARGS_KEY_SUB_TITLE = "";
    public static final String ARGS_KEY_URL = "WebBrowserFragment.args_key_url";
    public static final String ARGS_KEY_PARENT_ACTIVITY_CLASS = "WebBrowserFragment.args_key_parent_activity_class";
    public static final String ARGS_KEY_PARENT_ARGS_BUNDLE = "WebBrowserFragment.args_key_parent_args_bundle";

    /**
     * Read from the arguments in onCreate; because the instance is retained, they persist when the
     * activity is recreated.
     */
    private String mTitle, mSubTitle, mUrl;
    private Class<Activity> mParentActivityClass;
    /**
     * Extras handed back to the parent on Up; each value is read as a Serializable.
     */
    private Bundle mParentArgs;

    private WebView mWebView;

    /**
     * parentArgs is stored whole, and gobackParent later reads each of its values as a
     * Serializable.
     */
    public static WebBrowserFragment newInstance(String title, String subTitle, String url, Class<Activity> parentActivityClass, Bundle parentArgs) {
        WebBrowserFragment fragment = new WebBrowserFragment();

        Bundle args = new Bundle();
        args.putString(ARGS_KEY_TITLE, title);
        args.putString(ARGS_KEY_SUB_TITLE, subTitle);
        args.putString(ARGS_KEY_URL, url);
        args.putSerializable(ARGS_KEY_PARENT_ACTIVITY_CLASS, parentActivityClass);
        args.putBundle(ARGS_KEY_PARENT_ARGS_BUNDLE, parentArgs);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds an Intent to the parent, copies every entry of mParentArgs into it as an extra, and
     * sets CLEAR_TOP so that an existing parent in the task is brought forward with the activities
     * above it closed.
     */
    private void gobackParent() {
        Intent i = new Intent(getActivity(), mParentActivityClass);

        Iterator<String> keys = mParentArgs.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            i.putExtra(key, mParentArgs.getSerializable(key));
        }

        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true); // 保存实例，使activity recreate之后不删除此fragment

        Bundle args = getArguments();
        mTitle = args.getString(ARGS_KEY_TITLE);
        mSubTitle = args.getString(ARGS_KEY_SUB_TITLE);
        mUrl = args.getString(ARGS_KEY_URL);
        // An unchecked cast of the stored Class object.
        mParentActivityClass = (Class<Activity>) args.getSerializable(ARGS_KEY_PARENT_ACTIVITY_CLASS);
        mParentArgs = args.getBundle(ARGS_KEY_PARENT_ARGS_BUNDLE);

        setHasOptionsMenu(true); // 加入这个使onCreateOptionsMenu生效
    }
    
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override  
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {     	
        // The action bar exists only from Honeycomb on; the subtitle is set only when it is not
        // blank.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            if(mSubTitle.trim().length()>0){
            	getActivity().getActionBar().setSubtitle(mSubTitle);
            }
        }
    }

    @SuppressLint("NewApi")
	@Override  
    public boolean onOptionsItemSelected (MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up always goes to the stored parent class, whatever parent the activity
                // declares.
                gobackParent();
                return true;

            default:
                return super.onOptionsItemSelected (item);
        }
    }

    @SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.fragment_web_browser, container, false);
        // Set here, as each activity recreated around the retained fragment needs it.
        getActivity().setTitle(mTitle);

        final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.web_browser_progress_bar);
        progressBar.setMax(100);

        mWebView = (WebView) v.findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, tapped links could be handed to another app instead of loading
        // in this view.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 返回false，由WebView自行加载链接
                return false;
            }
        });

        // 通过WebChromeClient显示网页加载进度
        mWebView.setWebChromeClient(new WebChromeClient() {
        	@Override
            public void onProgressChanged(WebView view, int progress) {
    			// At 100 the bar hides, and any lower value shows it again, so a new navigation
    			// brings it back; for example, a value of 40 shows the bar at 40 of 100.
    			if (progress == 100)
                    progressBar.setVisibility(View.GONE);
                else {
                	progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
    		}
        	
        	@Override
        	public void onReceivedTitle(WebView view, String title) {
            }
        });
        // Runs each time the view is created, so a recreated activity loads mUrl again.
        mWebView.loadUrl(mUrl);

        return v;
    }
}
