package com.sina.weibo.sdk.common;

/**
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk): the served core 11.11.1 loads a native library that
 * cannot load under Robolectric. Called members only; no Weibo app here.
 */
public class UiError {
	public int errorCode;
	public String errorMessage;
	public String errorDetail;
}
