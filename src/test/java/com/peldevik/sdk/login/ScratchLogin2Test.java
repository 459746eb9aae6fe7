package com.peldevik.sdk.login;

import com.peldevik.sdk.DemoConsole;
import com.peldevik.sdk.common.entity.SdkExtPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.FileReader;

/** Scratch (login2 exploration; to be deleted). */
@RunWith(RobolectricTestRunner.class)
public class ScratchLogin2Test {
	@Test
	public void script() throws Exception {
		DemoConsole c = new DemoConsole();
		c.start();
		BufferedReader in = new BufferedReader(new FileReader("/tmp/login2-script.txt"));
		String line;
		while ((line = in.readLine()) != null) {
			if (line.startsWith("prefs")) {
				System.out.println("PREFS g=" + SdkExtPrefs.getStoredG(RuntimeEnvironment.getApplication()) + " a=" + SdkExtPrefs.getPrivateUrl(RuntimeEnvironment.getApplication()));
				continue;
			}
			System.out.println("> " + line);
			if (!c.command(line)) break;
		}
	}
}
