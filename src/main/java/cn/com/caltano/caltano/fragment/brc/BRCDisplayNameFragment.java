/*
 * Shows the table's four seats, each with member number and name, for the players to confirm
 * before scoring starts. All data comes from the table info held by BRCTableInfoLab, read in
 * onCreate before onCreateView fills the views. The board header is hidden because no board is
 * selected yet. The OK button opens contract entry for the first board from BRCBoardLab, and the
 * back button is hidden, so this screen only leads forward. The only menu item handled is exit,
 * which logs off the table.
 */
package cn.com.caltano.caltano.fragment.brc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.brc.BRCEnterContractActivity;
import cn.com.caltano.caltano.model.brc.BRCBoard;
import cn.com.caltano.caltano.model.brc.BRCBoardLab;
import cn.com.caltano.caltano.model.brc.BRCTableInfo;
import cn.com.caltano.caltano.model.brc.BRCTableInfoLab;
import cn.com.caltano.caltano.util.BRCUtils;
import cn.com.caltano.caltano.util.MenuUtil;

public class BRCDisplayNameFragment extends Fragment{
	private static final String TAG = "BRCDisplayNameFragment";
	private BRCTableInfo mTableInfo;
	
	
	/**
	 * The bundle is left empty: the fragment takes no arguments, because everything it shows is
	 * read from the labs.
	 */
	public static BRCDisplayNameFragment newInstance(){
		Bundle args = new Bundle();
		BRCDisplayNameFragment fragment = new BRCDisplayNameFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// mTableInfo must be set here, since onCreateView reads it for both the header and the
		// seats.
		mTableInfo = BRCTableInfoLab.get(getActivity()).getBRCTableInfo();
		setHasOptionsMenu(true);
		getActivity().setTitle("");
		MenuUtil.displayMenuInActionBar(getActivity());
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
		super.onCreateOptionsMenu(menu, inflater);
		// Unlike the confirm-result screen, this one does not turn on the help or TD items, and
		// onOptionsItemSelected handles only exit.
		inflater.inflate(R.menu.brc, menu);		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()) {
		case R.id.menu_brc_exit:
			BRCUtils.logOffTable(getActivity(), mTableInfo);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
	
		View v = inflater.inflate(R.layout.fragment_brc_display_name, parent, false);
			
		Button tnbtn = (Button)v.findViewById(R.id.brc_header_table_no_btn);
		tnbtn.setText(mTableInfo.getTableNOString(getActivity()));
		tnbtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				new BRCTableInfoDialog(getActivity()).show();
			}			
		});
		
		// The board text and the board-number row are removed with GONE, which takes no space,
		// because no board is in view on this screen.
		TextView Text = (TextView)v.findViewById(R.id.brc_header_board_text);
		Text.setVisibility(View.GONE);
		Text = (TextView)v.findViewById(R.id.brc_header_table_info_text);
		Text.setText(mTableInfo.getShortString(getActivity()));
		LinearLayout boardNOLinear = (LinearLayout)v.findViewById(R.id.brc_header_board_no_linear);
		boardNOLinear.setVisibility(View.GONE);
		Text = (TextView)v.findViewById(R.id.brc_header_discription_text);
		
		Text.setText(R.string.confirm);		
		
		// The seats are filled in the order north, south, east, west. Each seat gets its member
		// number and its name from the matching table-info getters.
		TextView memberNOText = (TextView)v.findViewById(R.id.display_name_north_no_text);
		memberNOText.setText(mTableInfo.getPlayerNMemberNO());
		TextView memberNameText = (TextView)v.findViewById(R.id.display_name_north_name_text);
		memberNameText.setText(mTableInfo.getPlayerNName());		
		
		memberNOText = (TextView)v.findViewById(R.id.display_name_south_no_text);
		memberNOText.setText(mTableInfo.getPlayerSMemberNO());
		memberNameText = (TextView)v.findViewById(R.id.display_name_south_name_text);
		memberNameText.setText(mTableInfo.getPlayerSName());	
		
		memberNOText = (TextView)v.findViewById(R.id.display_name_east_no_text);
		memberNOText.setText(mTableInfo.getPlayerEMemberNO());
		memberNameText = (TextView)v.findViewById(R.id.display_name_east_name_text);
		memberNameText.setText(mTableInfo.getPlayerEName());	
		
		memberNOText = (TextView)v.findViewById(R.id.display_name_west_no_text);
		memberNOText.setText(mTableInfo.getPlayerWMemberNO());
		memberNameText = (TextView)v.findViewById(R.id.display_name_west_name_text);
		memberNameText.setText(mTableInfo.getPlayerWName());
		
		Button btn = (Button)v.findViewById(R.id.brc_navigation_back_btn);
		// INVISIBLE hides the back button but keeps its space, so the navigation bar layout does
		// not shift.
		btn.setVisibility(View.INVISIBLE);
		
		btn = (Button)v.findViewById(R.id.brc_navigation_next_btn);
		btn.setText(R.string.ok);
		btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The first board is looked up only when OK is pressed. FLAG_ACTIVITY_CLEAR_TOP
				// reuses an existing contract-entry activity in the task and removes the
				// activities above it.
				Intent i = new Intent(getActivity(), BRCEnterContractActivity.class);
				BRCBoard board = BRCBoardLab.get(getActivity()).getFirstBoard();
				i.putExtra(BRCEnterContractFragment.KEY_BOARD, board);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}			
		});
		
		return v;
	}
			
}
