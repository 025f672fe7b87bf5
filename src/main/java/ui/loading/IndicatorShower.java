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
        // b(indicatorView, false) runs on every call, whatever a(indicatorView) returns next.
        AVLoadingIndicatorView.b(indicatorView, false);
        // The timestamp and VISIBLE are set only when a(indicatorView) is false.
        if (!AVLoadingIndicatorView.a(indicatorView)) {
            AVLoadingIndicatorView.a(indicatorView, System.currentTimeMillis());
            indicatorView.setVisibility(View.VISIBLE);
        }
    }

}
