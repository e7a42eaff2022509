/*
 * Client for an HTTP service that exchanges JSON, reached through the shared instance from get().
 * Each public method builds an endpoint URL by adding a path name, and for GET calls
 * slash-separated arguments, to the static host string. GET calls go through getUrl and
 * getUrlBytes. POST calls build a JSON object with JSONStringer and send it through postUrl. The
 * reply is parsed by a Gson instance from GsonFactory into the method's return type. A missing or
 * empty body maps to a fallback chosen per method: null, false, 0, "", an empty list or a failure
 * enum value.
 */
package cn.com.caltano.caltano.model.brc;

import android.util.Log;

import cn.com.caltano.caltano.model.BRCSetting;
import cn.com.caltano.caltano.model.ClientTypes;
import cn.com.caltano.caltano.model.SectionGroup;
import cn.com.caltano.caltano.model.TableSorts;
import cn.com.caltano.caltano.util.GsonFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONStringer;

public class BRSFactory {
	/**
	 * String constants with the same NSEW name as the parameter of saveOrUpdatePairSectionTeam,
	 * which sends that string unchanged.
	 */
	public static final String NSEW_NS = "NS";
	public static final String NSEW_EW = "EW";
	/**
	 * URL prefix shared by every request and every caller because it is static. No separator is
	 * inserted after it. While it is still empty, a URL such as "GetTourName/7" has no protocol,
	 * so new URL throws MalformedURLException, which is an IOException.
	 */
	private static String SERVICE_HOST = "";
	
	/**
	 * Replaces the prefix for all later requests. The value must carry its own trailing separator:
	 * with a host ending in "/", the tour name call builds host + "GetTourName/" + id with exactly
	 * one slash between them.
	 */
	public static void setServiceHost(String host) {
		SERVICE_HOST = host;
	}
	
	public static String getServiceHost() {
		return SERVICE_HOST;
	}
	
	/**
	 * Connect timeout in milliseconds. It is applied only in getUrlBytes; postUrl sets no timeout,
	 * and no read timeout is set anywhere.
	 */
	private static final int TIMEOUT_MILLIS_GET = 2000;
	
    /**
     * Lazily created single instance. The object holds no fields of its own, so every call shares
     * only the static host.
     */
    private static BRSFactory sFactory;
    private BRSFactory() {
    	
    }
    
    /**
     * Creates the instance on first use and returns the same one afterwards.
     */
    public static BRSFactory get() {
		if (sFactory == null) {
			sFactory = new BRSFactory();
		}

		return sFactory;
	}
    
