/*
 * Computes the whole minutes between two dates, truncated toward zero.
 */
package cn.com.caltano.caltano.util;

import java.util.Date;

public class DateUtil {
	// later与earlier相差的分钟数
	public static long subMinutes(Date later, Date earlier) {
		return (later.getTime() - earlier.getTime()) / 60000;
	}
}
