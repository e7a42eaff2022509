/*
 * Shows one section of a pair contest: a header with its settings, a list of its groups loaded
 * from the network and, for sections fed by BRC on the Android client, a footer with buttons to
 * monitor rounds, open boards, toggle the shown results and run scoring. newInstance packs the
 * tournament, event and section into the arguments, which onCreate reads back. onResume then adds
 * the header and footer at most once each, binds GroupAdapter to the shared mGroups list and
 * starts GetGroupsAndTimeTask, which fills mGroups and the start and end times. ScoringTask reads
 * mGroups to score the section group by group and drives the footer progress bar through
 * publishProgress. SetShowResultTask saves the show-result flag and reverts it when saving fails;
 * both tasks and showButton use footer views that exist only once addFooterView has built them.
 */
package cn.com.caltano.caltano.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.NavUtils;
import android.text.format.DateFormat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.BRCPairBoardActivity;
import cn.com.caltano.caltano.activity.BRCRoundMonitorActivity;
import cn.com.caltano.caltano.activity.ManageTournamentPairListActivity;
import cn.com.caltano.caltano.activity.PairContestInfoActivity;
import cn.com.caltano.caltano.activity.PairScheduleTimeActivity;
import cn.com.caltano.caltano.activity.PairScoringEditActivity;
import cn.com.caltano.caltano.activity.SectionNameEditActivity;
import cn.com.caltano.caltano.activity.brc.BRCOptionActivity;
import cn.com.caltano.caltano.fragment.brc.BRCOptionFragment;
import cn.com.caltano.caltano.model.ClientTypes;
import cn.com.caltano.caltano.model.DataFromTypes;
import cn.com.caltano.caltano.model.Event;
import cn.com.caltano.caltano.model.ItemSection;
import cn.com.caltano.caltano.model.ReceiveData;
import cn.com.caltano.caltano.model.Round;
import cn.com.caltano.caltano.model.ScoringTypes;
import cn.com.caltano.caltano.model.SectionGroup;
import cn.com.caltano.caltano.model.SectionTeam;
import cn.com.caltano.caltano.model.Tourment;
import cn.com.caltano.caltano.util.MenuUtil;
import cn.com.caltano.caltano.util.WebConnectivity;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * A {@link ListFragment} to show all information about the contest
 * 显示比赛的所有信息
 */
public class PairContestInfoFragment extends ListFragment {

    private static final String TAG = "PairContestInfoFragment";

    private Tourment mTournament; 								// 锦标赛
    private Event mEvent; 										// 项目
    private ItemSection mSection; 								// 单元赛
    /**
     * Bundle keys that newInstance writes and onCreate reads, so the two sides must use the same
     * constant for each object.
     */
    public final static String KEY_TOURNAMENT = "PairContestInfoFragment.key_tournament";
    public final static String KEY_EVENT = "PairContestInfoFragment.key_event";
    public final static String KEY_SECTION = "PairContestInfoFragment.key_section";
    /**
     * The same list object backs every GroupAdapter made in onResume, so it keeps its contents
     * across resumes and is read by ScoringTask as the groups to score.
     */
    private ArrayList<SectionGroup> mGroups = new ArrayList<SectionGroup>(); 	// 单元赛组
    private ProgressBar mProgressBar; 							// 显示读取网络数据progressbar
    private TextView mStartTimeText; 							// 显示单元赛的开始时间
    private TextView mEndTimeText; 								// 显示单元赛的结束时间
    /**
     * Both times stay null until a fetch returns exactly two dates; they are also handed to the
     * schedule screen, null or not.
     */
    private Date mStartTime = null; 							// 单元赛的开始时间
    private Date mEndTime = null; 								// 单元赛的结束时间
    private Button mBrcMonitorBtn; 								// 此赛事使用BRC配对时才显示，跳转到BRC轮次监视的按钮
    private RelativeLayout mCalculateProgressLayout; 			// 显示计算成绩的进度
    private ProgressBar mCalculateProgressBar; 					// 显示计算成绩的进度的progressbar
    private TextView mCalculatePercentageText; 					// 显示计算成绩的进度百分比
    private TextView mCalculateText; 							// 显示计算成绩的文本描述
    private Button mScoringBtn; 								// 点击计算成绩按钮
    /**
     * Reset to 0 by each ScoringTask, then summed from the fetched numbers, for example two groups
     * of 10 boards and 8 pairs under MatchPoint give (18 + 5) * 2 + 5 = 51.
     */
    private int mMaxProgress=0; 								// 设置操作的最大进度值，用在ProgressBar上
    /**
     * Added to the progress once per call of calculateScore, after its ranking succeeds.
     */
    private int mRankProgressValue=5; 							// 设置排序操作占的progress值
    private int mSetNoDProgressValue=5; 						// 设置NoD成绩占的progress值
    private Button mBoardBtn; 									// 点击跳转到board页面按钮
    private ToggleButton mShowResultBtn; 						// 点击设置显示名次