    // 返回响应体字节；响应码不是200时返回null
    byte[] getUrlBytes(String urlSpec) throws IOException, SocketTimeoutException {
    	// The connect timeout must be set before getResponseCode, because that call is what opens
    	// the connection and sends the request.
    	URL url = new URL(urlSpec);
        HttpURLConnection connection = (HttpURLConnection)url.openConnection();   
        connection.setConnectTimeout(TIMEOUT_MILLIS_GET); 
        try {
        	ByteArrayOutputStream out = new ByteArrayOutputStream(); 
        	// A status other than 200 gives null, which getUrl passes up and the callers turn into
        	// their fallback values. The finally block still disconnects on this path.
        	if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        		return null;
        	}
        	InputStream in = connection.getInputStream();
        	byte[] buffer = new byte[1024];
        	int bytesRead = 0;
        	// Copies the body in 1024-byte chunks until read returns -1 at end of stream. The
        	// whole body ends up in memory.
        	while((bytesRead = in.read(buffer)) >0) {
        		out.write(buffer, 0, bytesRead); 
        	}
        	out.close();
        	return out.toByteArray();
        }
        finally {
        	// Runs on every exit, including the null return and any exception thrown while
        	// reading.
        	connection.disconnect();
        }
    }

    /**
     * Sends the JSON text as the request body and returns the whole reply text, or "" when the
     * status is not 200. Unlike GET calls, the caller's IOException, timeouts included, comes
     * straight from here.
     */
    private static String postUrl(String urlSpec, JSONStringer parameters) throws IOException, SocketTimeoutException {
		URL url = new URL(urlSpec);
        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
		
		//可以发送请求体
        httpConn.setDoOutput(true);
        //可以接收响应体
        httpConn.setDoInput(true);
        
        // Don't use a cached copy.
        httpConn.setUseCaches(false);
        // Method and headers must be set before connect(); HttpURLConnection rejects such changes
        // once connected.
        httpConn.setRequestMethod("POST");
        // 设置Content-Type、Accept为application/json
        httpConn.setRequestProperty("Content-Type", "application/json");
        httpConn.setRequestProperty("Accept", "application/json");
        httpConn.setRequestProperty("Charset", "UTF-8");
        // The connection is opened explicitly, and the body is then written to its output stream.
        httpConn.connect();
        
        // 向Web Services发送JSON数据
		DataOutputStream dos = new DataOutputStream(httpConn.getOutputStream());
		String queryStr = parameters.toString();
		// The JSON is encoded as UTF-8 bytes. DataOutputStream.write passes them through
		// unchanged.
		dos.write(queryStr.getBytes("UTF-8"));
		dos.flush();
		// Closing the output stream completes the request body, so the status can be read next.
		dos.close();
        int ret = httpConn.getResponseCode();
        // The status read on the line above is cached by the connection, so this second call
        // returns the same value without another request.
        if (httpConn.getResponseCode() ==  HttpURLConnection.HTTP_OK) {
        	StringBuffer sb = new StringBuffer();
        	String readLine = new String();
        	// The body is decoded as UTF-8. In getUrl, new String(byte[]) uses the platform
        	// default charset instead.
        	BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
        	// readLine drops line terminators, so each line gets "\n" back. A body of true comes
        	// out as "true\n", which Gson still parses because trailing whitespace is allowed.
        	while ((readLine = responseReader.readLine()) != null) {
        		sb.append(readLine).append("\n");
        	}
        	responseReader.close();
        	return sb.toString();
        }
        else {
        	// Callers treat this empty string the same as a missing body.
        	return "";
        }
	}
    
    /**
     * Converts the bytes from getUrlBytes to text and keeps null for a status other than 200.
     */
    private String getUrl(String urlSpec) throws IOException, SocketTimeoutException {
    	byte[] array = getUrlBytes(urlSpec);
    	if (array == null)
    		return null;
    	return new String(array);
    }
 
    /**
     * Timeouts are rethrown to the caller. Any other IOException is printed and becomes "", the
     * same value as an empty or non-200 reply.
     */
    public String GetTourName(String tourID) throws SocketTimeoutException {
    	String urlSpec = SERVICE_HOST+"GetTourName/"+tourID;
    	String result = null;
    	try {
    		result = getUrl(urlSpec);
    	} catch (SocketTimeoutException eTimeout) {
    		throw eTimeout;
    	}
    	catch (IOException e) {
    		e.printStackTrace();
    		return "";
    	}
    	if (result == null || result.length() == 0)
    		return "";
    	Gson gson = GsonFactory.newInstance();
    	// The body is a JSON string literal: a reply of "\"Open\"" yields Open.
    	return gson.fromJson(result, new TypeToken<String>(){}.getType());
    }
    
    /**
     * Unlike GetTourName, every IOException, timeouts included, reaches the caller. Only a non-200
     * or empty reply becomes "".
     */
    public String getTourNameByItemID(String itemID) throws SocketTimeoutException, IOException {
    	String urlSpec = SERVICE_HOST+"GetTourNameByItem/"+itemID;
    	String result = getUrl(urlSpec);
    	if (result == null || result.length() == 0)
    		return "";
    	Gson gson = GsonFactory.newInstance();
    	return gson.fromJson(result, new TypeToken<String>(){}.getType());
    }
    
    /**
     * Returns null on a non-timeout IO error, a non-200 status or an empty body. Otherwise a JSON
     * array is parsed into an ArrayList.
     */
    public ArrayList<CanBRCSection> getCanBRCSections(String tourID) throws SocketTimeoutException  {
    	String urlSpec = SERVICE_HOST+"GetCanBRCSections/"+tourID;
    	String result = null;
    	try {
    		result = getUrl(urlSpec);
    	}
    	catch (SocketTimeoutException eTimeout) {
    		throw eTimeout;
    	}
    	catch (IOException e) {
    		e.printStackTrace();
    		return null;
    	}
    	if (result == null || result.length() == 0)
    		return null;
    	Gson gson = GsonFactory.newInstance();
    	return gson.fromJson(result, new TypeToken<ArrayList<CanBRCSection>>(){}.getType());
    }
    
    /**
     * Same error handling as getCanBRCSections, but the reply is a single JSON object.
     */
    public CanBRCSection getCanBRCSection(String sectionID) throws SocketTimeoutException  {
    	String urlSpec = SERVICE_HOST+"GetCanBRCSection/"+sectionID;
    	String result = null;
    	try {
    		result = getUrl(urlSpec);
    	} catch (SocketTimeoutException eTimeout) {
    		throw eTimeout;
    	} 
    	catch (IOException e) {
    		e.printStackTrace();
    		return null;
    	}
    	if (result == null || result.length() == 0)
    		return null;
    	Gson gson = GsonFactory.newInstance();
    	return gson.fromJson(result, new TypeToken<CanBRCSection>(){}.getType());
    }
    
    public boolean isFirstRoundAllTabLog(String sectionID) throws SocketTimeoutException  {
    	BRSFactory brcss = BRSFactory.get();
    	// getServiceHost returns the same static prefix that the other methods read directly.
    	String urlSpec = BRSFactory.getServiceHost()+"IsBRCFirstRoundAllTabLog/"+sectionID;
    	String result = null;
    	try {
    		result = getUrl(urlSpec);
    		
    	}
    	catch (SocketTimeoutException eTimeout) {
    		throw eTimeout;
    	}
    	catch (IOException e) {
    		e.printStackTrace();
    		return false;
    	}
    	if (result == null || result.length() == 0)
    		return false;
    	Gson gson = GsonFactory.newInstance();
    	// The body must be a JSON true or false literal. An IO failure or an empty body gives
    	// false, so these cannot be told apart from a false reply.
    	return gson.fromJson(result, boolean.class);
    }
    /**
     * Only the URL is built here. Fetching and parsing are done by SectionGroup.getGroups.
     */
    public ArrayList<SectionGroup> getGroupsBySection(String sectionID) throws SocketTimeoutException {
    	String urlSpec = SERVICE_HOST+"GetGroupBySection/"+sectionID;
    	return SectionGroup.getGroups(urlSpec);
    }
    
    public BRCTableState getTableState(String sectionID, int letterOrder, int tableNO, TableSorts tableSort) throws SocketTimeoutException {
    	// Four path segments follow the endpoint, with the sort sent as its numeric getValue().
    	// For example, section S1, letter order 2 and table 5 give GetBRCTableState/S1/2/5/
    	// followed by the sort value.
    	String urlSpec = SERVICE_HOST+"GetBRCTableState/"+sectionID+"/"+letterOrder+"/"+tableNO+"/"+tableSort.getValue();
    	String result = null;
    	try {
    		result = getUrl(urlSpec);
    	} catch (SocketTimeoutException eTimeout) {
    		throw eTimeout;
    	} 
    	catch (IOException e) {
    		e.printStackTrace();
    		return null;
    	}
    	if (result == null || result.length() == 0)
    		return null;
    	Gson gson = GsonFactory.newInstance();
    	return gson.fromJson(result, new TypeToken<BRCTableState>(){}.getType());
    }
    
    /**
     * Every IOException reaches the caller. A non-200 or empty reply maps to Unsuccess, and any
     * other reply must be a JSON integer that MemberNOCheckResults.get translates.
     */
    public MemberNOCheckResults checkMember(String memberNO) throws SocketTimeoutException, IOException  {
    	String urlSpec = SERVICE_HOST + "BRCCheckMemberNO/" + memberNO;
		String result = getUrl(urlSpec);
		if (result == null || result.length() == 0)
			return MemberNOCheckResults.Unsuccess;
    	Gson gson = GsonFactory.newInstance();
    	int resultCode = gson.fromJson(result, int.class);
    	return MemberNOCheckResults.get(resultCode);
    }

    /**
     * Posts the table's identity plus the install id as one JSON object, for example
     * {"sectionID":"S1","letterOrder":2,"tableNO":5,...}. The integer reply is mapped by
     * BRCLogonTableResults.get, and a build error or empty reply gives Faild.
     */
    public BRCLogonTableResults logonTable(String sectionID, int letterOrder, int tableNO, TableSorts tableSort, String installID) throws SocketTimeoutException, IOException {
    	String urlSpec = SERVICE_HOST+"BRCLogonTable";
    	JSONStringer parameters = null;
    	try {
			parameters = new JSONStringer().object().key("sectionID")
					.value(sectionID)
					.key("letterOrder").value(letterOrder)
					.key("tableNO").value(tableNO)
					.key("tableSort").value(tableSort.getValue())
					.key("installID").value(installID)
					.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
			return BRCLogonTableResults.Faild;
		}
    	String result = postUrl(urlSpec, parameters);
    	if (result == null || result.length() == 0)
			return BRCLogonTableResults.Faild;
    	Gson gson = GsonFactory.newInstance();
    	int resultCode = gson.fromJson(result, int.class);
    	return BRCLogonTableResults.get(resultCode);
    }

    /**
     * Sends the same body as logonTable to a different endpoint, and handles the reply the same
     * way.
     */
    public BRCLogonTableResults logonTableForced(String sectionID, int letterOrder, int tableNO, TableSorts tableSort, String installID) throws SocketTimeoutException, IOException {
    	String urlSpec = SERVICE_HOST+"BRCLogonTableForced";
    	JSONStringer parameters = null;
    	try {
			parameters = new JSONStringer().object().key("sectionID")
					.value(sectionID)
					.key("letterOrder").value(letterOrder)
					.key("tableNO").value(tableNO)
					.key("tableSort").value(tableSort.getValue())
					.key("installID").value(installID)
					.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
			return BRCLogonTableResults.Faild;
		}
    	String result = postUrl(urlSpec, parameters);
    	if (result == null || result.length() == 0)
			return BRCLogonTableResults.Faild;
    	Gson gson = GsonFactory.newInstance();
    	int resultCode = gson.fromJson(result, int.class);
    	return BRCLogonTableResults.get(resultCode);
    }

    /**
     * The body carries the table identity plus round and seg, with no install id. Only a JSON true
     * reply yields true.
     */
    public boolean setPairLineUP(String sectionID, int letterOrder, int tableNO, TableSorts tableSort, int round, int seg) throws SocketTimeoutException, IOException {
    	String urlSpec = SERVICE_HOST+"BRCSetPairLineUP";
    	JSONStringer parameters = null;
    	try {
			parameters = new JSONStringer().object().key("sectionID")
					.value(sectionID)
					.key("letterOrder").value(letterOrder)
					.key("tableNO").value(tableNO)
					.key("tableSort").value(tableSort.getValue())
					.key("round").value(round)
					.key("seg").value(seg)
					.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
    	String result = postUrl(urlSpec, parameters);
    	if (result == null || result.length() == 0)
			return false;
    	Gson gson = GsonFactory.newInstance();
    	return gson.fromJson(result, boolean.class);
    }

    /**
     * The reply is a JSON number read as long. 0 is also returned on a build error or an empty
     * reply, so a server reply of 0 looks the same as a failure.
     */
    public long savePairTeam(String itemID, String teamGuid, String memberNO1, String memberNO2, ClientTypes clientType) throws SocketTimeoutException, IOException {
    	String urlSpec = SERVICE_HOST+"BRCSavePairTeam";
    	JSONStringer parameters = null;
    	try {
			parameters = new JSONStringer().object().key("itemID")
					.value(itemID)
					.key("teamGuid").value(teamGuid)
					.key("memberNO1").value(memberNO1)
					.key("memberNO2").value(memberNO2)
					.key("clientType").value(clientType.getValue())
					.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
			return 0;
		}
    	String result = postUrl(urlSpec, parameters);
    	if (result == null || result.length() == 0)
			return 0;
    	Gson gson = GsonFactory.newInstance();
    	return gson.fromJson(result, long.class);
    }

    /**
     * The teamID is sent as a number and NSEW as the string given. All eight fields go in one
     * object.
     */
    public boolean saveOrUpdatePairSectionTeam(String sectionID, long teamID, String NSEW, int letterOrder, int round, int seg, int tableNO, TableSorts tableSort) throws SocketTimeoutException, IOException {
    	String urlSpec = SERVICE_HOST+"BRCSaveOrUpdatePairSectionTeam";
    	JSONStringer parameters = null;
    	try {
			parameters = new JSONStringer().object().key("sectionID")
					.value(sectionID)
					.key("teamID").value(teamID)
					.key("NSEW").value(NSEW)
					.key("letterOrder").value(letterOrder)
					.key("round").value(round)
					.key("seg").value(seg)
					.key("tableNO").value(tableNO)
					.key("tableSort").value(tableSort.getValue())
					.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
    	String result = postUrl(urlSpec, parameters);
    	if (result == null || result.length() == 0)
			return false;
    	Gson gson = GsonFactory.newInstance();
    	return gson.fromJson(result, boolean.class);
    }

    /**
     * Both arguments are placed in the URL path as given. Every IOException reaches the caller,
     * and a non-200 or empty reply gives false.
     */
    public boolean checkTD(String sectionID, String password) throws SocketTimeoutException, IOException  {
    	String urlSpec = SERVICE_HOST + "BRCCheckTD/" + sectionID + "/" + password;
		String result = getUrl(urlSpec);
		if (result == null || result.length() == 0)
			return false;
    	Gson gson = GsonFactory.newInstance();
    	return gson.fromJson(result, boolean.class);
    }

    /**
     * IO errors reach the caller. A non-200 or empty reply gives null; otherwise the body is one
     * JSON object.
     */
    public BRCSetting getBRCSetting(String sectionID) throws SocketTimeoutException, IOException {
    	String urlSpec = SERVICE_HOST + "GetBRCSetting/" + sectionID;
		String result = getUrl(urlSpec);
		if (result == null || result.length() == 0)
			return null;
		Gson gson = GsonFactory.newInstance();
		return  gson.fromJson(result, new TypeToken<BRCSetting>(){}.getType());
    }

    /**
     * The letter order goes under the key "pairLetterOrder" here, while the logon calls use
     * "letterOrder". Each key must match the name the server expects for that endpoint.
     */
    public BRCTableInfo getTableInfo(String installID, String sectionID, int pairLetterOrder, int round, int seg, int tableNO, TableSorts tableSort) throws SocketTimeoutException, IOException {
    	String urlSpec = SERVICE_HOST + "GetBRCTableInfo";
    	JSONStringer parameters = null;
    	try {
			parameters = new JSONStringer().object().key("installID").value(installID)
					.key("sectionID").value(sectionID)
					.key("pairLetterOrder").value(pairLetterOrder)
					.key("round").value(round)
					.key("seg").value(seg)
					.key("tableNO").value(tableNO)
					.key("tableSort").value(tableSort.getValue())
					.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
    	String result = postUrl(urlSpec, parameters);
    	if (result == null || result.length() == 0)
			return null;
    	Gson gson = GsonFactory.newInstance();
    	return gson.fromJson(result, new TypeToken<BRCTableInfo>(){}.getType());
    }

    /**
     * All fields except the install id come from the table's getters, so table and its table sort
     * must be non-null, or a NullPointerException is thrown before any request.
     */
    public ArrayList<BRCBoard> getBoards(String installID, BRCTableInfo table) throws SocketTimeoutException, IOException {
    	String urlSpec = SERVICE_HOST + "GetBRCBoards";
    	JSONStringer parameters = null;
    	try {
			parameters = new JSONStringer().object().key("installID").value(installID)
					.key("sectionID").value(table.getSectionID())
					.key("pairLetterOrder").value(table.getPairLetterOrder())
					.key("round").value(table.getRound())
					.key("seg").value(table.getSeg())
					.key("tableNO").value(table.getTableNO())
					.key("tableSort").value(table.getTableSort().getValue());
					// endObject is called on the same stringer after the chain. It closes the
					// object exactly as it would inside the chain, and parameters already refers
					// to that stringer.
					parameters.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
    	String result = postUrl(urlSpec, parameters);
    	if (result == null || result.length() == 0)
			return null;
    	Gson gson = GsonFactory.newInstance();
    	return gson.fromJson(result, new TypeToken<ArrayList<BRCBoard>>(){}.getType());
    }

    /**
     * Round and seg go under "curRound" and "curSeg" here, while erasedBoardResult uses "round"
     * and "seg". The reply is read as a boxed Boolean and unboxed for the return.
     */
    public boolean sendBoardResult(BRCBoard board, String installID) throws SocketTimeoutException, IOException {
    	String urlSpec = SERVICE_HOST + "BRCSendBoardResult";
    	JSONStringer parameters = null;
    	try {
			parameters = new JSONStringer().object().key("installID").value(installID)
					.key("sectionID").value(board.getSectionID())
					.key("pairLetterOrder").value(board.getPairLetterOrder())
					.key("curRound").value(board.getRound())
					.key("curSeg").value(board.getSeg())
					.key("tableNO").value(board.getTableNO())
					.key("tableSort").value(board.getTableSort().getValue())
					.key("boardNO").value(board.getBoard())
					.key("declarer").value(board.getDeclarer())
					.key("contract").value(board.getContract())
					.key("leadCard").value(board.getLeadCard())
					.key("result").value(board.getResult())
					.key("nsScore").value(board.getNsScore())
					.key("ewScore").value(board.getEwScore())
					.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
    	String result = postUrl(urlSpec, parameters);
    	if (result == null || result.length() == 0) return false;
    	Gson gson = GsonFactory.newInstance();
    	return gson.fromJson(result, new TypeToken<Boolean>(){}.getType());
    }

    /**
     * Identifies a board by table position and board number only; no install id is sent.
     */
    public boolean erasedBoardResult(BRCBoard board) throws SocketTimeoutException, IOException {
    	String urlSpec = SERVICE_HOST + "BRCErasedBoardResult";
    	JSONStringer parameters = null;
    	try {
			parameters = new JSONStringer().object()
					.key("sectionID").value(board.getSectionID())
					.key("pairLetterOrder").value(board.getPairLetterOrder())
					.key("round").value(board.getRound())
					.key("seg").value(board.getSeg())
					.key("tableNO").value(board.getTableNO())
					.key("tableSort").value(board.getTableSort().getValue())
					.key("boardNO").value(board.getBoard())
					.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
    	String result = postUrl(urlSpec, parameters);
    	// trim() also treats a reply made only of line breaks as empty. A blank line comes back
    	// from postUrl as "\n", with length 1, trims to length 0, and gives false.
    	if (result == null || result.trim().length() == 0) return false;
    	Gson gson = GsonFactory.newInstance();
    	return gson.fromJson(result, new TypeToken<Boolean>(){}.getType());
    }

    /**
     * Sends explicit round and seg values under "currentRound" and "currentSeg" to the
     * BRCSetTableStateRound endpoint.
     */
    public boolean setTableState(String sectionID, int pairLetterOrder, int tableNO, TableSorts tableSort, int currentRound, int currentSeg) throws SocketTimeoutException, IOException {
    	String urlSpec = SERVICE_HOST + "BRCSetTableStateRound";
    	JSONStringer parameters = null;
    	try {
			parameters = new JSONStringer().object().key("sectionID")
					.value(sectionID)
					.key("pairLetterOrder").value(pairLetterOrder)
					.key("tableNO").value(tableNO)
					.key("tableSort").value(tableSort.getValue())
					.key("currentRound").value(currentRound)
					.key("currentSeg").value(currentSeg)
					.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
    	String result = postUrl(urlSpec, parameters);
    	if (result == null || result.trim().length() == 0) return false;
    	Gson gson = GsonFactory.newInstance();
    	return gson.fromJson(result, new TypeToken<Boolean>(){}.getType());
    }
    
    /**
     * No round or seg is sent, only the table's identity and the install id.
     */
    public boolean setBRCTableStateNextRound(BRCTableInfo table, String installID) throws SocketTimeoutException, IOException {
    	String urlSpec = SERVICE_HOST + "BRCSetTableStateNextRound";
    	JSONStringer parameters = null;
    	try {
			parameters = new JSONStringer().object()
				.key("sectionID").value(table.getSectionID())
				.key("pairLetterOrder").value(table.getPairLetterOrder())
				.key("tableNO").value(table.getTableNO())
				.key("tableSort").value(table.getTableSort().getValue())
				.key("installID").value(installID)
			.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
    	String result = postUrl(urlSpec, parameters);
    	if (result == null || result.trim().length() == 0) return false;
    	Gson gson = GsonFactory.newInstance();
    	return gson.fromJson(result, new TypeToken<Boolean>(){}.getType());
    }

    /**
     * The table's pair letter order is sent under the key "letterOrder", the same key that
     * logonTable and logonTableForced use.
     */
    public boolean logOffTable(BRCTableInfo table, String installID) throws SocketTimeoutException, IOException {
    	String urlSpec = SERVICE_HOST + "BRCLogOffTable";
    	JSONStringer parameters = null;
    	try {
			parameters = new JSONStringer().object()
				.key("sectionID").value(table.getSectionID())
				.key("letterOrder").value(table.getPairLetterOrder())
				.key("tableNO").value(table.getTableNO())
				.key("tableSort").value(table.getTableSort().getValue())
				.key("installID").value(installID)
				.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
    	String result = postUrl(urlSpec, parameters);
    	if (result == null || result.trim().length() == 0) return false;
    	Gson gson = GsonFactory.newInstance();
    	return gson.fromJson(result, new TypeToken<Boolean>(){}.getType());
    }

    /**
     * On a build error or an empty reply, this returns a BRCSeatingDirection built from "", 0 and
     * "" instead of null, so callers always get an object back.
     */
    public BRCSeatingDirection getNextSeatingDirection(String sectionID, int pairLetterOrder, int currentRound, int currentSeg, TableSorts tableSort, int teamOrPairNO) throws SocketTimeoutException, IOException {
    	String urlSpec = SERVICE_HOST + "BRCGetNextSeatingDirection";
    	JSONStringer parameters = null;
    	try {
			parameters = new JSONStringer().object()
				.key("sectionID").value(sectionID)
				.key("pairLetterOrder").value(pairLetterOrder)
				.key("currentRound").value(currentRound)
				.key("currentSeg").value(currentSeg)
				.key("tableSort").value(tableSort.getValue())
				.key("teamOrPairNO").value(teamOrPairNO)
				.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
			return new BRCSeatingDirection("", 0, "");
		}

    	String result = postUrl(urlSpec, parameters);
    	if (result == null || result.trim().length() == 0) return new BRCSeatingDirection("", 0, "");
    	// Writes the raw reply to the debug log under the tag "get next seating" before parsing.
    	Log.d("get next seating", result);
		Gson gson = GsonFactory.newInstance();
		return gson.fromJson(result, new TypeToken<BRCSeatingDirection>(){}.getType());
    }

	/**
	 * On a build error or an empty reply, this returns a new empty list instead of null. Otherwise
	 * a JSON array is parsed into an ArrayList and returned as a List.
	 */
	public List<BRCRoundSeg> getBeforeRounds(String sectionID, int pairLetterOrder, int tableNO, TableSorts tableSort, int currentRound, int currentSeg) throws SocketTimeoutException, IOException {
		String urlSpec = SERVICE_HOST + "BRCGetBeforeRounds";
		JSONStringer parameters = null;
		try {
			parameters = new JSONStringer().object()
					.key("sectionID").value(sectionID)
					.key("pairLetterOrder").value(pairLetterOrder)
					.key("tableNO").value(tableNO)
					.key("tableSort").value(tableSort.getValue())
					.key("currentRound").value(currentRound)
					.key("currentSeg").value(currentSeg)
					.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
			return new ArrayList<BRCRoundSeg>();
		}

		String result = postUrl(urlSpec, parameters);
		if (result == null || result.trim().length() == 0) return new ArrayList<BRCRoundSeg>();
		Gson gson = GsonFactory.newInstance();
		return gson.fromJson(result, new TypeToken<ArrayList<BRCRoundSeg>>(){}.getType());
	}

}
