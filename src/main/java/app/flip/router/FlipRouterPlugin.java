/*
 * Flutter plugin on the "ki_flip_router" channel that answers Dart calls to open a test activity,
 * to report whether the Flutter activity sits behind another activity, to move the Flutter
 * activity to the front while recording the native activities above it under a token, and to
 * relaunch those recorded activities later. The static ActivityStackTracker is shared by all
 * plugin instances. It registers for lifecycle callbacks on the application of the bound Flutter
 * activity and mirrors the activity order in activityStack, with the last started activity in
 * topActivity. A bringNativePageToTop call only finds activities when an earlier
 * bringFlutterPageToTop recorded them under the same token, and it consumes that record. Within
 * one relaunch, an activity whose class was already launched is deferred until a later resume.
 */
package app.flip.router;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ksyun.ai.kifliprouter.TestActivity;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FlipRouterPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    /**
     * Activity used to launch the test page; while it is null, startTestPage replies with error
     * "1" instead.
     */
    public Activity activity;

    /**
     * Static, so each registration replaces it; invokeStartTestPage reads it. Being a weak
     * reference, this field alone does not keep the channel alive.
     */
    public static WeakReference<MethodChannel> channelRef;

    /**
     * Static and shared by every instance and both registration paths; each bindActivity call
     * overwrites its Flutter activity.
     */
    public static ActivityStackTracker lifecycleTracker = new ActivityStackTracker();

    /**
     * Used by the registrar path, which has the activity at hand, so the tracker is bound at
     * construction time.
     */
    public FlipRouterPlugin(Activity activity) {
        bindActivity(activity);
    }

    /**
     * Registrar-based registration: a new instance bound to the registrar's activity handles the
     * calls, and the channel is stored for invokeStartTestPage.
     */
    public static void register(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "ki_flip_router");
        channel.setMethodCallHandler(new FlipRouterPlugin(registrar.activity()));
        channelRef = new WeakReference<>(channel);
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        // The engine-based path creates the channel on the engine's Dart executor; the activity
        // arrives later through onAttachedToActivity.
        MethodChannel channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "ki_flip_router");
        channel.setMethodCallHandler(this);
        channelRef = new WeakReference<>(channel);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Only the referent is cleared and channelRef itself stays non-null, so
        // invokeStartTestPage returns through its get() null check.
        if (null != channelRef) {
            channelRef.clear();
        }
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Each branch answers the result exactly once, with success, error or notImplemented.
        switch (call.method) {
            case "startTestPage": {
                if (null == activity) {
                    result.error("1", "activity 为空", null);
                    break;
                }
                Intent intent = new Intent(activity, TestActivity.class);
                activity.startActivity(intent);
                result.success(true);
                break;
            }
            // Replies true only when both activities are known and the tracked top differs from
            // the Flutter activity; unknown state replies false.
            case "isFlutterInBackground": {
                result.success(lifecycleTracker.isFlutterInBackground());
                break;
            }
            case "bringFlutterPageToTop": {
                // A missing argument yields null, which still works as a HashMap key, so a null
                // token can be recorded and later consumed.
                String token = call.argument("token");
                result.success(lifecycleTracker.bringFlutterPageToTop(token));
                break;
            }
            case "bringNativePageToTop": {
                String token = call.argument("token");
                // Replies false for a token with no record; the record is removed either way, so
                // each token relaunches at most once.
                result.success(lifecycleTracker.bringNativeActivitiesToTop(token));
                break;
            }
            default: {
                result.notImplemented();
                break;
            }
        }

    }

    /**
     * Also accepts null, as the detach callbacks pass; that clears the tracker's Flutter activity,
     * so its queries then return false.
     */
    public final void bindActivity(Activity activity) {
        this.activity = activity;
        lifecycleTracker.attachFlutterActivity(activity);
    }

    /**
     * Asks the Dart side to run "startTestPage" without waiting for a reply, and does nothing when
     * no channel was stored or it was already cleared.
     */
    public static void invokeStartTestPage() {
        if (null == channelRef) return;
        MethodChannel methodChannel = channelRef.get();
        if (null == methodChannel) return;
        methodChannel.invokeMethod("startTestPage", null);
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        bindActivity(binding.getActivity());
    }

    /**
     * Every detach, whether for a configuration change or for good, unbinds with null; each
     * reattach binds the new activity instance.
     */
    @Override
    public void onDetachedFromActivityForConfigChanges() {
        bindActivity(null);
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        bindActivity(binding.getActivity());
    }

    @Override
    public void onDetachedFromActivity() {
        bindActivity(null);
    }


    /**
     * Lifecycle listener that keeps its own picture of the activity order, used to move the
     * Flutter activity to the front and later to restore the native activities that were above it.
     */
    private static class ActivityStackTracker implements Application.ActivityLifecycleCallbacks {
        /**
         * For each token, the activities that were above the Flutter activity when it was brought
         * to the front, lowest first.
         */
        public Map<String, List<Activity>> tokenActivities = new HashMap<>();
        /**
         * Created activities in start order; the last entry is the most recently started one, and
         * destroyed activities are removed.
         */
        public List<Activity> activityStack = new ArrayList<>();
        /**
         * Maps an activity to relaunches deferred until it resumes; each resume starts the first
         * entry.
         */
        public Map<Activity, List<Activity>> pendingActivities = new HashMap<>();
        public Activity flutterActivity;
        /**
         * The activity passed to the latest onActivityStarted; it is cleared when that activity is
         * destroyed.
         */
        public Activity topActivity;

        public void attachFlutterActivity(Activity activity) {
            this.flutterActivity = activity;

            if (null != this.flutterActivity) {
                // Unregistering first keeps repeated binds from putting this tracker on the
                // application's callback list more than once.
                this.flutterActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
                this.flutterActivity.getApplication().registerActivityLifecycleCallbacks(this);
            }

            // Seeds the top so that queries work before any start callback arrives.
            if (null == this.topActivity) {
                this.topActivity = flutterActivity;
            }

            // The Flutter activity may have been created before the callbacks were registered, so
            // onActivityCreated would not have added it; this seeds the stack with it.
            if (this.activityStack.isEmpty()) {
                this.activityStack.add(activity);
            }
        }


        public boolean isFlutterInBackground() {
            if (null == this.flutterActivity) {
                Logger.log("[isActivityStopped] target 为 null");
                return false;
            }

            if (null == this.topActivity) {
                Logger.log("[isActivityStopped] 没有找到top activity");
                return false;
            }

            return this.flutterActivity != this.topActivity;
        }

        /**
         * Example: with stack [F, A, B] and top B, start is 0 and end is 2, so [A, B] is recorded
         * under the token and F is restarted from B. The method returns false when either activity
         * is unknown, when F is already on top, or when top is not above F.
         */
        public boolean bringFlutterPageToTop(String token) {
            if (null == this.flutterActivity) {
                Logger.log("当前flutter 界面为null");
                return false;
            }

            if (null == this.topActivity) {
                Logger.log("当前顶部Activity为空");
                return false;
            }

            Activity topActivity = this.topActivity;

            if (this.topActivity == this.flutterActivity) {
                // 当前顶部是flutter activity
                Logger.log("当前顶部Activity为FlutterActivity");
                return false;
            }

            Intent intent = new Intent(topActivity, this.flutterActivity.getClass());
            // REORDER_TO_FRONT brings the task's existing instance of that class forward rather
            // than creating a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            List<Activity> activities = new ArrayList<>();
            // When the Flutter activity is not in the stack, start falls back to index 0.
            int start = this.activityStack.indexOf(this.flutterActivity) == -1 ? 0 : this.activityStack.indexOf(this.flutterActivity);
            int end = this.activityStack.indexOf(this.topActivity);

            if (end == -1) {
                Logger.log("没有找到当前顶部Activity");
                return false;
            }

            if (end <= start) {
                Logger.log("没有前面的Activity");
                return false;
            }

            // Copies the entries after the Flutter activity up to and including the top, keeping
            // their order.
            for (int i = start + 1; i <= end; i++) {
                activities.add(this.activityStack.get(i));
            }

            // A second call with the same token replaces the earlier record.
            tokenActivities.put(token, activities);

            topActivity.startActivity(intent);

            return true;
        }

        public boolean bringNativeActivitiesToTop(String token) {
            // An unknown token gives null, which bringActivitiesToTop answers with false.
            List<Activity> activities = tokenActivities.get(token);
            boolean result = bringActivitiesToTop(activities);
            tokenActivities.remove(token);
            return result;
        }

        /**
         * Relaunches the activities from first to last, each started from the one launched before
         * it; a class already launched is deferred until the top activity resumes.
         */
        public final boolean bringActivitiesToTop(List<Activity> activities) {
            if (null == activities) {
                Logger.log("没有被记录的Activity");
                return false;
            }

            // Launches begin from the tracked top, or from the Flutter activity when no top is
            // known; if neither exists, nothing is launched.
            Activity topActivity = this.topActivity;

            if (null == topActivity) {
                topActivity = flutterActivity;
            }

            if (null == topActivity) {
                Logger.log("获取顶部Activity失败");
                return false;
            }

            int size = activities.size();

            List<Class<? extends Activity>> classes = new ArrayList<>();
            Activity currentActivity = null;

            for (int i = 0; i < size; i++) {
                Activity activity = activities.get(i);

                // 同类 Activity 已启动过，留到顶部 Activity 恢复时再启动
                boolean needPending = false;
                // Example: for [A1, B, A2], A1 is launched from the top, then B from A1, and A2
                // has the same class as A1, so it is queued under the top activity for its next
                // resume.
                for (Class<? extends Activity> aClass : classes) {
                    if (aClass.equals(activity.getClass())) {
                        needPending = true;
                        break;
                    }
                }

                if (needPending) {
                    List<Activity> pendingActivityList = pendingActivities.get(topActivity);
                    if (null == pendingActivityList) {
                        pendingActivityList = new ArrayList<>();
                        pendingActivities.put(topActivity, pendingActivityList);
                    }
                    pendingActivityList.add(activity);
                } else {
                    // The first launch comes from the top activity; each later launch comes from
                    // the recorded activity launched just before it.
                    currentActivity = null == currentActivity ? topActivity : currentActivity;

                    Intent intent = new Intent(currentActivity, activity.getClass());
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    currentActivity.startActivity(intent);
                    classes.add(activity.getClass());
                    currentActivity = activity;
                }
            }
            // Returns true even when every entry was deferred.
            return true;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // New activities go at the end, matching a launch on top of the task.
            this.activityStack.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // The latest started activity counts as the top, whether it is new or brought back.
            this.topActivity = activity;
            int i = this.activityStack.indexOf(activity);
            // An activity that is unknown or already last needs no move.
            if (i == -1 || i == this.activityStack.size() - 1) return;

            // Moves it to the last slot, as the task does; the entries between keep their order.
            this.activityStack.remove(i);
            this.activityStack.add(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // An empty or absent queue is simply dropped, so the map keeps no stale keys.
            List<Activity> pendingActivityList = pendingActivities.get(activity);
            if (null == pendingActivityList || pendingActivityList.isEmpty()) {
                pendingActivities.remove(activity);
                return;
            }

            // One deferred activity is started per resume, lowest first; the rest wait for the
            // next resume.
            Activity runActivity = pendingActivityList.get(0);
            pendingActivityList.remove(runActivity);

            List<Activity> activities = new ArrayList<>(1);
            activities.add(runActivity);
            // A one-item batch can never be deferred, so this starts the activity at once.
            bringActivitiesToTop(activities);
            if (pendingActivityList.isEmpty()) {
                pendingActivities.remove(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Purges the destroyed activity from every token record and drops records left empty.
            Set<Map.Entry<String, List<Activity>>> entries = tokenActivities.entrySet();
            List<String> removeTokens = new ArrayList<>();
            for (Map.Entry<String, List<Activity>> entry : entries) {
                // This local shadows the field only inside the loop; the removal loop below uses
                // the field again.
                List<Activity> tokenActivities = entry.getValue();
                if (null != tokenActivities) {
                    Iterator<Activity> iterator = tokenActivities.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().equals(activity)) iterator.remove();
                    }
                }

                if (null == tokenActivities || tokenActivities.isEmpty()) {
                    removeTokens.add(entry.getKey());
                }
            }

            // Token keys are removed after the iteration, because removing them from the map while
            // iterating its entry set would throw ConcurrentModificationException.
            for (String removeToken : removeTokens) {
                tokenActivities.remove(removeToken);
            }
            // Clearing the top makes later bring calls return false or fall back to the Flutter
            // activity until another activity starts.
            if (activity == this.topActivity) {
                this.topActivity = null;
            }

            this.activityStack.remove(activity);

            // Drops the destroyed activity's own queue, removes it from the other queues, and
            // drops any queue this leaves empty, all through iterators so removal during iteration
            // is allowed.
            Iterator<Map.Entry<Activity, List<Activity>>> pendingIterator = this.pendingActivities.entrySet().iterator();
            while (pendingIterator.hasNext()) {
                Map.Entry<Activity, List<Activity>> entry = pendingIterator.next();
                if (entry.getKey().equals(activity)) {
                    pendingIterator.remove();
                } else {
                    Iterator<Activity> iterator = entry.getValue().iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().equals(activity)) iterator.remove();
                    }

                    if (entry.getValue().isEmpty()) {
                        pendingIterator.remove();
                    }
                }
            }


        }
    }
}
