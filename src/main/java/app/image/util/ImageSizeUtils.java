/*
 * Works out image decode sizes: a target size taken from a view, an integer sample size for
 * decoding, and a float display scale. Every sample size passes through computeMaxSampleSize, so
 * no decoded side exceeds maxBitmapSize.
 */
package app.image.util;

import android.opengl.GLES10;

import com.nostra13.dcloudimageloader.core.assist.ViewScaleType;

import app.image.loader.core.assist.ImageSize;
import app.image.view.ImageAware;

public final class ImageSizeUtils {
    /**
     * Square limit, set once in the static initializer below.
     */
    public static ImageSize maxBitmapSize;

    /**
     * Example for a 4000x3000 source and a 1000x1000 target: FIT_INSIDE gives 2 with powers of two
     * and max(4,3)=4 without; CROP gives 2 and min(4,3)=3.
     */
    public static int computeImageSampleSize(ImageSize srcSize, ImageSize targetSize, ViewScaleType viewScaleType, boolean powerOf2Scale) {
        int srcWidth = srcSize.getWidth();
        int srcHeight = srcSize.getHeight();
        int targetWidth = targetSize.getWidth();
        int targetHeight = targetSize.getHeight();
        int scale;
        switch (viewScaleType) {
            case FIT_INSIDE:
                if (powerOf2Scale) {
                    int halfWidth = srcWidth / 2;
                    int halfHeight = srcHeight / 2;
                    scale = 1;
                    // FIT_INSIDE keeps doubling while either half side is still larger than the
                    // target, so both sides end up fitting.
                    while (halfWidth / scale > targetWidth || halfHeight / scale > targetHeight) {
                        scale *= 2;
                    }
                    break;
                }
                scale = Math.max(srcWidth / targetWidth, srcHeight / targetHeight);
                break;
            case CROP:
                if (powerOf2Scale) {
                    int halfWidth = srcWidth / 2;
                    int halfHeight = srcHeight / 2;
                    scale = 1;
                    // CROP doubles only while both half sides exceed the target, so the image
                    // still covers the target.
                    while (halfWidth / scale > targetWidth && halfHeight / scale > targetHeight) {
                        scale *= 2;
                    }
                    break;
                }
                scale = Math.min(srcWidth / targetWidth, srcHeight / targetHeight);
                break;
            default:
                // Any other scale type leaves the image unscaled before the max-size check.
                scale = 1;
                break;
        }
        // never below 1, then raised until the result fits the max bitmap size
        return computeMaxSampleSize(srcWidth, srcHeight, scale < 1 ? 1 : scale, powerOf2Scale);
    }

    /**
     * Example: a 2000x1000 source with a 500x500 target under FIT_INSIDE has scales 4 and 2, so
     * the target height becomes 250 and the result is 500/2000 = 0.25.
     */
    public static float computeImageScale(ImageSize srcSize, ImageSize targetSize, ViewScaleType viewScaleType, boolean stretch) {
        int srcWidth = srcSize.getWidth();
        int srcHeight = srcSize.getHeight();
        int targetWidth = targetSize.getWidth();
        int targetHeight = targetSize.getHeight();
        float widthScale = (float) srcWidth / targetWidth;
        float heightScale = (float) srcHeight / targetHeight;
        if ((viewScaleType == ViewScaleType.FIT_INSIDE && widthScale >= heightScale) || (viewScaleType == ViewScaleType.CROP && widthScale < heightScale)) {
            targetHeight = (int) (srcHeight / widthScale);
        } else {
            targetWidth = (int) (srcWidth / heightScale);
        }
        float scale = 1.0f;
        // Without stretch the scale changes only when both target sides are smaller than the
        // source, so it only shrinks. With stretch it changes whenever neither side matches, so it
        // can also enlarge.
        if (!((stretch || targetWidth >= srcWidth || targetHeight >= srcHeight) && (!stretch || targetWidth == srcWidth || targetHeight == srcHeight))) {
            scale = (float) targetWidth / srcWidth;
        }
        return scale;
    }

    /**
     * sampleSize must be at least 1 or the division fails. It grows by doubling or by one until
     * both sides fit within maxBitmapSize.
     */
    public static int computeMaxSampleSize(int srcWidth, int srcHeight, int sampleSize, boolean powerOf2Scale) {
        int maxWidth = maxBitmapSize.getWidth();
        int maxHeight = maxBitmapSize.getHeight();
        while (true) {
            if (srcWidth / sampleSize <= maxWidth && srcHeight / sampleSize <= maxHeight) {
                return sampleSize;
            }
            if (powerOf2Scale) {
                sampleSize *= 2;
            } else {
                sampleSize++;
            }
        }
    }

    /**
     * A side that is zero or negative falls back to the maximum; otherwise it is capped. A 0x300
     * view with a 2048x2048 maximum gives 2048x300.
     */
    public static ImageSize defineTargetSize(ImageAware imageAware, ImageSize maxImageSize) {
        int width = imageAware.getWidth();
        int height = imageAware.getHeight();
        return new ImageSize(width <= 0 ? maxImageSize.getWidth() : Math.min(width, maxImageSize.getWidth()), height <= 0 ? maxImageSize.getHeight() : Math.min(height, maxImageSize.getHeight()));
    }

    static {
        // GL max texture size, but at least 2048
        int[] maxTextureSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        // If the query leaves the array at its initial 0, the 2048 floor still applies.
        int maxBitmapDimension = Math.max(maxTextureSize[0], 2048);
        maxBitmapSize = new ImageSize(maxBitmapDimension, maxBitmapDimension);
    }
}
