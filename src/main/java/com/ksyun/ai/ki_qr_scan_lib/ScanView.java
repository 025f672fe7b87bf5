/*
 * Replaces ViewfinderView's drawing with four L-shaped corner marks around the framing rectangle
 * and a shaded mask over everything outside it. The arm length and color come from XML attributes
 * and fall back to 30 pixels and red. Drawing depends on the parent's framingRect and previewSize,
 * which refreshSizes updates before each frame.
 */
package com.ksyun.ai.ki_qr_scan_lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

import com.journeyapps.barcodescanner.ViewfinderView;

public class ScanView extends ViewfinderView {

    /** 扫描框边角线长度 */
    public int lineWidth = 30;
    /** 矩形框颜色 */
    public @ColorInt int borderColor = Color.RED;

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScanView, 0, 0);
            // getDimensionPixelSize turns a dimension such as 15dp into whole pixels; the current
            // default is kept when the attribute is unset.
            lineWidth = typedArray.getDimensionPixelSize(R.styleable.ScanView_lineWidth, lineWidth);
            borderColor = typedArray.getColor(R.styleable.ScanView_borderColor, borderColor);
            typedArray.recycle();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        refreshSizes();
        Rect frame = framingRect;
        // Until the camera preview has a size there is no frame, so nothing is drawn.
        if (frame == null || previewSize == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();

        // Each corner is two 5-pixel-thick bars, each lineWidth long; with frame.left 100,
        // frame.top 200 and lineWidth 30, the top-left horizontal bar covers x 100 to 130 and y
        // 200 to 205.
        paint.setColor(borderColor); // 设置绘制矩形边角颜色
        // 画矩形边角  左上角
        canvas.drawRect(frame.left, frame.top, frame.left + lineWidth, frame.top + 5, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + 5, frame.top + lineWidth, paint);
        // 画矩形边角  右上角
        canvas.drawRect(frame.right - lineWidth, frame.top, frame.right, frame.top + 5, paint);
        canvas.drawRect(frame.right - 5, frame.top, frame.right, frame.top + lineWidth, paint);
        // 画矩形边角  左下角
        canvas.drawRect(frame.left, frame.bottom - 5, frame.left + lineWidth, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - lineWidth, frame.left + 5, frame.bottom, paint);
        // 画矩形边角  右下角
        canvas.drawRect(frame.right - lineWidth, frame.bottom - 5, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - 5, frame.bottom - lineWidth, frame.right, frame.bottom, paint);

        // Once a result bitmap is set, the mask switches to resultColor.
        paint.setColor(resultBitmap != null ? resultColor : maskColor); //未框住部分的阴影
        // The four mask rectangles tile the view around the frame without overlap: top and bottom
        // span the full width, left and right only the frame's height.
        canvas.drawRect(0, 0, width, frame.top, paint); // 上部阴影
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint); // 左侧阴影
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint); // 右侧阴影
        canvas.drawRect(0, frame.bottom, width, height, paint); // 下部阴影

    }
}
