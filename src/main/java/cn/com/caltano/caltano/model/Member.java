/*
 * Holds a member's username, real name and ID number, and asks the web service to reset that
 * member's password. The integer reply is mapped to a ResetMemberPasswordResultCodes value. A
 * blank field, an IO failure, an empty reply or a non-integer reply all give UN_SUCCESS.
 */
package cn.com.caltano.caltano.model;

import android.util.Log;

import cn.com.caltano.caltano.util.WebServiceFactory;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;

public class Member implements Serializable {
	public static final int MEMBER_NO_LENGTH = 6;
	private static final String TAG = "Member";
	
	public String username;
	public String realname;
	public String idno;
	
	public String getUsername() {
		return username;
	}
	public void setUsername(String memberNo) {
		this.username = memberNo;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String fullname) {
		this.realname = fullname;
	}
	public String getIdno() {
		return idno;
	}
	public void setIdno(String idno) {
		this.idno = idno;
	}
	
	public Member() {
	}
	
	/**
	 * Equality depends on username alone.
	 */
	public boolean equals(Object o) {
		if(o.getClass() != Member.class) {
			return false;
		} else {
			Member m = (Member)o;
			return this.username.equals(m.username);
		}
	}
	
	/**
	 * Each argument is trimmed, so all three must be non-null.
	 */
	public Member(String username, String realname, String idno) {
		this.username = username.trim();
		this.realname = realname.trim();
		this.idno = idno.trim();
	}

	/**
	 * The request is skipped when any field is null or blank after trimming. A timeout is rethrown
	 * as a new exception.
	 */
	public ResetMemberPasswordResultCodes resetPassword() throws SocketTimeoutException {
		if(username == null || username.trim().length() == 0 ||
				realname == null || realname.trim().length() == 0 ||
				idno == null || idno.trim().length() == 0)
			return ResetMemberPasswordResultCodes.UN_SUCCESS;

		String urlSpec;
		try {
			// All three fields are URL-encoded path segments.
			urlSpec = WebServiceFactory.WEB_SERVICE_HOST + "resetMemberPassword/" + URLEncoder.encode(this.username, "UTF-8") + "/" + URLEncoder.encode(this.realname, "UTF-8") + "/" + URLEncoder.encode(this.idno, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return ResetMemberPasswordResultCodes.UN_SUCCESS;
		}
		
		// resultStr stays null if a non-timeout IOException occurs, which leads to UN_SUCCESS
		// below.
		String resultStr = null;
		try {
			WebServiceFactory wsf = new WebServiceFactory();
			resultStr = wsf.getUrl(urlSpec);
		} catch (SocketTimeoutException eTimeOut) {
			eTimeOut.printStackTrace();
			throw new SocketTimeoutException();
		} catch (IOException e) {
			Log.d(TAG, "reset member password exception");
			e.printStackTrace();
		}
		if(resultStr == null || resultStr.trim().length() == 0)
			return ResetMemberPasswordResultCodes.UN_SUCCESS;
		
		try {
			Gson gson = new Gson();
			// A reply such as "2" becomes the int 2, and Get maps that int to a result code.
			int result = gson.fromJson(resultStr, int.class);
			return ResetMemberPasswordResultCodes.Get(result);
		} catch (JsonSyntaxException e) {
			return ResetMemberPasswordResultCodes.UN_SUCCESS;
		}
		
	}
}
