/*
 * Runs a short script through DemoConsole and checks the printed transcript: the privacy dialog
 * comes first, agreeing brings the demo's toast, and the next show lists the login-module button.
 */
package com.peldevik.sdk;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;

import static org.junit.Assert.assertTrue;

/** The start: a short typed script drives the demo, and the transcript shows what a person sees. */
@RunWith(RobolectricTestRunner.class)
public class DemoConsoleTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Called once for the whole class, before any console in the tests is built.
		DemoConsole.server();
	}

	@Test
	public void scriptAgreesPrivacyAndShowsTheDemo() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The autoflushing UTF-8 PrintStream writes into bytes, which are decoded below with the
		// same charset so the Chinese labels compare equal.
		new DemoConsole(new PrintStream(bytes, true, "UTF-8")).run(new BufferedReader(new StringReader(
				"show\nclick slyx_privacy_agree\nshow\nquit\n")));
		String transcript = bytes.toString("UTF-8");
		assertTrue(transcript, transcript.contains("dialog: com.peldevik.sdk.privacy.PrivacyDialog"));
		assertTrue(transcript, transcript.contains("slyx_privacy_agree Button \"同意\""));
		assertTrue(transcript, transcript.contains("toast: Demo: 完成了隐私"));
		assertTrue(transcript, transcript.contains("testLoginModuleBtn Button \"登录模块\""));
	}
}
