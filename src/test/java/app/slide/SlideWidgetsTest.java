package app.slide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.List;

/** The slide widgets in a page frame, on a screen whose clock moves only when the test says so. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideWidgetsTest {
    Activity activity;

    @Before
    public void screen() {
        // With the choreographer paused, animations move only when passes advances the main
        // looper.
        ShadowChoreographer.setPaused(true);
        activity = Robolectric.setupActivity(Activity.class);
    }

    void open(String options) throws Exception {
        PageFrame.openIn(activity, options);
        // 20 ms let the first layout and frame run before the test acts.
        passes(20);
    }

    /** Time passes on the screen's clock, frame by frame. */
    static void passes(long millis) {
        // 10 ms steps let each step run one frame; 2040 ms is 204 steps.
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @SuppressWarnings("unchecked")
    static List<Object> events() {
        return (List<Object>) PageFrame.state().get("events");
    }

    @Test
    public void theProgressBarCreepsInStagesThenFinishesAndFadesOut() throws Exception {
        open("{}");
        PageFrame.loading(true);
        passes(2040);
        // After 2040 ms the creep reaches 3000 of 10000, within 10.
        assertEquals(3000, PageFrame.bar.getProgress(), 10);
        passes(2040);
        // The next 2040 ms reach 7000.
        assertEquals(7000, PageFrame.bar.getProgress(), 10);
        passes(10000);
        int creeping = PageFrame.bar.getProgress();
        // It keeps creeping but stays under 9500 while loading goes on.
        assertEquals(true, creeping > 7000 && creeping < 9500);

        PageFrame.loading(false);
        passes(420);
        // Finishing reaches 10000 within 420 ms while the bar is still fully opaque.
        assertEquals(10000, PageFrame.bar.getProgress());
        assertEquals(1f, PageFrame.bar.getAlpha(), 0f);
        passes(1020);
        // Within another 1020 ms it fades out and the progress resets to 0.
        assertEquals(0f, PageFrame.bar.getAlpha(), 0f);
        assertEquals(0, PageFrame.bar.getProgress());
    }

    @Test
    public void theMaskIsDrawnOverThePageAndATapOnItIsReported() throws Exception {
        open("{\"maskColor\": \"#80000000\"}");
        Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        PageFrame.view.draw(new Canvas(bitmap));
        // A 0x80 black mask over white gives red 255 * 127/255 = 127 = 0x7f, within 1.
        assertEquals(0x7f, Color.red(bitmap.getPixel(160, 300)), 1);

        PageFrame.touch(100, 100, 0, 0);
        // A tap without a move reports one maskClick with no data.
        assertEquals("[[maskClick, null]]", events().toString());
        PageFrame.touch(100, 100, 40, 0);
        PageFrame.touch(100, 100, 0, 40);
        // Moves of 40 px across or down are drags, so there is still only the first event.
        assertEquals(1, events().size());
    }

    @Test
    public void aFrameWithoutMaskReportsNoTap() throws Exception {
        open("{}");
        PageFrame.touch(100, 100, 0, 0);
        // maskColor defaults to 0, and with no mask a tap reports nothing.
        assertEquals(0, events().size());
    }

    @Test
    public void theShrinkCutsAGrowingBandThenCallsBack() throws Exception {
        open("{\"height\": 470}");
        PageFrame.slide("{\"type\": \"shrink\", \"duration\": 200, \"frames\": 4, \"region\": {\"left\": \"0\","
                + " \"right\": \"10%\", \"top\": \"50\", \"bottom\": \"40px\"}}", "cb1");
        // The right edge is 320 - 10% = 288 and the bottom is 470 - 40 = 430. The 380 px band
        // grows by quarters from top 50, so it starts at 145.
        assertEquals(new RectF(0, 50, 288, 145), PageFrame.view.clipRegion);
        passes(100);
        // After 100 of 200 ms, three quarters: 50 + 285 = 335.
        assertEquals(new RectF(0, 50, 288, 335), PageFrame.view.clipRegion);
        passes(100);
        assertEquals(430f, PageFrame.view.clipRegion.bottom, 0f);
        // The callback runs once, when the band is whole.
        assertEquals(List.of("cb1"), PageFrame.callbacks);

        PageFrame.slide("{\"type\": \"shrink\", \"frames\": 4}", "cb2");
        // A reset mid-slide clears the clip region, yet cb2 is still called back.
        PageFrame.view.reset();
        passes(100);
        assertNull(PageFrame.view.clipRegion);
        assertEquals(List.of("cb1", "cb2"), PageFrame.callbacks);
    }

    @Test
    public void theSlidePositionIsReportedAsBounceStates() throws Exception {
        open("{}");
        PageFrame.scroll(120);
        passes(20);
        PageFrame.scroll(0);
        passes(20);
        // A scroll to 120 reports slide with its offset and a return to 0 reports reset; offsets
        // are strings.
        assertEquals("[[slideBounce, {status:'slide',offset:'120'}], [slideBounce, {status:'reset',offset:'0'}]]", events().toString());
    }
}
