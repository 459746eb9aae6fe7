/*
 * Measures play time in fixed periods with a CountDownTimer and sends a duration report at the end
 * of each period. The result of that report decides whether a tourist or a minor is warned or
 * removed from the game. On start, any remaining time of an interrupted period is read from
 * SharedPreferences; if one is found, the part already played is reported first and then a fresh
 * period begins. On stop, the timer is cancelled and costTime, the remaining time of the current
 * period, is stored for the next start. Configuration, real-name info, uid and callbacks come from
 * AddictionUtil's static fields, and warning dialogs share one static slot, so only one shows at a
 * time.
 */
package com.tormerel.jtlyanalyticsV2.addiction;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.HandlerThread;
import android.util.Log;

import com.tormerel.jtlyanalytics.addiction.entity.AddictionRealNameInfo;
import com.tormerel.jtlyanalytics.addiction.entity.DurationTime;
import com.tormerel.jtlyanalytics.addiction.tool.LYReport;
import com.tormerel.jtlyanalytics.addiction.tool.SdkAsyncTask;
import com.tormerel.jtlyanalytics.addiction.view.RatingWarnDialog;
import com.tormerel.jtlyanalyticsV2.utils.Logger;

/**
 * 游戏时长统计主类，用于启动和停止统计时长
 *
 */

public class StatisticsUtil {

    /**
     * 2 * 60 * 1000 = 120000 ms. This is the period used when no start call has passed a positive
     * interval.
     */
    private int DEFAUTL_COUNT_TIME = 2 * 60 * 1000;
    /**
     * Length of one report period in ms. It keeps the last positive interval given to
     * startStaticscicsTask, converted from seconds.
     */
    private int countdownTime = DEFAUTL_COUNT_TIME;
    /**
     * Cached seconds value for getCountdownTime; -1 means it has not been computed yet.
     */
    private int countdownTimeSecond = -1;//单位s
    /**
     * Lowered for short periods in startStaticscicsTask and never raised again, so it stays
     * lowered for later starts.
     */
    private int rate = 30 * 1000;        // 计时器回调间隔，单位ms
    /**
     * Remaining ms of the current period, updated on each tick; 0 means no interrupted period is
     * pending. This is the value saved to and loaded from SharedPreferences.
     */
    private long costTime = 0;
    private static StatisticsUtil instance;
    private Activity activity;
    private CountDownTimer countDownTimer = null;
    /**
     * 是否一主进程，选用主进程的时候就是activity所在的进程
     */

    private boolean isMainProcess = true;

    private StatisticsUtil() {
    }

