/*
 * Shows the final confirmation step for creating a new pair contest. A list header shows the
 * contest's names, scoring type and separate-scoring flag, the rows show each group's letter and
 * movement, and a footer holds a progress bar and the back, cancel and create buttons. The
 * tournament, event and contest arrive as serialized arguments; onCreate unpacks them and onResume
 * builds the header, footer and adapter. Create runs a background task that writes the section,
 * its BRC setting, each group's rounds and tables, then the BRC table states, advancing the bar
 * one step per record. On success it opens the schedule-time screen with the new section;
 * otherwise it shows a toast.
 */
package cn.com.caltano.caltano.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.ManageTournamentPairListActivity;
import cn.com.caltano.caltano.activity.NewPairNavigationNameActivity;
import cn.com.caltano.caltano.activity.PairDataFromStartPositionActivity;
import cn.com.caltano.caltano.activity.PairScheduleTimeActivity;
import cn.com.caltano.caltano.model.BRCSetting;
import cn.com.caltano.caltano.model.BridgeTable;
import cn.com.caltano.caltano.model.Event;
import cn.com.caltano.caltano.model.ItemSection;
import cn.com.caltano.caltano.model.NewPairContest;
import cn.com.caltano.caltano.model.NewPairGroup;
import cn.com.caltano.caltano.model.Round;
import cn.com.caltano.caltano.model.SectionGroup;
import cn.com.caltano.caltano.model.TableSorts;
import cn.com.caltano.caltano.model.Tourment;
import cn.com.caltano.caltano.model.brc.BRCTableEnterStatus;
import cn.com.caltano.caltano.model.brc.BRCTableState;
import cn.com.caltano.caltano.util.WebConnectivity;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;

public class NewPairNavigationConfirmFragment extends ListFragment{

	public static final String TAG = "NewPairNavigationConfirmFragment";
	
	/**
	 * The three objects go into the arguments Bundle under the same keys onCreate reads, so the
	 * fragment should be built here rather than with the bare constructor.
	 */
	public static NewPairNavigationConfirmFragment newInstance(Tourment tournament,Event event,
			NewPairContest newPairContest) {
		
		Bundle args = new Bundle();
		args.putSerializable(ManageTournamentEventListFragment.KEY_TOUR,tournament);
		args.putSerializable(ManageTournamentPairListFragment.KEY_EVENT,event);
		args.putSerializable(NewPairNavigationGroupFragment.KEY_NEW_PAIR_CONTEST,newPairContest);
		
		NewPairNavigationConfirmFragment fragment = new NewPairNavigationConfirmFragment();
		
		fragment.setArguments(args);
		
		return fragment;
	}

	private Tourment mTournament;
	private Event mEvent;
	private ArrayList<NewPairGroup> mGroups;
	private NewPairContest mNewPairContest;
	/**
	 * Upper bound for the progress bar and the divisor for the percent label, taken from the
	 * contest in onCreate.
	 */
	private int mProgressMax = 0;
	private ProgressBar mProgressBar;
	private TextView mProgressPercentTextView;
	
	/**
	 * Assigned by CreateTask on its worker thread and read in onPostExecute, which passes it on to
	 * the schedule screen.
	 */
	private ItemSection mSection;
	private RelativeLayout mProgressLinear;
	
	private ImageButton mBackImageButton;
	private Button mCancelButton;
	private Button mCreateButton;
	
	/**
	 * Turned off while CreateTask runs, so the user cannot leave the screen or start a second
	 * creation; onPostExecute turns it back on.
	 */
	private void setNavigationEnabled(boolean enabled){
		mBackImageButton.setEnabled(enabled);
		mCancelButton.setEnabled(enabled);
		mCreateButton.setEnabled(enabled);
	}
	
	private void addHeaderView(){
		// onResume calls this each time the fragment resumes, so the count check keeps the header
		// from being added twice.
		if(getListView().getHeaderViewsCount()!=0)
			return;
		
		View view = getLayoutInflater(null).inflate(R.layout.list_header_new_pair_navigation_confrim, null);
		TextView contestNameTextView = (TextView)view.findViewById(R.id.new_pair_navigation_confirm_contest_name_textview);
		contestNameTextView.setText(mNewPairContest.getContestName());
		
		TextView contestShortNameTextView = (TextView)view.findViewById(R.id.new_pair_navigation_confirm_contest_short_name_textview);
		contestShortNameTextView.setText(mNewPairContest.getShortName());
		
		TextView scoringTypeTextView = (TextView)view.findViewById(R.id.new_pair_navigation_confirm_scoring_type_textview);
		String[] scoringTypes = getResources().getStringArray(R.array.scoring_types);
		// The scoring type's numeric value is used directly as an index into the scoring_types
		// array, so each value must fall inside that array.
		scoringTypeTextView.setText(scoringTypes[mNewPairContest.getScoringType().getValue()]);
		
		TextView scoreSeparatlyTextView = (TextView)view.findViewById(R.id.new_pair_navigation_confirm_score_separately_textview);
		
		if(mNewPairContest.isScoreSeparately()){
			scoreSeparatlyTextView.setVisibility(View.VISIBLE);
		}else{
			scoreSeparatlyTextView.setVisibility(View.GONE);
		}
		

		// Added before onResume calls setListAdapter, which older platform versions require for
		// list headers.
		getListView().addHeaderView(view);
	}
	