    /**
     * The three objects travel as Serializable values, so the fragment gets them back after being
     * recreated from its arguments.
     */
    public static PairContestInfoFragment newInstance(Tourment tourment,
                                                      Event event, ItemSection section) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_TOURNAMENT, tourment);
        args.putSerializable(KEY_EVENT, event);
        args.putSerializable(KEY_SECTION, section);

        PairContestInfoFragment fragment = new PairContestInfoFragment();
        fragment.setArguments(args);

        return fragment;
    }
    
    /**
     * 设置这几个按钮是否可用，在计算成绩时需要调用
     */
    private void showButton(boolean show){
    	// These views come from the footer, so this must only run after addFooterView has built
    	// it, as it does from ScoringTask.
    	mScoringBtn.setEnabled(show);
		mBrcMonitorBtn.setEnabled(show);
		mBoardBtn.setEnabled(show);
		mShowResultBtn.setEnabled(show);
    }
    
    /**
     * <p>
     * 初始化list的header，这个方法在onResume方法中调用，首先判断headview是否已经添加，如果已添加就直接返回。
     * 根据Section推断是否隐藏tourcode
     * </p>
     */
    private void addHeaderView(){
    	// 判断header是否已经添加
    	if(getListView().getHeaderViewsCount()!=0){
    		return;
    	}
    	
    	View headView = getLayoutInflater(null).inflate(R.layout.list_header_pair_contest_info, null);
    	
    	TextView nameText = (TextView) headView.findViewById(R.id.list_header_pair_info_name_textview);
    	nameText.setText(mSection.getSectionName());
    	
    	TextView shortNameText = (TextView) headView.findViewById(R.id.list_header_pair_info_short_name_textview);
    	shortNameText.setText(mSection.getShortName());
    	
    	TextView scoringTypeStr = (TextView) headView.findViewById(R.id.list_header_pair_info_scoring_type_textview);
    	// Each type turns itself into a display string using the activity as context, so this
    	// needs the fragment to be attached.
    	scoringTypeStr.setText(mSection.getScoringType().getDisplayStr(getActivity()));
    	
    	TextView scoreSeparatelyStr = (TextView) headView.findViewById(R.id.list_header_pair_info_score_separate_textview);
    	if(mSection.isScoreSeparately()){
    		scoreSeparatelyStr.setText(R.string.score_group_separately);
    	}else{
    		scoreSeparatelyStr.setText("");
    	}
    	
    	TextView dataFromTypeStr = (TextView) headView.findViewById(R.id.list_header_pair_info_data_from_type_textview);
    	dataFromTypeStr.setText(mSection.getDataFromType().getDisplayStr(getActivity()));
    	
    	TextView playerStartPosition = (TextView) headView.findViewById(R.id.list_header_pair_info_start_position_type_textvie);
    	playerStartPosition.setText(mSection.getPlayerStartPositionType().getDisplayStr(getActivity()));
    	
    	// Kept as fields because GetGroupsAndTimeTask fills them later, once the times have been
    	// fetched.
    	mStartTimeText = (TextView) headView.findViewById(R.id.list_header_pair_info_start_time_textview);
    	mEndTimeText = (TextView) headView.findViewById(R.id.list_header_pair_info_end_time_textview);

    	RelativeLayout tourcodeRelative = (RelativeLayout) headView.findViewById(R.id.list_header_pair_info_tourcode_relative);
    	// The tour code row is shown only for BRC data and hidden with GONE otherwise, so it takes
    	// no space.
    	if(mSection.getDataFromType() == DataFromTypes.BRC){
    		tourcodeRelative.setVisibility(View.VISIBLE);
    		TextView tourcodeStr = (TextView) headView.findViewById(R.id.list_header_pair_info_tourcode_text);
        	tourcodeStr.setText(mTournament.getTourID());
    	}else{
    		tourcodeRelative.setVisibility(View.GONE);
    	}

    	// onResume adds the header before calling setListAdapter, the order older platform
    	// versions require for header views.
    	getListView().addHeaderView(headView);
    }
    
    /**
     *<p> 
     * 在这里初始化footer页面，方法在onResume方法中被调用，在添加前判断footer是否已经添加。
     * 只有BRC赛程且客户端为Android时才显示footer。
     * </p>
     */
    private void addFooterView(){
    	// For any other section the footer is never built, so all footer fields stay null and its
    	// buttons and tasks are unreachable.
    	if(mSection.getDataFromType() != DataFromTypes.BRC || mSection.getClientType() != ClientTypes.Android){
			return;
		}
    	
    	// 判断footer是否已经添加
    	if(getListView().getFooterViewsCount()!=0){
    		return;
    	}
    	
		View v = getLayoutInflater(null).inflate(R.layout.list_footer_pair_contest_info, null);
		
		mCalculateProgressLayout = (RelativeLayout) v.findViewById(R.id.list_footer_pair_info_brc_progresser_layout);
		mCalculateProgressBar = (ProgressBar) v.findViewById(R.id.list_footer_pair_info_brc_progresserBar);
		mCalculateText = (TextView) v.findViewById(R.id.list_footer_pair_info_brc_progresser_textview);
		mCalculatePercentageText = (TextView) v.findViewById(R.id.list_footer_pair_info_brc_progresser_percentage);
		
		mBrcMonitorBtn = (Button) v.findViewById(R.id.list_footer_pair_info_brc_monitor_button);
		// Each button hands the same three objects to its screen under that screen's own keys and
		// clears any copy of it above in the back stack.
		mBrcMonitorBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), BRCRoundMonitorActivity.class);
				i.putExtra(BRCRoundMonitorFragment.KEY_TOURNAMENT, mTournament);
				i.putExtra(BRCRoundMonitorFragment.KEY_EVENT, mEvent);
				i.putExtra(BRCRoundMonitorFragment.KEY_SECTION, mSection);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivity(i);
			}
		});
		
		mScoringBtn = (Button) v.findViewById(R.id.list_footer_pair_info_brc_scoring_button);
		mScoringBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each click makes a new task; its constructor disables the buttons, so no second
				// run can start until onPostExecute enables them again.
				new ScoringTask().execute();
			}
		});
		
		mBoardBtn = (Button) v.findViewById(R.id.list_footer_pair_info_brc_board_button);
		mBoardBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), BRCPairBoardActivity.class);
				i.putExtra(BRCPairBoardFragment.KEY_TOURNAMENT, mTournament);
				i.putExtra(BRCPairBoardFragment.KEY_EVENT, mEvent);
				i.putExtra(BRCPairBoardFragment.KEY_SECTION, mSection);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		
		mShowResultBtn = (ToggleButton) v.findViewById(R.id.list_footer_pair_info_brc_show_pair_result_button);
		// The toggle starts from the section's stored flag, which the click handler and
		// SetShowResultTask keep in step with it.
		mShowResultBtn.setChecked(mSection.isShowPairResult());
		mShowResultBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is flipped on mSection before the task starts, so the whole section is
				// sent with the new value. A failure flips it and the toggle back.
				mSection.setShowPairResult(!mSection.isShowPairResult());
				new SetShowResultTask().execute(mSection);
			}
		});
		
		getListView().addFooterView(v);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The arguments are the ones written by newInstance; the section must be present, since
		// its name sets the title right away.
		Bundle args = getArguments();
        mTournament = (Tourment) args.getSerializable(KEY_TOURNAMENT);
        mEvent = (Event) args.getSerializable(KEY_EVENT);
        mSection = (ItemSection) args.getSerializable(KEY_SECTION);

		getActivity().setTitle(mSection.getSectionName());
		
		setHasOptionsMenu(true);
		// 设置菜单项是否显示
		MenuUtil.displayMenuInActionBar(getActivity());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		addHeaderView();
		addFooterView();
		
		
		// A new adapter is set on each resume, but it wraps the same mGroups, so earlier groups
		// remain until the new load adds to them.
		GroupAdapter adapter = new GroupAdapter(mGroups);
		setListAdapter(adapter);
		
		// Without connectivity only a toast appears, the progress bar stays as it is and the list
		// shows what mGroups already holds.
		if(WebConnectivity.isConnectivity(getActivity())){
			// mProgressBar was found in onCreateView, which the fragment lifecycle runs before
			// onResume.
			mProgressBar.setVisibility(View.VISIBLE);
			new GetGroupsAndTimeTask().execute(mSection.getSectionID());
		}else{
			WebConnectivity.showToastUnconnectCALTANO(getActivity());
		}
	}
	
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The Up arrow is turned on only above Honeycomb and only when the manifest names a parent
        // activity for this screen.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
            if(NavUtils.getParentActivityName(getActivity()) != null){
                getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }

		inflater.inflate(R.menu.fragment_pair_info, menu);

        MenuItem brcOptionItem = menu.findItem(R.id.menu_pair_info_brc_option_item);
        // BRC options make sense only for BRC data, so the item is enabled for that case alone.
        brcOptionItem.setEnabled(mSection.getDataFromType()==DataFromTypes.BRC);

        MenuItem scoringTypeItem = menu.findItem(R.id.menu_pair_info_scoring_type_item);
        // The scoring type item is shown but always disabled here.
        scoringTypeItem.setEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                    if(NavUtils.getParentActivityName(getActivity()) != null){
                        // Up goes to the pair list screen by an explicit intent with the
                        // tournament and event, clearing the screens above it, rather than through
                        // NavUtils.
                        Intent upIntent = new Intent(getActivity(), ManageTournamentPairListActivity.class);
                        upIntent.putExtra(ManageTournamentEventListFragment.KEY_TOUR, mTournament);
                        upIntent.putExtra(ManageTournamentPairListFragment.KEY_EVENT, mEvent);
                        upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(upIntent);
                    }
                }
                return true;
            // 菜单 单元赛名称项
            case R.id.menu_pair_info_contest_name_item:
                Intent i = new Intent(getActivity(), SectionNameEditActivity.class);
                i.putExtra(SectionNameEditFragment.KEY_TOURNAMENT, mTournament);
                i.putExtra(SectionNameEditFragment.KEY_EVENT, mEvent);
                i.putExtra(SectionNameEditFragment.KEY_SECTION, mSection);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                return true;
            case R.id.menu_pair_info_scoring_type_item:
            	i = new Intent(getActivity(), PairScoringEditActivity.class);
            	i.putExtra(PairScoringEditFragment.KEY_TOURNAMENT, mTournament);
            	i.putExtra(PairScoringEditFragment.KEY_EVENT, mEvent);
            	i.putExtra(PairScoringEditFragment.KEY_SECTION, mSection);
            	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	startActivity(i);
                return true;
            // 菜单 排赛时间项
            case R.id.menu_pair_info_schedule_itme:
            	i = new Intent(getActivity(), PairScheduleTimeActivity.class);
            	// The schedule screen is told which activity to open next, and receives the loaded
            	// times, which are null if no fetch has returned them yet.
            	i.putExtra(PairScheduleTimeFragment.KEY_NEXT_ACTIVITY, PairContestInfoActivity.class);
            	i.putExtra(ManageTournamentEventListFragment.KEY_TOUR, mTournament);
            	i.putExtra(ManageTournamentPairListFragment.KEY_EVENT, mEvent);
            	i.putExtra(PairScheduleTimeFragment.KEY_SECTION, mSection);
            	i.putExtra(PairScheduleTimeFragment.KEY_START_DATE, mStartTime);
            	i.putExtra(PairScheduleTimeFragment.KEY_END_DATE, mEndTime);
            	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	startActivity(i);
            	return true;
            // 菜单 BRC赛程设置项
            case R.id.menu_pair_info_brc_option_item:
            	i = new Intent(getActivity(), BRCOptionActivity.class);
            	i.putExtra(BRCOptionFragment.KEY_TOURNAMENT, mTournament);
            	i.putExtra(BRCOptionFragment.KEY_EVENT, mEvent);
            	i.putExtra(BRCOptionFragment.KEY_SECTION, mSection);
            	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	startActivity(i);
            	return true;

        }
        // Ids not handled above are left to the default handling.
        return super.onOptionsItemSelected(item);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View v = inflater.inflate(R.layout.fragment_list_pair_contest_info, parent, false);
		
		mProgressBar = (ProgressBar) v.findViewById(R.id.list_pair_contest_info_progressbar);

		return v;
	}
	
	/**
	 * 此AsyncTask用来在分组时显示读取网络数据，读取这次单元赛的所有组和开赛时间
	 * 当完成获取数据后显示分组列表。
	 *
	 */
	private class GetGroupsAndTimeTask extends AsyncTask<String, Void, ArrayList<SectionGroup>>{

		@Override
		protected ArrayList<SectionGroup> doInBackground(String... params) {
			// The single argument is the section ID passed from onResume.
			String sectionID = params[0];
			ArrayList<SectionGroup> groups = null;
			ArrayList<Date> startAndEndTimes = null;
			
			// Both calls share one try, so a timeout in the first skips the second and leaves
			// groups null; only SocketTimeoutException is caught here.
			try {
				startAndEndTimes = Round.getSectionStartAndEndTime(sectionID);
				groups = SectionGroup.getGroupsBySection(sectionID);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}
			
			// An empty list replaces null so onPostExecute can loop without a check and the screen
			// simply shows no new groups.
			if(groups == null){
				groups = new ArrayList<SectionGroup>();
			}
			
			// Index 0 is taken as the start and index 1 as the end; any other size leaves the
			// fields as they were.
			if(startAndEndTimes != null && startAndEndTimes.size() == 2){
				mStartTime = startAndEndTimes.get(0);
				mEndTime = startAndEndTimes.get(1);
			}

			return groups;
		}
		
		@Override
		protected void onPostExecute(ArrayList<SectionGroup> groups) {
			// mGroups is the adapter's list, so it is changed here on the main thread.
			// onResume starts this task on every resume and mGroups is never cleared. contains()
			// keeps a group from being listed twice, as far as SectionGroup.equals matches them.
			for(SectionGroup g : groups){
				if(!mGroups.contains(g)){
					mGroups.add(g);
				}
			}
			mProgressBar.setVisibility(View.GONE);
			((GroupAdapter)getListAdapter()).notifyDataSetChanged();
			
			if(mStartTime != null && mEndTime != null){
				// The start shows date and time, while the end shows only hour, minute and the
				// am/pm marker.
				mStartTimeText.setText(DateFormat.format("yyyy-MM-dd h:mmaa", mStartTime));
				
				Calendar startCalendar = Calendar.getInstance();
				startCalendar.setTime(mStartTime);
				
				Calendar endCalendar = Calendar.getInstance();
				endCalendar.setTime(mEndTime);
				
				mEndTimeText.setText(DateFormat.format("h:mmaa", mEndTime));
			}
		}
	}
	
	/**
	 * 此类用来显示分组列表的Adapter
	 *
	 */
	private class GroupAdapter extends ArrayAdapter<SectionGroup>{

		public GroupAdapter(ArrayList<SectionGroup> groups) {
			// The layout id is 0 because getView inflates its own row layout instead of using the
			// default one.
			super(getActivity(), 0, groups);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as is; only its two texts are rewritten below.
			if(convertView == null){
				convertView = getActivity().getLayoutInflater()
						.inflate(R.layout.list_item_new_pair_group, null);
			}
			
			SectionGroup g = getItem(position);
			TextView letterText = (TextView)convertView.findViewById(R.id.list_item_new_pair_group_letter_textview);
			letterText.setText(g.getLetter());
			TextView movementDes = (TextView)convertView.findViewById(R.id.list_item_new_pair_group_movement_des_textview);
			movementDes.setText(g.getMovementDes());
			
			return convertView;
		}
		
	}
	
	/**
	 * 计算比赛成绩的AsyncTask，
	 * 1.先判断此项目是否按组分别计算，如果分别计算就要分别根据每组的组序号，获取每组内所有的Board号，
	 * 再获取每组内所有的Pair号，然后一组一组的计算boards，计算boards时获取一个Board就计算一个Board；然后在计算pairs，
	 * 计算完后，按MatchPoint计分时对NOD成绩进行设置，然后分别给每组内部的pair进行排名
	 * 2.如果统一计算要先获取所有的Board号，然后获取所用的pair号，计算每个Board，然后计算每对Pair，按MatchPoint计分时对NOD成绩进行设置，最后进行排名
	 *
	 */
	private class ScoringTask extends AsyncTask<Void, String, Boolean>{
		
		// The texts are read in the background, where the screen may already be gone.
		private final Context mContext = getActivity().getApplicationContext();
		
		/**
		 * Runs where the task is created, on the main thread from the click handler, so it can
		 * reset the footer views and lock the buttons before the work starts.
		 */
		public ScoringTask() {
			mCalculateProgressLayout.setVisibility(View.VISIBLE);
			mMaxProgress = 0;
			mCalculateProgressBar.setProgress(0);
			mCalculateProgressBar.setMax(0);
			mCalculateText.setText("");
			mCalculatePercentageText.setText("%");
			showButton(false);
		}
		
		/**
		 * letterOrder selects one group, and -1 is used for the whole section; null is returned on
		 * any IO error and callers treat it as failure.
		 */
		private ArrayList<Integer> getAllBoardNOs(int letterOrder){
			String waitText = mContext.getString(R.string.get_all_board_nos);
			// The second value "0" means a text update with no progress step.
			publishProgress(waitText+letterOrder, "0");
			ArrayList<Integer> boardNOs = null;
			try {
				boardNOs = ReceiveData.getAllBoardNOsBySection(mSection.getSectionID(),letterOrder);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			return boardNOs;
		}
		
		/**
		 * Same pattern as getAllBoardNOs, for the pair numbers of a group or, with -1, of the
		 * section.
		 */
		private ArrayList<Integer> getAllPairNOs(int letterOrder){
			String waitText = mContext.getString(R.string.get_all_pair_nos);
			publishProgress(waitText+letterOrder, "0");
			ArrayList<Integer> pairNOs = null;
			try {
				pairNOs = SectionTeam.getAllTeamIndex(mSection.getSectionID(),letterOrder);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			return pairNOs;
		}
		
		/**
		 * Scores boards one at a time, then sums each pair, then sets NoD scores for MatchPoint,
		 * then ranks; any false or exception ends the whole run with false. Each board and pair
		 * adds one progress step and the ranking adds mRankProgressValue, so 10 boards and 8 pairs
		 * add 23, the same share doInBackground reserved for that group.
		 */
		private boolean calculateScore(String sectionID, ScoringTypes scoringType, 
				int letterOrder, String letter, ArrayList<Integer> boardNOs, 
				ArrayList<Integer> pairNOs){
			
			// 计算Boards成绩
			for(Integer boardNO : boardNOs){
				String waitText = mContext.getString(R.string.calculate_board);
				// The label is built from the fetched text plus the group letter and board number,
				// with one step per board.
				publishProgress(waitText+letter+boardNO, "1");
				
				boolean calculateBoardsSuccess = false;
				try {
					calculateBoardsSuccess = ReceiveData.calculateBoardScore(sectionID, scoringType, letterOrder, boardNO);
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
					return false;
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
				if(!calculateBoardsSuccess){
					return false;
				}
			}

			// 计算Pair成绩
			for(Integer pairNO : pairNOs){
				String waitText = mContext.getString(R.string.sum_pair_total_score);
				publishProgress(waitText+pairNO+"#", "1");
				
				boolean sumSuccess = false;
				try {
					sumSuccess = SectionTeam.sumTotalMP(sectionID, scoringType, letterOrder, pairNO);
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
					return false;
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
				
				if(!sumSuccess){
					return false;
				}
			}
			
			// setMPScoreNoD takes only the section ID, so in separate scoring it runs again for
			// each group; its progress share is published once, in doInBackground.
			if(scoringType == ScoringTypes.MatchPoint){
				// 找出没有Matchpoint成绩的球队，即NoD成绩的队，给他们设置NOD成绩
				boolean setNoDScoreSucess=false;
				try {
					setNoDScoreSucess = ItemSection.setMPScoreNoD(sectionID);
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
					return false;
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
				if(!setNoDScoreSucess){
					return false;
				}
			}
			
			// 设置排名
			String waitText = mContext.getString(R.string.set_rank);
			// "0" only changes the label; the rank share is added below after ranking succeeds.
			publishProgress(waitText, "0");
			boolean rankResult = false;
			try {
				rankResult = SectionTeam.setPairMPRank(sectionID, scoringType, letterOrder);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			
			if(!rankResult){
				return false;
			}
			
			publishProgress(waitText, mRankProgressValue+"");
			
			return true;
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			// Separate scoring fetches and scores each group by its letter order; otherwise the
			// section is handled as one block with letterOrder -1.
			if(mSection.isScoreSeparately()){
				SparseArray<ArrayList<Integer>> allGroupBoardNOs = new SparseArray<ArrayList<Integer>>();
				SparseArray<ArrayList<Integer>> allGroupPairNOs = new SparseArray<ArrayList<Integer>>();
				
				// 计算每组的最大进度值，获取每组的Board和Pair号
				for(SectionGroup group : mGroups){
					ArrayList<Integer> boardNOs = getAllBoardNOs(group.getLetterOrder());
					if(boardNOs == null){
						return false;
					}
					// Stored by letter order so the second pass can look up each group's numbers
					// again.
					allGroupBoardNOs.append(group.getLetterOrder(), boardNOs);
					
					ArrayList<Integer> pairNOs = getAllPairNOs(group.getLetterOrder());
					if(pairNOs == null){
						return false;
					}
					allGroupPairNOs.append(group.getLetterOrder(), pairNOs);
					
					mMaxProgress += (boardNOs.size() + pairNOs.size());
					mMaxProgress += mRankProgressValue;
				}
				
				if(mSection.getScoringType() == ScoringTypes.MatchPoint){
					mMaxProgress += mSetNoDProgressValue;
				}
				
				// Set once the full total is known, before any scoring step adds progress.
				mCalculateProgressBar.setMax(mMaxProgress);
				
				// 分组计算并在计算完所有的Boards和所有的Pairs后进行排名
				for(SectionGroup group : mGroups){
					ArrayList<Integer> boardNOs = allGroupBoardNOs.get(group.getLetterOrder());
					ArrayList<Integer> pairNOs = allGroupPairNOs.get(group.getLetterOrder());
					boolean calulateBoardsResult = calculateScore(mSection.getSectionID(), mSection.getScoringType(), group.getLetterOrder(), 
							group.getLetter(), boardNOs, pairNOs);
					if(!calulateBoardsResult){
						return false;
					}
				}
				// The NoD share of the maximum is counted once every group has passed.
				if(mSection.getScoringType() == ScoringTypes.MatchPoint){
					publishProgress("", mSetNoDProgressValue+"");
				}
				
			}else{
				// -1 asks for every board and pair of the section, and the empty letter leaves the
				// group part out of the progress labels.
				ArrayList<Integer> boardNOs = getAllBoardNOs(-1);
				if(boardNOs == null){
					return false;
				}
				
				ArrayList<Integer> pairNOs = getAllPairNOs(-1);
				if(pairNOs == null){
					return false;
				}
				
				// The unified maximum has no NoD share and none is published, although
				// calculateScore still sets NoD scores for MatchPoint.
				mMaxProgress += (boardNOs.size() + pairNOs.size());
				mMaxProgress += mRankProgressValue;
				mCalculateProgressBar.setMax(mMaxProgress);
				
				boolean calulateBoardsResult = calculateScore(mSection.getSectionID(), mSection.getScoringType(), -1, "", boardNOs, pairNOs);
				if(!calulateBoardsResult){
					return false;
				}
			}
			
			return true;
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			// 显示进度文字
			if(values[0].length() > 0){
				mCalculateText.setText(values[0]);
			}
			
			// The second value is a step count: 0 for a label change, 1 per board or pair,
			// mRankProgressValue or mSetNoDProgressValue for the larger steps.
			int addValue = Integer.parseInt(values[1]);
			if(addValue > 0){
				int addedValue = mCalculateProgressBar.getProgress() + addValue;
				mCalculateProgressBar.setProgress(addedValue);
				
				// Integer division truncates, for example 23 of 51 gives 2300 / 51 = 45%.
				int percent = (addedValue*100)/mMaxProgress;
				mCalculatePercentageText.setText(percent+"%");
			}
			
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// The footer is restored before the activity check so the buttons are enabled again
			// whatever the result.
			mCalculateProgressLayout.setVisibility(View.GONE);
			showButton(true);
			// Toasts need the activity, so when the fragment is detached the result is dropped
			// silently.
			if(getActivity() == null) return;
			if(result==true){
				Toast.makeText(getActivity(), R.string.calculate_success, Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(getActivity(), R.string.calculate_faild, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 设置显示名次的网络操作的AsyncTask
	 */
	private class SetShowResultTask extends AsyncTask<ItemSection, Void, Boolean> {
		private ProgressDialog mProgressDialog;

		public SetShowResultTask(){
			// Created on the main thread from the click handler, so the dialog is already showing
			// before the background work begins.
			mProgressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.seting));
		}

		@Override
		protected Boolean doInBackground(ItemSection... params) {
			// The parameter is mSection itself, which already holds the flipped flag set by the
			// click handler.
			ItemSection section=params[0];
			try {
				// Any IO error, including a timeout, ends in false, which onPostExecute handles
				// like a refused save.
				return section.setShowPairResult();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The dialog is closed first so it never outlives the task, even when the activity is
			// gone.
			mProgressDialog.cancel();
			if(getActivity() == null) return;
			if(!result){
				mSection.setShowPairResult(!mSection.isShowPairResult());
				// The toggle switched itself when clicked, so it is set back to match the reverted
				// flag; on success the two already agree.
				mShowResultBtn.setChecked(mSection.isShowPairResult());
				Toast.makeText(getActivity(), R.string.result_set_unsuccess, Toast.LENGTH_LONG).show();
			}
		}
	}

}
