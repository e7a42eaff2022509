/*
 * Shows the audit step of the new-tournament flow: one spinner for tournament type and one for
 * level, both bound to a TournamentManageInfo taken from saved state or the fragment arguments.
 * onCreate picks the type list together with its matching string array, based on the logged-in
 * organisation. Spinner positions therefore index straight into mTourTypes and mTourLevels.
 * onCreateView wires the spinners, whose listeners write each choice directly into mTournament,
 * and then setInfo preselects the stored values. Back and Next pass that same updated object to
 * the signups and event activities, while Cancel returns to MainActivity without it.
 */
package cn.com.caltano.caltano.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.MainActivity;
import cn.com.caltano.caltano.activity.NewTourNavigationEventActivity;
import cn.com.caltano.caltano.activity.NewTourNavigationSignupsActivity;
import cn.com.caltano.caltano.model.TournamentLevelTypes;
import cn.com.caltano.caltano.model.TournamentManageInfo;
import cn.com.caltano.caltano.model.TournamentTypes;
import cn.com.caltano.caltano.model.User;
import cn.com.caltano.caltano.model.UserJSONSerializer;
import cn.com.caltano.caltano.model.UserTypes;

import java.util.ArrayList;

public class NewTourNavigationAuditInfoFragment extends Fragment
{
  private static final String TAG="NewTourNavigationAuditInfoFragment";
  /**
   * Bundle key for saving mTournament across recreation; it is separate from the arguments key
   * used by newInstance.
   */
  private static final String STATE_TOURNAMENT="NewTourNavigationAuditInfoFragment.state_tournament";

  private TournamentManageInfo mTournament;
  private User mLogedOrg;
  private Spinner mTourTypeSpinner;
  private Spinner mTourLevelSpinner;
  /**
   * Must follow the order of entries in mTourTypesResource, because both setInfo and the type
   * listener convert between spinner position i and mTourTypes.get(i).
   */
  private ArrayList<TournamentTypes> mTourTypes;
  private ArrayList<TournamentLevelTypes> mTourLevels;
  /**
   * Set in onCreate together with mTourTypes, so the displayed labels and the list cannot come
   * from different user types.
   */
  private int mTourTypesResource;
  
  public static NewTourNavigationAuditInfoFragment newInstance(TournamentManageInfo tournament)
  {
    Bundle args=new Bundle();
    // The key is shared with NewTourNavigationBaseInfoFragment and the intent extras, so one name
    // carries the tournament between every step.
    args.putSerializable(NewTourNavigationBaseInfoFragment.ARGS_KEY_TOURNAMENT_MANAGE_INFO, tournament);
    
    NewTourNavigationAuditInfoFragment f=new NewTourNavigationAuditInfoFragment();
    f.setArguments(args);
    return f;
  }
  
