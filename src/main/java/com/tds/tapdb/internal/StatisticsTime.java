/*
 * Turns activity lifecycle calls into play-time reports. onResume and onStop each queue a task
 * when activeClasses is empty. The stop task waits for a permit that the resume task releases, and
 * the resume task reads the stop task's verdict from the one-slot resultQueue. lastBackgroundTime
 * holds the start of the current session.
 */
package com.tds.tapdb.internal;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class StatisticsTime {

    /**
     * Holds one entry per resumed activity that has not yet stopped; remove drops a single
     * matching class.
     */
    private static List<Class> activeClasses = new ArrayList();

    private static volatile long lastBackgroundTime;
    /**
     * onResume's first-launch branch drains the initial permit, so a stop task succeeds only with
     * a permit that a later resume released.
     */
    private static final Semaphore resumeSemaphore = new Semaphore(1);
    private static final LinkedBlockingQueue<Boolean> resultQueue = new LinkedBlockingQueue(1);

    public static void onResume(Activity activity) {
        if (activeClasses.isEmpty()) {
            //开启一个线程来判断是 退出后回到应用，还是从后台切回。如果是从后台切回，不从activity stop中上报
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Zero means no session has started yet. Otherwise, true from the queue means
                    // the stop task took the permit within its 30 s, so the session and its start
                    // time carry on. False or a timeout starts a new session and takes back the
                    // released permit.
                    if (0 != lastBackgroundTime) {
                        resumeSemaphore.release();
                        boolean isAcquired;
                        try {
                            isAcquired = Boolean.TRUE.equals(resultQueue.poll(30, TimeUnit.SECONDS));
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            isAcquired = false;
                        }
                        if (!isAcquired) {
                            lastBackgroundTime = System.currentTimeMillis();
                            resumeSemaphore.tryAcquire();
                        }
                    } else {
                        lastBackgroundTime = System.currentTimeMillis();
                        resumeSemaphore.tryAcquire();
                        lastBackgroundTime = System.currentTimeMillis();
                    }
                }
            });
        }
        activeClasses.add(activity.getClass());
    }

    public static void onStop(Activity activity) {
        activeClasses.remove(activity.getClass());
        if (activeClasses.isEmpty()) {
            final long currentBackgroundTime = System.currentTimeMillis() - lastBackgroundTime;
            // Durations under 5 s or over 7 days are not reported; false is queued so the next
            // resume starts a new session.
            if (currentBackgroundTime < 5 * 1000L || currentBackgroundTime > 604800 * 1000L) {
                //无效时间，不上报
                resultQueue.offer(false);
            } else {
                //这个上报的动作，交到线程里面来，因为有等resume信息的操作，这里做延时避免影响应用主线程的其它逻辑。
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        boolean isAcquired;
                        try {
                            // Example: the app goes to the background after 20 minutes of play. If
                            // it returns after 10 s, this acquire succeeds, true is queued and
                            // nothing is sent. If it returns after 60 s, this times out and 1200 s
                            // is reported.
                            isAcquired = resumeSemaphore.tryAcquire(30, TimeUnit.SECONDS);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            isAcquired = false;
                        }
                        if (isAcquired) {
                            // 返回为true，说明onResume方法所在的线程已经执行，说明是切回来，而不是真正退出来。不需要上报
                            //这里用缓存队列，并且只放一个元素，每次有回来，就会删除一个缓存。
                            resultQueue.offer(true);
                        } else {
                            resultQueue.offer(false);
                            //为false，说明30秒内，onResume并未回来，不是从后台切回，需要上报。
                            // Sent in whole seconds, e.g. 95400 ms becomes 95.
                            EventReporter.PresetEventReporter.reportPlayTime(currentBackgroundTime / 1000);
                        }
                    }
                });
            }
        }
    }


}
