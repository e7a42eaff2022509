/*
 * Collects the entry of a team, pair or single player into one tournament item and submits it in
 * the background. The tournament, the listing type and the item arrive as fragment arguments, and
 * the item's type decides which rows of member-number fields are shown and how far dialog picks
 * may fill them. Each number field has a label that shows the matching name from the logged-in
 * user or the partner list. Picks made in the partner dialog are written into consecutive fields
 * starting at the tapped row. The enter button validates the fields in order, then runs
 * EnterTeamTask and returns to the tournament info screen on success.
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
import android.support.v4.app.NavUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.PartnerListActivity;
import cn.com.caltano.caltano.activity.TourmentInfoActivity;
import cn.com.caltano.caltano.model.EnterTeamResultTypes;
import cn.com.caltano.caltano.model.GetTourmentsTypes;
import cn.com.caltano.caltano.model.Member;
import cn.com.caltano.caltano.model.Partner;
import cn.com.caltano.caltano.model.PartnerLab;
import cn.com.caltano.caltano.model.Team;
import cn.com.caltano.caltano.model.TourItem;
import cn.com.caltano.caltano.model.TourItemTypes;
import cn.com.caltano.caltano.model.Tourment;
import cn.com.caltano.caltano.model.User;
import cn.com.caltano.caltano.model.UserJSONSerializer;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class EnterTeamFragment extends Fragment {
	private static final String TAG = "EnterTeamFragment";
	/**
	 * Argument key for the TourItem; the tournament and listing-type keys are borrowed from the
	 * other fragments so one bundle layout serves all three screens.
	 */
	public static final String ARGS_KEY_TOUR_ITEM = "EnterTeamFragment.arg_key_tour_item";
	private static final String STATE_TEAM_NAME="EnterTeamFragment.state_team_name";
	private static final String STATE_CAPTAIN_EDITTEXT="EnterTeamFragment.state_Captain_EditText";
	private static final String STATE_COACH_EDITTEXT="EnterTeamFragment.state_Coach_EditText";
	private static final String STATE_PLAYER1_EDITTEXT="EnterTeamFragment.state_Player1_EditText";
	private static final String STATE_PLAYER2_EDITTEXT="EnterTeamFragment.state_Player2_EditText";
	private static final String STATE_PLAYER3_EDITTEXT="EnterTeamFragment.state_Player3_EditText";
	private static final String STATE_PLAYER4_EDITTEXT="EnterTeamFragment.state_Player4_EditText";
	private static final String STATE_PLAYER5_EDITTEXT="EnterTeamFragment.state_Player5_EditText";
	private static final String STATE_PLAYER6_EDITTEXT="EnterTeamFragment.state_Player6_EditText";
	
	private static final String STATE_CAPTAIN_TEXTVIEW="EnterTeamFragment.state_Captain_TextView";
	private static final String STATE_COACH_TEXTVIEW="EnterTeamFragment.state_Coach_TextView";
	private static final String STATE_PLAYER1_TEXTVIEW="EnterTeamFragment.state_Player1_TextView";
	private static final String STATE_PLAYER2_TEXTVIEW="EnterTeamFragment.state_Player2_TextView";
	private static final String STATE_PLAYER3_TEXTVIEW="EnterTeamFragment.state_Player3_TextView";
	private static final String STATE_PLAYER4_TEXTVIEW="EnterTeamFragment.state_Player4_TextView";
	private static final String STATE_PLAYER5_TEXTVIEW="EnterTeamFragment.state_Player5_TextView";
	private static final String STATE_PLAYER6_TEXTVIEW="EnterTeamFragment.state_Player6_TextView";
	private TourItem mItem;
	private Tourment mTourment;
	private EditText mTeamNameTxt,mCaptainTxt,mCoachTxt,mPlayer1Txt,mPlayer2Txt,mPlayer3Txt,mPlayer4Txt,
					 mPlayer5Txt,mPlayer6Txt;
	/**
	 * Same order as the picker button indexes in mPressBtnIndex: captain 0, coach 1, players 2 to
	 * 7; the dialog writes into this array by position, so reordering it changes which field a
	 * pick lands in.
	 */
	private EditText[] mEditTexts;
	private TextView mCaptainTextView,mCoachTextView,mPlayer1TextView,
						mPlayer2TextView,mPlayer3TextView,mPlayer4TextView,
						mPlayer5TextView,mPlayer6TextView;
	private GetTourmentsTypes mTourmentType;
	private Button mEnterBtn;
	private ProgressDialog mProgressDialog;
	private LinearLayout mCaptainCoachLayout,mPlayer3_6Layout;
	private RelativeLayout mPlayer2Layout;
	private ImageButton mCaptainBtn,mCoachBtn,mPlayer1Btn,mPlayer2Btn,mPlayer3Btn,mPlayer4Btn,mPlayer5Btn,mPlayer6Btn;
	private User mLogedUser;
	/**
	 * Rows checked in the open picker dialog, in the order they were tapped; row 0 is the
	 * logged-in user and row n is partner n-1.
	 */
	private ArrayList<Integer> mSelectedPartnerIndexs;
	private int mPressBtnIndex=0;//captain,0 coach  1, player1,  2, ....player6,  7
	/**
	 * Index in mEditTexts of the last field a dialog pick may fill, so it matches the last visible
	 * field: 7 is player 6 and 2 is player 1; an unknown item type leaves it at 0.
	 */
	private int mMaxEditTextIndex=0;//pair:3  individual:2 
	/**
	 * Packs the three values as serializable arguments so they come back unchanged in onCreate
	 * after the fragment is recreated.
	 */
	public static EnterTeamFragment newInstance(Tourment t,GetTourmentsTypes getTourmentsType,TourItem item){
		Bundle args=new Bundle();
		args.putSerializable(TourmentInfoFragment.ARG_KEY_TOURMENT,t);
		args.putSerializable(TourmentListFragment.ARG_KEY_GET_TOURMENTS_TYPE, getTourmentsType);
		args.putSerializable(ARGS_KEY_TOUR_ITEM, item);
		EnterTeamFragment fragment=new EnterTeamFragment();
		fragment.setArguments(args);
		return fragment;
	}
	/**
	 * Blank or whitespace-only input is accepted as "not entered". Anything else must be exactly 6
	 * digits, with no spaces or sign.
	 */
	private boolean checkEnterIsMemberNO(EditText txt){
		// String.matches needs the whole text to match, so a padded value such as " 123456" fails
		// here even though a blank one passed above.
		String memberNO=txt.getText().toString();
		if(memberNO.trim().length()==0){
			return true;
		}
		else if(!memberNO.matches("[0-9]{6}")){
			Toast.makeText(getActivity(), R.string.member_no_must_be_6_number, Toast.LENGTH_LONG).show();
			return false;
		}
		else{
			try{
				Integer.parseInt(memberNO);
			}
			catch(NumberFormatException ex){
				Toast.makeText(getActivity(), R.string.member_no_must_be_6_number, Toast.LENGTH_LONG).show();
				return false;
			}
		}
		return true;
	}
	/**
	 * Unlike checkEnterIsMemberNO, a blank field is an error here; the format itself is checked
	 * separately.
	 */
	private boolean mustEnterMemberNO(EditText txt){
		String memberNO=txt.getText().toString();
		if(memberNO.trim().length()==0){
			Toast.makeText(getActivity(), R.string.require_players, Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
	private void gotoListPartner(){
		Intent i=new Intent(getActivity(),PartnerListActivity.class);
		// CLEAR_TOP reuses a partner list screen already on the back stack instead of stacking a
		// second one.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
	/**
	 * Team items keep every row visible; Pair hides captain, coach and players 3 to 6, leaving
	 * players 1 and 2; Individual also hides player 2. Hidden fields still exist and are still
	 * read and sent.
	 */
	private void setDisplay(){
		if(mItem.getItemType()==TourItemTypes.Pair){
			mCaptainCoachLayout.setVisibility(View.GONE);
			mPlayer3_6Layout.setVisibility(View.GONE);
		}
		else if(mItem.getItemType()==TourItemTypes.Individual){
			mCaptainCoachLayout.setVisibility(View.GONE);
			mPlayer2Layout.setVisibility(View.GONE);
			mPlayer3_6Layout.setVisibility(View.GONE);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args=getArguments();
		mTourment=(Tourment)args.getSerializable(TourmentInfoFragment.ARG_KEY_TOURMENT);
		mTourmentType=(GetTourmentsTypes)args.getSerializable(TourmentListFragment.ARG_KEY_GET_TOURMENTS_TYPE);
		mItem=(TourItem)args.getSerializable(ARGS_KEY_TOUR_ITEM);
		// The logged-in user is needed both for naming labels and as the owner key of the partner
		// list.
		mLogedUser=UserJSONSerializer.getUserJSONSerializer(getActivity()).getLogedMember();
		// Must run before any picker dialog opens, because the positive handler there uses
		// mMaxEditTextIndex to bound how many fields a selection fills.
		if(mItem.getItemType()==TourItemTypes.Team){
			mMaxEditTextIndex=7;
		}
		else if(mItem.getItemType()==TourItemTypes.Pair){
			mMaxEditTextIndex=3;
		}
		else if(mItem.getItemType()==TourItemTypes.Individual){
			mMaxEditTextIndex=2;
		}
		
		getActivity().setTitle(R.string.team_enter);
		// Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
		// called, so the Up arrow would not be shown or handled.
		setHasOptionsMenu(true);
	}	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The progress dialog belongs to this screen's window, which goes away here.
		if (mProgressDialog != null) mProgressDialog.dismiss();
	}
	@Override
	public void onCreateOptionsMenu(Menu menu,MenuInflater inflater){
		super.onCreateOptionsMenu(menu, inflater);
		// The Up arrow is enabled only from API 11, where getActionBar exists, and only when the
		// activity declares a parent in its manifest entry.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB && NavUtils.getParentActivityName(getActivity())!=null){
			getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
			case android.R.id.home:
				// Up goes back to the tournament info screen
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB && NavUtils.getParentActivityName(getActivity())!=null){
					backToTourmentInfoActivity();
				}
				// Home is consumed even when the guard fails, so nothing further handles it.
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}						
	}
	private void backToTourmentInfoActivity(){
		Intent i=new Intent(getActivity(),TourmentInfoActivity.class);
		// The info screen is given the same tournament and listing type it was opened with, so it
		// can redraw without a new lookup.
		i.putExtra(TourmentInfoFragment.ARG_KEY_TOURMENT, mTourment);
		i.putExtra(TourmentListFragment.ARG_KEY_GET_TOURMENTS_TYPE, mTourmentType);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
	@Override
	public void onSaveInstanceState(Bundle saveInstanceState){
		saveInstanceState.putCharSequence(STATE_TEAM_NAME, mTeamNameTxt.getText());
		saveInstanceState.putCharSequence(STATE_CAPTAIN_EDITTEXT, mCaptainTxt.getText());
		saveInstanceState.putCharSequence(STATE_CAPTAIN_TEXTVIEW, mCaptainTextView.getText());
		saveInstanceState.putCharSequence(STATE_COACH_EDITTEXT, mCoachTxt.getText());
		saveInstanceState.putCharSequence(STATE_COACH_TEXTVIEW, mCoachTextView.getText());
		saveInstanceState.putCharSequence(STATE_PLAYER1_EDITTEXT, mPlayer1Txt.getText());
		saveInstanceState.putCharSequence(STATE_PLAYER1_TEXTVIEW, mPlayer1TextView.getText());
		saveInstanceState.putCharSequence(STATE_PLAYER2_EDITTEXT, mPlayer2Txt.getText());
		saveInstanceState.putCharSequence(STATE_PLAYER2_TEXTVIEW, mPlayer2TextView.getText());
		saveInstanceState.putCharSequence(STATE_PLAYER3_EDITTEXT, mPlayer3Txt.getText());
		saveInstanceState.putCharSequence(STATE_PLAYER3_TEXTVIEW, mPlayer3TextView.getText());
		saveInstanceState.putCharSequence(STATE_PLAYER4_EDITTEXT, mPlayer4Txt.getText());
		saveInstanceState.putCharSequence(STATE_PLAYER4_TEXTVIEW, mPlayer4TextView.getText());
		saveInstanceState.putCharSequence(STATE_PLAYER5_EDITTEXT, mPlayer5Txt.getText());
		saveInstanceState.putCharSequence(STATE_PLAYER5_TEXTVIEW, mPlayer5TextView.getText());
		saveInstanceState.putCharSequence(STATE_PLAYER6_EDITTEXT, mPlayer6Txt.getText());
		saveInstanceState.putCharSequence(STATE_PLAYER6_TEXTVIEW, mPlayer6TextView.getText());
	}
	private void displaySelectDialog(){
		// A fresh list each time, because the dialog is built with nothing checked.
		mSelectedPartnerIndexs=new ArrayList<Integer>();
		ArrayList<Partner> partners=PartnerLab.get(mLogedUser.username,getActivity()).getPartners();
		int partnerCount=partners.size();
		// With no partners the dialog offers only the jump to the partner list, so even the user's
		// own number cannot be picked here until a partner exists.
		if(partnerCount==0){
			new AlertDialog.Builder(getActivity())
			.setMessage(R.string.no_partner_go_to_add_partner)
			.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
			
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					gotoListPartner();					
				}
			})
			.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// Cancel
					
				}
			})
			.create().show();
			return;
		}
		// One extra slot: row 0 is the user's own username and real name, and rows 1..n are the
		// partners, shifted by one.
		String[] allPartners=new String[partnerCount+1];
		boolean[] selectedItems=new boolean[partnerCount+1];
		allPartners[0]=mLogedUser.username+" "+mLogedUser.realname;
		for(int i=1;i<partnerCount+1;i++){
			allPartners[i]=partners.get(i-1).toString();
		}
		
		AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
		// For teams the title follows the tapped row: captain and coach titles mention the rows
		// after them, because a multi-pick spills into the following fields.
		if(mItem.getItemType()==TourItemTypes.Team){
			if(mPressBtnIndex>1){//player
				builder.setTitle(R.string.select_players);
			}
			else if(mPressBtnIndex==1){//coach
				builder.setTitle(R.string.select_coach_players);
			}
			else{//captain
				builder.setTitle(R.string.select_captain_coach_players);
			}
		}
		else if(mItem.getItemType()==TourItemTypes.Pair){
			builder.setTitle(R.string.select_players);
		}
		else if(mItem.getItemType()==TourItemTypes.Individual){
			builder.setTitle(R.string.select_player);
		}
		
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Rows are mapped back by position, so the partner list is expected to be
				// unchanged since the dialog was built.
				ArrayList<Partner> partners=PartnerLab.get(mLogedUser.username,getActivity()).getPartners();
				// Caps the picks at the fields left from the tapped one to the last visible one.
				// Example: Team, player 3 tapped (index 4), max 7, gives 7-4+1 = 4 fields, player
				// 3 to player 6; Pair with player 1 tapped gives 3-2+1 = 2. Extra picks are
				// ignored.
				int looperEnd=mMaxEditTextIndex-mPressBtnIndex+1;
				for(int i=0;i<mSelectedPartnerIndexs.size() && i< looperEnd;i++){
					int index=mSelectedPartnerIndexs.get(i);//0 已经选择了自己
					// Picks fill fields in tap order, not list order; unchecking removes a pick,
					// so later picks move up one field.
					int widgetIndex=mPressBtnIndex+i;
					if(index==0){
						// Setting the text fires that field's MyTextWatcher, which fills in the
						// name label.
						mEditTexts[widgetIndex].setText(mLogedUser.username);
					}
					else{
						Partner p=partners.get(index-1);
						mEditTexts[widgetIndex].setText(p.partnerMemberNO);
					}
					
				}
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Cancel				
			}
		});
		// Leaves for the partner list so partners can be added; the current picks are dropped.
		builder.setNeutralButton(R.string.me_function_partner, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				gotoListPartner();	
				
			}
		});
		builder.setMultiChoiceItems(allPartners, selectedItems, new DialogInterface.OnMultiChoiceClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int index, boolean selected) {
				if(selected){
					mSelectedPartnerIndexs.add(index);
				}
				else{
					// The cast selects remove(Object), which deletes the value; remove(int) would
					// delete by position and could remove the wrong row or throw.
					mSelectedPartnerIndexs.remove((Integer)index);
				}				
			}
		});
		
		builder.create().show();
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		super.onCreateView(inflater, container, savedInstanceState);
		View v=inflater.inflate(R.layout.fragment_enter_team, container,false);
		// Without a tour item nothing can be set up, so the bare layout is returned without
		// listeners or field references.
		if(mItem==null){
			return v;
		}
		TextView itemNameTextView=(TextView)v.findViewById(R.id.enter_team_item_name_textview);
		itemNameTextView.setText(mItem.itemName);
		
		mTeamNameTxt=(EditText)v.findViewById(R.id.enter_team_team_name_edittext);
		mCaptainCoachLayout=(LinearLayout)v.findViewById(R.id.enter_team_captain_and_coach_linear);
		mPlayer2Layout=(RelativeLayout)v.findViewById(R.id.enter_team_player2_layout);
		mPlayer3_6Layout=(LinearLayout)v.findViewById(R.id.enter_team_player3_6_layout);
		
		mCaptainTxt=(EditText)v.findViewById(R.id.enter_team_captain_edittext);
		
		mCaptainTextView=(TextView)v.findViewById(R.id.enter_team_captain_textview);
		// Each number field gets its own watcher bound to its own label, so typing or a dialog
		// pick updates the name beside that field.
		mCaptainTxt.addTextChangedListener(new MyTextWatcher(mCaptainTextView));
		mCaptainBtn=(ImageButton)v.findViewById(R.id.enter_team_captain_imagebtn);
		mCaptainBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The index is set before the dialog opens because its title and the positive
				// handler both read it.
				mPressBtnIndex=0;
				displaySelectDialog();
				
			}
		});
		
		mCoachTxt=(EditText)v.findViewById(R.id.enter_team_coach_edittext);
		mCoachTextView=(TextView)v.findViewById(R.id.enter_team_coach_textview);
		mCoachTxt.addTextChangedListener(new MyTextWatcher(mCoachTextView));
		mCoachBtn=(ImageButton)v.findViewById(R.id.enter_team_coach_imagebtn);
		mCoachBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mPressBtnIndex=1;
				displaySelectDialog();
				
			}
		});
		
		mPlayer1Txt=(EditText)v.findViewById(R.id.enter_team_player1_edittext);
		mPlayer1TextView=(TextView)v.findViewById(R.id.enter_team_player1_textview);
		mPlayer1Txt.addTextChangedListener(new MyTextWatcher(mPlayer1TextView));
		mPlayer1Btn=(ImageButton)v.findViewById(R.id.enter_team_player1_imagebtn);
		mPlayer1Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mPressBtnIndex=2;
				displaySelectDialog();
				
			}
		});
		
		mPlayer2Txt=(EditText)v.findViewById(R.id.enter_team_player2_edittext);
		mPlayer2TextView=(TextView)v.findViewById(R.id.enter_team_player2_textview);
		mPlayer2Txt.addTextChangedListener(new MyTextWatcher(mPlayer2TextView));
		mPlayer2Btn=(ImageButton)v.findViewById(R.id.enter_team_player2_imagebtn);
		mPlayer2Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mPressBtnIndex=3;
				displaySelectDialog();
				
			}
		});
		
		mPlayer3Txt=(EditText)v.findViewById(R.id.enter_team_player3_edittext);
		mPlayer3TextView=(TextView)v.findViewById(R.id.enter_team_player3_textview);
		mPlayer3Txt.addTextChangedListener(new MyTextWatcher(mPlayer3TextView));
		mPlayer3Btn=(ImageButton)v.findViewById(R.id.enter_team_player3_imagebtn);
		mPlayer3Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mPressBtnIndex=4;
				displaySelectDialog();
				
			}
		});
		
		mPlayer4Txt=(EditText)v.findViewById(R.id.enter_team_player4_edittext);
		mPlayer4TextView=(TextView)v.findViewById(R.id.enter_team_player4_textview);
		mPlayer4Txt.addTextChangedListener(new MyTextWatcher(mPlayer4TextView));
		mPlayer4Btn=(ImageButton)v.findViewById(R.id.enter_team_player4_imagebtn);
		mPlayer4Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mPressBtnIndex=5;
				displaySelectDialog();
				
			}
		});
		
		mPlayer5Txt=(EditText)v.findViewById(R.id.enter_team_player5_edittext);
		mPlayer5TextView=(TextView)v.findViewById(R.id.enter_team_player5_textview);
		mPlayer5Txt.addTextChangedListener(new MyTextWatcher(mPlayer5TextView));
		mPlayer5Btn=(ImageButton)v.findViewById(R.id.enter_team_player5_imagebtn);
		mPlayer5Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mPressBtnIndex=6;
				displaySelectDialog();
				
			}
		});
		mPlayer6Txt=(EditText)v.findViewById(R.id.enter_team_player6_edittext);
		mPlayer6TextView=(TextView)v.findViewById(R.id.enter_team_player6_textview);
		mPlayer6Txt.addTextChangedListener(new MyTextWatcher(mPlayer6TextView));
		mPlayer6Btn=(ImageButton)v.findViewById(R.id.enter_team_player6_imagebtn);
		mPlayer6Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mPressBtnIndex=7;
				displaySelectDialog();
				
			}
		});
		mEnterBtn=(Button)v.findViewById(R.id.enter_team_ok_button);
		mEnterBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The checks run in field order and stop at the first bad one, so only one format
				// error toast is shown at a time; blank fields pass here.
				if(checkEnterIsMemberNO(mCaptainTxt))
					if(checkEnterIsMemberNO(mCoachTxt))
						if(checkEnterIsMemberNO(mPlayer1Txt))
							if(checkEnterIsMemberNO(mPlayer2Txt))
								if(checkEnterIsMemberNO(mPlayer3Txt))
									if(checkEnterIsMemberNO(mPlayer4Txt))
										if(checkEnterIsMemberNO(mPlayer5Txt))
											if(checkEnterIsMemberNO(mPlayer6Txt)){												
												if(mItem.getItemType()==TourItemTypes.Team){
													// Only team entries require a name; for pairs and
													// individuals the field is sent as typed.
													if(mTeamNameTxt.getText().toString().trim().length()==0){
														Toast.makeText(getActivity(), R.string.require_team_name, Toast.LENGTH_LONG).show();
														return;
													}
													ArrayList<String> enterEditTexts=new ArrayList<String>();
													// Only players 1 to 6 are counted; captain and coach
													// do not count toward the minimum of four.
													if(mPlayer1Txt.getText().toString().length()!=0)
														enterEditTexts.add(mPlayer1Txt.getText().toString());
													if(mPlayer2Txt.getText().toString().length()!=0)
														enterEditTexts.add(mPlayer2Txt.getText().toString());
													if(mPlayer3Txt.getText().toString().length()!=0)
														enterEditTexts.add(mPlayer3Txt.getText().toString());
													if(mPlayer4Txt.getText().toString().length()!=0)
														enterEditTexts.add(mPlayer4Txt.getText().toString());
													if(mPlayer5Txt.getText().toString().length()!=0)
														enterEditTexts.add(mPlayer5Txt.getText().toString());
													if(mPlayer6Txt.getText().toString().length()!=0)
														enterEditTexts.add(mPlayer6Txt.getText().toString());
													if(enterEditTexts.size()<4){
														Toast.makeText(getActivity(), R.string.team_must_4_players_or_more, Toast.LENGTH_LONG).show();
														return;
													}													
													// Pairwise comparison of the entered players only.
													// Example: 111111, 222222, 111111, 333333 stops at
													// i=0, j=2 and shows "111111" followed by the
													// duplicate message; a captain equal to a player is
													// not checked.
													for(int i=0;i<enterEditTexts.size();i++){
														for(int j=i+1;j<enterEditTexts.size();j++){
															if(enterEditTexts.get(i).equals(enterEditTexts.get(j))){
																Toast.makeText(getActivity(), enterEditTexts.get(i)+getString(R.string.member_no_is_enter_twice_or_more), Toast.LENGTH_LONG).show();
																return;
															}
																
														}
													}
												}
												else if(mItem.getItemType()==TourItemTypes.Pair){
													if(!mustEnterMemberNO(mPlayer1Txt))
														return;
													if(!mustEnterMemberNO(mPlayer2Txt))
														return;													
													// The two required numbers must differ; the format
													// check above already passed them.
													if(mPlayer1Txt.getText().toString().equals(mPlayer2Txt.getText().toString())){
														Toast.makeText(getActivity(), R.string.member_no_is_enter_twice_or_more, Toast.LENGTH_LONG).show();
														return;
													}
													
												}
												else if(mItem.getItemType()==TourItemTypes.Individual){
													if(!mustEnterMemberNO(mPlayer1Txt))
														return;
												}
												// The dialog is indeterminate and stays up until
												// EnterTeamTask.onPostExecute cancels it, or
												// onDestroy dismisses it.
												mProgressDialog=ProgressDialog.show(getActivity(), "", getString(R.string.enter_team_ing),true);
												new EnterTeamTask().execute();
											}
				
			}
		});
		
		// Built after every field is found, so no slot is null when a picker runs.
		mEditTexts=new EditText[]{mCaptainTxt,mCoachTxt,mPlayer1Txt,mPlayer2Txt,mPlayer3Txt,mPlayer4Txt,mPlayer5Txt,mPlayer6Txt};
		setDisplay();
		// Restoring the fields first fires their watchers; the saved label texts are then set
		// explicitly and take priority over whatever the watchers found.
		if(savedInstanceState!=null){
			mTeamNameTxt.setText(savedInstanceState.getCharSequence(STATE_TEAM_NAME));
			mCaptainTxt.setText(savedInstanceState.getCharSequence(STATE_CAPTAIN_EDITTEXT));
			mCaptainTextView.setText(savedInstanceState.getCharSequence(STATE_CAPTAIN_TEXTVIEW));
			mCoachTxt.setText(savedInstanceState.getCharSequence(STATE_COACH_EDITTEXT));
			mCoachTextView.setText(savedInstanceState.getCharSequence(STATE_COACH_TEXTVIEW));
			mPlayer1Txt.setText(savedInstanceState.getCharSequence(STATE_PLAYER1_EDITTEXT));
			mPlayer1TextView.setText(savedInstanceState.getCharSequence(STATE_PLAYER1_TEXTVIEW));
			mPlayer2Txt.setText(savedInstanceState.getCharSequence(STATE_PLAYER2_EDITTEXT));
			mPlayer2TextView.setText(savedInstanceState.getCharSequence(STATE_PLAYER2_TEXTVIEW));
			mPlayer3Txt.setText(savedInstanceState.getCharSequence(STATE_PLAYER3_EDITTEXT));
			mPlayer3TextView.setText(savedInstanceState.getCharSequence(STATE_PLAYER3_TEXTVIEW));
			mPlayer4Txt.setText(savedInstanceState.getCharSequence(STATE_PLAYER4_EDITTEXT));
			mPlayer4TextView.setText(savedInstanceState.getCharSequence(STATE_PLAYER4_TEXTVIEW));
			mPlayer5Txt.setText(savedInstanceState.getCharSequence(STATE_PLAYER5_EDITTEXT));
			mPlayer5TextView.setText(savedInstanceState.getCharSequence(STATE_PLAYER5_TEXTVIEW));
			mPlayer6Txt.setText(savedInstanceState.getCharSequence(STATE_PLAYER6_EDITTEXT));
			mPlayer6TextView.setText(savedInstanceState.getCharSequence(STATE_PLAYER6_TEXTVIEW));
			
		}
		return v;
	}
	/**
	 * Sends the entry off the main thread and reports the result with a toast or an alert.
	 */
	private class EnterTeamTask extends AsyncTask<Void,Void,EnterTeamResultTypes>{
		@Override
		protected EnterTeamResultTypes doInBackground(Void... arg0) {	
			try{				
				// Every field is copied whatever the item type, so hidden rows go out as whatever
				// they hold, usually empty.
				Team team=new Team();
				team.itemID=mItem.itemID;
				team.teamName=mTeamNameTxt.getText().toString();
				team.captainMemberNO=mCaptainTxt.getText().toString();
				team.coachMemberNO=mCoachTxt.getText().toString();
				team.player1MemberNO=mPlayer1Txt.getText().toString();
				team.player2MemberNO=mPlayer2Txt.getText().toString();
				team.player3MemberNO=mPlayer3Txt.getText().toString();
				team.player4MemberNO=mPlayer4Txt.getText().toString();
				team.player5MemberNO=mPlayer5Txt.getText().toString();
				team.player6MemberNO=mPlayer6Txt.getText().toString();
				
				return team.enterTeam();
			}
			catch(SocketTimeoutException se){
				se.printStackTrace();
				return EnterTeamResultTypes.Failed;
			}
		}
		
		@Override
		protected void onPostExecute(EnterTeamResultTypes resultType){
			// Cancelled before the attachment check so the dialog never stays up after the request
			// returns.
			mProgressDialog.cancel();
			// If the fragment is already detached there is no activity to show results in or
			// navigate from.
			if (getActivity() == null) return;
			// On success the result's text is toasted and the info screen is reopened; any other
			// result type shows its text in an alert and the form stays open for edits.
			if(resultType==EnterTeamResultTypes.Success){
				Toast.makeText(getActivity(), resultType.getContext(getActivity()), Toast.LENGTH_LONG).show();
				backToTourmentInfoActivity();
				return;
			}
			new AlertDialog.Builder(getActivity())
			.setTitle(R.string.enter_result_Failed)
			.setMessage(resultType.getContext(getActivity()))
			.setNegativeButton(R.string.ok,new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				}
			})
			.create().show();
			
				
		}
	}
	/**
	 * Keeps one label in step with its member-number field.
	 */
	private class MyTextWatcher implements TextWatcher{
		// the text view
		private TextView textView;
		public MyTextWatcher(TextView textView){
			this.textView=textView;
		}
		@Override
		public void afterTextChanged(Editable arg0) {
		}
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}
		@Override
		public void onTextChanged(CharSequence txt, int arg1, int arg2, int arg3) {
			String memberNO=txt.toString();
			// A name is looked up only once the trimmed text reaches the member-number length;
			// shorter or longer text clears the label.
			if(memberNO.trim().length()==Member.MEMBER_NO_LENGTH){
				// The user's own username matches without a partner lookup, because the user is
				// not in their own partner list.
				if(memberNO.equals(mLogedUser.username)){
					textView.setText(mLogedUser.realname);
				}
				else{
					// Partners are looked up by number in the logged-in user's list; an unknown
					// number clears the label rather than leaving an older name.
					Partner p=PartnerLab.get(mLogedUser.username,getActivity()).getPartner(memberNO);
					if(p!=null)
						textView.setText(p.partnerName);
					else
						textView.setText("");
				}
			}
			else{
				textView.setText("");
			}			
		}
	}
}
