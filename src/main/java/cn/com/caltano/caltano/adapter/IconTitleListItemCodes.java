/*
 * Codes that tell list rows apart; the adapter treats Group_Tag and Loged_User specially and draws
 * every other code as an icon-and-title row.
 */
package cn.com.caltano.caltano.adapter;

public enum IconTitleListItemCodes {
	Caltano, Group_Tag, Loged_User, 
	Tab_Me_Partner, Tab_Me_FocusOnOrg, Tab_Me_BRC, 
	Tab_Me_Set_Password, Tab_Me_Change_User, Tab_Me_Version_Info,
	Tab_Tour_Program_My_Enter, Tab_Tour_Program_CCBA, Tab_Tour_Program_Caltano_Home_page, Tab_Tour_Program_My_Focus_On,
	Tab_Tour_Completed_My_Enter, Tab_Tour_Completed_CCBA, Tab_Tour_Completed_Caltano_Home_page, Tab_Tour_Completed_My_Focus_On,
	Tab_Tour_History
}
