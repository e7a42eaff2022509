/*
 * Shows one tournament's name, date and place at once, then loads its full info in the background
 * to reveal action buttons and links to web pages about it. The tournament and the list type
 * arrive as fragment arguments built by newInstance. onCreate reads them, and onCreateView builds
 * the views, hides the info area and starts GetTourmentInfoTask. That task's onPostExecute
 * collects the items open for online sign-up and sets each button's visibility. The list type
 * travels in every outgoing intent and decides where Up leads, and a second task fetches sections
 * and lets the user pick one before opening group selection.
 */
package cn.com.caltano.caltano.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.EnterTeamActivity;
import cn.com.caltano.caltano.activity.MainActivity;
import cn.com.caltano.caltano.activity.TourmentInfoActivity;
import cn.com.caltano.caltano.activity.TourmentListActivity;
import cn.com.caltano.caltano.activity.brc.BRCSelGroupActivity;
import cn.com.caltano.caltano.fragment.brc.BRCSelGroupFragment;
import cn.com.caltano.caltano.fragment.brc.CanBRCListAdapter;
import cn.com.caltano.caltano.model.ClientTypes;
import cn.com.caltano.caltano.model.GetTourmentsTypes;
import cn.com.caltano.caltano.model.TourItem;
import cn.com.caltano.caltano.model.Tourment;
import cn.com.caltano.caltano.model.TourmentHistoryLab;
import cn.com.caltano.caltano.model.TourmentInfo;
import cn.com.caltano.caltano.model.brc.BRSFactory;
import cn.com.caltano.caltano.model.brc.CanBRCSection;
import cn.com.caltano.caltano.util.WebServiceFactory;
import cn.com.caltano.caltano.util.WebView;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;

public class TourmentInfoFragment extends Fragment
{
    /**
     * Bundle and intent key for the serialized Tourment; it is also reused when starting the team
     * entry screen.
     */
    public static final String ARG_KEY_TOURMENT = "TourmentInfoFragment.arg_key_tourment";
    private static final String TAG = "TourmentInfoFragment";

    /**
     * Read from the arguments in onCreate; onCreateView dereferences it without a null check, so
     * the arguments must carry a tournament.
     */
    private Tourment mTourment;
    /**
     * Filled by GetTourmentInfoTask on a background thread; it stays null if the first load times
     * out, which displayInfo and addOpenSignUpItems treat as nothing to show.
     */
    private TourmentInfo mTourmentInfo;

    /**
     * Only dismissed or cancelled in this class; onPause dismisses it so a shown dialog does not
     * outlive the visible screen.
     */
    private ProgressDialog mProgressDialog;

    private ProgressBar mLoadingProgressBar;
    private Button mTeamEnterBtn;
    private Button mRegisterBtn;
    private Button mLineupBtn;
    private LinearLayout mInfoListLinear;

    private LinearLayout mBaseInfoLinear;
    private LinearLayout mTeamsLinear;
    private LinearLayout mResultsLinear;
    private LinearLayout mMasterPointLinear;

    /**
     * Items that accept online sign-up, built by addOpenSignUpItems; its size decides whether team
     * entry starts directly or through a chooser dialog.
     */
    private ArrayList<TourItem> mOpenSignupItems = new ArrayList<TourItem>();

    /**
     * Which tournament list led here; the value none makes Up go to the main screen instead of a
     * list.
     */
    private GetTourmentsTypes mTourmentType;

    /**
     * Sections returned by the BRC service; GetCanBRCSectionTask replaces it wholesale, so it may
     * become null after a call.
     */
    private ArrayList<CanBRCSection> mCanBRCSections = new ArrayList<CanBRCSection>();
    /**
     * Section picked in the section dialog: set by a row tap, cleared by Cancel, read by OK.
     */
    private CanBRCSection mCurrentBRCSection;

