package ui.loading;

import android.view.View;

import com.ki.uni.view.AVLoadingIndicatorView;

/**
 * Indicator show task
 */
public class IndicatorShower implements Runnable {

    public final AVLoadingIndicatorView indicatorView;

    public IndicatorShower(AVLoadingIndicatorView indicatorView) {
        this.indicatorView = indicatorView;
    }

    @Override
    public void run() {
        // setPostedShow(indicatorView, false) runs on every call, whatever isDismissed(indicatorView) returns next.
        AVLoadingIndicatorView.setPostedShow(indicatorView, false);
        // The timestamp and VISIBLE are set only when isDismissed(indicatorView) is false.
        if (!AVLoadingIndicatorView.isDismissed(indicatorView)) {
            AVLoadingIndicatorView.setStartTime(indicatorView, System.currentTimeMillis());
            indicatorView.setVisibility(View.VISIBLE);
        }
    }

}
