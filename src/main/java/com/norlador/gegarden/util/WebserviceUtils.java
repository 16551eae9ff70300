/*
 * Builds form-encoded request bodies for a remote service, posts them over HTTP and returns the
 * raw response text. Each public request method joins key=value pairs, passing caller values
 * through encodeParam. It then hands the body to one of the post helpers, which differ in target
 * URL, timeout and response charset. The post helpers do not throw: any failure becomes a JSON
 * string carrying retCode -2001 and the exception message. getLogin is the only method that parses
 * the reply; the others return it unchanged for the caller to read.
 */
package com.norlador.gegarden.util;

import com.norlador.gegarden.app.MyApp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.json.JSONTokener;

public class WebserviceUtils {

	// 测试服务器
	 public static String debugurl =
	 "http://192.168.101.151/axis2/";

	/**
	 * Endpoint for HttpPostFunc_new and HttpPostFunc_new1. ifdebug also appends paths to it when
	 * debug mode is off.
	 */
	public static String releaseurl = "http://api.example:8083/GeGradenObject/GetVersionInfo";
	/**
	 * Connect and read timeout in milliseconds for HttpPostFunc; 7000 gives each phase up to 7
	 * seconds.
	 */
	static int timeout = 7000;
	/**
	 * Endpoint for HttpPostFunc, which most request methods use.
	 */
	public static String serverUrl = "http://api.example:8083/axis2/servlet/WirelessInterface";
	/**
	 * Endpoint for HttpPostFuncWithMyTime, so bookTicket is sent here.
	 */
	public static String zhoubianUrl = "http://nearby.example:8083/axis2/";

	/**
	 * @param myTime
	 *            设置访问超时时间
	 */
	public static String HttpPostFuncWithMyTime(String strParam,int myTime) {		
		// Takes the same steps as HttpPostFunc but posts to zhoubianUrl with a caller-chosen
		// timeout. receiveString starts empty so that reply lines can be appended to it.
		String strURL = "";
		URLConnection connection = null;
		OutputStreamWriter out = null;
		BufferedReader in = null;
		String inLine = "";
		String receiveString = "";

		try {
			strURL = zhoubianUrl;

			URL url = new URL(strURL);
			connection = url.openConnection();

			// setDoOutput must be set before getOutputStream; on an HTTP connection this also
			// makes the request a POST.
			connection.setDoOutput(true);

			// Both limits take the same value, e.g. 15000 from bookTicket allows 15 seconds to
			// connect and another 15 for each read.
			connection.setReadTimeout(myTime);
			connection.setConnectTimeout(myTime);

			// No charset is given, so the writer uses the platform default charset. Values passed
			// through encodeParam are plain ASCII either way.
			out = new OutputStreamWriter(connection.getOutputStream());

			out.write(strParam); // 请求参数

			// Closing the writer finishes the request body before getInputStream sends it and
			// waits for the reply.
			out.flush();
			out.close();
			out = null;

			in = new BufferedReader(new InputStreamReader(connection
					.getInputStream(), "GB2312"));

			// readLine drops line terminators, so a multi-line reply is joined with no separators;
			// the reply is decoded as GB2312.
			while ((inLine = in.readLine()) != null) {
				receiveString += inLine;
			}

			in.close();
			in = null;

		}

		catch (Exception e) {
			// Any failure, such as a timeout or an HTTP error status raised by getInputStream,
			// becomes a JSON text with retCode -2001 and the exception message as retExplain.
			receiveString = "{\"retCode\":\"-2001\",\"retExplain\":\""
					+ e.getMessage() + "\"}";
		} finally {
			// Closes only streams left open by a failure partway through; the success path has
			// already nulled both, and errors from close are ignored.
			try {

				if (out != null) {
					out.close();
					out = null;
				}
				if (in != null) {
					in.close();
					in = null;
				}
			} catch (Exception e2) {

			}
		}
		// Either the full reply text or the -2001 error JSON; this is never null.
		return receiveString;
	}

