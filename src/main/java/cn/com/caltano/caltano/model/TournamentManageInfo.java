/*
 * A serializable holder for a tournament's management details: dates, venue, organisers, type and
 * level, contacts, registration settings and items. It has public fields and no behaviour.
 */
package cn.com.caltano.caltano.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class TournamentManageInfo implements Serializable {
	/**
	 * A fixed serialVersionUID lets serialized instances still load after a recompile that leaves
	 * the fields compatible.
	 */
	private static final long serialVersionUID = 341333846256436476L;

	public String tourID;
	
	public String tourName;
	
	public Date startDate;
	
	public Date endDate;
	
	public String venue;
	
	public String hostedBy;
	
	public String organizedBy;
	
	//比赛类别：类别分为A B C D E五类
	public TournamentTypes tourType;
	
	//赛事级别
	public TournamentLevelTypes tourLevel;
	
	//联系方式
	public String contact;
	
	//比赛主任
	public String directors;
	
	//仲裁主任
	public String arbitrators;
	
	// 备注
	public String note;
	
	//是否开放报名
	public boolean openReg;
	
	// 报名截止日期
	public Date regEndDate;
	
	//现场报名截止日期
	public Date signUpEndDate;
	
	//允许网上报名
	public boolean allowSignupOnline;
	
	//项目信息
	public ArrayList<TourItem> items;
	
	//是否开放排阵
	public boolean openLineup;
	
}
