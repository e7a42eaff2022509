/*
 * Checks a password for a section on a background thread and turns the outcome into one of four
 * int codes. The code is shown on the main thread as a toast. Subclasses supply createTask so that
 * a caller can make a fresh instance for each attempt. If a progress dialog has been set, it is
 * cancelled when the check finishes.
 */
package cn.com.caltano.caltano.fragment.brc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.model.brc.BRSFactory;

import java.io.IOException;
import java.net.SocketTimeoutException;

public abstract class TDPasswordTask  extends AsyncTask<String, Void, Integer> {

    protected FragmentActivity mActivity;
    private ProgressDialog mProgressDialog;
    private String mSectionID;

    /**
     * Result codes that pass from doInBackground to onPostExecute.
     */
    public static final int SOCKET_TIME_OUT = 0;
    public static final int IO_EXCEPTION = 1;
    public static final int FAILED = 2;
    public static final int SUCCESS = 3;

    /**
     * Factory for a new, unexecuted task of the same concrete type.
     */
    public abstract TDPasswordTask createTask(FragmentActivity activity, String sectionID);

    /**
     * Optional; must be set before execute so that onPostExecute can close it.
     */
    public void setProgressDialog(ProgressDialog dialog){
        mProgressDialog = dialog;
    }

    public TDPasswordTask(FragmentActivity activity, String sectionID) {
        mActivity = activity;
        mSectionID = sectionID;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        // Only the first argument is used; execute is expected to be given exactly one password.
        String password = strings[0];
        try {
            boolean passed = BRSFactory.get().checkTD(mSectionID, password);
            if(passed){
                return SUCCESS;
            }else{
                return FAILED;
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            return SOCKET_TIME_OUT;
        } catch (IOException e) {
            e.printStackTrace();
            return IO_EXCEPTION;
        }
    }

    @Override
    protected void onPostExecute(Integer integer) {
        // Closes the spinner whatever the result was.
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
        }

        // SUCCESS has no case here, so it shows no toast.
        switch (integer){
            case SOCKET_TIME_OUT:
                Toast.makeText(mActivity, R.string.socket_time_out, Toast.LENGTH_LONG).show();
                break;
            case IO_EXCEPTION:
                Toast.makeText(mActivity, R.string.can_not_connect_service, Toast.LENGTH_LONG).show();
                break;
            case FAILED:
                Toast.makeText(mActivity, R.string.password_error, Toast.LENGTH_LONG).show();
                break;
        }
    }
}
