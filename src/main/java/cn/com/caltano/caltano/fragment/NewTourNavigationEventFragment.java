/*
 * Shows the event step of the new-tournament flow with only Back, Cancel and Next buttons. Back
 * and Next are passed to the host activity through the Callbacks interface, which that activity
 * must implement, while Cancel goes straight to MainActivity. The callback reference is held only
 * between onAttach and onDetach.
 */
package cn.com.caltano.caltano.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.MainActivity;

public class NewTourNavigationEventFragment extends Fragment
{
  public static final String TAG="NewTourNavigationEventFragment";

  private Callbacks mCallbacks;
  
  /**
   * Implemented by the hosting activity to move to the neighbouring steps; this fragment holds no
   * tournament data of its own to pass along.
   */
  public interface Callbacks
  {
    void goBack();
    void goNext();
  }
  
  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    // The cast throws ClassCastException at attach time if the host activity does not implement
    // Callbacks.
    mCallbacks=(Callbacks)activity;
  }
  
  @Override
  public void onDetach()
  {
    super.onDetach();
    // Cleared so the fragment keeps no reference to an activity it has left.
    mCallbacks=null;
  }
  
  public static NewTourNavigationEventFragment newInstance()
  {
    return new NewTourNavigationEventFragment();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    super.onCreateView(inflater, container, savedInstanceState);
    
    View v = inflater.inflate(R.layout.fragment_new_tour_navigation_event, container, false);

    Button backButton=(Button)v.findViewById(R.id.new_tour_navigation_back);
    backButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View arg0)
      {
        mCallbacks.goBack();
      }
    });
    
    Button cancelButton=(Button)v.findViewById(R.id.new_tour_navigation_cancel);
    cancelButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View arg0)
      {
        // Clears the activities above MainActivity if it is already in the task, ending the flow
        // without saving.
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
        mCallbacks.goNext();
      }
    });
    
    return v;
  }
}
