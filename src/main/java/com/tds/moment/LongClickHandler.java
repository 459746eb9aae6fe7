/*
 * Acts on a long-click payload given as JSON. When its type is 1 it shows a bottom sheet offering
 * to save an image, then asks for storage read and write permission. It downloads the image named
 * by the payload's data string and registers the file with the media store. The outcome goes to
 * the optional ClickEventLifecycleCallback: true only when the download succeeded and the file
 * exists, and false on a permission refusal or a failed download.
 */
package com.tds.moment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.tds.common.permission.RequestPermissionCallback;
import com.tds.common.permission.TdsPermission;
import com.tds.moment.image.NetSaveImageHelper;
import com.tds.moment.image.SaveImageCallback;
import com.tds.moment.view.BottomSheet;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class LongClickHandler {
    /**
     * Compared with the payload's "type" field; optInt gives 0 when the key is missing or not
     * numeric, so such payloads do nothing.
     */
    private static final int SAVE_IMAGE = 1;
    private JSONObject mData;
    private ClickEventLifecycleCallback mCallback;

    private LongClickHandler(JSONObject data, ClickEventLifecycleCallback callback) {
        this.mData = data;
        this.mCallback = callback;
    }

    public static LongClickHandler newInstance(JSONObject data, ClickEventLifecycleCallback callback) {
        return new LongClickHandler(data, callback);
    }

    /**
     * A null payload returns at once without calling the callback.
     */
    public void handler(final Activity activity) {
        if (mData == null) {
            return;
        }
        int type = mData.optInt("type");
        if (type == SAVE_IMAGE) { // 保存图片
            saveImageToMedia(activity);
        }
    }

    public void saveImageToMedia(final Activity activity) {
        final BottomSheet bottomSheet = BottomSheet.newInstance(new BottomSheet.OnItemClickListener() {
            @Override
            public void onClick(int pos, String text) {
                // Only the first sheet item acts; any other position leaves the callback uncalled.
                if (pos == 0) {
                    TdsPermission.with(activity).permission("android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE").forwardSetting(
                            "访问文件请求", "开启后才能保存图片").request(new RequestPermissionCallback() {
                        @Override
                        public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                            // Both permissions must be granted; a partial grant counts as a
                            // refusal and reports false.
                            if (!allGranted) {
                                if (mCallback != null) {
                                    mCallback.onFinally(false);
                                }
                                return;
                            }
                            notifyMediaRefresh(activity);
                        }
                    });
                }
            }
        }, "保存图片");
        bottomSheet.show(activity.getFragmentManager(), BottomSheet.TAG);
    }

    private void notifyMediaRefresh(final Activity activity) {
        // optString gives an empty string when the payload has no "data" key, and that value is
        // still passed to the download.
        NetSaveImageHelper.download(mData.optString("data"), new SaveImageCallback() {
            @Override
            public void callback(boolean allSuccess, File file) {
                // Returns without notifying the callback, so the caller gets no result in this
                // case.
                if (activity == null) {
                    return;
                }
                if (allSuccess && file.exists()) {
                    // On API 24 and above the file is announced through a media scanner broadcast
                    // for its file URI. On older versions a row with the file path is inserted
                    // into the external images table, and the returned content URI is broadcast as
                    // a new picture.
                    if (Build.VERSION.SDK_INT >= 24) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    } else {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
                        Uri uri = activity.getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        activity.sendBroadcast(new Intent("com.android.camera.NEW_PICTURE", uri));
                    }
                    if (mCallback != null) {
                        mCallback.onFinally(true);
                    }
                } else if (mCallback != null) {
                    mCallback.onFinally(false);
                }
            }
        });
    }

    public interface ClickEventLifecycleCallback {
        void onFinally(boolean success);
    }
}
