/*
 * Names which tournament list a screen shows: one of four sources in either its program or its
 * completed state, or none. getTitle builds the matching localized title.
 */
package cn.com.caltano.caltano.model;

import android.content.Context;

import cn.com.caltano.caltano.R;

import java.io.Serializable;

public enum GetTourmentsTypes implements Serializable{
    none,
    ProgramMyEnter,ProgramCCBA,ProgramCALTANOHomePage,ProgramMyFocusOn,
    CompletedMyEnter,CompletedCCBA,CompletedCALTANOHomePage,CompletedMyFocusOn;

    /**
     * The title is the source label followed by the state label in parentheses; CompletedCCBA
     * gives the ccba_tourment text followed by "(" and the completed text and ")". The value none,
     * or a null type, fails every comparison and gives the plain tourment label.
     */
    public static String getTitle(GetTourmentsTypes type, Context context) {
        String title = "";
        Context appContext = context.getApplicationContext();
        if (type == ProgramMyEnter) {
            title = appContext.getString(R.string.my_enter_tourment) + "(" + appContext.getString(R.string.program) + ")";
        } else if (type == ProgramCCBA) {
            title = appContext.getString(R.string.ccba_tourment) + "(" + appContext.getString(R.string.program) + ")";
        } else if (type == ProgramCALTANOHomePage) {
            title = appContext.getString(R.string.caltano_home_page_tourment) + "(" + appContext.getString(R.string.program) + ")";
        } else if (type == ProgramMyFocusOn) {
            title = appContext.getString(R.string.my_focus_on_org_tourment) + "(" + appContext.getString(R.string.program) + ")";
        } else if (type == CompletedMyEnter) {
            title = appContext.getString(R.string.my_enter_tourment) + "(" + appContext.getString(R.string.completed) + ")";
        } else if (type == CompletedCCBA) {
            title = appContext.getString(R.string.ccba_tourment) + "(" + appContext.getString(R.string.completed) + ")";
        } else if (type == CompletedCALTANOHomePage) {
            title = appContext.getString(R.string.caltano_home_page_tourment) + "(" + appContext.getString(R.string.completed) + ")";
        } else if (type == CompletedMyFocusOn) {
            title = appContext.getString(R.string.my_focus_on_org_tourment) + "(" + appContext.getString(R.string.completed) + ")";
        } else {
            title = appContext.getString(R.string.tourment);
        }
        return title;
    }
}
