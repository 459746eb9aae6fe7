/*
 * Declares the operations a cross-language bridge can call on the moment feature. Callers use the
 * @BridgeMethod strings, which may differ from the Java names, and arguments are bound by their
 * @BridgeParam keys. Every method returns void, so results come back only through the callback set
 * with setMomentCallback.
 */
package com.tds.moment.wrapper;

import android.app.Activity;

import com.tds.common.bridge.BridgeCallback;
import com.tds.common.bridge.IBridgeService;
import com.tds.common.bridge.annotation.BridgeMethod;
import com.tds.common.bridge.annotation.BridgeParam;
import com.tds.common.bridge.annotation.BridgeService;

@BridgeService("TDSMomentService")
public interface TDSMomentService extends IBridgeService {
  @BridgeMethod("setMomentCallback")
  void setMomentCallback(BridgeCallback callback);

  @BridgeMethod("openTapMoment")
  void openTapMoment(@BridgeParam("config") int config);

  @BridgeMethod("initSDK")
  void initSdk(@BridgeParam("clientId") String clientId, Activity activity);

  @BridgeMethod("getNoticeData")
  void getNoticeData();

  @BridgeMethod("openUserCenter")
  void openUserCenter(@BridgeParam("config") int config, @BridgeParam("userId") String userId);

  /**
   * This overload and the next one share a Java name and are told apart by their bridge names.
   * arrayClz gives the element type of each array parameter.
   */
  @BridgeMethod("publishVideoImageMoment")
  void publishVideoMoment(@BridgeParam("config") int config,
                          @BridgeParam(value = "videoPaths", arrayClz = String.class)String[] videoPaths,
                          @BridgeParam(value = "imagePaths", arrayClz = String.class)String[] imagePaths,
                          @BridgeParam("title") String title,
                          @BridgeParam("desc") String desc);

  @BridgeMethod("publishVideoMoment")
  void publishVideoMoment(@BridgeParam("config") int config,
                          @BridgeParam(value = "videoPaths", arrayClz = String.class)String[] videoPaths,
                          @BridgeParam("title") String title,
                          @BridgeParam("desc") String desc);

  @BridgeMethod("closeMoment")
  void closeMoment();

  @BridgeMethod("publishMoment")
  void publishMoment(@BridgeParam("config") int config, @BridgeParam(value = "imagePaths", arrayClz = String.class)String[] imagePath,
                     @BridgeParam("content")String content);

  @BridgeMethod("closeMomentWithArgs")
  void closeMoment(@BridgeParam("title")String title, @BridgeParam("content")String content);

  @BridgeMethod("setRequestOrientation")
  void setRequestOrientation(Activity context, @BridgeParam("orientation") int orientation);

}