    /**
     * Lazily creates the one shared instance under the class lock.
     */
    public synchronized static StatisticsUtil getInstance() {
        if (instance == null) {
            synchronized (StatisticsUtil.class) {
                if (instance == null) {
                    instance = new StatisticsUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 启动统计任务
     *
     * @param activity                  设定的activity
     * @param gameTimeReportIntervalSec 上报时间间隔，秒为单位
     */
    public void startStaticscicsTask(Activity activity, int gameTimeReportIntervalSec) {
        // Stored before isMainProcess runs, which reads this field; the reports and dialogs also
        // use it.
        this.activity = activity;
        isMainProcess = isMainProcess();
        // Outside the process named after the package, nothing is scheduled, so time is counted in
        // only one process.
        if (!isMainProcess) {
            Log.i("LYSDK", "no the MainProcess");
        } else {
            if (gameTimeReportIntervalSec > 0) {
                countdownTime = gameTimeReportIntervalSec * 1000;
            }
            //如果上传的rate大于上传间隔时间，则调整一下rate的值为上传时间的1/3
            if (rate >= countdownTime) {
                // For example, 30 s gives countdownTime 30000. Rate 30000 is not below that, so
                // rate becomes 10000 and the timer ticks three times per period. With 60 s, rate
                // stays 30000.
                rate = countdownTime / 3;
            }

            Logger.d("startStaticscicsTask by countdownTime = " + countdownTime + "   rate = " + rate);
            // Any running timer is stopped first, so a repeated start does not leave two timers
            // counting.
            cancel();
            // Reached only when countdownTime is not positive, for example when seconds * 1000
            // overflows int for a very large interval.
            if (countdownTime <= 0) {
                Logger.d("countdownTime must bigger than zero, current countdownTime =  " + countdownTime);
                return;
            }
            //防止主线程阻塞
            new HandlerThread("countdownTime") {
                // Android's CountDownTimer posts to the looper of the thread that creates it, so
                // creating it here runs its ticks and onFinish on this background thread. The
                // SharedPreferences read also stays off the main thread.
                @Override
                protected void onLooperPrepared() {
                    getCostTime(activity);
                    // A non-zero saved value means the last session stopped mid-period, so its
                    // played part is reported before a new period starts.
                    if (costTime != 0) {
                        reportInterValTs();
                    } else {
                        createNewTimer(activity).start();
                    }
                }
            }.start();
        }
    }

    /**
     * 停止统计任务,受onDestroy控制
     */
    public void stopStaticscicsTask(Context activity) {
        // The timer is cancelled before saving, so no tick changes costTime afterwards.
        cancel();
        saveCostTime(activity);
    }

    /**
     * 将已经统计到的在线时长记录到SharedPreferences中
     */
    private void saveCostTime(Context activity) {
        new HandlerThread("saveCountTime") {
            @Override
            protected void onLooperPrepared() {
                // Same file and key that getCostTime reads back on the next start.
                SharedPreferences preferences = activity.getSharedPreferences("GameDurationStatistics", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putLong("costTime", costTime);
                // commit writes synchronously, which is fine on this dedicated thread; quit then
                // ends the thread.
                editor.commit();
                Logger.d("save costtime = " + costTime);
                quit();
            }
        }.start();
    }

    /**
     * 获取SharedPreferences中存储的玩家累计的在线时长
     */
    public void getCostTime(Context activity) {
        // Returns nothing. The stored value, or 0 if none was saved, is left in costTime for the
        // caller to check.
        SharedPreferences preferences = activity.getSharedPreferences("GameDurationStatistics", Activity.MODE_PRIVATE);
        costTime = preferences.getLong("costTime", 0);
    }

    private void cancel() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Always cleared, so a later cancel or start treats the timer as gone.
        countDownTimer = null;
    }

    private CountDownTimer createNewTimer(final Activity activity) {
        Logger.print_red("createNewTimer" + countdownTime);
        // costTime is already 0 at every call in this class, so in practice useTime is the full
        // countdownTime.
        long useTime = countdownTime;
        if (costTime != 0) {
            useTime = costTime;
        }
        countDownTimer = new CountDownTimer(useTime, rate) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Holds time left, not time played; the played part is countdownTime minus this
                // value.
                costTime = millisUntilFinished;
                Logger.print_red("rating", "costTime: " + costTime);

            }

            @Override
            public void onFinish() {
                Logger.print_red("rating", "onFinish");
                // An end-of-period report is sent with intervalTs -1. The next period is chained
                // here, so counting repeats until cancel is called.
                new ReportTask().execute();
                // Zeroed before createNewTimer, so the next timer gets the full period instead of
                // the last tick's remainder.
                costTime = 0;
                countDownTimer = createNewTimer(activity).start();
            }
        };
        return countDownTimer;
    }

    private void reportInterValTs() {
        if (costTime > 0) {
            // costTime is the remaining ms, so the played part is sent in whole seconds, e.g. 74500
            // of a 120000 ms period left -> 45. Nothing is sent for a value of 0 or less.
            new ReportTask((int) ((countdownTime - costTime) / 1000)).execute();
        }
        // Cleared before the new timer is built, so the timer runs a full period instead of
        // resuming the old remainder.
        costTime = 0;
        countDownTimer = createNewTimer(activity).start();
    }

    /**
     * Sends one duration report. Its result drives the limit checks. intervalTs stays -1 unless the
     * played part of an interrupted interval is passed in.
     */
    class ReportTask extends SdkAsyncTask<DurationTime> {
        private int intervalTs = -1;//单位为s

        public ReportTask() {
        }

        public ReportTask(int ts) {
            intervalTs = ts;
        }

        @Override
        protected DurationTime doInBackground() {
            // uid, package name and SDK version come from AddictionUtil and must be set before the
            // first report.
            return LYReport.reportTime(StatisticsUtil.this.activity, AddictionUtil.uid,
                    AddictionUtil.packageName, AddictionUtil.sdkVersion, intervalTs);
        }

        @Override
        protected void onPostExecute(DurationTime durationTime) {
            // handleTimeLimmitEevent ignores a null result.
            handleTimeLimmitEevent(durationTime);
        }

        @Override
        public Activity getOwnerActivity() {
            return StatisticsUtil.this.activity;
        }

        @Override
        protected void onCancelled() {
        }
    }

    //上报完成以后，计算游客累计在线时间是否超过限制
    // 如果超过限制则游客退出游戏
    private static RatingWarnDialog dialog;

    /**
     * Computed once from countdownTime (120000 gives 120) and cached while positive, so later
     * changes to the period are not reflected.
     */
    public int getCountdownTime() {
        if (countdownTimeSecond <= 0) {
            countdownTimeSecond = countdownTime / 1000;
        }
        return countdownTimeSecond;
    }

    /**
     * Static, so the tourist tip shows at most once per process, even across restarts of the task.
     */
    private static boolean Tipshow = false;

    /**
     * Checks in order. If data is missing or the switch is 0, nothing happens. A tourist (not
     * real-named) is removed at the limit or warned once near it. Any other non-adult is removed
     * at the daily limit, or else after the cutoff time. Adults are never limited. A removal calls
     * the exit callback, if set, with 1, 2 or 4, stops counting through AddictionUtil, and shows a
     * dialog whose cancel kills the process.
     */
    public void handleTimeLimmitEevent(DurationTime durationTime) {
        if (durationTime == null || AddictionUtil.addictionConfig == null) {
            return;
        }
        // A gameTimeLimitSwitch of 0 turns off every check, including the tourist tip.
        if (AddictionUtil.addictionConfig.gameTimeLimitSwitch != 0) {
            Logger.print_red("游客限制时间重置，超过限制可重新登录。0：15天重置，1：每天重置==========" + AddictionUtil.addictionConfig.resetTouristGameTime);
            Logger.print_red("未实名(游客)玩家累计最大游戏时长，单位：秒 = " + AddictionUtil.addictionConfig.touristLimitGameTime);
            Logger.print_red("未成年人每天最大游戏时长，单位：秒=" + AddictionUtil.addictionConfig.juvenileLimitGameTime);
            Logger.print_red("未成年人禁止登陆时间点，格式：时间戳=" + AddictionUtil.addictionConfig.juvenileLimitDatetime);
            Logger.print_red("上报间隔时间，单位：秒=" + AddictionUtil.addictionConfig.gameTimeReportInterval);
            Logger.print_red("未实名(游客)提前通知退出时间 =" + AddictionUtil.addictionConfig.touristAlertGameTime);
            Logger.print_red("curDayDuration=" + durationTime.getCurDayDuration()
                    + "  " + "totalDuration = " + durationTime.getTotalDuration()
                    + " currentTime = " + durationTime.getCurrentTime());

            if (AddictionUtil.addictionRealNameInfo != null && AddictionUtil.addictionConfig != null) {
                AddictionUtil.addictionRealNameInfo.debugRealNameType();
                // The limit is tested before the tip, so a tourist past both values gets the
                // removal dialog rather than the tip.
                if (AddictionUtil.addictionRealNameInfo.getRealNameAgeType() == AddictionRealNameInfo.AGE_TYPE_UN_REALNAME) {//游客限制
                    if (handleTouristLimit(durationTime)) {
                        Logger.print_red("===达到游客最长时长限制退出游戏==");
                        if (AddictionUtil.addictionCallBackInterface != null) {
                            AddictionUtil.addictionCallBackInterface.exit(1);
                        }
                        // Stopping also saves costTime, so the interrupted period is reported on
                        // the next start.
                        AddictionUtil.getInstatnce().stopStaticscicsTask(activity);
                        // callWarnDialog shows nothing while dialog is set, so any open dialog,
                        // such as the tip, is closed first to let the removal dialog replace it.
                        dissMissDialog();
                        RatingWarnDialog.WarnCallBackInterface warnCallBackInterface = new RatingWarnDialog.WarnCallBackInterface() {
                            @Override
                            public void cancel() {
                                dialog = null;
                                // Closing a removal dialog ends the whole app process; toreal does
                                // nothing for removals.
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }

                            @Override
                            public void toreal() {

                            }
                        };
                        callWarnDialog(RatingWarnDialog.EXIT_GAME_TOURIST_TIMEOUT,
                                AddictionUtil.addictionConfig.textWhenKickTouristForGameTime, warnCallBackInterface);
                    } else if (handleTouristTip(durationTime)) {//游客即将达到限制，弹窗提示实名认证
                        Logger.print_red("===达到游客时长提醒==");
                        if (!Tipshow) {
                            //第一次提示
                            Tipshow = true;
                            RatingWarnDialog.WarnCallBackInterface warnCallBackInterface = new RatingWarnDialog.WarnCallBackInterface() {

                                @Override
                                public void cancel() {
                                    dialog = null;
                                    if (AddictionUtil.addictionCallBackInterface != null) {
                                        // Cancelling the tip only resumes play. The timer keeps
                                        // running, and because Tipshow stays true, the tip will
                                        // not appear again.
                                        AddictionUtil.addictionCallBackInterface.continuegame();
                                    }
                                }

                                @Override
                                public void toreal() {
                                    dialog = null;
                                    if (AddictionUtil.addictionCallBackInterface != null) {
                                        AddictionUtil.addictionCallBackInterface.toreal();
                                    }
                                }
                            };
                            callWarnDialog(RatingWarnDialog.EXIT_GAME_TOURIST_TIME_TIP,
                                    AddictionUtil.addictionConfig.textBeforeKickTouristForGameTime, warnCallBackInterface);
                        }
                    }
                } else if (AddictionUtil.addictionRealNameInfo.getRealNameAgeType() != AddictionRealNameInfo.AGE_TYPE_ADULT) {
                    // The daily total is checked first; the cutoff time is tested only while that
                    // limit is not yet reached.
                    if (durationTime.getCurDayDuration() >= AddictionUtil.addictionConfig.juvenileLimitGameTime) {
                        Logger.print_red("===达到未成年当天游戏时长限制==");
                        Logger.print_red("未成年限制 JuvenilesLimmit = " + AddictionUtil.addictionConfig.juvenileLimitGameTime
                                + "  logout by curDayDuration = " + durationTime.getCurDayDuration());
                        if (AddictionUtil.addictionCallBackInterface != null) {
                            AddictionUtil.addictionCallBackInterface.exit(2);
                        }
                        AddictionUtil.getInstatnce().stopStaticscicsTask(activity);
                        RatingWarnDialog.WarnCallBackInterface warnCallBackInterface = new RatingWarnDialog.WarnCallBackInterface() {
                            @Override
                            public void cancel() {
                                dialog = null;
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }

                            @Override
                            public void toreal() {

                            }
                        };
                        // dialog is not cleared first here, so if a dialog is already open, this
                        // one is only logged, although exit and stop have already run.
                        callWarnDialog(RatingWarnDialog.EXIT_GAME_NOAGE_TIMEOUT,
                                AddictionUtil.addictionConfig.textWhenKickJuvenileForGameTime, warnCallBackInterface);

                    } else if (durationTime.getCurrentTime() > AddictionUtil.addictionConfig.juvenileLimitDatetime) {//超过未成年禁止游戏时间点后退出
                        Logger.print_red("===未成年当天游戏禁止时间限制==");
                        Logger.print_red("未成年限制 curDayEndGameTime = " + AddictionUtil.addictionConfig.juvenileLimitDatetime
                                + "  logout by currentTime = " + durationTime.getCurrentTime());
                        // currentTime is compared directly with juvenileLimitDatetime, so both
                        // must use the same unit and time base.
                        if (AddictionUtil.addictionCallBackInterface != null) {
                            AddictionUtil.addictionCallBackInterface.exit(4);
                        }
                        AddictionUtil.getInstatnce().stopStaticscicsTask(activity);
                        RatingWarnDialog.WarnCallBackInterface warnCallBackInterface = new RatingWarnDialog.WarnCallBackInterface() {
                            @Override
                            public void cancel() {
                                dialog = null;
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }

                            @Override
                            public void toreal() {

                            }
                        };
                        callWarnDialog(RatingWarnDialog.EXIT_GAME_NOAGE_TIME_LIMIT,
                                AddictionUtil.addictionConfig.textWhenKickJuvenileForDateTime, warnCallBackInterface);
                    }
                }
            }
        }
    }

    private boolean handleTouristLimit(DurationTime curDurationTime) {
        boolean limmit = false;
        // A resetTouristGameTime of 1 compares today's duration; any other value compares the
        // total. The test is >=, so a limit of 3600 is reached at exactly 3600.
        if (AddictionUtil.addictionConfig.resetTouristGameTime == 1) {//每天限制
            if (curDurationTime.getCurDayDuration() >= AddictionUtil.addictionConfig.touristLimitGameTime) {
                Logger.print_red("游客限制" + "TouristLimit= " + AddictionUtil.addictionConfig.touristLimitGameTime
                        + "  logout by curDayDuration = " + curDurationTime.getCurDayDuration());
                limmit = true;
            }
        } else {//累计限制
            if (curDurationTime.getTotalDuration() >= AddictionUtil.addictionConfig.touristLimitGameTime) {
                Logger.print_red("游客限制" + "totalDurationLinmit = " + AddictionUtil.addictionConfig.touristLimitGameTime
                        + "  logout by totalDurationLinmit = " + curDurationTime.getTotalDuration());
                limmit = true;
            }
        }
        return limmit;
    }

    private boolean handleTouristTip(DurationTime curDurationTime) {//提前通知游客
        boolean tip = false;
        // Same daily-or-total choice as handleTouristLimit, but against touristAlertGameTime. That
        // value must be below touristLimitGameTime, or the limit check always wins and the tip
        // never shows.
        if (AddictionUtil.addictionConfig.resetTouristGameTime == 1) {//每天限制
            if (curDurationTime.getCurDayDuration() >= AddictionUtil.addictionConfig.touristAlertGameTime) {
                Logger.print_red("游客提示" + "TouristLimit= " + AddictionUtil.addictionConfig.touristAlertGameTime
                        + "  tip by curDayDuration = " + curDurationTime.getCurDayDuration());
                tip = true;
            }
        } else {//累计限制
            if (curDurationTime.getTotalDuration() >= AddictionUtil.addictionConfig.touristAlertGameTime) {
                Logger.print_red("游客提示" + "totalDurationLinmit = " + AddictionUtil.addictionConfig.touristAlertGameTime
                        + "  tip by totalDurationLinmit = " + curDurationTime.getTotalDuration());
                tip = true;
            }
        }
        return tip;
    }

    private void dissMissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void callWarnDialog(final int type, final String tips, final RatingWarnDialog.WarnCallBackInterface warnCallBackInterface) {
        // Posted to the main thread, since dialogs must be created and shown there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check runs on the UI thread, so two posts cannot both create a dialog;
                // the second one is only logged.
                if (dialog == null) {
                    dialog = new RatingWarnDialog(activity, type, tips, warnCallBackInterface);
                    dialog.show();
                } else {
                    Logger.print_red("dialog is show");
                }
            }
        });
    }

    public boolean isMainProcess() {
        boolean isMain = false;
        // Without an activity or application the result is false, so startStaticscicsTask skips
        // counting.
        if (activity != null) {
            Application activityApplication = activity.getApplication();
            if (activityApplication != null) {
                // Finds the name of the running process with this pid. The default process is
                // named after the package, so a match means the main process.
                int pid = android.os.Process.myPid();
                String currentProcessName = "";
                ActivityManager activityManager = (ActivityManager) activityApplication.getApplicationContext()
                        .getSystemService(Context.ACTIVITY_SERVICE);
                for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                    if (appProcess.pid == pid) {
                        currentProcessName = appProcess.processName;
                    }
                }
                String packegeName = activityApplication.getApplicationContext().getPackageName();
                Log.i("LYSDK", "currentProcessName = " + currentProcessName + "PackageName" + packegeName);
                isMain = currentProcessName.equals(packegeName);
            }
        }
        return isMain;
    }

}
