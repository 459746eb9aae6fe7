/*
 * Produces a random UUID string with hyphens removed, leaving 32 hex digits.
 */
package com.peldevik.sdk.common.util;

import java.util.UUID;

public class UuidUtil{
	public static String randomUuid(){
		return UUID.randomUUID().toString().replace("-", "");
	}
}
