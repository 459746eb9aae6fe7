/*
 * Checks the anti-addiction verdicts by feeding single duration reports straight to StatisticsUtil
 * and recording which exit tags the callback gets. One config gives tourists and minors a 60 s
 * limit and minors a server-time cutoff of 5000. The utility is set up, given the callback and
 * started once, so every row shares that state. Each row then updates the real-name info and sends
 * one DurationTime.
 */
package com.tormerel.jtlyanalytics.addiction;

import android.app.Activity;

import com.tormerel.jtlyanalytics.addiction.entity.AddictionConfig;
import com.tormerel.jtlyanalytics.addiction.entity.AddictionRealNameInfo;
import com.tormerel.jtlyanalytics.addiction.entity.DurationTime;
import com.tormerel.jtlyanalyticsV2.addiction.StatisticsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The rules a time report is judged by (own JVM: the timer's warning dialog is static). */
@RunWith(RobolectricTestRunner.class)
public class AddictionRulesTest {

	/** Who is kicked and with which code, by real-name age type, limit mode and boundary. */
	@Test
	public void limitsByAgeType() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		AddictionConfig cfg = new AddictionConfig();
		cfg.gameTimeLimitSwitch = 1;
		cfg.resetTouristGameTime = 1;
		cfg.touristLimitGameTime = 60;
		cfg.touristAlertGameTime = 30;
		cfg.juvenileLimitGameTime = 60;
		cfg.juvenileLimitDatetime = 5000;
		cfg.gameTimeReportInterval = 60;
		AddictionUtil.getInstatnce().init(cfg, 1, 41263);
		final List<Integer> exits = new ArrayList<>();
		AddictionUtil.getInstatnce().setCallBack(new AddictionCallBackInterface() {
			public void exit(int tag) {
				exits.add(tag);
			}

			public void continuegame() {
			}

			public void toreal() {
			}
		});
		AddictionUtil.getInstatnce().updateRealNameInfo("u1", new AddictionRealNameInfo(false, -1));
		AddictionUtil.getInstatnce().startStaticscicsTask(a);
		// isRealName, age, today's s, total s, server time, reset daily, expected exit (0: none)
		Object[][] cases = { { false, 20, 60, 0, 0L, 1, 1 }, { true, -1, 60, 0, 0L, 1, 1 }, { false, -1, 0, 60, 0L, 1, 0 },
				{ false, -1, 0, 60, 0L, 0, 1 }, { true, 17, 60, 0, 0L, 1, 2 }, { true, 17, 59, 0, 5001L, 1, 4 },
				{ true, 17, 59, 0, 5000L, 1, 0 }, { true, 18, 999, 999, 9999L, 1, 0 } };
		// Row 1 expects a player who is not real-named to exit with 1 despite age 20. Rows 3 and 4
		// expect a tourist with 0 s today and 60 s in total to pass while daily reset is on, but
		// to exit with 1 when it is off. Rows 6 and 7 put the server time just past and exactly at
		// the cutoff 5000, and expect exit 4 only past it.
		for (Object[] k : cases) {
			exits.clear();
			// The reset flag is written into cfg after init, so rows 3 and 4 can differ only if
			// the utility reads this same config object.
			cfg.resetTouristGameTime = (Integer) k[5];
			AddictionUtil.getInstatnce().updateRealNameInfo(new AddictionRealNameInfo((Boolean) k[0], (Integer) k[1]));
			StatisticsUtil.getInstance().handleTimeLimmitEevent(new DurationTime((Integer) k[2], (Integer) k[3], (Long) k[4]));
			// The row itself is the failure message; exits was cleared first, so a row expecting 0
			// fails if any tag arrived.
			assertEquals(Arrays.toString(k), (Integer) k[6] == 0 ? Arrays.asList() : Arrays.asList(k[6]), exits);
		}
	}
}
