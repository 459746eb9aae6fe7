/*
 * Tracks play time for a game-time-limit feature: a singleton, started only in the main process,
 * runs a repeating CountDownTimer on a background HandlerThread and, each time a period ends,
 * reports through LYReport and checks the returned durations against AddictionUtil's config. The
 * milliseconds left in the current period are kept in costTime. Stopping saves them to
 * SharedPreferences, and the next start reads them back and reports the part already played before
 * it begins a fresh period. When a report result shows a tourist or non-adult user over a limit,
 * the code notifies the callback, stops the timer and shows a RatingWarnDialog whose cancel kills
 * the process; tourists may first get a one-time reminder.
 */
package com.tormerel.jtlyanalytics.addiction;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

import com.tormerel.jtlyanalytics.addiction.entity.AddictionRealNameInfo;
import com.tormerel.jtlyanalytics.addiction.entity.DurationTime;
import com.tormerel.jtlyanalytics.addiction.tool.LYReport;
import com.tormerel.jtlyanalytics.addiction.tool.SdkAsyncTask;
import com.tormerel.jtlyanalytics.addiction.view.RatingWarnDialog;
import com.tormerel.jtlyanalytics.utils.Logger;

import java.util.List;

public class StatisticsUtil {

    /**
     * Default period length in ms (two minutes), used while startStaticscicsTask receives only
     * non-positive counts.
     */
    private int DEFAUTL_COUNT_TIME = 2 * 60 * 1000;
    private int countdownTime = DEFAUTL_COUNT_TIME;
    /**
     * -1 means not yet derived; getCountdownTime fills it lazily.
     */
    private int countdownTimeSecond = -1;
    private static StatisticsUtil instance;
    /**
     * Tick interval in ms for the CountDownTimer. startStaticscicsTask shrinks it to a third of
     * the period when the period is not longer than it, and nothing shown restores it.
     */
    private int rate = 30 * 1000;
    private Activity activity;
    /**
     * Milliseconds left in the current period as of the latest tick; 0 means a fresh period. It is
     * shared by the timer thread, the save thread and the report path.
     */
    private long costTime = 0;

    /**
     * Static and only ever set to true, so the tourist reminder is shown at most once while the
     * class stays loaded.
     */
    private static boolean Tipshow = false;
    private CountDownTimer countDownTimer = null;
    private boolean isMainProcess = true;

    private StatisticsUtil() {
    }

    /**
     * Lazily creates the single instance. The method is already synchronized, so the inner lock
     * only repeats that guard.
     */
    public static synchronized StatisticsUtil getInstance() {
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
     * countdownTime is in seconds, and 0 or less keeps the previous period (120000 ms by default).
     * Example: 15 gives a 15000 ms period; the 30000 ms rate is not shorter, so rate becomes 5000
     * and ticks land every 5 s.
     */
    public void startStaticscicsTask(final Activity activity, int countdownTime) {
        this.activity = activity;
        // No timer is started outside the main process. activity is stored first because
        // isMainProcess reads it.
        isMainProcess = isMainProcess();
        if (!isMainProcess) {
            Log.i("LYSDK", "no the MainProcess");
            return;
        }

        if (countdownTime > 0) {
            this.countdownTime = countdownTime * 1000;
        }
        if (rate >= this.countdownTime) {
            rate = (int) (this.countdownTime / 3);
        }
        Logger.d("startStaticscicsTask by countdownTime = " + this.countdownTime + "   rate = " + rate);
        // Any running timer is cancelled before a new one is built, so repeated starts do not run
        // two periods at once.
        cancel();
        if (this.countdownTime <= 0) {
            Logger.d("countdownTime must bigger than zero, current countdownTime =  " + this.countdownTime);
            return;
        }
        // CountDownTimer delivers ticks through a Handler on the thread that builds it, so it is
        // created inside onLooperPrepared, where this thread's Looper exists. The preferences read
        // also stays off the caller's thread.
        new HandlerThread("countdownTime") {
            @Override
            protected void onLooperPrepared() {
                getCostTime(activity);
                // A nonzero stored costTime comes from an earlier stopStaticscicsTask. The part of
                // that period already played is reported first, then a fresh timer starts.
                if (costTime != 0) {
                    reportInterValTs();
                } else {
                    createNewTimer(activity).start();
                }
            }
        }.start();
    }

    /**
     * Cancelling first freezes costTime at the last tick's value before it is written out.
     */
    public void stopStaticscicsTask(final Context activity) {
        cancel();
        saveCostTime(activity);
    }

    private void saveCostTime(final Context activity) {
        // commit blocks until the write is done, so it runs on a short-lived HandlerThread that
        // quits afterwards.
        new HandlerThread("saveCountTime") {
            @Override
            protected void onLooperPrepared() {
                SharedPreferences sharedPreferences = activity.getSharedPreferences("GameDurationStatistics", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putLong("costTime", costTime);
                editor.commit();
                Logger.d("save costtime = " + costTime);
                quit();
            }
        }.start();
    }

    /**
     * Overwrites costTime with the stored remainder, or with 0 when nothing was saved.
     */
    public void getCostTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("GameDurationStatistics", Context.MODE_PRIVATE);
        costTime = sharedPreferences.getLong("costTime", 0);
    }

    /**
     * Clearing the field lets later calls tell that no timer is running.
     */
    private void cancel() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
    }

