/*
 * Reports game role events. reportRole and reportRoleDetailed each start a background thread that
 * sends the role to the login server through LoginApiClient. Meanwhile, on the calling thread,
 * they build a UserExtraData for the Point analytics library and fire extra click or statistics
 * events chosen by the action name. refreshSession revalidates the user on its own background
 * thread. The two report methods differ only in the extra fields copied into UserExtraData.
 */
package com.peldevik.sdk.common.util;

import android.content.Context;

import com.peldevik.sdk.common.entity.Result;
import com.peldevik.sdk.common.entity.SessionPrefs;
import com.peldevik.sdk.login.helper.LoginApiClient;
import com.peldevik.sdk.pay.common.entity.PayOrder;
import com.peldevik.sdk.analytics.StatisticsManager;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ClickData;
import com.tormerel.jtlyanalytics.plugin.point.entity.UserExtraData;

import org.json.JSONException;
import org.json.JSONObject;

public class PointReporter {
    public static void refreshSession(final Context context) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Up to three attempts; a result code of 0 means success
                int count = 3;
                // Attempts follow each other with no pause, and the outcome is not passed back to
                // the caller.
                while (count > 0) {
                    Result r = LoginApiClient.getInstance(context).validUser();
                    if (r != null && r.code == 0) {
                        break;
                    } else {
                        count--;
                    }
                }
            }
        };
        thread.start();
    }

	public static void reportRole(Context context, String action, String serverId, String serverName, String roleId, String roleName, String roleLevel, String ext) {
		// The thread and the user id use the application context; the Point calls and the click
		// event below use the context as passed.
		final Context actx = context.getApplicationContext();

		final PayOrder order = new PayOrder();
		// A null ext becomes an empty string. The server order and UserExtraData both receive it,
		// and parseVipLevel turns it into level 0.
		if (ext == null) {
			ext = "";
		}
		order.setExtraData(ext);
		// The order carries role data in these slots: serverId holds roleName, productId holds
		// serverName and productName holds serverId, and recordUserRole receives it in that form.
		order.setServerId(roleName);
		order.setRoleId(roleId);
		order.setProductId(serverName);
		order.setProductName(serverId);

		Thread thread = new Thread() {
            @Override
            public void run() {
                // Up to two attempts; a result code of 0 means success
                int count = 2;
                // Two attempts run back to back. The thread runs alongside the analytics calls
                // below, so their order is not fixed.
                while (count > 0) {
                    Result r = LoginApiClient.getInstance(actx).recordUserRole(order);
                    if (r != null && r.code == 0) {
                        break;
                    } else {
                        count--;
                    }
                }
            }
        };
        thread.start();
		
		
		UserExtraData extraData = new UserExtraData();
		extraData.setAction(action);
		extraData.setUserId(SessionPrefs.getSessionFieldH(actx));
		
		extraData.setRoleID(roleId);
		extraData.setRoleLevel(roleLevel);
		extraData.setRoleName(roleName);
		extraData.setServerID(serverId);
		extraData.setServerName(serverName);
		extraData.setExt(ext);

	    Point.doPointRole(context, extraData);
	    
	    // action must be non-null. The checks are exact and case-sensitive, and they run after
	    // doPointRole has already been sent.
	    if(action.equals("EV-SelectServer")){
	    	ClickData clickData = new ClickData("EV-ClickGMSV01", SessionPrefs.getSessionFieldC(context) + "");
	    	Point.doCLICK(context, clickData);
	    }
	    
	    if(action.equals("EV-CreateRole")){
	    	StatisticsManager.createRoleAll(roleName);
	    }
	    
		if (action.equals("EV-RoleLevelUp")) {
			// Non-numeric levels report 0: "12" gives 12, while "Lv12" or null gives 0.
			StatisticsManager.upgradeRoleAll(parseIntOrZero(roleLevel));
		}
		
		if (action.equals("EV-onPassKeyGameCard")) {
			StatisticsManager.passKeyGameCard();
		}
		
		if (action.equals("EV-VipLevelUp")) {
			// ext is read as JSON: {"vipLevel":5} gives 5, while a missing key or text that is not
			// JSON gives 0.
			StatisticsManager.vipLevelUp(parseVipLevel(ext));
		}
	}
	
	/**
	 * Same flow as reportRole, with position, power, vip, payment and guide fields also copied
	 * into UserExtraData. The server order gets the same five fields as in reportRole.
	 */
	public static void reportRoleDetailed(Context context, String action, String serverId, String serverName, String roleId, String roleName, String roleLevel, String ext,int positionId,int power,String vip,String gameZfId,String amountType,String buyProductId,Double zfMn,int gameGuideState) {
		final Context actx = context.getApplicationContext();

		final PayOrder order = new PayOrder();
		if (ext == null) {
			ext = "";
		}
		order.setExtraData(ext);
		order.setServerId(roleName);
		order.setRoleId(roleId);
		order.setProductId(serverName);
		order.setProductName(serverId);

		Thread thread = new Thread() {
            @Override
            public void run() {
                // Up to two attempts; a result code of 0 means success
                int count = 2;
                while (count > 0) {
                    Result r = LoginApiClient.getInstance(actx).recordUserRole(order);
                    if (r != null && r.code == 0) {
                        break;
                    } else {
                        count--;
                    }
                }
            }
        };
        thread.start();
		
		
		UserExtraData extraData = new UserExtraData();
		extraData.setAction(action);
		extraData.setUserId(SessionPrefs.getSessionFieldH(actx));
		
		extraData.setRoleID(roleId);
		extraData.setRoleLevel(roleLevel);
		extraData.setRoleName(roleName);
		extraData.setServerID(serverId);
		extraData.setServerName(serverName);
		extraData.setExt(ext);
		extraData.setAmountType(amountType);
		extraData.setBuyProductId(buyProductId);
		extraData.setGameGuideState(gameGuideState);
		extraData.setGameZfId(gameZfId);
		extraData.setPower(power);
		extraData.setVip(vip);
		extraData.setZfMn(zfMn);
		extraData.setPositionId(positionId);

	    Point.doPointRole(context, extraData);
	    
	    if(action.equals("EV-SelectServer")){
	    	ClickData clickData = new ClickData("EV-ClickGMSV01", SessionPrefs.getSessionFieldC(context) + "");
	    	Point.doCLICK(context, clickData);
	    }
	    
	    if(action.equals("EV-CreateRole")){
	    	StatisticsManager.createRoleAll(roleName);
	    }
	    
		if (action.equals("EV-RoleLevelUp")) {
			StatisticsManager.upgradeRoleAll(parseIntOrZero(roleLevel));
		}
		
		if (action.equals("EV-onPassKeyGameCard")) {
			StatisticsManager.passKeyGameCard();
		}
		
		if (action.equals("EV-VipLevelUp")) {
			StatisticsManager.vipLevelUp(parseVipLevel(ext));
		}
	}

	/**
	 * Catches any exception, so null, empty or out-of-range text all give 0.
	 */
	private static int parseIntOrZero(String value) {
		int result = 0;
		try {
			result = Integer.parseInt(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private static int parseVipLevel(String ext) {
		int vipLevel = 0;
		try {
			JSONObject extObject = new JSONObject(ext);
			vipLevel = extObject.optInt("vipLevel");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vipLevel;
	}
}
