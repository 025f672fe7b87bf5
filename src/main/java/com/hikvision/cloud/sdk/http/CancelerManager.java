/*
 * Maps each in-flight Request to the Canceller that can abort it, so requests can be cancelled
 * together by tag. Callers register with addCancel and call removeCancel when a request ends;
 * otherwise the entry stays in the map.
 */
package com.hikvision.cloud.sdk.http;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description :取消管理
 */
public class CancelerManager {

    /**
     * A ConcurrentHashMap lets cancel iterate while other threads add or remove entries.
     */
    public final Map<Request, Canceller> mCancelMap = new ConcurrentHashMap<Request, Canceller>();

    /**
     * 添加一个请求取消
     *
     * @param request  request拿来作为key
     * @param canceler 取消不需要继续进行的任务
     */
    public void addCancel(Request request, Canceller canceler) {
        mCancelMap.put(request, canceler);
    }

    /**
     * 取消指定请求
     *
     * @param tag 指定的tag，有可能为<code>null</code>.
     */
    public void cancel(Object tag) {
        Iterator<Map.Entry<Request, Canceller>> iterator = mCancelMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Request, Canceller> next = iterator.next();
            Object requestTag = next.getKey().tag();
            // Tags match by identity or equals, so a null tag cancels every request whose tag is
            // null. Matched entries are left in the map.
            if (tag == requestTag || (tag != null && tag.equals(requestTag))) {
                next.getValue().cancel();
            }
        }
    }

    /**
     * 将请求从取消队列中移除。
     *
     * @param rq 请求句柄。
     */
    public void removeCancel(Request rq) {
        mCancelMap.remove(rq);
    }
}