    /**
     * Builds a timer over one period and stores it in countDownTimer as well as returning it. A
     * nonzero costTime would make it run only that remainder, but both shown callers zero costTime
     * first.
     */
    private CountDownTimer createNewTimer(final Activity activity) {
        Logger.print_red("createNewTimer" + countdownTime);
        long useTime = countdownTime;
        if (costTime != 0) {
            useTime = costTime;
        }
        countDownTimer = new CountDownTimer(useTime, rate) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Kept so that a stop can save it; it trails the true remainder by up to one rate
                // interval.
                costTime = millisUntilFinished;
                Logger.print_red("rating", "costTime: " + costTime);
            }

            @Override
            public void onFinish() {
                Logger.print_red("rating", "onFinish");
                // The no-argument task sends -1, which reports a whole period.
                new ReportTask().execute();
                costTime = 0;
                // Chains the next period, so reports repeat every countdownTime ms until cancel is
                // called.
                countDownTimer = createNewTimer(activity).start();
            }
        };
        return countDownTimer;
    }

    /**
     * costTime is the period's remaining ms, so the played part is reported: with a 120000 ms period,
     * a stored 45000 ms is reported as intervalTs 75. costTime is zeroed before createNewTimer so the
     * new timer runs a full period.
     */
    private void reportInterValTs() {
        // A negative stored value reports nothing but still resets the period.
        if (costTime > 0) {
            new ReportTask((int) ((countdownTime - costTime) / 1000)).execute();
        }
        costTime = 0;
        countDownTimer = createNewTimer(activity).start();
    }

    /**
     * Converts once: with the default 120000 ms this returns 120, and after the first positive
     * result later changes to countdownTime are not reflected.
     */
    public int getCountdownTime() {
        if (countdownTimeSecond <= 0) {
            countdownTimeSecond = countdownTime / 1000;
        }
        return countdownTimeSecond;
    }

    /**
     * One report round: doInBackground makes the LYReport call with the stored ids and intervalTs,
     * and onPostExecute passes the returned DurationTime to handleTimeLimmitEevent.
     */
    class ReportTask extends SdkAsyncTask<DurationTime> {

        /**
         * -1 marks a report for a full period (from onFinish). A positive value is the seconds
         * played of an interrupted period, from reportInterValTs.
         */
        private int intervalTs = -1;

        public ReportTask() {
        }

        public ReportTask(int ts) {
            intervalTs = ts;
        }


        @Override
        protected DurationTime doInBackground() {
            return LYReport.reportTime(activity, AddictionUtil.uid, AddictionUtil.packageName, AddictionUtil.sdkVersion, intervalTs);
        }

        @Override
        protected void onPostExecute(DurationTime durationTime) {
            handleTimeLimmitEevent(durationTime);
        }

        @Override
        protected void onCancelled() {
        }

        @Override
        public Activity getOwnerActivity() {
            return activity;
        }
    }

    /**
     * Decides from one report result whether to warn or end play. Nothing happens when the result,
     * the config or the real-name info is missing, or when the limit switch is 0, and adults are
     * never limited here. Tourists are checked against the kick limit first and only then against
     * the reminder threshold, so one result triggers at most one of the two.
     */
    public void handleTimeLimmitEevent(DurationTime durationTime) {
        if (durationTime == null) {
            return;
        }
        if (AddictionUtil.addictionConfig == null) {
            return;
        }
        if (AddictionUtil.addictionConfig.gameTimeLimitSwitch == 0) {
            return;
        }

        Logger.print_red("游客限制时间重置，超过限制可重新登录。0：15天重置，1：每天重置==========" + AddictionUtil.addictionConfig.resetTouristGameTime);
        Logger.print_red("未实名(游客)玩家累计最大游戏时长，单位：秒 = " + AddictionUtil.addictionConfig.touristLimitGameTime);
        Logger.print_red("未成年人每天最大游戏时长，单位：秒=" + AddictionUtil.addictionConfig.juvenileLimitGameTime);
        Logger.print_red("未成年人禁止登陆时间点，格式：时间戳=" + AddictionUtil.addictionConfig.juvenileLimitDatetime);
        Logger.print_red("上报间隔时间，单位：秒=" + AddictionUtil.addictionConfig.gameTimeReportInterval);
        Logger.print_red("未实名(游客)提前通知退出时间 =" + AddictionUtil.addictionConfig.touristAlertGameTime);

        Logger.print_red("curDayDuration=" + durationTime.getCurDayDuration() + "  totalDuration = " + durationTime.getTotalDuration() + " currentTime = " + durationTime.getCurrentTime());

        if (AddictionUtil.addictionRealNameInfo == null) {
            return;
        }

        if (AddictionUtil.addictionConfig == null) {
            return;
        }
        AddictionUtil.addictionRealNameInfo.debugRealNameType();

        // This branch is for users who have not completed real-name verification.
        if (AddictionUtil.addictionRealNameInfo.getRealNameAgeType() == AddictionRealNameInfo.AGE_TYPE_UN_REALNAME) {
            if (handleTouristLimit(durationTime)) {
                Logger.print_red("===达到游客最长时长限制退出游戏==");
                if (null != AddictionUtil.addictionCallBackInterface) {
                    AddictionUtil.addictionCallBackInterface.exit(1);
                }
                // Stopping cancels the timer and persists costTime, so the next start reports the
                // played part of the period.
                AddictionUtil.getInstatnce().stopStaticscicsTask(activity);
                // A new warning dialog is only created when none is referenced, so an open
                // reminder is dismissed first. Without this step the kick dialog would be dropped
                // and logged as already shown.
                dissMissDialog();
                callWarnDialog(RatingWarnDialog.EXIT_GAME_TOURIST_TIMEOUT,
                        AddictionUtil.addictionConfig.textWhenKickTouristForGameTime , new RatingWarnDialog.WarnCallBackInterface() {
                    @Override
                    public void cancel() {
                        dialog = null;
                        // Cancelling the kick dialog ends the whole process.
                        Process.killProcess(Process.myPid());
                    }

                    @Override
                    public void toreal() {
                        // nothing todo
                    }
                });

            } else if (handleTouristTip(durationTime)) {
                Logger.print_red("===达到游客时长提醒==");
                if (!Tipshow) {
                    Tipshow = true;
                    // Unlike the kick dialogs, both choices here let play go on through the
                    // callback; toreal passes on the user's choice to verify.
                    callWarnDialog(RatingWarnDialog.EXIT_GAME_TOURIST_TIME_TIP,
                            AddictionUtil.addictionConfig.textBeforeKickTouristForGameTime, new RatingWarnDialog.WarnCallBackInterface() {
                        @Override
                        public void cancel() {
                            dialog = null;
                            if (null != AddictionUtil.addictionCallBackInterface) {
                                AddictionUtil.addictionCallBackInterface.continuegame();
                            }
                        }

                        @Override
                        public void toreal() {
                            dialog = null;
                            if (null != AddictionUtil.addictionCallBackInterface) {
                                AddictionUtil.addictionCallBackInterface.toreal();
                            }
                        }
                    });
                }
            }
        } else if (AddictionUtil.addictionRealNameInfo.getRealNameAgeType() != AddictionRealNameInfo.AGE_TYPE_ADULT) {
            // Any type other than tourist or adult counts as a minor. The daily total is checked
            // before the cut-off time, giving exit code 2 or 4. Example: a limit of 5400 with
            // curDayDuration 5400 already trips it, since the test is >=.
            if (durationTime.getCurDayDuration() >= AddictionUtil.addictionConfig.juvenileLimitGameTime) {
                Logger.print_red("===达到未成年当天游戏时长限制==");
                Logger.print_red("未成年限制 JuvenilesLimmit = " + AddictionUtil.addictionConfig.juvenileLimitGameTime + "  logout by curDayDuration = " + durationTime.getCurDayDuration());
                if (null != AddictionUtil.addictionCallBackInterface) {
                    AddictionUtil.addictionCallBackInterface.exit(2);
                }
                AddictionUtil.getInstatnce().stopStaticscicsTask(activity);
                // No dialog is dismissed here, so an open reminder dialog keeps this one from
                // showing.
                callWarnDialog(RatingWarnDialog.EXIT_GAME_NOAGE_TIMEOUT,
                        AddictionUtil.addictionConfig.textWhenKickJuvenileForGameTime , new RatingWarnDialog.WarnCallBackInterface() {
                    @Override
                    public void cancel() {
                        dialog = null;
                        Process.killProcess(Process.myPid());
                    }

                    @Override
                    public void toreal() {
                        // nothing todo
                    }
                });

            } else if (durationTime.getCurrentTime() > AddictionUtil.addictionConfig.juvenileLimitDatetime) {
                Logger.print_red("===未成年当天游戏禁止时间限制==");
                Logger.print_red("未成年限制 curDayEndGameTime = " + AddictionUtil.addictionConfig.juvenileLimitDatetime + "  logout by currentTime = " + durationTime.getCurrentTime());
                if (null != AddictionUtil.addictionCallBackInterface) {
                    AddictionUtil.addictionCallBackInterface.exit(4);
                }
                AddictionUtil.getInstatnce().stopStaticscicsTask(activity);
                callWarnDialog(RatingWarnDialog.EXIT_GAME_NOAGE_TIME_LIMIT,
                        AddictionUtil.addictionConfig.textWhenKickJuvenileForDateTime, new RatingWarnDialog.WarnCallBackInterface() {
                    @Override
                    public void cancel() {
                        dialog = null;
                        Process.killProcess(Process.myPid());
                    }

                    @Override
                    public void toreal() {
                        // nothing todo
                    }
                });
            }
        }
    }

    /**
     * With resetTouristGameTime 1 the day's duration is compared, otherwise the total duration.
     * Example: with reset 0, limit 3600 and totalDuration 3600 give true.
     */
    private boolean handleTouristLimit(DurationTime durationTime) {
        boolean islimit = false;
        if (AddictionUtil.addictionConfig.resetTouristGameTime == 1) {
            if (durationTime.getCurDayDuration() >= AddictionUtil.addictionConfig.touristLimitGameTime) {
                Logger.print_red("游客限制TouristLimit= " + AddictionUtil.addictionConfig.touristLimitGameTime + "  logout by curDayDuration = " + durationTime.getCurDayDuration());
                islimit = true;
            }
        } else {
            if (durationTime.getTotalDuration() >= AddictionUtil.addictionConfig.touristLimitGameTime) {
                Logger.print_red("游客限制totalDurationLinmit = " + AddictionUtil.addictionConfig.touristLimitGameTime + "  logout by totalDurationLinmit = " + durationTime.getTotalDuration());
                islimit = true;
            }
        }
        return islimit;
    }

    /**
     * Same shape as handleTouristLimit but against touristAlertGameTime; it is called only when
     * the limit has not been reached.
     */
    private boolean handleTouristTip(DurationTime durationTime) {
        boolean istip = false;
        if (AddictionUtil.addictionConfig.resetTouristGameTime == 1) {
            if (durationTime.getCurDayDuration() >= AddictionUtil.addictionConfig.touristAlertGameTime) {
                Logger.print_red("游客提示TouristLimit= " + AddictionUtil.addictionConfig.touristAlertGameTime + "  tip by curDayDuration = " + durationTime.getCurDayDuration());
                istip = true;
            }
        } else {
            if (durationTime.getTotalDuration() >= AddictionUtil.addictionConfig.touristAlertGameTime) {
                Logger.print_red("游客提示totalDurationLinmit = " + AddictionUtil.addictionConfig.touristAlertGameTime + "  tip by totalDurationLinmit = " + durationTime.getTotalDuration());
                istip = true;
            }
        }
        return istip;
    }

    /**
     * Static, so at most one warning dialog is tracked at a time. Each dialog callback and
     * dissMissDialog set it back to null.
     */
    private static RatingWarnDialog dialog;

    private void dissMissDialog() {
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Posts creation to the activity's UI thread. If a dialog is still referenced when the post
     * runs, the new request is dropped, so the first warning wins.
     */
    private void callWarnDialog(final int code, final String tips, final RatingWarnDialog.WarnCallBackInterface warnCallBackInterface) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog == null) {
                    dialog = new RatingWarnDialog(activity, code, tips, warnCallBackInterface);
                    dialog.show();
                } else {
                    Logger.print_red("dialog is show");
                }
            }
        });
    }

    /**
     * The main process is the one whose name equals the package name. Returns false when there is
     * no activity or application, or when no running entry matches this pid, because the name then
     * stays empty.
     */
    public boolean isMainProcess() {
        if (activity == null) {
            return false;
        }
        Application application = activity.getApplication();
        if (application == null) {
            return false;
        }

        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) application.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
        String currentProcessName = "";
        for (ActivityManager.RunningAppProcessInfo process : runningAppProcesses) {
            if (process.pid == pid) {
                currentProcessName = process.processName;
            }
        }
        String packegeName = application.getApplicationContext().getPackageName();

        Log.i("LYSDK", "currentProcessName = " + currentProcessName + "PackageName" + packegeName);
        return currentProcessName.equals(packegeName);
    }

}
