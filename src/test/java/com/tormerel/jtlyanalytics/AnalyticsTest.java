package com.tormerel.jtlyanalytics;

import com.peldevik.sdk.DemoConsole;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	@Test
	public void probe() throws Exception {
		DemoConsole c = new DemoConsole();
		c.start();
		for (String s : new String[] {"click slyx_privacy_agree", "click testLoginModuleBtn", "wait 3", "show"}) c.command(s);
		System.out.println("CFG " + com.tormerel.jtlyanalytics.addiction.AddictionUtil.addictionConfig);
	}
}
