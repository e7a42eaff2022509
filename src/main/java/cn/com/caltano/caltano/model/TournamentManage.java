/*
 * Declares an empty class with no fields or methods.
 */
package cn.com.caltano.caltano.model;

public class TournamentManage {
}
