package ui.loading;

import android.view.View;

import com.ki.uni.view.AVLoadingIndicatorView;

/**
 * Indicator hide task
 */
public class IndicatorHider implements Runnable {

    /**
     * Passed in at construction; every run() acts on this same view.
     */
    public final AVLoadingIndicatorView indicatorView;

    public IndicatorHider(AVLoadingIndicatorView indicatorView) {
        this.indicatorView = indicatorView;
    }

    @Override
    public void run() {
        // Both static setters run before the view is hidden. The -1L goes where
        // IndicatorShower passes the current time.
        AVLoadingIndicatorView.setPostedHide(indicatorView, false);
        AVLoadingIndicatorView.setStartTime(indicatorView, -1L);
        indicatorView.setVisibility(View.GONE);
    }

}
