/*
 * Launches an activity for a result through a headless fragment added to the given activity, and
 * hands the result back through a caller-supplied callback. Before adding a new fragment, any
 * fragment already registered under the shared tag is removed.
 */
package app.wifi.scan;

import android.content.Intent;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.ksyun.ai.aihouseapp.binddevicelib.utils.StartActivityFakeFragment;

/**
 * 通过一个无界面的Fragment启动Activity并接收结果
 */
public class ActivityResultHelper {

    /**
     * Must run on the main thread. The remove transaction is committed before the add, so the old
     * fragment is taken out first. The new fragment is given the intent, the request code and the
     * callback.
     */
    @MainThread
    public void startForResult(FragmentActivity activity, Intent intent, int requestCode,
                               @NonNull ActivityResultCallback callback) {
        //删除已有的：仅一个
        StartActivityFakeFragment fakeFragment = (StartActivityFakeFragment) activity
                .getSupportFragmentManager().findFragmentByTag(StartActivityFakeFragment.logTag);
        //存在则删除
        if (fakeFragment != null) {
            //移除后再添加
            activity.getSupportFragmentManager().beginTransaction().remove(fakeFragment).commit();
        }

        //添加假启动项
        StartActivityFakeFragment startActivityFakeFragment = StartActivityFakeFragment.newInstance(intent, requestCode,
                callback);
        // commit() schedules the transaction on the main thread rather than running it at once.
        // Transactions run in the order they were committed.
        activity.getSupportFragmentManager().beginTransaction()
                .add(startActivityFakeFragment, StartActivityFakeFragment.logTag).commit();
    }

    /**
     * Receives the request code that was passed to startForResult, together with the result code
     * and the returned data.
     */
    public interface ActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