	/**
	 * Posts strParam to serverUrl with the 7000 ms timeout and returns the GB2312-decoded reply,
	 * or the -2001 error JSON on failure.
	 */
	public static String HttpPostFunc(String strParam) {
		String strURL = "";
		URLConnection connection = null;
		OutputStreamWriter out = null;
		BufferedReader in = null;
		String inLine = "";
		String receiveString = "";

		try {
			strURL = serverUrl;

			URL url = new URL(strURL);
			connection = url.openConnection();
			connection.setDoOutput(true);

			connection.setReadTimeout(timeout);
			connection.setConnectTimeout(timeout);

			out = new OutputStreamWriter(connection.getOutputStream());

			out.write(strParam); // 请求参数

			out.flush();
			out.close();
			out = null;

			in = new BufferedReader(new InputStreamReader(connection
					.getInputStream(), "GB2312"));

			while ((inLine = in.readLine()) != null) {
				receiveString += inLine;
			}

			in.close();
			in = null;

			// 只在请求成功时打印
			System.out.println("!!!!!!!!!!!    receiveString" + receiveString);

		}

		catch (Exception e) {
			// The error has the same shape as in HttpPostFuncWithMyTime, so callers such as
			// getLogin see retCode -2001 instead of an exception.
			receiveString = "{\"retCode\":\"-2001\",\"retExplain\":\""
					+ e.getMessage() + "\"}";
		} finally {
			try {

				if (out != null) {
					out.close();
					out = null;
				}
				if (in != null) {
					in.close();
					in = null;
				}
			} catch (Exception e2) {

			}
		}
		return receiveString;
	}

	/**
	 * Posts to releaseurl and decodes the reply as UTF-8. It sets no timeout, so the connection's
	 * default applies.
	 */
	public static String HttpPostFunc_new(String strParam) {
		String strURL = "";
		URLConnection connection = null;
		OutputStreamWriter out = null;
		BufferedReader in = null;
		String inLine = "";
		String receiveString = "";

		try {
			strURL = releaseurl;

			URL url = new URL(strURL);
			connection = url.openConnection();
			connection.setDoOutput(true);

			out = new OutputStreamWriter(connection.getOutputStream());

			out.write(strParam); // 请求参数

			out.flush();
			out.close();
			out = null;

			in = new BufferedReader(new InputStreamReader(connection
					.getInputStream(), "utf-8"));

			while ((inLine = in.readLine()) != null) {
				receiveString += inLine;
			}

			in.close();
			in = null;

		}

		catch (Exception e) {
			receiveString = "{\"retCode\":\"-2001\",\"retExplain\":\""
					+ e.getMessage() + "\"}";
		} finally {
			try {

				if (out != null) {
					out.close();
					out = null;
				}
				if (in != null) {
					in.close();
					in = null;
				}
			} catch (Exception e2) {

			}
		}
		return receiveString;
	}
	/**
	 * Has the same body as HttpPostFunc_new, so it gives the same result for the same input.
	 */
	public static String HttpPostFunc_new1(String strParam) {
		String strURL = "";
		URLConnection connection = null;
		OutputStreamWriter out = null;
		BufferedReader in = null;
		String inLine = "";
		String receiveString = "";

		try {
			strURL = releaseurl;

			URL url = new URL(strURL);
			connection = url.openConnection();
			connection.setDoOutput(true);

			out = new OutputStreamWriter(connection.getOutputStream());

			out.write(strParam); // 请求参数

			out.flush();
			out.close();
			out = null;

			in = new BufferedReader(new InputStreamReader(connection
					.getInputStream(), "utf-8"));

			while ((inLine = in.readLine()) != null) {
				receiveString += inLine;
			}

			in.close();
			in = null;

		}

		catch (Exception e) {
			receiveString = "{\"retCode\":\"-2001\",\"retExplain\":\""
					+ e.getMessage() + "\"}";
		} finally {
			try {

				if (out != null) {
					out.close();
					out = null;
				}
				if (in != null) {
					in.close();
					in = null;
				}
			} catch (Exception e2) {

			}
		}
		return receiveString;
	}
	/**
	 * Sends a single findName field through HttpPostFunc_new. The value is URL-encoded so that
	 * spaces and non-ASCII names survive the form body.
	 */
	public static String Youji(String findName) {
		System.out.println("1234youjicc");
		StringBuffer request = new StringBuffer();
		request.append("findName=");
		request.append(encodeParam(findName));
		String getReturn = HttpPostFunc_new(request.toString());
		return getReturn;
	}
	/**
	 * Sends the same request as Youji, but through HttpPostFunc_new1.
	 */
	public static String Youji1(String findName) {
		System.out.println("1234youjicc");
		StringBuffer request = new StringBuffer();
		request.append("findName=");
		request.append(encodeParam(findName));
		String getReturn = HttpPostFunc_new1(request.toString());
		return getReturn;
	}

