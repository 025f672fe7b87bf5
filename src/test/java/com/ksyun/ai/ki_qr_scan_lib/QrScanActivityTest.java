package com.ksyun.ai.ki_qr_scan_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ksyun.ai.community.Dart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * The scan screen driven through the ki_qr_scan_lib channel, with QrCamera playing the device.
 */
@RunWith(RobolectricTestRunner.class)
public class QrScanActivityTest {

    /**
     * Title and message go into the arguments even when null.
     */
    private static Dart.Reply scan(Dart dart, String title, String message) {
        Map<String, Object> args = new HashMap<>();
        args.put("title", title);
        args.put("message", message);
        return dart.call("ki_qr_scan_lib", "scan", args);
    }

    @Test
    public void scanShowsTitleAndMessageAndAnswersTheCodeTheCameraDecodes() throws Exception {
        Dart dart = Dart.start();
        // The camera is installed before the scan call, so the features and the screen callback
        // exist when the screen is created.
        QrCamera.install(true);
        Dart.Reply reply = scan(dart, "绑定设备", "扫描设备上的二维码");
        QrScanActivity screen = (QrScanActivity) dart.top();
        assertEquals("绑定设备", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("扫描设备上的二维码", ((TextView) screen.findViewById(R.id.tv_message)).getText().toString());

        QrCamera.answer(true);
        // A blank frame decodes to nothing: the reply stays open and the decoder asks for another
        // frame.
        assertTrue(QrCamera.show(null));
        dart.settle();
        assertFalse(reply.done);
        assertTrue("the decoder asks for another frame", QrCamera.show("device-7f3a"));
        dart.settle();
        assertEquals("device-7f3a", reply.value);
        // Answering closes the scan screen, leaving only the first one.
        assertEquals(1, dart.screens().size());
    }

    @Test
    public void backKeyAndBackIconAnswerDataIsEmpty() {
        Dart dart = Dart.start();
        // With null arguments the screen shows its default title.
        Dart.Reply reply = dart.call("ki_qr_scan_lib", "scan", null);
        assertEquals("扫一扫", ((TextView) dart.top().findViewById(R.id.tv_title)).getText().toString());
        dart.back();
        // The back key and the back icon both refuse with code 2. replies being 1 shows there is
        // exactly one answer.
        assertEquals("2 data is empty", reply.errorCode + " " + reply.errorMessage);
        assertEquals(1, dart.screens().size());

        reply = scan(dart, "t", "m");
        dart.click("iv_back");
        assertEquals("2 data is empty", reply.errorCode + " " + reply.errorMessage);
        assertEquals(1, reply.replies);
        assertEquals(1, dart.screens().size());
    }

    @Test
    public void deniedCameraShowsTheLibrarysDialogThenAnswersDataIsEmpty() {
        Dart dart = Dart.start();
        QrCamera.install(true);
        Dart.Reply reply = scan(dart, "t", "m");
        QrCamera.answer(false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(reply.done);
        // Only confirming the dialog closes the screen and sends the refusal.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dart.settle();
        assertEquals("2", reply.errorCode);
        assertEquals(1, dart.screens().size());
    }

    @Test
    public void torchButtonSwitchesTheTorchAndItsIcon() {
        Dart dart = Dart.start();
        QrCamera.install(true);
        scan(dart, "t", "m");
        QrCamera.answer(true);
        dart.settle();
        ImageView light = dart.top().findViewById(R.id.iv_light);
        assertEquals(View.VISIBLE, light.getVisibility());
        // The icon is checked by the resource it was created from.
        assertEquals(R.drawable.light_off, shadowOf(light.getDrawable()).getCreatedFromResId());

        dart.click("iv_light");
        assertEquals(R.drawable.light_on, shadowOf(light.getDrawable()).getCreatedFromResId());
        assertEquals("on", QrCamera.camera().getParameters().getFlashMode());

        dart.click("iv_light");
        assertEquals(R.drawable.light_off, shadowOf(light.getDrawable()).getCreatedFromResId());
        assertEquals("off", QrCamera.camera().getParameters().getFlashMode());
    }

    @Test
    public void torchButtonIsHiddenWithoutAFlash() {
        Dart dart = Dart.start();
        // Without the flash feature the torch button is not shown at all.
        QrCamera.install(false);
        scan(dart, "t", "m");
        assertEquals(View.GONE, dart.top().findViewById(R.id.iv_light).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanViewDrawsCornersOfItsLineWidthAndBorderColorOverTheMask() {
        Dart dart = Dart.start();
        QrCamera.install(true);
        scan(dart, "t", "m");
        QrCamera.answer(true);
        dart.settle();
        ScanView view = dart.top().findViewById(R.id.zxing_viewfinder_view);
        // 24 dp in pixels: 24 at density 1, 48 at density 2.
        int line = Math.round(24 * view.getResources().getDisplayMetrics().density);
        assertEquals(line, view.lineWidth);
        assertEquals(0xFF00C853, view.borderColor);

        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        Rect frame = ((QrScanActivity) dart.top()).barcodeView.getBarcodeView().getFramingRect();
        int mask = view.getResources().getColor(com.google.zxing.client.android.R.color.zxing_viewfinder_mask, null);
        // The last pixel of a corner line has the border colour and the next but one is clear. The
        // frame's centre is clear, and just outside the frame lies the mask.
        assertEquals(view.borderColor, bitmap.getPixel(frame.left + line - 1, frame.top + 1));
        assertEquals(view.borderColor, bitmap.getPixel(frame.right - 2, frame.bottom - line));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(frame.left + line + 1, frame.top + 1));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(frame.centerX(), frame.centerY()));
        assertEquals(mask, bitmap.getPixel(frame.left - 1, frame.centerY()));
        assertEquals(mask, bitmap.getPixel(frame.centerX(), frame.bottom + 1));
    }
}
