/*
 * A keypad screen that collects the member number of the player at one direction of a table, one
 * direction per screen instance. The four Member objects and the table context travel in the
 * fragment arguments and in Intent extras under the same keys. Pressing OK stores the typed
 * number, checks it against the seats entered before, then starts a fresh entry screen for the
 * next direction (north, south, east, west) or, after west, the confirm screen. Back walks the
 * same order in reverse, and before north it returns to the table number screen. mMemberMap holds
 * the same Member references as the four fields, so edits made through the map are what checkOK
 * compares and what gets passed on.
 */
package cn.com.caltano.caltano.fragment.brc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.brc.BRCConfirmMemberNOActivity;
import cn.com.caltano.caltano.activity.brc.BRCEnterMemberNOActivity;
import cn.com.caltano.caltano.activity.brc.BRCEnterTableNOActivity;
import cn.com.caltano.caltano.model.Member;
import cn.com.caltano.caltano.model.Partner;
import cn.com.caltano.caltano.model.PartnerLab;
import cn.com.caltano.caltano.model.SectionGroup;
import cn.com.caltano.caltano.model.TableSorts;
import cn.com.caltano.caltano.model.User;
import cn.com.caltano.caltano.model.UserJSONSerializer;
import cn.com.caltano.caltano.model.brc.BRCTableState;
import cn.com.caltano.caltano.model.brc.CanBRCSection;
import cn.com.caltano.caltano.util.BRCUtils;
import cn.com.caltano.caltano.util.MenuUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class BRCEnterMemberNOFragment extends Fragment {
	private static final String TAG = "BRCEnterMemberNOFragment";

	/**
	 * These values are what mCurrDirection holds and are the keys of all three maps;
	 * getNextDirection and getPreDirection fix their order as north, south, east, west.
	 */
	public final static String DRICTION_NORTH = "north";
	public final static String DRICTION_SOUTH = "south";
	public final static String DRICTION_EAST = "east";
	public final static String DRICTION_WEST = "west";

	/**
	 * The same keys name both the argument Bundle entries read in onCreate and the Intent extras
	 * sent to the next or previous entry screen.
	 */
	public final static String KEY_CAN_BRC_SECTION = "BRCEnterMemberNOFragment.key_can_brc_section";
	public final static String KEY_SECTION_GROUP = "BRCEnterMemberNOFragment.key_section_group";
	public final static String KEY_TABLE_STATE = "BRCEnterMemberNOFragment.key_table_state";
	public final static String KEY_N_MEMBER = "BRCEnterMemberNOFragment.key_n_member_no";
	public final static String KEY_S_MEMBER = "BRCEnterMemberNOFragment.key_s_member_no";
	public final static String KEY_E_MEMBER = "BRCEnterMemberNOFragment.key_e_member_no";
	public final static String KEY_W_MEMBER = "BRCEnterMemberNOFragment.key_w_member_no";
	public final static String KEY_CURR_DIRECTION = "BRCEnterMemberNOFragment.key_curr_direction";

	/**
	 * May be null when no user is logged in; onCreateView then hides the partner and me buttons,
	 * whose handlers read its fields.
	 */
	private User mLogedUser;
	private CanBRCSection mCanBRCSection;
	private SectionGroup mSectionGroup;
	private BRCTableState mBRCTableState;
	private Member mNorthMember;
	private Member mSouthMember;
	private Member mEastMember;
	private Member mWestMember;
	/**
	 * Must be one of the four direction constants, because every map lookup on it is dereferenced
	 * directly. It is stored with putSerializable but read with getString, which works because the
	 * stored object is a String.
	 */
	private String mCurrDirection;
	private TextView mMemberNOText;
	private HashMap<String,String> mTitleMap = new HashMap<String,String>();
	private HashMap<String,String> mDrictionLetterMap = new HashMap<String,String>();
	/**
	 * Filled in onCreate with the very objects held in the four member fields, so setUsername or
	 * setRealname through this map also changes mNorthMember and the others.
	 */
	private HashMap<String,Member> mMemberMap = new HashMap<String,Member>();

	/**
	 * Packs the section, group, table state, all four members and the direction to edit into the
	 * arguments, so onCreate can rebuild the screen from them.
	 */
	public static BRCEnterMemberNOFragment newInstance(CanBRCSection canBRCSection,
			                                 SectionGroup sectionGroup,
	                                         BRCTableState brcTableState,
                                             Member northMember,
                                             Member southMember,
                                             Member eastMember,
                                             Member westMember,
	                                         String direction) {
		Bundle args = new Bundle();
		args.putSerializable(KEY_CAN_BRC_SECTION, canBRCSection);
		args.putSerializable(KEY_SECTION_GROUP, sectionGroup);
		args.putSerializable(KEY_TABLE_STATE, brcTableState);
		args.putSerializable(KEY_N_MEMBER, northMember);
		args.putSerializable(KEY_S_MEMBER, southMember);
		args.putSerializable(KEY_E_MEMBER, eastMember);
		args.putSerializable(KEY_W_MEMBER, westMember);
		args.putSerializable(KEY_CURR_DIRECTION, direction);
		
		BRCEnterMemberNOFragment fragment = new BRCEnterMemberNOFragment();
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Forward order of entry: north gives south, south gives east, east gives west. West gives
	 * null, which the OK handler reads as the last seat and goes to the confirm screen.
	 */
	private String getNextDirection() {
		if (mCurrDirection.equals(DRICTION_NORTH)) {
			return DRICTION_SOUTH;
		} else if (mCurrDirection.equals(DRICTION_SOUTH)) {
			return DRICTION_EAST;
		} else if (mCurrDirection.equals(DRICTION_EAST)) {
			return DRICTION_WEST;
		}

		return null;
	}

	/**
	 * Reverse of getNextDirection: west gives east, east gives south, south gives north. North
	 * gives null, which makes the back button return to the table number screen.
	 */
	private String getPreDirection() {
		if (mCurrDirection.equals(DRICTION_WEST)) {
			return DRICTION_EAST;
		} else if (mCurrDirection.equals(DRICTION_EAST)) {
			return DRICTION_SOUTH;
		} else if (mCurrDirection.equals(DRICTION_SOUTH)) {
			return DRICTION_NORTH;
		}
		
		return null;
	}
	
	/**
	 * Appends one digit to the displayed text, so "12" followed by addNumber(3) shows "123". The
	 * Member's username is not updated here; that happens only when OK is pressed.
	 */
	private void addNumber(int number) {
		mMemberNOText.setText(mMemberNOText.getText().toString() + number);
		//realname should be cleared.
		mMemberMap.get(mCurrDirection).setRealname("");
	}
	
	/**
	 * Checks the current seat only against seats earlier in the entry order, using Member.equals:
	 * south against north, east against north and south, west against all three. North has no
	 * earlier seat and falls through to true. The first clash found shows its toast and returns
	 * false.
	 */
	private boolean checkOK() {
		if (mCurrDirection.equals(DRICTION_SOUTH)) {
			if (mSouthMember.equals(mNorthMember)) {
				Toast.makeText(getActivity(), R.string.equal_to_north, Toast.LENGTH_LONG).show();
				return false;
			} 
			return true;
		} 
		
		if (mCurrDirection.equals(DRICTION_EAST)) {
			if (mEastMember.equals(mNorthMember)) {
				Toast.makeText(getActivity(), R.string.equal_to_north, Toast.LENGTH_LONG).show();
				return false;
			} else if (mEastMember.equals(mSouthMember)) {
				Toast.makeText(getActivity(), R.string.equal_to_south, Toast.LENGTH_LONG).show();
				return false;
			} 
			return true;
		} 

		if (mCurrDirection.equals(DRICTION_WEST)) {
			if (mWestMember.equals(mNorthMember)) {
				Toast.makeText(getActivity(), R.string.equal_to_north, Toast.LENGTH_LONG).show();
				return false;
			} else if (mWestMember.equals(mSouthMember)) {
				Toast.makeText(getActivity(), R.string.equal_to_south, Toast.LENGTH_LONG).show();
				return false;
			} else if (mWestMember.equals(mEastMember)) {
				Toast.makeText(getActivity(), R.string.equal_to_east, Toast.LENGTH_LONG).show();
				return false;
			} 
			return true;
		} 

		return true;
	}
	
	/**
	 * Offers the logged user followed by every stored partner; the chosen entry fills both the
	 * displayed number and the current seat's username and realname at once.
	 */
	private void displaySelParnterDialog() {
		final ArrayList<Partner> partners = PartnerLab.get(mLogedUser.username, getActivity()).getPartners();
		int partnerCount = partners.size();

		// One slot more than the partner count because slot 0 is the logged user, so partner k
		// sits at index k+1; with 3 partners the array has 4 entries.
		final String[] mAllPartners = new String [ partnerCount + 1];

		mAllPartners[0] = mLogedUser.username + " " + mLogedUser.realname;

		for (int i = 1; i < partnerCount + 1; i++) {
			mAllPartners[i] = partners.get(i-1).toString();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.select_member);
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		builder.setItems(mAllPartners, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				// Position 0 is the logged user; any other position is shifted down by one to
				// index the partner list.
				if (position == 0) {
	                mMemberNOText.setText(mLogedUser.username);

	        		Member curMember = mMemberMap.get(mCurrDirection);
	        		curMember.setUsername(mLogedUser.username);
	        		curMember.setRealname(mLogedUser.realname);
				} else	{
					Partner p = partners.get(position-1);
	                mMemberNOText.setText(p.partnerMemberNO);

	        		Member curMember = mMemberMap.get(mCurrDirection);
	        		curMember.setUsername(p.partnerMemberNO);
	        		curMember.setRealname(p.partnerName);
				}

				return;
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Reads every argument and builds the three maps here, because onCreateView looks up the
	 * title, the direction letter and the member for mCurrDirection.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();

		// Null when nobody is logged in; that case is handled in onCreateView.
		mLogedUser = UserJSONSerializer.getUserJSONSerializer(getActivity()).getLogedMember();
		mCanBRCSection = (CanBRCSection) args.getSerializable(KEY_CAN_BRC_SECTION);
		mSectionGroup = (SectionGroup) args.getSerializable(KEY_SECTION_GROUP);
		mBRCTableState = (BRCTableState) args.getSerializable(KEY_TABLE_STATE);
		mNorthMember = (Member) args.getSerializable(KEY_N_MEMBER);
		mSouthMember = (Member) args.getSerializable(KEY_S_MEMBER);
		mEastMember = (Member) args.getSerializable(KEY_E_MEMBER);
		mWestMember = (Member) args.getSerializable(KEY_W_MEMBER);
		mCurrDirection = args.getString(KEY_CURR_DIRECTION);

		// Each map is cleared and refilled with exactly the four directions, so lookups for any
		// valid direction always find an entry.
		mTitleMap.clear();
		mTitleMap.put(DRICTION_NORTH, getString(R.string.enter_north_member_no));
		mTitleMap.put(DRICTION_SOUTH, getString(R.string.enter_south_member_no));
		mTitleMap.put(DRICTION_EAST, getString(R.string.enter_east_member_no));
		mTitleMap.put(DRICTION_WEST, getString(R.string.enter_west_member_no));

		mDrictionLetterMap.clear();
		mDrictionLetterMap.put(DRICTION_NORTH, getString(R.string.n));
		mDrictionLetterMap.put(DRICTION_SOUTH, getString(R.string.s));
		mDrictionLetterMap.put(DRICTION_EAST, getString(R.string.e));
		mDrictionLetterMap.put(DRICTION_WEST, getString(R.string.w));
	
		mMemberMap.clear();
		mMemberMap.put(DRICTION_NORTH, mNorthMember);
		mMemberMap.put(DRICTION_SOUTH, mSouthMember);
		mMemberMap.put(DRICTION_EAST, mEastMember);
		mMemberMap.put(DRICTION_WEST, mWestMember);
		
		getActivity().setTitle("");

		//add menu
		setHasOptionsMenu(true);
		MenuUtil.displayMenuInActionBar(getActivity());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Inflates the shared menu and makes the help item visible for this screen.
		inflater.inflate(R.menu.brc, menu);

		//only display help
		MenuItem menuItem = menu.findItem(R.id.menu_brc_help);
		menuItem.setVisible(true);
	}

	/**
	 * Exit leaves the flow through BRCUtils, help shows this screen's help text, and any other
	 * item goes to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        case R.id.menu_brc_exit:
	        	BRCUtils.exitBRC(getActivity());
	            return true;
	        case R.id.menu_brc_help:
	        	BRCUtils.displayHelpDialog(getActivity(), R.string.brc_help_enter_member_no);
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup parent, 
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_brc_enter_member_no, parent, false);

		Button groupTableBtn = (Button) v.findViewById(R.id.brc_enter_member_no_section_btn);
		// Button label is the group letter followed by the table number, for example letter A and
		// table 5 give "A5". Open and closed tables get their room label appended; any other sort
		// gets no suffix.
		String groupTable = mSectionGroup.getLetter() + mBRCTableState.getTableNO();
		if (mBRCTableState.getTableSort() == TableSorts.OPEN) {
			groupTable = groupTable + " " + getString(R.string.open_room);
		}
		if (mBRCTableState.getTableSort() == TableSorts.CLOSED) {
			groupTable = groupTable + " " + getString(R.string.closed_room);
		}
		groupTableBtn.setText(groupTable);

		TextView titleText = (TextView) v.findViewById(R.id.brc_enter_member_no_header_title_text);
		titleText.setText(mTitleMap.get(mCurrDirection));

		TextView directionLetterText = (TextView) v.findViewById(R.id.brc_enter_member_no_direction_text);
		directionLetterText.setText(mDrictionLetterMap.get(mCurrDirection));
		
		mMemberNOText = (TextView) v.findViewById(R.id.brc_enter_member_no_text);
		// Starts from the seat's stored username, so going back to a seat shows the number entered
		// there before.
		mMemberNOText.setText(mMemberMap.get(mCurrDirection).getUsername());

		ImageButton delBtn = (ImageButton) v.findViewById(R.id.brc_enter_member_no_del_btn);
		delBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Removes the last character; on empty text nothing changes, but the realname is
				// still cleared.
				String code = mMemberNOText.getText().toString();
				if (code.length() > 0) {
					mMemberNOText.setText(code.subSequence(0, code.length() - 1));
				}

				//realname should be cleared.
				mMemberMap.get(mCurrDirection).setRealname("");
			}
		});

		Button num0Btn = (Button) v.findViewById(R.id.brc_enter_member_no_number0_btn);
		num0Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				addNumber(0);
			}
		});

		Button num1Btn = (Button) v.findViewById(R.id.brc_enter_member_no_number1_btn);
		num1Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				addNumber(1);
			}
		});

		Button num2Btn = (Button) v.findViewById(R.id.brc_enter_member_no_number2_btn);
		num2Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				addNumber(2);
			}
		});
		
		Button num3Btn = (Button) v.findViewById(R.id.brc_enter_member_no_number3_btn);
		num3Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				addNumber(3);
			}
		});
		
		Button num4Btn = (Button) v.findViewById(R.id.brc_enter_member_no_number4_btn);
		num4Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				addNumber(4);
		}
		});
		
		Button num5Btn = (Button) v.findViewById(R.id.brc_enter_member_no_number5_btn);
		num5Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				addNumber(5);
			}
		});
		
		Button num6Btn = (Button) v.findViewById(R.id.brc_enter_member_no_number6_btn);
		num6Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				addNumber(6);			
			}
		});
		
		Button num7Btn = (Button) v.findViewById(R.id.brc_enter_member_no_number7_btn);
		num7Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				addNumber(7);			
			}
		});
		
		Button num8Btn = (Button) v.findViewById(R.id.brc_enter_member_no_number8_btn);
		num8Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				addNumber(8);			
			}
		});
		
		Button num9Btn = (Button) v.findViewById(R.id.brc_enter_member_no_number9_btn);
		num9Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				addNumber(9);			
			}
		});

		Button parnterBtn = (Button) v.findViewById(R.id.brc_enter_member_no_partner_btn);
		Button meBtn = (Button) v.findViewById(R.id.brc_enter_member_no_me_btn);

		// Both shortcut buttons need a logged user, so they stay hidden (INVISIBLE, keeping their
		// layout space) when there is none.
		if (mLogedUser != null) {
			parnterBtn.setVisibility(View.VISIBLE);
			meBtn.setVisibility(View.VISIBLE);
		} else {
			parnterBtn.setVisibility(View.INVISIBLE);
			meBtn.setVisibility(View.INVISIBLE);
		}

		parnterBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				displaySelParnterDialog();
			}
		});

		// Unlike the keypad, this writes the username and realname into the seat's Member
		// immediately instead of waiting for OK.
		meBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
                mMemberNOText.setText(mLogedUser.username);

        		Member curMember = mMemberMap.get(mCurrDirection);
        		curMember.setUsername(mLogedUser.username);
        		curMember.setRealname(mLogedUser.realname);	
			}
		});

		// Goes one seat back with all four members as they are, or to the table number screen when
		// already at north.
		Button backBtn = (Button) v.findViewById(R.id.brc_navigation_back_btn);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String preDirection = getPreDirection();
				if (preDirection != null) {
					Intent i = new Intent(getActivity(), BRCEnterMemberNOActivity.class);
					i.putExtra(KEY_CAN_BRC_SECTION, mCanBRCSection);
					i.putExtra(KEY_SECTION_GROUP, mSectionGroup);
					i.putExtra(KEY_TABLE_STATE, mBRCTableState);
					i.putExtra(KEY_N_MEMBER, mNorthMember);
					i.putExtra(KEY_S_MEMBER, mSouthMember);
					i.putExtra(KEY_E_MEMBER, mEastMember);
					i.putExtra(KEY_W_MEMBER, mWestMember);
					i.putExtra(KEY_CURR_DIRECTION, preDirection);				
					// FLAG_ACTIVITY_CLEAR_TOP makes Android drop the activities above an existing
					// instance of the target if one is in the task, instead of stacking screens.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				} else {
					// Only the section and group go back; the table state and all entered members
					// are dropped here.
					Intent i = new Intent(getActivity(), BRCEnterTableNOActivity.class);
					// The table state and members are not passed back.
					i.putExtra(BRCEnterTableNOFragment.KEY_CAN_BRC_SECTION, mCanBRCSection);
					i.putExtra(BRCEnterTableNOFragment.KEY_SECTION_GROUP, mSectionGroup);				
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			}
		});

		// The forward button is relabelled OK; it saves the number and moves to the next seat or
		// to confirmation.
		Button nextBtn = (Button) v.findViewById(R.id.brc_navigation_next_btn);
		nextBtn.setText(R.string.ok);

		nextBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String memberNO = mMemberNOText.getText().toString();
				// An empty number is refused with a toast, and nothing is stored.
				if (memberNO.length() == 0) {
					Toast.makeText(getActivity(), R.string.member_no_request, Toast.LENGTH_LONG).show();
					return;
				}
				
				// The typed number is written into the seat's Member before checkOK runs, because
				// checkOK compares the Member objects and not the text.
				Member curMember = mMemberMap.get(mCurrDirection);
				curMember.setUsername(memberNO);		

				if (!checkOK()) {
					return;
				}
				
				// With a next direction the same entry screen starts again for that seat, carrying
				// all four members so the seats already entered remain available for the next
				// check.
				String nextDirection = getNextDirection();
				if (nextDirection != null) {
					Intent i = new Intent(getActivity(), BRCEnterMemberNOActivity.class);
					i.putExtra(KEY_CAN_BRC_SECTION, mCanBRCSection);
					i.putExtra(KEY_SECTION_GROUP, mSectionGroup);
					i.putExtra(KEY_TABLE_STATE, mBRCTableState);
					i.putExtra(KEY_N_MEMBER, mNorthMember);
					i.putExtra(KEY_S_MEMBER, mSouthMember);
					i.putExtra(KEY_E_MEMBER, mEastMember);
					i.putExtra(KEY_W_MEMBER, mWestMember);
					i.putExtra(KEY_CURR_DIRECTION, nextDirection);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);					
				} else {
					// After west, all four members go to the confirm screen under its own keys,
					// together with the section, group and table state.
					Intent i = new Intent(getActivity(), BRCConfirmMemberNOActivity.class);
					i.putExtra(BRCConfirmMemberNOFragment.KEY_CAN_BRC_SECTION, mCanBRCSection);
					i.putExtra(BRCConfirmMemberNOFragment.KEY_SECTION_GROUP, mSectionGroup);
					i.putExtra(BRCConfirmMemberNOFragment.KEY_TABLE_STATE, mBRCTableState);
					i.putExtra(BRCConfirmMemberNOFragment.KEY_N_MEMBER, mNorthMember);
					i.putExtra(BRCConfirmMemberNOFragment.KEY_S_MEMBER, mSouthMember);
					i.putExtra(BRCConfirmMemberNOFragment.KEY_E_MEMBER, mEastMember);
					i.putExtra(BRCConfirmMemberNOFragment.KEY_W_MEMBER, mWestMember);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}			
			}
		});

		return v;
	}
}
