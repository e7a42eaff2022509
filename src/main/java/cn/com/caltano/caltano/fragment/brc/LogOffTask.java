/*
 * Logs a table off on the server in the background, then sends the user to the member page if a
 * member is logged in, or to the login page otherwise. The constructor shows a progress dialog at
 * once, so it must run on the main thread with a context that can host a dialog, and onPostExecute
 * cancels that dialog. Network errors are only printed, so navigation happens whether or not the
 * log-off succeeded.
 */
package cn.com.caltano.caltano.fragment.brc;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.LoginActivity;
import cn.com.caltano.caltano.activity.MeActivity;
import cn.com.caltano.caltano.model.InstallIDLab;
import cn.com.caltano.caltano.model.UserJSONSerializer;
import cn.com.caltano.caltano.model.brc.BRCTableInfo;
import cn.com.caltano.caltano.model.brc.BRSFactory;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class LogOffTask extends AsyncTask<BRCTableInfo, Void, Void> {
    private ProgressDialog mProgressDialog;
    private Context mContext;

    public LogOffTask(Context context) {
        mContext = context;

        mProgressDialog = ProgressDialog.show(context, "", context.getString(R.string.exit), true);
    }

    @Override
    protected Void doInBackground(BRCTableInfo... params) {
        BRCTableInfo table = params[0];
        // A null table skips the server call, but onPostExecute still runs, so the dialog closes
        // and navigation takes place.
        if (table == null) {
            return null;
        }

        // The install ID is sent along with the table to the log-off call.
        String installID = InstallIDLab.get(mContext).getInstallID();

        try {
            BRSFactory.get().logOffTable(table, installID);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        mProgressDialog.cancel();

        // The logged-in member check picks the destination; both paths use CLEAR_TOP so the
        // screens above an existing instance are removed.
        if (UserJSONSerializer.getUserJSONSerializer(mContext).getLogedMember() != null) {
            Intent i = new Intent(mContext, MeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(i);
        } else {
            Intent i = new Intent(mContext, LoginActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(i);
        }
    }
}