  /**
   * Finds the row holding the same object (==) as the stored type and level; a null or unlisted
   * value leaves that spinner on its current row. Needs both spinners and their adapters to exist.
   */
  private void setInfo()
  {
    if(mTournament!=null)
    {
      if(mTournament.tourType != null)
      {
        for(int i=0; i<mTourTypes.size(); i++)
        {
          if(mTournament.tourType == mTourTypes.get(i))
          {
            mTourTypeSpinner.setSelection(i);
            break;
          }
        }
      }
      if(mTournament.tourLevel != null)
      {
        for(int i=0; i<mTourLevels.size(); i++)
        {
          if(mTournament.tourLevel == mTourLevels.get(i))
          {
            mTourLevelSpinner.setSelection(i);
            break;
          }
        }
      }
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    getActivity().setTitle(getString(R.string.manage_tournament_new_tournament)+
      "("+getString(R.string.tournament_audit_info)+")");
    
    // Saved state takes priority over the arguments, so choices made before recreation are not
    // reset to the tournament first passed in.
    if(savedInstanceState!=null)
    {
      mTournament=(TournamentManageInfo)savedInstanceState.getSerializable(STATE_TOURNAMENT);
    }
    else
    {
      mTournament=(TournamentManageInfo)getArguments().getSerializable(NewTourNavigationBaseInfoFragment.ARGS_KEY_TOURNAMENT_MANAGE_INFO);
    }
    
    mLogedOrg = UserJSONSerializer.getUserJSONSerializer(getActivity()).getLogedOrg();
    
    // CCBA accounts get the CCBA type list and array; every other user type gets the union/club
    // pair. Both members of a pair are assigned in the same branch.
    if(mLogedOrg.getUserType() == UserTypes.CCBA)
    {
      mTourTypes = TournamentTypes.getTypesForCCBA();
      mTourTypesResource = R.array.tournament_types_ccba;
    }
    else
    {
      mTourTypes = TournamentTypes.getTypesForUnionOrClub();
      mTourTypesResource = R.array.tournament_types_union_club;
    }
    mTourLevels = TournamentLevelTypes.getAll();
  }
  
  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    
    // No copy step is needed, since the spinner listeners have already written every selection
    // into mTournament.
    outState.putSerializable(STATE_TOURNAMENT, mTournament);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    super.onCreateView(inflater, container, savedInstanceState);
    
    View v = inflater.inflate(R.layout.fragment_new_tour_navigation_audit_info, container, false);
    
    mTourTypeSpinner = (Spinner)v.findViewById(R.id.new_tour_tournament_type_spinner);
    ArrayAdapter<CharSequence> tourTypeAdapter = ArrayAdapter.createFromResource(
      getActivity(), mTourTypesResource, android.R.layout.simple_spinner_item);
    tourTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    mTourTypeSpinner.setAdapter(tourTypeAdapter);
    mTourTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

      @Override
      public void onItemSelected(AdapterView<?> arg0, View view, int position, long arg3)
      {
        // Position indexes mTourTypes directly, which relies on the list and the string array
        // sharing the same order.
        TournamentTypes selType = mTourTypes.get(position);
        
        mTournament.tourType = selType;
        
        // Only National and Registered show the level spinner. INVISIBLE keeps its space in the
        // layout, and mTournament.tourLevel keeps whatever level was last chosen.
        if(selType==TournamentTypes.National || selType==TournamentTypes.Registered)
        {
          mTourLevelSpinner.setVisibility(View.VISIBLE);
        }
        else
        {
          mTourLevelSpinner.setVisibility(View.INVISIBLE);
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> arg0) {}
    });
    
    // Assigned after the type listener is attached; that listener only reads this field when a
    // selection callback arrives after layout.
    mTourLevelSpinner  = (Spinner)v.findViewById(R.id.new_tour_tournament_level_spinner);
    ArrayAdapter<CharSequence> tourLevelAdapter = ArrayAdapter.createFromResource(
      getActivity(), R.array.tournament_levels, android.R.layout.simple_spinner_item);
    tourLevelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    mTourLevelSpinner.setAdapter(tourLevelAdapter);
    mTourLevelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

      @Override
      public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3)
      {
        // Same ordering rule as for types: R.array.tournament_levels must list levels in the order
        // of TournamentLevelTypes.getAll().
        mTournament.tourLevel=mTourLevels.get(position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> arg0) {}
    });
    
    Button backButton=(Button)v.findViewById(R.id.new_tour_navigation_back);
    backButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View arg0)
      {
        Intent i=new Intent(getActivity(), NewTourNavigationSignupsActivity.class);
        i.putExtra(NewTourNavigationBaseInfoFragment.ARGS_KEY_TOURNAMENT_MANAGE_INFO, mTournament);
        // If the target activity is already in the task, the activities above it are cleared
        // rather than a new copy being stacked on top.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i); 
      }
    });
    
    Button cancelButton=(Button)v.findViewById(R.id.new_tour_navigation_cancel);
    cancelButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View arg0)
      {
        // No tournament extra is sent, so the choices made in this flow are dropped.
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
        Intent i=new Intent(getActivity(), NewTourNavigationEventActivity.class);
        i.putExtra(NewTourNavigationBaseInfoFragment.ARGS_KEY_TOURNAMENT_MANAGE_INFO, mTournament);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i); 
      }
    });
    
    // Spinners report their selected row to the listener after layout. A tournament with no stored
    // type or level therefore ends up holding the first entry of each list.
    setInfo();
    
    return v;
  }
}
