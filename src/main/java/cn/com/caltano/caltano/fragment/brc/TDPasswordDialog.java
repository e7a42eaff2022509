/*
 * Collects a 4-digit PIN on a keypad dialog and sends it for checking against a section. show()
 * builds the dialog and wires each key to addChar or delChar. Those two keep the typed digits and
 * the row of asterisks in step. When the fourth digit arrives, sendCheck runs a fresh
 * TDPasswordTask and the entry is cleared for another try.
 */
package cn.com.caltano.caltano.fragment.brc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.caltano.caltano.R;

public class TDPasswordDialog {
    private TDPasswordTask mTask;
    private FragmentActivity mActivity;

    public static final String KEY_TASK = "TDPasswordDialog.key_task";
    public static final String KEY_ACTIVITY = "TDPasswordDialog.key_activity";
    public static final String KEY_SECTION_ID = "TDPasswordDialog.key_section_id";

    /**
     * Digits typed so far, from 0 to MAX_LENGTH characters; mTxt always shows the same number of
     * asterisks.
     */
    private String mPassword = "";
    /**
     * Stays null until show() inflates the layout; addChar and delChar are only reached from
     * listeners set there, after it is assigned.
     */
    private TextView mTxt;
    private static final int MAX_LENGTH = 4;
    private String mSectionID;

    /**
     * passwordTask is only used as a factory through createTask. It is never executed itself, so
     * it can serve any number of attempts.
     */
    public TDPasswordDialog(TDPasswordTask passwordTask, FragmentActivity activity, String sectionID){
        mTask = passwordTask;
        mActivity = activity;
        mSectionID = sectionID;
    }



    /**
     * Appends one digit and one asterisk while fewer than four are held. For example, after typing
     * 1, 2 and 3 the field shows "***"; pressing 4 makes "1234", which triggers the check.
     */
    private void addChar(String s){
        if(mPassword.length() < MAX_LENGTH) {
            mTxt.setText(mTxt.getText().toString() + "*");
            mPassword = mPassword + s;
        }
        // This runs right after the append, so the check fires on the same key press that
        // completes the PIN; the buffer is then empty, so a fifth press is never reached.
        if(mPassword.length() == MAX_LENGTH){
            // sendCheck reads mPassword, so it must run before the reset on the next line; the
            // dialog stays open for a retry.
            sendCheck();
            mPassword = "";
            mTxt.setText("");
        }
    }

    /**
     * Does nothing when nothing is typed; otherwise drops the last digit, e.g. "123" becomes "12".
     */
    private void delChar(){
        if(mPassword.length() > 0){
            mPassword = mPassword.substring(0,mPassword.length() - 1);
            String txt = "";
            // The asterisks are rebuilt from the new length rather than trimmed, so the display
            // cannot drift from mPassword.
            for(int i = 0; i<mPassword.length(); i++){
                txt = txt + "*";
            }
            mTxt.setText(txt);
        }
    }

    /**
     * Shows a progress spinner and starts the network check with the current digits.
     */
    private void sendCheck(){
        // Empty title and message, indeterminate; the task cancels it in onPostExecute.
        ProgressDialog progressDialog = ProgressDialog.show(mActivity,"","", true);
        // A new task is made for each attempt because an AsyncTask instance can be executed only
        // once.
        TDPasswordTask task = mTask.createTask(mActivity,mSectionID);
        task.setProgressDialog(progressDialog);
        task.execute(mPassword);
    }

    /**
     * Inflates the keypad, binds the ten digit keys and the delete key, then displays the dialog
     * and returns it.
     */
    public AlertDialog show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        LayoutInflater inflater = mActivity.getLayoutInflater();
        // No parent is given; the builder hosts the view itself.
        View v = inflater.inflate(R.layout.dialog_td_password,null);
        builder.setView(v);
        mTxt = (TextView) v.findViewById(R.id.dialog_td_password_text);

        // Each digit key passes its own digit as a one-character string to addChar.
        ImageButton zero = (ImageButton) v.findViewById(R.id.dialog_td_password_num_0);
        zero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addChar("0");
            }
        });

        ImageButton one = (ImageButton) v.findViewById(R.id.dialog_td_password_num_1);
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addChar("1");
            }
        });

        ImageButton two = (ImageButton) v.findViewById(R.id.dialog_td_password_num_2);
        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addChar("2");
            }
        });

        ImageButton three = (ImageButton) v.findViewById(R.id.dialog_td_password_num_3);
        three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addChar("3");
            }
        });

        ImageButton four = (ImageButton) v.findViewById(R.id.dialog_td_password_num_4);
        four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addChar("4");
            }
        });

        ImageButton five = (ImageButton) v.findViewById(R.id.dialog_td_password_num_5);
        five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addChar("5");
            }
        });

        ImageButton six = (ImageButton) v.findViewById(R.id.dialog_td_password_num_6);
        six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addChar("6");
            }
        });

        ImageButton seven = (ImageButton) v.findViewById(R.id.dialog_td_password_num_7);
        seven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addChar("7");
            }
        });

        ImageButton eight = (ImageButton) v.findViewById(R.id.dialog_td_password_num_8);
        eight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addChar("8");
            }
        });

        ImageButton nine = (ImageButton) v.findViewById(R.id.dialog_td_password_num_9);
        nine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addChar("9");
            }
        });

        // The delete key removes the last typed digit.
        ImageButton del = (ImageButton) v.findViewById(R.id.dialog_td_password_del);
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delChar();
            }
        });

        // Returned so the caller can dismiss the dialog once the password is accepted.
        return builder.show();
    }


}