	private void addFooterView(){
		// Same guard as the header: later resumes reuse the footer and the button and progress
		// fields already bound to it.
		if(getListView().getFooterViewsCount()!=0)
			return;
		
		View view = getLayoutInflater(null).inflate(R.layout.list_footer_new_pair_navigation_confirm, null);
		
		
		mProgressLinear = (RelativeLayout)view.findViewById(R.id.new_pair_contest_progress_relativelayout);
		
		mProgressLinear.setVisibility(View.GONE);
		
		mProgressBar = (ProgressBar)view.findViewById(R.id.new_pair_contest_progressbar);
		mProgressPercentTextView = (TextView)view.findViewById(R.id.new_pair_contest_progress_persent_textivew);
		
		mBackImageButton = (ImageButton)view.findViewById(R.id.new_pair_contest_navigation_back_image_button);
		mBackImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(),NewPairNavigationNameActivity.class);
				i.putExtra(ManageTournamentEventListFragment.KEY_TOUR,mTournament);
				i.putExtra(ManageTournamentPairListFragment.KEY_EVENT,mEvent);
				i.putExtra(NewPairNavigationGroupFragment.KEY_NEW_PAIR_CONTEST, mNewPairContest);
				// CLEAR_TOP finishes any activities above an existing instance of the target in
				// the back stack instead of stacking another copy.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		
		mCancelButton = (Button)view.findViewById(R.id.new_pair_contest_navigation_cancel_button);
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(),ManageTournamentPairListActivity.class);
				i.putExtra(ManageTournamentEventListFragment.KEY_TOUR,mTournament);
				i.putExtra(ManageTournamentPairListFragment.KEY_EVENT,mEvent);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		
		mCreateButton = (Button)view.findViewById(R.id.new_pair_contest_navigation_create_button);
		mCreateButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Without a connection nothing is created and the progress area stays hidden.
				if(!WebConnectivity.isConnectivity(getActivity())){
					WebConnectivity.showToastUnconnectCALTANO(getActivity());
					return;
				}
				
				mProgressLinear.setVisibility(View.VISIBLE);
				
				// The bar restarts at zero on each attempt; onProgressUpdate adds one per
				// published step up to mProgressMax.
				mProgressBar.setMax(mProgressMax);
				mProgressBar.setProgress(0);
				
				setNavigationEnabled(false);
				new CreateTask().execute(mNewPairContest);
			}
		});
		
		getListView().addFooterView(view);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		mTournament = (Tourment)args.getSerializable(ManageTournamentEventListFragment.KEY_TOUR);
		mEvent = (Event)args.getSerializable(ManageTournamentPairListFragment.KEY_EVENT);
		mNewPairContest = (NewPairContest)args.getSerializable(NewPairNavigationGroupFragment.KEY_NEW_PAIR_CONTEST);
		// Group list shared by the adapter; CreateTask reads the same groups again through the
		// contest.
		mGroups = mNewPairContest.getGroups();
		mProgressMax = mNewPairContest.getProgressMax();
		getActivity().setTitle(R.string.new_pair_contest);
		this.setHasOptionsMenu(true);
		
		// getActionBar exists only from Honeycomb on, so older devices get no subtitle.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			getActivity().getActionBar().setSubtitle(mEvent.eventName);
		}
		
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			if(NavUtils.getParentActivityName(getActivity())!=null){
				getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch(item.getItemId()){
		// The home item is always reported as handled, even when nothing is started on older
		// versions or without a declared parent activity.
		case android.R.id.home:
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
				if(NavUtils.getParentActivityName(getActivity())!=null){
					//navigate at up icon
					
					Intent i = new Intent(getActivity(),ManageTournamentPairListActivity.class);
					i.putExtra(ManageTournamentEventListFragment.KEY_TOUR,mTournament);
					i.putExtra(ManageTournamentPairListFragment.KEY_EVENT,mEvent);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					startActivity(i);
				}
			}
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_new_pair_confirm, parent,false);
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		addHeaderView();
		addFooterView();
		setListAdapter(new GroupAdapter(mGroups));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

	}
	
	private class GroupAdapter extends ArrayAdapter<NewPairGroup>{

		public GroupAdapter(ArrayList<NewPairGroup> groups){
			// Resource id 0 is passed because getView inflates its own row layout.
			super(getActivity(),0,groups);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused and only their two text views are refilled.
			if(convertView == null){
				convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_new_pair_group, null);
			}
			
			NewPairGroup group = getItem(position);
			
			TextView letterTextView = (TextView)convertView.findViewById(R.id.list_item_new_pair_group_letter_textview);
			letterTextView.setText(group.getLetter());
			
			TextView movementDesTextView = (TextView)convertView.findViewById(R.id.list_item_new_pair_group_movement_des_textview);
			movementDesTextView.setText(group.getMovement().getDescription());
			
			return convertView;
		}
		
	}

	
	/**
	 * Runs the creation chain off the main thread; any step returning false ends the task right
	 * away with false. Records already written before that point are left as they are.
	 */
	private class CreateTask extends AsyncTask<NewPairContest,Void,Boolean>{

		@Override
		protected Boolean doInBackground(NewPairContest... params) {
			
			int numberAdd = 0;
			NewPairContest contest = params[0];
			
			try{
				//create section
				mSection = contest.CreateItemSection();
				if(mSection==null){
					Log.d(TAG,"create section failed");
					return false;
				}
				// One progress step for the section; every later successful create publishes one
				// more step.
				publishProgress();
			
				//create BRC setting
				BRCSetting brcSetting = new BRCSetting(mSection.getSectionID());
				if(!brcSetting.create()){
					Log.d(TAG,"Create BRCSetting failed");
					return false;
				}
				publishProgress();
				
				//create group
				for(NewPairGroup group:contest.getGroups()){
					SectionGroup sGroup = new SectionGroup(contest.getSectionID(),group.getLetterOrder(),
							group.getLetter(),group.getMovement().getMovementID(),group.getColorR(),
							group.getColorG(),group.getColorB());
					if(sGroup.create()){
						publishProgress();
					}else{
						Log.d(TAG,"create section group failed");
						return false;
					}
					
					for(int i = 1;i<=group.getMovement().getRounds();i++){
						Round round = new Round(contest.getSectionID(),group.getLetterOrder(),
								group.getLetter(),i,0);
						
						boolean successRound = round.create();
						if(!successRound){
							Log.d(TAG,"create round failed "+group.getLetter()+" "+i);
							return false;
						}
						publishProgress();

						//create table
						for(int j = 1;j<=group.getMovement().getTables();j++){
							BridgeTable table = new BridgeTable(
									contest.getSectionID(),
									group.getLetterOrder(),
									group.getLetter(),
									i, //move
									0, //kibitz
									j, //table
									TableSorts.NONE, //sorts
									0,//p1
									0,//p2
									0,//p3
									0,//p4
									0,//team a
									0,//team b
									0,//Round
									0,//sit out
									"");//remark
							
							// numberAdd is 0 for the first group and grows by each earlier group's
							// getNextNumberAdd value. Example: if the first group's movement
							// returns 10, all tables of the second group are created with 10.
							if(!table.create(group.getMovement().getMovementID(),numberAdd)){
								Log.d(TAG,"create table faild");
								return false;
							}
							publishProgress();
						}
					}
					numberAdd+=group.getMovement().getNextNumberAdd();
				}
				
				//create BRC table states
				for(NewPairGroup group:contest.getGroups()){
	    			for(int i =0;i<group.getMovement().getTables();i++){
	    				BRCTableState brcTableState = new BRCTableState(
	    						contest.getSectionID(),
	    						group.getLetterOrder(),
	    						group.getLetter(),
	    						i+1,//number
	    						TableSorts.NONE,//sorts
	    						"",//comments
	    						BRCTableEnterStatus.READY,//status
	    						false,//withdraw
	    						0,//score
	    						0,//newscore,
	    						0);//p1
	    				if(!brcTableState.create()){
	    					Log.d(TAG,"create BRCTableState faild");
	    					return false;
	    				}
	    				publishProgress();
	    			}
	    		}
			
			}catch(SocketTimeoutException e){
				e.printStackTrace();
				return false;
			}
			
			return true;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			// Reads the bar's current value instead of keeping a counter, so each call moves it by
			// exactly one. Example: with mProgressMax 40, the tenth step shows 10*100/40 = 25%,
			// and integer division drops any remainder.
			int progress = mProgressBar.getProgress()+1;
			mProgressBar.setProgress(progress);
			mProgressPercentTextView.setText(progress*100/mProgressMax+"%");
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The task can finish after the fragment has left its activity; without an activity
			// the views are left alone and nothing is started.
			if (getActivity() == null) return;
			mProgressLinear.setVisibility(View.GONE);
			setNavigationEnabled(true);
			if(result){
				//jump to schedule time activity
				Intent i = new Intent(getActivity(),PairScheduleTimeActivity.class);
			
				// The schedule screen gets the activity class to open after it, along with the
				// newly created section.
				i.putExtra(PairScheduleTimeFragment.KEY_NEXT_ACTIVITY,PairDataFromStartPositionActivity.class);
				i.putExtra(ManageTournamentEventListFragment.KEY_TOUR,mTournament);
				i.putExtra(ManageTournamentPairListFragment.KEY_EVENT,mEvent);
				i.putExtra(PairScheduleTimeFragment.KEY_SECTION, mSection);
				// Start and end dates both begin as the current time.
				i.putExtra(PairScheduleTimeFragment.KEY_START_DATE, Calendar.getInstance().getTime());
				i.putExtra(PairScheduleTimeFragment.KEY_END_DATE, Calendar.getInstance().getTime());
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
				startActivity(i);
				
			}else{
				Toast.makeText(getActivity(), R.string.create_faild, Toast.LENGTH_LONG).show();
			}
		}
		
	}
	
}
