package com.peldevik.sdk.pay;

import android.widget.CheckBox;

import com.peldevik.sdk.DemoConsole;
import com.peldevik.sdk.utils.ResUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.FileReader;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

	@Test
	public void explore() throws Exception {
		DemoConsole c = new DemoConsole();
		c.start();
		BufferedReader in = new BufferedReader(new FileReader("/tmp/pay2-script.txt"));
		String s;
		while ((s = in.readLine()) != null) {
			System.out.println("> " + s);
			if (s.equals("tick")) {
				((CheckBox) c.top().findViewById(ResUtil.getId(c.current(), "slyx_reg_cb_sele"))).setChecked(true);
				continue;
			}
			if (!c.command(s)) break;
		}
	}
}
