/*
 * Stand-in for the Aliyun face-verification SDK (com.aliyun.aliyunface.api.ZIMResponse).
 */
package com.aliyun.aliyunface.api;

public class ZIMResponse {
	public int code;
}
