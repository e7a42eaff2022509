/*
 * Collects the basic tournament details (name, dates, venue, host, organiser, directors,
 * arbitrators) into a TournamentManageInfo and hands it to the signups activity. Text is read
 * straight from the EditTexts, while the two dates live in mStartDate and mEndDate.
 * DatePickerFragment dialogs fill those dates and report back through onActivityResult. setInfo
 * copies the model into the freshly inflated views, and saveInfo copies the views back, creating a
 * model if none was given. saveInfo runs before state is saved and before Next leaves the screen,
 * and Next only proceeds once the name, both dates and the venue are present.
 */
package cn.com.caltano.caltano.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.MainActivity;
import cn.com.caltano.caltano.activity.NewTourNavigationSignupsActivity;
import cn.com.caltano.caltano.model.TournamentManageInfo;
import cn.com.caltano.caltano.model.User;
import cn.com.caltano.caltano.model.UserJSONSerializer;
import cn.com.caltano.caltano.model.UserTypes;

import java.util.Date;

public class NewTourNavigationBaseInfoFragment extends Fragment
{
  /**
   * Public so the other steps and their activities read and write the tournament under the same
   * arguments and extra key.
   */
  public static final String ARGS_KEY_TOURNAMENT_MANAGE_INFO="NewTourNavigationBaseInfoFragment.args_key_tourment_manage_info";
  private static final String TAG="NewTourNavigationBaseInfo";
  private static final String DIALOG_DATE = "dialog_date";
  /**
   * Request codes let onActivityResult tell which picker answered; the two values only need to
   * differ from each other.
   */
  private static final int REQUEST_CODE_START_DATE =11;
  private static final int REQUEST_CODE_END_DATE =12;
  private static final String STATE_TOURNAMENT="NewTourNavigationBaseInfo.state_tournament";

  private TournamentManageInfo mTournament;
  private EditText mTournameEditText;
  private TextView mStartDateTextView;
  private TextView mEndDateTextView;
  private EditText mVenueEditText;
  private EditText mHostedByEditText;
  private EditText mOrganizedByEditText;
  private EditText mDirectorsEditText;
  private EditText mArbitratorsEditText;
  /**
   * Picked dates are held here, not in mTournament, until saveInfo copies them; null means no date
   * has been chosen yet.
   */
  private Date mStartDate;
  private Date mEndDate;
  
  public static NewTourNavigationBaseInfoFragment newInstance(TournamentManageInfo tournament)
  {
    Bundle args=new Bundle();
    args.putSerializable(ARGS_KEY_TOURNAMENT_MANAGE_INFO, tournament);
    
    NewTourNavigationBaseInfoFragment f=new NewTourNavigationBaseInfoFragment();
    f.setArguments(args);
    return f;
  }
  
  /**
   * Requires the views from onCreateView. Dates are copied even when null, so the Next check sees
   * the model's own values. Only non-null dates are formatted into their text views.
   */
  private void setInfo()
  {
    if(mTournament!=null)
    {
      mTournameEditText.setText(mTournament.tourName);
      mStartDate = mTournament.startDate;
      mEndDate = mTournament.endDate;
      if(mTournament.startDate!=null)
      {
        mStartDate=mTournament.startDate;
        mStartDateTextView.setText(
          DateFormat.format("yyyy-MM-dd(EEEE)", mStartDate));
      }
      if(mTournament.endDate!=null)
      {
        mEndDate=mTournament.endDate;
        mEndDateTextView.setText(
          DateFormat.format("yyyy-MM-dd(EEEE)", mEndDate));
      }
      mVenueEditText.setText(mTournament.venue);
      mHostedByEditText.setText(mTournament.hostedBy);
      mOrganizedByEditText.setText(mTournament.organizedBy);
      mDirectorsEditText.setText(mTournament.directors);
      mArbitratorsEditText.setText(mTournament.arbitrators);
    }
  }
  
