package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk): the served core 11.11.1 loads a native library that
 * cannot load under Robolectric. Called members only; no Weibo app here. A web page to share.
 */
public class WebpageObject {
	public String identify;
	public String title;
	public String description;
	public byte[] thumbData;
	public String actionUrl;
	public String defaultText;
}
