package com.peldevik.google.zxing.activity;

import android.Manifest;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.peldevik.google.zxing.camera.CameraManager;
import com.peldevik.sdk.CmgeSdkDemo;
import com.peldevik.sdk.DemoConsole;
import com.peldevik.sdk.login.ServerCenterActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** QR scan from the demo's qrcodescan: camera permission asked, the capture screen, a code on the camera to the confirm view and r=79. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

	private final DemoConsole c = new DemoConsole();
	private StubServer server;

	@Test
	public void scanAsksCameraThenDecodesACodeToTheConfirmView() throws Exception {
		CmgeSdkDemo demo = c.start();
		server = DemoConsole.server();
		c.command("click slyx_privacy_agree");
		c.command("click testLoginModuleBtn");
		until(() -> DemoConsole.find(c.top(), "slyx_login_start_bt") != null, "login view");
		c.command("click slyx_reg_cb_sele");
		c.command("click slyx_login_start_bt");
		until(() -> DemoConsole.find(c.top(), "slyx_user_account_info_btn") != null, "guest account info");
		c.command("click slyx_user_account_info_btn");
		until(() -> c.current() instanceof CmgeSdkDemo, "logged in");

		c.command("click qrcodescan");
		ShadowActivity.PermissionsRequest asked = shadowOf(demo).getLastRequestedPermission();
		assertEquals(100, asked.requestCode);
		assertArrayEquals(new String[] { Manifest.permission.CAMERA }, asked.requestedPermissions);
		assertTrue(c.current() instanceof CmgeSdkDemo);

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		c.command("click qrcodescan");
		assertTrue(c.current() instanceof CaptureActivity);
		SurfaceView preview = (SurfaceView) DemoConsole.find(c.top(), "slyx_capture_preview");
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(preview)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			cb.surfaceCreated(holder); // the device's surface is ready: the camera opens and previews
		}
		Field f = CameraManager.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(CameraManager.getInstance());
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(frame("qrlogin-7f3a", size.width, size.height, CameraManager.getInstance().getFramingRectInPreview()));
		until(() -> c.current() instanceof ServerCenterActivity, "confirm view");
		assertEquals("qrlogin-7f3a", c.current().getIntent().getStringExtra("qrcode_scan_result"));
		c.command("click qrcode_login_confirm");
		until(() -> last79() != null, "r=79");
		assertEquals("qrlogin-7f3a", last79().getString("a"));
	}

	/** An NV21 preview frame showing the QR code of the text inside the scan box. */
	private static byte[] frame(String text, int width, int height, Rect box) throws Exception {
		int side = Math.min(box.width(), box.height()) * 9 / 10;
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		byte[] yuv = new byte[width * height * 3 / 2];
		Arrays.fill(yuv, (byte) 0xff);
		Arrays.fill(yuv, width * height, yuv.length, (byte) 0x80);
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				yuv[(y + box.centerY() - side / 2) * width + x + box.centerX() - side / 2] = qr.get(x, y) ? 0 : (byte) 0xff;
			}
		}
		return yuv;
	}

	private JSONObject last79() {
		JSONObject found = null;
		synchronized (server.requests) {
			for (JSONObject q : server.requests) {
				found = q.optInt("r") == 79 ? q.optJSONObject("req").optJSONObject("QrCodeLogin") : found;
			}
		}
		return found;
	}

	private void until(BooleanSupplier done, String what) throws Exception {
		for (int i = 0; i < 120 && !done.getAsBoolean(); i++) {
			c.settle(0.5);
		}
		assertTrue(what, done.getAsBoolean());
	}
}
