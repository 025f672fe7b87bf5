package app.image.util;

import static org.junit.Assert.assertEquals;

import com.nostra13.dcloudimageloader.core.assist.ViewScaleType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.image.loader.core.assist.ImageSize;
import app.image.view.ImageViewAware;

@RunWith(RobolectricTestRunner.class)
public class ImageSizeUtilsTest {

    @Test
    public void sampleSizeFollowsTheScaleTypeAndTheBitmapLimit() {
        ImageSize src = new ImageSize(4000, 3000);
        ImageSize target = new ImageSize(1000, 1000);
        // With powers of two, both scale types give 2 here.
        assertEquals(2, ImageSizeUtils.computeImageSampleSize(src, target, ViewScaleType.FIT_INSIDE, true));
        assertEquals(2, ImageSizeUtils.computeImageSampleSize(src, target, ViewScaleType.CROP, true));
        assertEquals(4, ImageSizeUtils.computeImageSampleSize(src, target, ViewScaleType.FIT_INSIDE, false));
        // Without powers of two, fit inside takes the larger ratio, 4000/1000 = 4. Crop takes the
        // smaller, 3000/1000 = 3.
        assertEquals(3, ImageSizeUtils.computeImageSampleSize(src, target, ViewScaleType.CROP, false));
        // the bitmap limit (at least 2048) raises a sample size that would still decode too big
        assertEquals(4, ImageSizeUtils.computeImageSampleSize(new ImageSize(8000, 100), new ImageSize(8000, 100),
                ViewScaleType.FIT_INSIDE, true));
    }

    @Test
    public void scaleAndTargetSizeForAView() {
        // Fit inside scales by the tighter side: min(100/400, 100/200) = 0.25.
        assertEquals(0.25f, ImageSizeUtils.computeImageScale(new ImageSize(400, 200), new ImageSize(100, 100),
                ViewScaleType.FIT_INSIDE, false), 0.001f);
        // With the last flag false a smaller image is not enlarged, so the scale is 1.
        assertEquals(1f, ImageSizeUtils.computeImageScale(new ImageSize(50, 50), new ImageSize(100, 100),
                ViewScaleType.FIT_INSIDE, false), 0.001f);
        // With it true the image is enlarged: min(100/50, 100/40) = 2.
        assertEquals(2f, ImageSizeUtils.computeImageScale(new ImageSize(50, 40), new ImageSize(100, 100),
                ViewScaleType.FIT_INSIDE, true), 0.001f);

        // A zero width and an oversized height give the maximum size of 800 x 600.
        ImageSize size = ImageSizeUtils.defineTargetSize(
                new ImageViewAware(new ImageSize(0, 5000), ViewScaleType.CROP), new ImageSize(800, 600));
        assertEquals(800, size.getWidth());
        assertEquals(600, size.getHeight());
    }
}