  /**
   * Each text field is trimmed, so a field of only spaces is stored as an empty string. Like
   * setInfo, it reads the views created in onCreateView.
   */
  private void saveInfo()
  {
    if(mTournament==null)
    {
      mTournament=new TournamentManageInfo();
    }
    mTournament.tourName=mTournameEditText.getText().toString().trim();
    mTournament.startDate=mStartDate;
    mTournament.endDate=mEndDate;
    mTournament.venue=mVenueEditText.getText().toString().trim();
    mTournament.hostedBy=mHostedByEditText.getText().toString().trim();
    mTournament.organizedBy=mOrganizedByEditText.getText().toString().trim();
    mTournament.directors=mDirectorsEditText.getText().toString().trim();
    mTournament.arbitrators=mArbitratorsEditText.getText().toString().trim();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    getActivity().setTitle(getString(R.string.manage_tournament_new_tournament)+
      "("+getString(R.string.base_info)+")");
    // Saved state wins over the arguments, keeping edits made before recreation instead of
    // reloading the tournament first passed in.
    if(savedInstanceState!=null)
    {
      mTournament=(TournamentManageInfo)savedInstanceState.getSerializable(STATE_TOURNAMENT);
    }
    else
    {
      mTournament=(TournamentManageInfo)getArguments().getSerializable(ARGS_KEY_TOURNAMENT_MANAGE_INFO);
    }
  }
  
  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    
    // Copies unsaved typing and picked dates into the model first. After recreation, onCreate
    // restores that model and setInfo writes it back into the new views.
    saveInfo();
    
    outState.putSerializable(STATE_TOURNAMENT, mTournament);
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // A cancelled dialog or any other result code leaves both dates and their text unchanged.
    if(resultCode!=Activity.RESULT_OK)
      return;
    if(requestCode==REQUEST_CODE_START_DATE)
    {
      // The result is read under DatePickerFragment's extra key. The pattern shows a four-digit
      // year, two-digit month and day, and then the full weekday name in parentheses.
      Date date=(Date)data.getSerializableExtra(DatePickerFragment.EXTRA_DATE);
      mStartDate=date;
      mStartDateTextView.setText(
        DateFormat.format("yyyy-MM-dd(EEEE)", date));
    }
    else if(requestCode==REQUEST_CODE_END_DATE)
    {
      Date date=(Date)data.getSerializableExtra(DatePickerFragment.EXTRA_DATE);
      mEndDate=date;
      mEndDateTextView.setText(
        DateFormat.format("yyyy-MM-dd(EEEE)", date));
    }
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    super.onCreateView(inflater, container, savedInstanceState);
    
    View v=inflater.inflate(R.layout.fragment_new_tour_navigation_base_info, container, false);
    
    mTournameEditText=(EditText)v.findViewById(R.id.new_tour_tourname_edittext);
    
    //Start Date
    mStartDateTextView=(TextView)v.findViewById(R.id.new_tour_start_date_textview);
    Button startDateBtn=(Button)v.findViewById(R.id.new_tour_start_date_button);
    startDateBtn.setOnClickListener(new View.OnClickListener(){

      @Override
      public void onClick(View arg0)
      {
        FragmentManager fm=getActivity().getSupportFragmentManager();
        // The dialog is seeded with the current start date, which may be null. It returns its
        // result to this fragment tagged with REQUEST_CODE_START_DATE.
        DialogFragment dialog=DatePickerFragment.newInstance(R.string.start_date,
          mStartDate);
        dialog.setTargetFragment(NewTourNavigationBaseInfoFragment.this, REQUEST_CODE_START_DATE);
        dialog.show(fm, DIALOG_DATE);
      }});
    
