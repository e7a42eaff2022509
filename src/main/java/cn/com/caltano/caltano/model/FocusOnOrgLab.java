/*
 * Holds the in-memory list of organisations followed by one member, shared through get with one
 * instance at a time. The list is first loaded from the member's local file, then changed by
 * addFocusOnOrg and removeFocusOnOrg, written by saveFocusOnOrgs and replaced from the server by
 * refreshFocusOnOrgs. Adding and removing do not save, so callers must call saveFocusOnOrgs to
 * keep their changes.
 */
package cn.com.caltano.caltano.model;

import android.content.Context;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class FocusOnOrgLab {
    private static final String TAG = "FocusOnOrgLab";

    private static FocusOnOrgLab sFocusOnOrgLab;
    private Context mContext;
    private String mMemberNO;
    private ArrayList<FocusOnOrg> mFocusOnOrgs;
    private FocusOnOrgJSONSerializer mSerializer;

    private FocusOnOrgLab(String memberNO, Context appContext) {
        mMemberNO = memberNO;
        mContext = appContext.getApplicationContext();
        mSerializer = new FocusOnOrgJSONSerializer(memberNO, appContext);

        try {
            mFocusOnOrgs = mSerializer.loadFocusOnOrgs();
        } catch (IOException e) {
            mFocusOnOrgs = new ArrayList<FocusOnOrg>();
            e.printStackTrace();
        }
    }

    /**
     * Asking for a different member number builds a new instance from that member's file, and any
     * unsaved changes in the old list are lost. Repeated calls for the same member return the same
     * instance.
     */
    public static FocusOnOrgLab get(String memberNO, Context c) {
        if (sFocusOnOrgLab == null)
            sFocusOnOrgLab = new FocusOnOrgLab(memberNO, c);
        else {
            if (!sFocusOnOrgLab.mMemberNO.equals(memberNO))
                sFocusOnOrgLab = new FocusOnOrgLab(memberNO, c);
        }
        return sFocusOnOrgLab;
    }

    /**
     * Returns the live list, not a copy, so a caller's edits change the lab's state directly.
     */
    public ArrayList<FocusOnOrg> getFocusOnOrgs() {
        return mFocusOnOrgs;
    }

    public void addFocusOnOrg(FocusOnOrg focusOnOrg) {
        mFocusOnOrgs.add(focusOnOrg);
    }

    /**
     * FocusOnOrg does not override equals, so only the very same object is removed.
     */
    public void removeFocusOnOrg(FocusOnOrg focusOnOrg) {
        mFocusOnOrgs.remove(focusOnOrg);
    }

    /**
     * Returns the first entry that matches both the ID and the kind, or null when none does.
     */
    public FocusOnOrg getFocusOnOrg(int id, UserTypes userType) {
        for (FocusOnOrg f : mFocusOnOrgs) {
            if (f.orgID == id && f.getOrgKind() == userType)
                return f;
        }
        return null;
    }
    public boolean saveFocusOnOrgs() {
        try {
            mSerializer.saveFocusOnOrgs(mFocusOnOrgs);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Replaces the contents in place with clear and addAll, so lists already obtained from
     * getFocusOnOrgs see the new data. A null server result, whether from an error or an empty
     * reply, leaves the list untouched and returns false. On success the result is whatever saving
     * the file returns.
     */
    public boolean refreshFocusOnOrgs() {
        try {
            ArrayList<FocusOnOrg> focusOnOrgs = FocusOnOrg.getAllFocusOnOrgFromCALTANO(mMemberNO);
            if (focusOnOrgs != null) {
                mFocusOnOrgs.clear();
                mFocusOnOrgs.addAll(focusOnOrgs);
                return saveFocusOnOrgs();
            }
            return false;
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            return false;
        }
    }
}