    /**
     * Stores both values as serializable arguments so they survive fragment recreation; onCreate
     * reads them back under the same keys.
     */
    public static TourmentInfoFragment newInstance(Tourment tourment, GetTourmentsTypes type) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_KEY_TOURMENT, tourment);
        args.putSerializable(TourmentListFragment.ARG_KEY_GET_TOURMENTS_TYPE, type);

        TourmentInfoFragment info = new TourmentInfoFragment();
        info.setArguments(args);
        return info;
    }

    /**
     * Called after a successful load to undo hiddenInfo. Each button follows one flag of
     * mTourmentInfo; with null info only the spinner is hidden and everything else stays hidden.
     */
    private void displayInfo() {
        mLoadingProgressBar.setVisibility(View.GONE);
        if (mTourmentInfo != null) {
            if (mTourmentInfo.allowSignupOnline) {
                mTeamEnterBtn.setVisibility(View.VISIBLE);
            } else {
                mTeamEnterBtn.setVisibility(View.GONE);
            }
            // Registration shows while openReg holds and the current time is not after regEndDate,
            // so the exact deadline instant still counts as open. Example: deadline 18:00, now
            // 17:59 gives visible; now 18:01 gives gone.
            if (mTourmentInfo.openReg &&
                    !new Date(System.currentTimeMillis()).after(mTourmentInfo.regEndDate)) {
                mRegisterBtn.setVisibility(View.VISIBLE);
            } else {
                mRegisterBtn.setVisibility(View.GONE);
            }
            if (mTourmentInfo.openLineup) {
                mLineupBtn.setVisibility(View.VISIBLE);
            } else {
                mLineupBtn.setVisibility(View.GONE);
            }
            mInfoListLinear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts the screen into its loading state before the fetch so no button appears before its flag
     * is known.
     */
    private void hiddenInfo() {
        mLoadingProgressBar.setVisibility(View.VISIBLE);
        mTeamEnterBtn.setVisibility(View.GONE);
        mRegisterBtn.setVisibility(View.GONE);
        mLineupBtn.setVisibility(View.GONE);
        mInfoListLinear.setVisibility(View.GONE);
    }

    /**
     * Keeps only items flagged signUpOnLine; the contains check, which uses TourItem.equals, stops
     * repeated calls from adding the same item twice.
     */
    private void addOpenSignUpItems() {
        if (mTourmentInfo != null) {
            for (TourItem item : mTourmentInfo.items) {
                if (item.signUpOnLine && !mOpenSignupItems.contains(item)) {
                    mOpenSignupItems.add(item);
                }
            }
        }
    }

    /**
     * Passes the tournament, list type and chosen item in the intent; FLAG_ACTIVITY_CLEAR_TOP
     * reuses an entry screen already in the task and finishes the screens above it.
     */
    private void startEnterTeamActivity(TourItem item) {
        Intent i = new Intent(getActivity(), EnterTeamActivity.class);
        i.putExtra(TourmentInfoFragment.ARG_KEY_TOURMENT, mTourment);
        i.putExtra(TourmentListFragment.ARG_KEY_GET_TOURMENTS_TYPE, mTourmentType);
        i.putExtra(EnterTeamFragment.ARGS_KEY_TOUR_ITEM, item);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Read before the tournament, so the Up target is known even when no tournament was
        // passed.
        mTourmentType = (GetTourmentsTypes) getArguments().getSerializable(TourmentListFragment.ARG_KEY_GET_TOURMENTS_TYPE);
        if ((mTourment = (Tourment) getArguments().getSerializable(ARG_KEY_TOURMENT)) != null) {
            getActivity().setTitle(mTourment.tourName);
            // Pushes the tournament to TourmentHistoryLab on every onCreate, so each time the
            // fragment is created it is recorded again.
            TourmentHistoryLab.get(getActivity()).push(mTourment);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here keeps a showing dialog from being left attached to an activity that is
        // going away.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The action bar API exists only from Honeycomb on; older versions get no Up arrow.
        // Nothing is inflated into the menu itself.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                // The Up target depends on how the user arrived: none opens the main screen, and
                // any other type reopens the list of that type. In both cases CLEAR_TOP drops the
                // screens above the target.
                if (mTourmentType == GetTourmentsTypes.none) {
                    Intent i = new Intent(getActivity(), MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } else {
                    Intent i = new Intent(getActivity(), TourmentListActivity.class);
                    i.putExtra(TourmentListFragment.ARG_KEY_GET_TOURMENTS_TYPE, mTourmentType);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Name, date and place come straight from the argument, so they show immediately while the
        // rest of the info loads.
        View v = inflater.inflate(R.layout.fragment_tourment_info, parent, false);

        TextView nameTextView = (TextView) v.findViewById(R.id.tourment_info_name);
        nameTextView.setText(mTourment.tourName);
        TextView dateTextView = (TextView) v.findViewById(R.id.tourment_info_date);
        dateTextView.setText(mTourment.getDateStringContainWeek());
        TextView placeTextView = (TextView) v.findViewById(R.id.tourment_info_place);
        placeTextView.setText(mTourment.place);

        mLoadingProgressBar = (ProgressBar) v.findViewById(R.id.tourment_info_loading_progress_bar);

        mTeamEnterBtn = (Button) v.findViewById(R.id.tourment_info_team_enter);
        mTeamEnterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With zero open items the click does nothing, and with one it opens entry
                // directly. With more, a chooser lists their names in list order, so the row
                // position indexes mOpenSignupItems. Example: items A and B, tapping the second
                // row enters B.
                int namesCount = mOpenSignupItems.size();
                if (namesCount == 1) {
                    TourItem signupItem = mOpenSignupItems.get(0);
                    startEnterTeamActivity(signupItem);
                } else if (namesCount > 1) {
                    String[] names = new String[namesCount];
                    for (int i=0;i<namesCount;i++) {
                        names[i] = mOpenSignupItems.get(i).itemName;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.select_sign_up_tour_item);
                    builder.setItems(names, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            TourItem signupItem = mOpenSignupItems.get(which);
                            startEnterTeamActivity(signupItem);
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        });

        mRegisterBtn = (Button) v.findViewById(R.id.tourment_info_team_register);
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), R.string.is_coding, Toast.LENGTH_LONG).show();
            }
        });

        mLineupBtn = (Button) v.findViewById(R.id.tourment_info_line_up);
        mLineupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), R.string.is_coding, Toast.LENGTH_LONG).show();
            }
        });

        // Container for the four link rows; hidden until the info has loaded.
        mInfoListLinear = (LinearLayout) v.findViewById(R.id.tourment_info_list_forweb);

        mBaseInfoLinear = (LinearLayout) v.findViewById(R.id.tourment_info_base_info);
        mBaseInfoLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getString(R.string.tourment_base_info);
                // Each link row builds its page URL by appending tourID as a query parameter. It
                // then opens the page through the app's WebView helper, passing
                // TourmentInfoActivity, the tournament and the list type along with the titles.
                String url = "http://www.ccba.org.cn/Tour/TourIndex.aspx?tourid=" + mTourment.tourID;
                WebView.gotoWebView(getActivity(), title, mTourment.tourName, url, TourmentInfoActivity.class, mTourment, mTourmentType);
            }
        });

        mTeamsLinear = (LinearLayout) v.findViewById(R.id.tourment_info_teams);
        mTeamsLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getString(R.string.teams);
                String url = "http://www.ccba.org.cn/Tour/TourTeamList.aspx?tourid=" + mTourment.tourID;
                WebView.gotoWebView(getActivity(), title, mTourment.tourName, url, TourmentInfoActivity.class, mTourment, mTourmentType);
            }
        });

        mResultsLinear = (LinearLayout) v.findViewById(R.id.tourment_info_result);
        mResultsLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getString(R.string.tourment_result);
                String url = "http://www.ccba.org.cn/Tour/TourResultText.aspx?tourid=" + mTourment.tourID;
                WebView.gotoWebView(getActivity(), title, mTourment.tourName, url, TourmentInfoActivity.class, mTourment, mTourmentType);
            }
        });

        mMasterPointLinear = (LinearLayout) v.findViewById(R.id.tourment_info_master_point);
        mMasterPointLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), R.string.is_coding, Toast.LENGTH_LONG).show();
            }
        });

        // Views must exist before the task runs, because its onPostExecute touches them; every
        // onCreateView starts a new fetch.
        hiddenInfo();
        new GetTourmentInfoTask().execute(mTourment.tourID);

        return v;
    }

    /**
     * Loads the info for one tourID off the UI thread and updates the screen on completion.
     */
    private class GetTourmentInfoTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... args) {
            String tourID = args[0];
            try {
                // Only a timeout is caught; then mTourmentInfo keeps its previous value, which is
                // null on a first load.
                mTourmentInfo = TourmentInfo.getTourmentInfo(tourID);
            } catch (SocketTimeoutException e) {
                Log.d(TAG, "get tourment information faild");
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            // The fragment may be detached by the time the load ends; returning then avoids using
            // a null activity.
            if (getActivity() == null) return;
            // On success, sign-up items are filled before displayInfo so the enter button's click
            // sees them. On failure the spinner stops and load_failed is shown.
            if (mTourmentInfo != null) {
                addOpenSignUpItems();
                displayInfo();
            } else {
                mLoadingProgressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), R.string.load_failed, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fetches the sections of this tournament from the BRC service and lets the user choose one.
     * The result is true when the service returned a list, even an empty one, and false on null or
     * timeout.
     */
    private class GetCanBRCSectionTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            String tourID = params[0];
            mCanBRCSections.clear();
            // Points the factory at the app's web service host before BRSFactory.get() is used.
            BRSFactory.setServiceHost(WebServiceFactory.WEB_SERVICE_HOST);
            try {
                mCanBRCSections = BRSFactory.get().getCanBRCSections(tourID);
                return mCanBRCSections != null;
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Closes the progress dialog before showing whatever result came back.
            mProgressDialog.cancel();
            if (!aBoolean) {
                Toast.makeText(getActivity(), R.string.load_failed, Toast.LENGTH_LONG).show();
            } else if (mCanBRCSections==null || mCanBRCSections.size()==0){
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.no_brc_in_section_of_tour);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();
            } else {
                CharSequence[] names = new CharSequence[mCanBRCSections.size()];
                for (int i=0, count=mCanBRCSections.size();i<count;i++) {
                    CanBRCSection section = mCanBRCSections.get(i);
                    // Each row shows the item name on one line and the section name on the next.
                    names[i] = section.getItemName() + "\n" + section.getSectionName();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.select_section);

                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a single section, OK takes it without a row tap. With several and
                        // no tap, mCurrentBRCSection keeps its earlier value, null unless set
                        // before, and null makes OK do nothing.
                        if (mCanBRCSections.size() == 1) {
                            mCurrentBRCSection = mCanBRCSections.get(0);
                        }
                        if (mCurrentBRCSection == null){
                            return;
                        }
                        ClientTypes clientT = mCurrentBRCSection.getClientType();
                        // Android and iOS client types open group selection with the section and
                        // KEY_IS_BACK set to false. Computer shows the no-section message, and any
                        // other value, including null, shows inner_error.
                        if (clientT == ClientTypes.Android || clientT == ClientTypes.IOS) {
                            BRSFactory.setServiceHost(WebServiceFactory.WEB_SERVICE_HOST);
                            Intent i = new Intent(getActivity(), BRCSelGroupActivity.class);
                            i.putExtra(BRCSelGroupFragment.KEY_CANBRCSECTION, mCurrentBRCSection);
                            i.putExtra(BRCSelGroupFragment.KEY_IS_BACK, false);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        } else if(clientT == ClientTypes.Computer) {
                            Toast.makeText(getActivity(), R.string.no_brc_in_section_of_tour, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), R.string.inner_error, Toast.LENGTH_LONG).show();
                        }
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel clears the choice, so a later OK does not reuse a section picked
                        // in a cancelled dialog.
                        mCurrentBRCSection = null;
                    }
                });

                builder.setSingleChoiceItems(names, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                // Rows come from CanBRCListAdapter over the same list, and a tap stores the
                // section at that position for the OK handler to read.
                builder.setAdapter(new CanBRCListAdapter(mCanBRCSections, getActivity()), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCurrentBRCSection = mCanBRCSections.get(which);
                    }
                });
                builder.create().show();
            }
        }
    }
}
