/*
 * Enumerates the outcomes of logging a device on to a table, each with a fixed numeric code. Codes
 * are grouped by tens: 0 and 1 are general failure and success, 11 and 12 are connection problems,
 * and 21 to 24 are table or event state. 31 to 34, 41 to 44 and 51 to 54 are per-seat player
 * errors. get turns a code into a constant, and getDisplayTxt turns a constant into a localised
 * message from string resources.
 */
package cn.com.caltano.caltano.model.brc;

import android.content.Context;

import cn.com.caltano.caltano.R;

/**
 * 登录比赛表的返回值
 */

public enum BRCLogonTableResults {
    Faild(0),
    Success(1),
    /**
     * Codes 11 and 12 describe failures in reaching the server rather than answers from it.
     */
    CanNotConnectService(11),	// 不能连接到服务器
    SocketTimeout(12),			// 服务器超时
    TableLogedByAnotherDevice(21), // 桌子被其他的设备登录
    NotReady(22),					// 比赛还没开始
    Finish(23),						// 比赛已经结束
    TableNotExist(24),				// 桌子不存在
    /**
     * In each block of four, the last digit gives the seat: 1 north, 2 south, 3 east, 4 west, so
     * 43 means the east player is on the black list.
     */
    NorthMemberNotFound(31), 	// 找不到选手
    SouthMemberNotFound(32),
    EastMemberNotFound(33),
    WestMemberNotFound(34),
    NorthMemberInBlackList(41),	// 帐户在黑名单里
    SouthMemberInBlackList(42),
    EastMemberInBlackList(43),
    WestMemberInBlackList(44),
    NorthMemberNOError(51),	//选手号错误
    SouthMemberNOError(52),
    EastMemberNOError(53),
    WestMemberNOError(54);


    /**
     * The code used by both switches below. A new constant needs a case in each switch; otherwise
     * get maps its code to Faild and getDisplayTxt returns null.
     */
    private int value;

    public int getValue() {
        return value;
    }

    private BRCLogonTableResults(int value) {
        this.value = value;
    }

    /**
     * Switches on the numeric code and reads strings through the application context. Each defined
     * code has its own resource; for example, value 42 yields the south-player black-list message.
     * The default branch returning null is reached only by a code with no case here.
     */
    public String getDisplayTxt(Context context) {
        Context appContext = context.getApplicationContext();
        switch (value) {
            case 0:
                return appContext.getString(R.string.logon_table_result_faild);
            case 1:
                return appContext.getString(R.string.logon_table_result_success);
            case 11:
                return appContext.getString(R.string.logon_table_result_can_not_connection_service);
            case 12:
                return appContext.getString(R.string.logon_table_result_socket_time_out);

            case 21:
                return appContext.getString(R.string.logon_table_result_table_loged_by_another_device);
            case 22:
                return appContext.getString(R.string.logon_table_result_not_ready);
            case 23:
                return appContext.getString(R.string.logon_table_result_finish);
            case 24:
                return appContext.getString(R.string.logon_table_result_table_not_exist);

            case 31:
                return appContext.getString(R.string.logon_table_result_north_member_not_found);
            case 32:
                return appContext.getString(R.string.logon_table_result_south_member_not_found);
            case 33:
                return appContext.getString(R.string.logon_table_result_east_member_not_found);
            case 34:
                return appContext.getString(R.string.logon_table_result_west_member_not_found);

            case 41:
                return appContext.getString(R.string.logon_table_result_north_member_in_black_list);
            case 42:
                return appContext.getString(R.string.logon_table_result_south_member_in_black_list);
            case 43:
                return appContext.getString(R.string.logon_table_result_east_member_in_black_list);
            case 44:
                return appContext.getString(R.string.logon_table_result_west_member_in_black_list);

            case 51:
                return appContext.getString(R.string.logon_table_result_north_member_error);
            case 52:
                return appContext.getString(R.string.logon_table_result_south_member_error);
            case 53:
                return appContext.getString(R.string.logon_table_result_east_member_error);
            case 54:
                return appContext.getString(R.string.logon_table_result_west_member_error);

            default:
                return null;
        }
    }

    /**
     * Unknown codes such as 25 or 99 fall back to Faild, the same as 0, so callers never receive
     * null.
     */
    public static BRCLogonTableResults get (int value) {
        switch (value) {
            case 0:
                return Faild;
            case 1:
                return Success;
            case 11:
                return CanNotConnectService;
            case 12:
                return SocketTimeout;
            case 21:
                return TableLogedByAnotherDevice;
            case 22:
                return NotReady;
            case 23:
                return Finish;
            case 24:
                return TableNotExist;
            case 31:
                return NorthMemberNotFound;
            case 32:
                return SouthMemberNotFound;
            case 33:
                return EastMemberNotFound;
            case 34:
                return WestMemberNotFound;

            case 41:
                return NorthMemberInBlackList;
            case 42:
                return SouthMemberInBlackList;
            case 43:
                return EastMemberInBlackList;
            case 44:
                return WestMemberInBlackList;

            case 51:
                return NorthMemberNOError;
            case 52:
                return SouthMemberNOError;
            case 53:
                return EastMemberNOError;
            case 54:
                return WestMemberNOError;

            default:
                return Faild;
        }
    }
}
