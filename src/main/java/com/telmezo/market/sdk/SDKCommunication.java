/*
 * Reports app events to a remote server and returns the server's result code. Each public method
 * picks an event type code and passes it to sendMessage. sendMessage collects the device id, the
 * SIM operator name and the app id from manifest metadata into form parameters, posts them to the
 * fixed server URL, and reads the integer "result" field from the JSON reply.
 */
package com.telmezo.market.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SDKCommunication {

	private static int sendMessage(String type, Context ctx, String userName) {
		
		try {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			String deviceId = SDKUtils.getDeviceId(ctx);
			String operatorName = SDKUtils.getOperatorName(ctx);
			// The app id comes from the integer metadata entry "PTH_APP_ID". Bundle.getInt yields
			// 0 if that key is absent.
			String appId = String.valueOf(SDKUtils.getPthAppInfo(ctx).metaData
					.getInt("PTH_APP_ID"));
			
			
			postParams.add(new BasicNameValuePair("type", type));
			postParams.add(new BasicNameValuePair("appId", appId));
		    postParams.add(new BasicNameValuePair("deviceId", deviceId));
			postParams.add(new BasicNameValuePair("simOpName", operatorName));
			
			// Only user registration passes a name. Setup and start pass null, so the userName
			// field is left out.
			if (userName != null) {
				
				postParams.add(new BasicNameValuePair("userName", userName));
			
			}
		
			String response= SDKServerAdapter.invokeServer(postParams, SDKConstants.SDK_SERVER_URL);
			JSONObject json = new JSONObject(response);
			// getInt throws if "result" is missing or not numeric. That failure is caught below
			// and turned into -1.
			int result = json.getInt("result");
			
			return result;
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		// -1 is returned for any exception during collection, transport or parsing.
		return -1;
	}

	
	public static int sendSetupMessage(Context ctx) {
		return sendMessage(SDKConstants.TYPE_APP_SETUP_REG, ctx, null);
	}

	public static int sendStartMessage(Context ctx) {
		return sendMessage(SDKConstants.TYPE_APP_START_REG, ctx, null);
	}

	public static int sendRegistMessage(Context ctx, String userName) {
		return sendMessage(SDKConstants.TYPE_APP_USER_REG, ctx, userName);
	}

}
