/*
 * Stands in for a view: it reports a fixed size and scale type, ignores images while still
 * returning true, and never reports itself as collected.
 */
package app.image.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.dcloudimageloader.core.assist.ViewScaleType;

import app.image.loader.core.assist.ImageSize;

public class ImageViewAware implements ImageAware {
    public final ViewScaleType scaleType;
    public final ImageSize size;

    @Override
    public boolean isCollected() {
        return false;
    }

    @Override
    public int getId() {
        // Object's identity hash, so each wrapper has its own id even when the sizes are equal.
        return super.hashCode();
    }

    @Override
    public View getWrappedView() {
        return null;
    }

    @Override
    public boolean setImageBitmap(Bitmap bitmap) {
        return true;
    }

    @Override
    public ViewScaleType getScaleType() {
        return this.scaleType;
    }

    public ImageViewAware(ImageSize size, ViewScaleType scaleType) {
        this.size = size;
        this.scaleType = scaleType;
    }

    @Override
    public int getWidth() {
        // Feeds ImageSizeUtils.defineTargetSize, where a non-positive width falls back to the
        // maximum.
        return this.size.getWidth();
    }

    @Override
    public int getHeight() {
        return this.size.getHeight();
    }

    @Override
    public boolean setImageDrawable(Drawable drawable) {
        return true;
    }
}