    //End Date
    mEndDateTextView=(TextView)v.findViewById(R.id.new_tour_end_date_textview);
    Button endDateBtn=(Button)v.findViewById(R.id.new_tour_end_date_button);
    endDateBtn.setOnClickListener(new View.OnClickListener(){

      @Override
      public void onClick(View arg0)
      {
        FragmentManager fm=getActivity().getSupportFragmentManager();
        DialogFragment dialog=DatePickerFragment.newInstance(R.string.end_date,
          mEndDate);
        dialog.setTargetFragment(NewTourNavigationBaseInfoFragment.this, REQUEST_CODE_END_DATE);
        dialog.show(fm, DIALOG_DATE);
      }});
    
    //Venue
    mVenueEditText=(EditText)v.findViewById(R.id.new_tour_venue_edittext);
    
    //Hosted By
    mHostedByEditText=(EditText)v.findViewById(R.id.new_tour_hosted_by_edittext);
    ImageButton autoFillHost=(ImageButton)v.findViewById(R.id.new_tour_auto_fill_hosted_by_imageButton);
    autoFillHost.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View arg0)
      {
        // Reads the logged-in organisation at click time and overwrites any typed host. CCBA
        // accounts get the CCBA string resource; any other type gets its realname.
        User logedOrg = UserJSONSerializer.getUserJSONSerializer(getActivity()).getLogedOrg();
        if(logedOrg.getUserType() == UserTypes.CCBA)
        {
          mHostedByEditText.setText(R.string.CCBA);
        }
        else
        {
          mHostedByEditText.setText(logedOrg.realname);
        }
      }
    });
    
    //Organized by
    mOrganizedByEditText=(EditText)v.findViewById(R.id.new_tour_organized_by_edittext);
    
    //Directors
    mDirectorsEditText=(EditText)v.findViewById(R.id.new_tour_directors_edittext);
    
    //Arbitrators
    mArbitratorsEditText=(EditText)v.findViewById(R.id.new_tour_arbitrators_edittext);
    
    Button backButton=(Button)v.findViewById(R.id.new_tour_navigation_back);
    // Hidden with INVISIBLE rather than GONE, so the button still occupies its place and Cancel
    // and Next keep their positions in the shared layout.
    backButton.setVisibility(View.INVISIBLE);
    
    Button cancelButton=(Button)v.findViewById(R.id.new_tour_navigation_cancel);
    cancelButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View arg0)
      {
        // Leaves without a tournament extra, discarding everything entered on this screen.
        Intent i=new Intent(getActivity(), MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
      }
    });
    
    Button nextButton=(Button)v.findViewById(R.id.new_tour_navigation_next);
    nextButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View arg0)
      {
        // Checks run in the order name, start date, end date, venue, and the first missing one
        // shows its toast and stops. For example, a name of three spaces trims to length 0 and
        // shows the name toast, even if both dates are also missing.
        if(mTournameEditText.getText().toString().trim().length()==0)
        {
          Toast.makeText(getActivity(), R.string.required_tour_name, Toast.LENGTH_LONG).show();
        }
        else if(mStartDate==null)
        {
          Toast.makeText(getActivity(), R.string.required_start_date, Toast.LENGTH_LONG).show();
        }
        else if(mEndDate==null)
        {
          Toast.makeText(getActivity(), R.string.required_end_date, Toast.LENGTH_LONG).show();
        }
        else if(mVenueEditText.getText().toString().trim().length()==0)
        {
          Toast.makeText(getActivity(), R.string.required_tour_venue, Toast.LENGTH_LONG).show();
        }
        else
        {
          // Saved only after validation passes, so the intent carries the trimmed current field
          // values and the picked dates.
          saveInfo();
          
          Intent i=new Intent(getActivity(), NewTourNavigationSignupsActivity.class);
          i.putExtra(ARGS_KEY_TOURNAMENT_MANAGE_INFO, mTournament);
          i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(i); 
        }
      }
    });
    
    // Runs after every view has been found. When no tournament came in through arguments or state,
    // it does nothing and the fields stay empty.
    setInfo();
    
    return v;

  }
}