	/***************************************
	 * 天气预报
	 * 
	 * @param spotName
	 *            景区名称
	 */
	public static String getWeather(String spotName){
		// The body is func=getWeatherOfBeautySportWithSpotName plus the encoded spot name. The
		// reply, or the error JSON, is returned unparsed.
		StringBuffer request = new StringBuffer();

		request.append("func=getWeatherOfBeautySportWithSpotName&spotName=");
		request.append(encodeParam(spotName));
		String getReturn = HttpPostFunc(request.toString());
		return getReturn;
	}

	/***************************************
	 * 登陆
	 * 
	 * @param userid
	 *            登陆名
	 * @param vPass
	 *            验证密码
	 * @return 成功时返回session，否则返回null
	 */

	public static String getLogin(String userid, String vPass){

		StringBuffer request = new StringBuffer();

		request.append("func=login&userid=");
		request.append(encodeParam(userid));
		request.append("&vPass=");
		request.append(encodeParam(vPass));

		String getReturn = HttpPostFunc(request.toString());
		// An empty reply, such as a server sending no body, is mapped to null without parsing.
		if (getReturn != null && !getReturn.equals("")) {
			try {
				JSONTokener jsonParser = new JSONTokener(getReturn);
				// nextValue yields a JSONObject only for a reply that starts with a brace. For any
				// other shape the cast fails and the catch returns null.
				JSONObject retObj = (JSONObject) jsonParser.nextValue();
				String ret = retObj.getString("retCode");
				// Only retCode "1" counts as success. For example, {"retCode":"1","session":"abc"}
				// returns abc, while the -2001 error JSON returns null. A missing retCode makes
				// getString throw, which also ends in null.
				if (ret != null && ret.equals("1")) {
					// getString throws when session is absent, so a success reply without a
					// session also returns null.
					getReturn = retObj.getString("session");
				} else {
					getReturn = null;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				getReturn = null;
			}
		} else {
			getReturn = null;
		}

		return getReturn;
	}

	/**
	 * Sends phone, goodsCode and session to serverUrl and returns the reply unparsed.
	 */
	public static String createNewTrade(String phone, String goodsCode,
			String sessionid) {
		StringBuffer request = new StringBuffer();

		request.append("func=createNewTrade&phone=");
		request.append(encodeParam(phone));
		request.append("&goodsCode=");
		request.append(encodeParam(goodsCode));
		request.append("&session=");
		request.append(encodeParam(sessionid));

		String getReturn = HttpPostFunc(request.toString());
		return getReturn;
	}

	/**
	 * Goes through HttpPostFuncWithMyTime, so it posts to zhoubianUrl with a 15000 ms timeout.
	 * Field names keep the server's casing, e.g. Code.
	 */
	public static String bookTicket(String Code, String phone, String name,
			String num, String sessionid) {
		StringBuffer request = new StringBuffer();

		request.append("func=BookTicket&Code=");
		request.append(encodeParam(Code));
		request.append("&phone=");
		request.append(encodeParam(phone));
		request.append("&name=");
		request.append(encodeParam(name));
		request.append("&num=");
		request.append(encodeParam(num));
		request.append("&session=");
		request.append(encodeParam(sessionid));
		 String getReturn = HttpPostFuncWithMyTime(request.toString(), 15000);
		return getReturn;
	}

	/*************************************************
	 * 紧急求助(百里山水画廊景区)
	 * 
	 * @param phone
	 *            请求人手机号
	 * @param px
	 *            用户位置X轴坐标
	 * @param py
	 *            用户位置Y轴坐标
	 * @param sessionid
	 *            加密数据
	 */
	public static String UrgencyCallForHelp(String phone, String px,
			String py, String sessionid) {
		StringBuffer request = new StringBuffer();

		// The source and reason values are fixed in the code. Only the phone, px, py and session
		// values come from the caller and are URL-encoded; note the field is named Phone with a
		// capital P.
		request.append("func=UrgencyCallForHelp&source=百里山水画廊景区&Phone=");
		request.append(encodeParam(phone));
		request.append("&reason=请求帮助");
		request.append("&px=");
		request.append(encodeParam(px));
		request.append("&py=");
		request.append(encodeParam(py));
		request.append("&session=");
		request.append(encodeParam(sessionid));

		String getReturn = HttpPostFunc(request.toString());
		return getReturn;
	}

	public static String UrgencyCallForHelpx(String phone, String px,
			String py, String sessionid) {
		StringBuffer request = new StringBuffer();

		request.append("func=UrgencyCallForHelpx&source=百里山水画廊景区&Phone=");
		request.append(encodeParam(phone));
		request.append("&reason=请求帮助");
		request.append("&px=");
		request.append(encodeParam(px));
		request.append("&py=");
		request.append(encodeParam(py));
		// Besides the func name, this fixed type=baidu field is the only difference from the body
		// UrgencyCallForHelp builds.
		request.append("&type=baidu");
		request.append("&session=");
		request.append(encodeParam(sessionid));

		String getReturn = HttpPostFunc(request.toString());
		return getReturn;
	}

	/**
	 * Sends BeautySpotId and session to serverUrl and returns the reply unparsed.
	 */
	public static String getBeautySpotDiscountInfo(String BeautySpotId,
			String sessionid) {
		StringBuffer request = new StringBuffer();

		request.append("func=getBeautySpotDiscountInfo&BeautySpotId=");
		request.append(encodeParam(BeautySpotId));
		request.append("&session=");
		request.append(encodeParam(sessionid));

		String getReturn = HttpPostFunc(request.toString());
		return getReturn;
	}

	// 获取当前位置周边的店铺列表
	public static String getStoreListOfSelfAroundPosition(String PositionX,
			String PositionY, String distance, String type, String sessionid) {
		StringBuffer request = new StringBuffer();

		request.append("func=getStoreListOfSelfAroundPosition&PositionX=");
		request.append(encodeParam(PositionX));
		request.append("&PositionY=");
		request.append(encodeParam(PositionY));
		request.append("&distance=");
		request.append(encodeParam(distance));
		request.append("&type=");
		request.append(encodeParam(type));
		// The shops value is fixed in the code; the caller sets position, distance, type and
		// session.
		request.append("&shops=2761");
		request.append("&session=");
		request.append(encodeParam(sessionid));
		String getReturn = HttpPostFunc(request.toString());
		System.out.println("JOSN字符串" + getReturn);
		return getReturn;
	}

	/**
	 * Sends storeId and session to serverUrl and returns the reply unparsed.
	 */
	public static String getStoreInfoOfAffirmed(String storeId, String sessionid) {
		StringBuffer request = new StringBuffer();

		request.append("func=getStoreInfoOfAffirmed&storeId=");
		request.append(encodeParam(storeId));
		request.append("&session=");
		request.append(encodeParam(sessionid));

		String getReturn = HttpPostFunc(request.toString());
		return getReturn;
	}

	/*********************************
	 * 获得推送消息
	 * 
	 * @param BeautySportName
	 *            景区名称
	 * @param timeStamp
	 *            时间戳 当接收消息为空的情况下 传入空字符串
	 * @param session
	 *            获取的session
	 */
	public static String getNoticeOfBeautySport(String BeautySportName,
			String timeStamp, String session) {
		StringBuffer request = new StringBuffer();

		request.append("func=getNoticeOfBeautySport&BeautySportName=");
		request.append(encodeParam(BeautySportName));
		request.append("&timeStamp=");
		// encodeParam uses String.valueOf, so a null timeStamp is sent as the text null, while an
		// empty string is sent as an empty value.
		request.append(encodeParam(timeStamp));
		request.append("&session=");
		request.append(encodeParam(session));

		String getReturn = HttpPostFunc(request.toString());
		return getReturn;
	}

	/**
	 * String.valueOf turns null into "null", so a missing argument is still sent. URLEncoder then
	 * encodes for form bodies; e.g. "a b&c" becomes a+b%26c, which stops & and = inside a value
	 * from splitting fields.
	 */
	private static String encodeParam(String value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// The Java platform must support UTF-8, so this fallback to the unencoded text is not
			// expected to run.
			return text;
		}
	}

	/**
	 * Picks the base URL from MyApp.debug and appends path directly with no separator. For
	 * example, path x gives debugurl + x in debug mode and releaseurl + x otherwise.
	 */
	private static String ifdebug(String path) {
		String endpoint;
		if (MyApp.debug) {
			endpoint = debugurl + path;
		} else {
			endpoint = releaseurl + path;
		}
		return endpoint;
	}

}
