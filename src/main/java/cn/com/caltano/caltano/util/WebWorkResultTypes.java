/*
 * Four outcome kinds a network operation can report: one success and three failures.
 */
package cn.com.caltano.caltano.util;

public enum WebWorkResultTypes {
	SUCCESS,
	NO_NETWORK,
	UNCONNECTION_CALTANO,
	UNSUCCESS
}
