/*
 * Lets the user view and change, one at a time, the BRC settings that a server keeps for a single
 * section. newInstance stores the tournament, event and section as arguments, and onCreate reads
 * them back. onCreateView builds one control per setting, each with a listener, and onResume
 * starts GetSettingTask, which loads a BRCSetting and fills the controls. Every user change writes
 * into the shared mSetting and starts the matching Set*Task, which saves only that field. While a
 * save runs, its control is disabled and its own progress bar is shown. The mFromCode* flags keep
 * the controls' programmatic updates during loading from being sent back as user edits.
 */
package cn.com.caltano.caltano.fragment.brc;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.PairContestInfoActivity;
import cn.com.caltano.caltano.fragment.PairContestInfoFragment;
import cn.com.caltano.caltano.model.BRCSetting;
import cn.com.caltano.caltano.model.BRCStateTypes;
import cn.com.caltano.caltano.model.Event;
import cn.com.caltano.caltano.model.ItemSection;
import cn.com.caltano.caltano.model.SectionFormats;
import cn.com.caltano.caltano.model.Tourment;
import cn.com.caltano.caltano.util.WebConnectivity;

import java.net.SocketTimeoutException;

public class BRCOptionFragment extends Fragment{
    /**
     * Argument keys written by newInstance and read back by onCreate, so the two must use the same
     * constants.
     */
    public static final String KEY_TOURNAMENT ="BRCOptionFragment.key_tournament";
    public static final String KEY_EVENT="BRCOptionFragment.key_event";
    public static final String KEY_SECTION ="BRCOptionFragment.key_section";
    private Spinner mStateSpinner;
    private EditText mTDPasswordEdit;
    private ToggleButton mShowPlayerNameToggle;
    private ToggleButton mEnterMemberNOToggle;
    private ToggleButton mLineupToggle;
    private ToggleButton mEnterLeadToggle;
    private ToggleButton mAutoSendToggle;
    /**
     * Each control has its own progress bar, shown only while that control's save task runs.
     */
    private ProgressBar mStateProgressBar;
    private ProgressBar mTDPasswordProgressBar;
    private ProgressBar mShowPlayerNameProgressBar;
    private ProgressBar mEnterMemberNOProgressBar;
    private ProgressBar mLineupProgressBar;
    private ProgressBar mEnterLeadProgressBar;
    private ProgressBar mAutoSendProgressBar;
    private ProgressBar mCheckTimeProgressBar;
    /**
     * Stays visible while GetSettingTask runs, and mContentLinear stays hidden until a setting has
     * loaded.
     */
    private ProgressBar mLoadingProgressBar;
    private LinearLayout mContentLinear;
    private EditText mCheckTimeEdit;
    /**
     * The one BRCSetting shared by every listener and task. Listeners change one field on it and
     * hand the same object to a task. It is null until the first successful load.
     */
    private BRCSetting mSetting;
    private Tourment mTournament;
    private Event mEvent;
    private ItemSection mSection;
    private static final String TAG ="BRCOptionFragment";
    /**
     * These flags are set by GetSettingTask just before it changes a control from code, so the
     * listener call that change triggers is swallowed. Each flag is set true only when the loaded
     * value differs from what the control shows. Setting an unchanged value fires no listener, and
     * a leftover true would swallow the user's next real change. Example: the toggle is unchecked
     * and the server says true, so the flag becomes true; setChecked(true) fires the listener,
     * which clears the flag and sends nothing.
     */
    private boolean mFromCodeState=false;
    private boolean mFromCodeShowName=false;
    private boolean mFromCodeEnterMemberNO=false;
    private boolean mFromCodeLineup=false;
    private boolean mFromCodeEnterLeadCard=false;
    private boolean mFromCodeAutoSend=false;
    /**
     * Packs the three model objects as Serializable arguments. The framework keeps arguments
     * across fragment re-creation, so onCreate can always read them back.
     */
    public static BRCOptionFragment newInstance(Tourment tournament, Event event, ItemSection section){
        Bundle args=new Bundle();
        BRCOptionFragment fragment=new BRCOptionFragment();
        args.putSerializable(KEY_TOURNAMENT,tournament);
        args.putSerializable(KEY_EVENT,event);
        args.putSerializable(KEY_SECTION,section);
        fragment.setArguments(args);
        return fragment;

    }
    /**
     * Restores the model objects from the arguments and sets the activity title. The section name
     * becomes the action bar subtitle only on Honeycomb or later and only when the activity
     * declares a parent.
     */
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Bundle args=getArguments();
        mTournament=(Tourment)args.getSerializable(KEY_TOURNAMENT);
        mEvent=(Event)args.getSerializable(KEY_EVENT);
        mSection=(ItemSection)args.getSerializable(KEY_SECTION);
        getActivity().setTitle(R.string.brc_setting_option);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
            if(NavUtils.getParentActivityName(getActivity())!=null){
                getActivity().getActionBar().setSubtitle(mSection.getSectionName());
            }
        }
        setHasOptionsMenu(true);
    }

    /**
     * Reloads the settings from the server on every resume, so the screen shows the server's
     * current values. Content is hidden until the load finishes. With no connection, only a toast
     * is shown and no request is made.
     */
    public void onResume(){
        super.onResume();
        if(WebConnectivity.isConnectivity(getActivity())){
            mLoadingProgressBar.setVisibility(View.VISIBLE);
            mContentLinear.setVisibility(View.GONE);
            new GetSettingTask().execute(mSection.getSectionID());
        }else{
            WebConnectivity.showToastUnconnectCALTANO(getActivity());
        }
    }
    /**
     * Shows the up arrow under the same conditions as the subtitle in onCreate.
     */
    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater){
        super.onCreateOptionsMenu(menu,inflater);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
            if(NavUtils.getParentActivityName(getActivity())!=null){
                getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }
    /**
     * Up navigation opens PairContestInfoActivity again with the same tournament, event and
     * section under its own keys. FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of it in the
     * task and closes the activities above it, so no new copy is stacked.
     */
    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()){
            case android.R.id.home:
                Intent i=new Intent(getActivity(),PairContestInfoActivity.class);
                i.putExtra(PairContestInfoFragment.KEY_TOURNAMENT,mTournament);
                i.putExtra(PairContestInfoFragment.KEY_EVENT,mEvent);
                i.putExtra(PairContestInfoFragment.KEY_SECTION,mSection);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Inflates the layout and attaches a listener to each control. Some progress bar fields are
     * assigned after the listener that uses them, which works because listeners only run after
     * this method returns.
     */
    public View onCreateView(LayoutInflater inflater,ViewGroup parent,Bundle savedInstanceState){
        View v=inflater.inflate(R.layout.fragment_brc_option,parent,false);
        mLoadingProgressBar=(ProgressBar)v.findViewById(R.id.brc_option_loading_progressbar);
        mContentLinear=(LinearLayout)v.findViewById(R.id.brc_option_content_linear);
        mStateSpinner=(Spinner)v.findViewById(R.id.brc_option_state_spinner);
        // Spinner entries come from R.array.brc_state_types. A position maps to a BRCStateTypes
        // value through getStateType, and a loaded state's getValue() is used as the position, so
        // the array order must match those values.
        ArrayAdapter<CharSequence> adapterState=ArrayAdapter.createFromResource(getActivity(),
                                                                                R.array.brc_state_types,android.R.layout.simple_spinner_item);
        adapterState.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mStateSpinner.setAdapter(adapterState);
        mStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            public void onItemSelected(AdapterView<?> parent,View view,int pos,long id){
                // A selection made from code by GetSettingTask only clears the flag; only user
                // selections are saved.
                if(mFromCodeState){
                    mFromCodeState=false;
                }else{
                    // A position that getStateType cannot map returns null and ends in the failure
                    // toast, without any request.
                    BRCStateTypes stateType=BRCStateTypes.getStateType(pos);
                    if(stateType!=null){
                        mSetting.setStateType(stateType);
                        if(WebConnectivity.isConnectivity(getActivity())){
                            mStateProgressBar.setVisibility(View.VISIBLE);
                            // The spinner stays disabled until SetStateTask's onPostExecute
                            // re-enables it, so at most one state save runs at a time.
                            mStateSpinner.setEnabled(false);
                            new SetStateTask().execute(mSetting);
                        }else{
                            WebConnectivity.showToastUnconnectCALTANO(getActivity());
                        }
                    }else{
                        Toast.makeText(getActivity(),R.string.result_set_unsuccess,
                                       Toast.LENGTH_LONG).show();
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> parent){

            }
        });
        mStateProgressBar=(ProgressBar)v.findViewById(R.id.brc_option_state_progressbar);
        mTDPasswordEdit=(EditText)v.findViewById(R.id.brc_option_td_password_edit);
        // The password is sent only on the keyboard's Done action and only when it is exactly 4
        // characters long: "1234" is sent, "123" gets a toast. The listener returns true only when
        // a request was started; otherwise the system's default handling of the action still runs.
        mTDPasswordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            public boolean onEditorAction(TextView view,int actionID,KeyEvent event){
                boolean handled=false;
                if(actionID==EditorInfo.IME_ACTION_DONE){
                    String password=mTDPasswordEdit.getText().toString();
                    if(password.length()!=4){
                        Toast.makeText(getActivity(),R.string.td_password_must_4_length,
                                       Toast.LENGTH_LONG).show();
                    }else{
                        if(WebConnectivity.isConnectivity(getActivity())){
                            mSetting.setTDPassword(password);
                            mTDPasswordProgressBar.setVisibility(View.VISIBLE);
                            mTDPasswordEdit.setEnabled(false);
                            new SetTDPasswordTask().execute(mSetting);
                            handled=true;
                        }else{
                            WebConnectivity.showToastUnconnectCALTANO(getActivity());
                        }
                    }
                }
                return handled;
            }
        });
        mTDPasswordProgressBar=(ProgressBar)v.findViewById(R.id.brc_option_td_password_progressbar);
        // Show-player-names toggle: a change from code clears its flag, and a user change is saved
        // through SetShowPlayerNameTask.
        mShowPlayerNameToggle=(ToggleButton)v.findViewById(
                R.id.brc_option_show_player_names_toggle);
        mShowPlayerNameToggle.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener(){
                    public void onCheckedChanged(CompoundButton buttonView,boolean isChecked){
                        if(mFromCodeShowName){
                            mFromCodeShowName=false;
                        }else{
                            if(WebConnectivity.isConnectivity(getActivity())){
                                mSetting.setShowPlayerName(isChecked);
                                mShowPlayerNameProgressBar.setVisibility(View.VISIBLE);
                                mShowPlayerNameToggle.setEnabled(false);
                                new SetShowPlayerNameTask().execute(mSetting);
                            }else{
                                WebConnectivity.showToastUnconnectCALTANO(getActivity());
                            }
                        }
                    }
                });
        mShowPlayerNameProgressBar=(ProgressBar)v.findViewById(
                R.id.brc_option_show_player_names_progressbar);
        // Toggle for entering member numbers in the first round. Same pattern, saved through
        // SetEnterMemberNOTask. GetSettingTask enables it only for Pair and Individual sections.
        mEnterMemberNOToggle=(ToggleButton)v.findViewById(
                R.id.brc_option_enter_member_no_toggle);
        mEnterMemberNOToggle.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener(){
                    public void onCheckedChanged(CompoundButton buttonView,boolean isChecked){
                        if(mFromCodeEnterMemberNO){
                            mFromCodeEnterMemberNO=false;
                        }else{
                            if(WebConnectivity.isConnectivity(getActivity())){
                                mSetting.setEnterMemberNoFirstRound(isChecked);
                                mEnterMemberNOProgressBar.setVisibility(View.VISIBLE);
                                mEnterMemberNOToggle.setEnabled(false);
                                new SetEnterMemberNOTask().execute(mSetting);
                            }else{
                                WebConnectivity.showToastUnconnectCALTANO(getActivity());
                            }
                        }
                    }
                });
        mEnterMemberNOProgressBar=(ProgressBar)v.findViewById(R.id.brc_option_enter_member_no_progressbar);
        // Line-up toggle. Same pattern, saved through SetLineupTask. GetSettingTask enables it
        // only for RoundRobin, SwissTeam and Knockout sections.
        mLineupToggle=(ToggleButton)v.findViewById(R.id.brc_option_line_up_toggle);
        mLineupToggle.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener(){
                    public void onCheckedChanged(CompoundButton buttonView,boolean isChecked){
                        if(mFromCodeLineup){
                            mFromCodeLineup=false;
                        }else{
                            if(WebConnectivity.isConnectivity(getActivity())){
                                mSetting.setLineUpOnRemote(isChecked);
                                mLineupProgressBar.setVisibility(View.VISIBLE);
                                mLineupToggle.setEnabled(false);
                                new SetLineupTask().execute(mSetting);
                            }else{
                                WebConnectivity.showToastUnconnectCALTANO(getActivity());
                            }
                        }
                    }
                });
        mLineupProgressBar=(ProgressBar)v.findViewById(R.id.brc_option_line_up_progressbar);
        // Lead-card toggle. Same pattern, saved through SetEnterLeadTask.
        mEnterLeadToggle=(ToggleButton)v.findViewById(R.id.brc_option_lead_card_toggle);
        mEnterLeadToggle.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener(){
                    public void onCheckedChanged(CompoundButton buttonView,boolean isChecked){
                        if(mFromCodeEnterLeadCard){
                            mFromCodeEnterLeadCard=false;
                        }else{
                            if(WebConnectivity.isConnectivity(getActivity())){
                                mSetting.setEnterLeadCard(isChecked);
                                mEnterLeadProgressBar.setVisibility(View.VISIBLE);
                                mEnterLeadToggle.setEnabled(false);
                                new SetEnterLeadTask().execute(mSetting);
                            }else{
                                WebConnectivity.showToastUnconnectCALTANO(getActivity());
                            }
                        }
                    }
                });
        mEnterLeadProgressBar=(ProgressBar)v.findViewById(R.id.brc_option_lead_card_progressbar);
        // Auto-send-result toggle. Same pattern, saved through SetAutoSendTask.
        mAutoSendToggle=(ToggleButton)v.findViewById(R.id.brc_option_auto_send_toggle);
        mAutoSendToggle.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener(){
                    public void onCheckedChanged(CompoundButton toggleButton,boolean isChecked){
                        if(mFromCodeAutoSend){
                            mFromCodeAutoSend=false;
                        }else{
                            if(WebConnectivity.isConnectivity(getActivity())){
                                mSetting.setAutoSendResult(isChecked);
                                mAutoSendProgressBar.setVisibility(View.VISIBLE);
                                mAutoSendToggle.setEnabled(false);
                                new SetAutoSendTask().execute(mSetting);
                            }else{
                                WebConnectivity.showToastUnconnectCALTANO(getActivity());
                            }
                        }
                    }
                });
        mAutoSendProgressBar=(ProgressBar)v.findViewById(R.id.brc_option_auto_send_progressbar);
        mCheckTimeEdit=(EditText)v.findViewById(R.id.brc_option_check_time_Edit);
        // The EW check time is sent on Done. Connectivity is checked first, then blank input, then
        // the number format.
        mCheckTimeEdit.setOnEditorActionListener(
                new TextView.OnEditorActionListener(){
                    public boolean onEditorAction(TextView view,int actionID,KeyEvent event){
                        boolean handled=false;
                        if(actionID==EditorInfo.IME_ACTION_DONE){
                            if(WebConnectivity.isConnectivity(getActivity())){
                                // Trimming first means input of only spaces counts as empty and
                                // gets the request toast instead of a parse error.
                                if(mCheckTimeEdit.getText().toString().trim().length()==0){
                                    Toast.makeText(getActivity(),R.string.ew_check_time_request,
                                                   Toast.LENGTH_LONG).show();
                                }else{
                                    // The trimmed text is parsed as a whole number of whatever
                                    // unit the server uses for the EW check time. For example, "
                                    // 15 " becomes 15. Text that is no int is refused with a toast.
                                    int time;
                                    try{
                                        time=Integer.valueOf(
                                                mCheckTimeEdit.getText().toString().trim());
                                    }catch(NumberFormatException e){
                                        Toast.makeText(getActivity(),R.string.number_format_exception,
                                                       Toast.LENGTH_LONG).show();
                                        // Returning false on a parse failure leaves the edit
                                        // enabled and the keyboard action unconsumed, so the user
                                        // can correct the text.
                                        return handled;
                                    }
                                    mSetting.setEwCheckTime(time);
                                    mCheckTimeProgressBar.setVisibility(View.VISIBLE);
                                    mCheckTimeEdit.setEnabled(false);
                                    new SetCheckTimeTask().execute(mSetting);
                                    // Marks the action handled only when a save was actually
                                    // started.
                                    handled=true;
                                }
                            }else{
                                WebConnectivity.showToastUnconnectCALTANO(getActivity());
                            }
                        }
                        return handled;
                    }
                });
        mCheckTimeProgressBar=(ProgressBar)v.findViewById(R.id.brc_option_check_time_progressbar);
        return v;
    }
    /**
     * Fetches the whole setting for the section ID passed to execute. A socket timeout becomes
     * null, which onPostExecute reports as a load failure.
     */
    private class GetSettingTask extends AsyncTask<String, Void, BRCSetting>{

        protected BRCSetting doInBackground(String... strings){
            String brcSectionID=strings[0];
            try{
                return BRCSetting.get(brcSectionID);
            }catch(SocketTimeoutException e){
                e.printStackTrace();
                return null;
            }
        }

        protected void onPostExecute(BRCSetting brcSetting){
            // The fragment can be detached while the request runs; without an activity there is no
            // UI left to update.
            if(getActivity()==null) return;
            mLoadingProgressBar.setVisibility(View.GONE);
            if(brcSetting!=null){
                mSetting=brcSetting;
                mContentLinear.setVisibility(View.VISIBLE);
                // The flag is computed before setSelection, because that call may fire the
                // selection listener, which must find the flag already set.
                mFromCodeState=
                        mStateSpinner.getSelectedItemPosition()!=mSetting.getStateType().getValue();
                mStateSpinner.setSelection(mSetting.getStateType().getValue());
                mTDPasswordEdit.setText(mSetting.getTDPassword());
                mFromCodeShowName=
                        mShowPlayerNameToggle.isChecked()!=mSetting.getShowPlayerName();
                mShowPlayerNameToggle.setChecked(mSetting.getShowPlayerName());
                // The section format decides which format-specific toggles are enabled. The other
                // controls keep whatever enabled state they already have.
                SectionFormats format=mSection.getSectionFormat();
                mFromCodeEnterMemberNO=
                        mEnterMemberNOToggle.isChecked()!=mSetting.getEnterMemberNoFirstRound();
                mEnterMemberNOToggle.setChecked(mSetting.getEnterMemberNoFirstRound());
                mEnterMemberNOToggle.setEnabled((format==SectionFormats.Pair)
                                                        ||(format==SectionFormats.Individual));
                mFromCodeLineup=mLineupToggle.isChecked()!=mSetting.getLineUpOnRemote();
                mLineupToggle.setChecked(mSetting.getLineUpOnRemote());
                mLineupToggle.setEnabled((format==SectionFormats.RoundRobin)
                                                 ||(format==SectionFormats.SwissTeam)
                                                 ||(format==SectionFormats.Knockout));
                mFromCodeEnterLeadCard=
                        mEnterLeadToggle.isChecked()!=mSetting.getEnterLeadCard();
                mEnterLeadToggle.setChecked(mSetting.getEnterLeadCard());
                mFromCodeAutoSend=mAutoSendToggle.isChecked()!=mSetting.getAutoSendResult();
                mAutoSendToggle.setChecked(mSetting.getAutoSendResult());
                // The int is turned into text by concatenation; for example, 15 is shown as "15".
                mCheckTimeEdit.setText(""+mSetting.getEwCheckTime());
            }else{
                Toast.makeText(getActivity(),R.string.load_failed,Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Saves only the TD password field of the shared setting and returns the server call's result.
     * A socket timeout counts as failure.
     */
    private class SetTDPasswordTask extends AsyncTask<BRCSetting,Void,Boolean>{

        protected Boolean doInBackground(BRCSetting... brcSettings){
            BRCSetting setting=brcSettings[0];
            try{
                return setting.saveTDPassword();
            }catch(SocketTimeoutException e){
                e.printStackTrace();
                return false;
            }

        }

        /**
         * Hides the progress bar and re-enables the edit whatever the outcome. On failure the edit
         * keeps the typed text and a toast is shown.
         */
        protected void onPostExecute(Boolean aBoolean){
            if(getActivity()==null) return;
            mTDPasswordProgressBar.setVisibility(View.GONE);
            mTDPasswordEdit.setEnabled(true);
            if(!aBoolean){
                Toast.makeText(getActivity(),R.string.result_set_unsuccess,
                               Toast.LENGTH_LONG).show();
            }
        }

    }
    /**
     * Saves the state field. The spinner keeps the user's choice even when the save fails; only
     * the toast reports the failure.
     */
    private class SetStateTask extends AsyncTask<BRCSetting,Void,Boolean>{
        protected Boolean doInBackground(BRCSetting... brcSettings){
            BRCSetting setting=brcSettings[0];
            try{
                return setting.saveState();
            }catch(SocketTimeoutException e){
                e.printStackTrace();
                return false;
            }
        }
        /**
         * Re-enables the spinner that the selection listener disabled, so the state can be changed
         * again.
         */
        protected void onPostExecute(Boolean aBoolean){
            if(getActivity()==null) return;
            mStateProgressBar.setVisibility(View.GONE);
            mStateSpinner.setEnabled(true);
            if(!aBoolean){
                Toast.makeText(getActivity(),R.string.result_set_unsuccess,
                               Toast.LENGTH_LONG).show();
            }
        }

    }
    /**
     * Saves only the show-player-name flag. The toggle is not switched back when the save fails.
     */
    private class SetShowPlayerNameTask extends AsyncTask<BRCSetting,Void,Boolean>{

        protected Boolean doInBackground(BRCSetting... brcSettings){
            BRCSetting setting=brcSettings[0];
            try{
                return setting.saveShowPlayerName();
            }catch(SocketTimeoutException e){
                e.printStackTrace();
                return false;
            }
        }

        protected void onPostExecute(Boolean aBoolean){
            if(getActivity()==null) return;
            mShowPlayerNameProgressBar.setVisibility(View.GONE);
            mShowPlayerNameToggle.setEnabled(true);
            if(!aBoolean){
                Toast.makeText(getActivity(),R.string.result_set_unsuccess,
                               Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Saves only the first-round member number flag; on success or failure the toggle is
     * re-enabled afterwards.
     */
    private class SetEnterMemberNOTask extends AsyncTask<BRCSetting,Void,Boolean>{

        protected Boolean doInBackground(BRCSetting... brcSettings){
            BRCSetting setting=brcSettings[0];
            try{
                return setting.saveEnterMemberNO();
            }catch(SocketTimeoutException e){
                e.printStackTrace();
                return false;
            }
        }

        protected void onPostExecute(Boolean aBoolean){
            if(getActivity()==null) return;
            mEnterMemberNOProgressBar.setVisibility(View.GONE);
            mEnterMemberNOToggle.setEnabled(true);
            if(!aBoolean){
                Toast.makeText(getActivity(),R.string.result_set_unsuccess,
                               Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Saves only the line-up flag, with the same timeout and result handling as the other save
     * tasks.
     */
    private class SetLineupTask extends AsyncTask<BRCSetting,Void,Boolean>{

        protected Boolean doInBackground(BRCSetting... brcSettings){
            BRCSetting setting=brcSettings[0];
            try{
                return setting.saveLineup();
            }catch(SocketTimeoutException e){
                e.printStackTrace();
                return false;
            }
        }

        protected void onPostExecute(Boolean aBoolean){
            if(getActivity()==null) return;
            mLineupProgressBar.setVisibility(View.GONE);
            mLineupToggle.setEnabled(true);
            if(!aBoolean){
                Toast.makeText(getActivity(),R.string.result_set_unsuccess,Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Saves only the lead-card flag. This task also writes a debug log entry when the request
     * times out.
     */
    private class SetEnterLeadTask extends AsyncTask<BRCSetting,Void,Boolean>{

        protected Boolean doInBackground(BRCSetting... brcSettings){
            BRCSetting setting=brcSettings[0];
            try{
                return setting.saveEnterLead();
            }catch(SocketTimeoutException e){
                e.printStackTrace();
                Log.d(TAG,"SocketTimeoutException");
                return false;
            }
        }

        protected void onPostExecute(Boolean aBoolean){
            if(getActivity()==null) return;
            mEnterLeadProgressBar.setVisibility(View.GONE);
            mEnterLeadToggle.setEnabled(true);
            if(!aBoolean){
                Toast.makeText(getActivity(),R.string.result_set_unsuccess,
                               Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Saves only the auto-send flag, with the same timeout and result handling as the other save
     * tasks.
     */
    private class SetAutoSendTask extends AsyncTask<BRCSetting,Void,Boolean>{

        protected Boolean doInBackground(BRCSetting... brcSettings){
            BRCSetting setting=brcSettings[0];
            try{
                return setting.saveAutoSend();
            }catch(SocketTimeoutException e){
                e.printStackTrace();
                return false;
            }
        }

        protected void onPostExecute(Boolean aBoolean){
            if(getActivity()==null) return;
            mAutoSendProgressBar.setVisibility(View.GONE);
            mAutoSendToggle.setEnabled(true);
            if(!aBoolean){
                Toast.makeText(getActivity(),R.string.result_set_unsuccess,
                               Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Saves only the EW check time that the edit's Done action parsed into the shared setting.
     */
    private class SetCheckTimeTask extends AsyncTask<BRCSetting,Void,Boolean>{

        protected Boolean doInBackground(BRCSetting... brcSettings){
            BRCSetting setting=brcSettings[0];
            try{
                return setting.saveEWCheckTime();
            }catch(SocketTimeoutException e){
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Re-enables the check time edit so another value can be entered. A toast reports a false
         * result.
         */
        protected void onPostExecute(Boolean aBoolean){
            if(getActivity()==null) return;
            mCheckTimeProgressBar.setVisibility(View.GONE);
            mCheckTimeEdit.setEnabled(true);
            if(!aBoolean){
                Toast.makeText(getActivity(),R.string.result_set_unsuccess,
                               Toast.LENGTH_LONG).show();
            }
        }
    }
}
