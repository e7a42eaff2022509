/*
 * Keeps one in-memory partner list for a single member at a time, loaded from that member's local
 * JSON file through PartnerJSONSerializer. Callers change the list with add and remove, which
 * touch memory only, and must call savePartners to persist it. refreshPartners replaces the list
 * with the service's copy and then saves it.
 */
package cn.com.caltano.caltano.model;

import android.content.Context;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class PartnerLab {
    // Max partner count of add
    public static final int MAX_PARTNER_COUNT = 30;
    /**
     * Shared instance; get replaces it whenever a different member number is asked for, so only
     * one member's list is held at once.
     */
    private static PartnerLab sPartnerLab;
    private Context mContext;
    private ArrayList<Partner> mPartners;
    private String mMemberNO;
    private PartnerJSONSerializer mSerializer;

    private static final String TAG = "PartnerLab";

    // Load the member's partners from the local file
    private PartnerLab(String memberNO, Context appContext) {
        mMemberNO = memberNO;
        mContext = appContext;
        mSerializer = new PartnerJSONSerializer(memberNO, mContext);
        try {
            // Any load failure, not only a missing file, leaves an empty list, so mPartners is set
            // whichever way loading goes.
            mPartners = mSerializer.loadPartners();
        } catch (Exception e) {
            mPartners = new ArrayList<>();
        }
    }

    public static PartnerLab get(String memberNO, Context c) {
        if (sPartnerLab == null) {
            sPartnerLab = new PartnerLab(memberNO, c.getApplicationContext());
        } else {
            if (!sPartnerLab.mMemberNO.equals(memberNO)) {
                sPartnerLab = new PartnerLab(memberNO, c.getApplicationContext());
            }
        }
        return sPartnerLab;
    }

    public ArrayList<Partner> getPartners() {
        // Returns the live list, not a copy, so changes made through it are written by the next
        // save.
        return mPartners;
    }

    public void addPartner(Partner p) {
        mPartners.add(p);
    }

    public void removePartner(Partner p) {
        // Partner defines no equals, so only the same instance is removed.
        mPartners.remove(p);
    }

    public Partner getPartner(String partnerNO) {
        for (Partner p : mPartners) {
            if (p.partnerMemberNO.equals(partnerNO))
                return p;
        }
        return null;
    }

    public boolean savePartners() {
        try {
            // The serializer sorts this same list by partner name before writing, so the order of
            // mPartners changes after a save.
            mSerializer.savePartners(mPartners);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    // Refresh local partners from caltano service
    public boolean refreshPartners() {
        try {
            ArrayList<Partner> partners = Partner.getAllPartnerFromCALTANO(mMemberNO);
            // A null from the service keeps the old list untouched; otherwise the contents are
            // replaced in place, so lists already returned by getPartners see the new data.
            if (partners != null) {
                // clear all old partners
                mPartners.clear();
                mPartners.addAll(partners);
                // save to file
                return savePartners();
            } else
                // when the partners can't be fetched, return false
                return false;
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            return false;
        }
    }

}
