/*
 * Static string helpers: text between two markers, blank and membership checks, full-width to
 * half-width conversion, a short numeric code check and a same-day test for formatted dates.
 */
package com.peldevik.sdk.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StringUtil {
	/**
	 * Returns the text between the first startFlag and the first endFlag after it, or "" when
	 * content is null or startFlag is empty or absent; "a[b]c" with "[" and "]" gives "b".
	 */
	public static String extractBetween(String content, String startFlag, String endFlag) {
		String result = "";
		try {
			int begin = 0;
			if (content == null || "".equals(startFlag)) {
				return result;
			}

			begin = content.indexOf(startFlag);
			if (begin < 0) {
				return result;
			}
			content = content.substring(begin + startFlag.length());

			begin = content.indexOf(endFlag);
			// If endFlag does not occur after the start marker, indexOf gives -1, substring
			// throws, and the catch leaves result as "".
			result = content.substring(0, begin);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static boolean isBlank(String str) {
		if (str == null || "".equals(str.trim())) {
			return true;
		}

		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
				return false;
			}
		}

		return true;
	}

	public static boolean containsString(String[] ss, String s) {
		if (ss == null || ss.length <= 0 || s == null || "".equals(s)) {
			return false;
		}

		for (int i = 0; i < ss.length; i++) {
			if (s.equals(ss[i])) {
				return true;
			}
		}
		return false;
	}

	public static String toHalfWidth(String content) {
		if (content == null) {
			return null;
		}
		char ch[] = content.toCharArray();
		for (int i = 0; i < ch.length; i++) {
			// 全角转半角
			if (ch[i] == 12288) {
				ch[i] = (char) 32;
			}
			else if (ch[i] > 65280 && ch[i] < 65375) {
				ch[i] = (char) (ch[i] - 65248);
			}
		}
		return new String(ch);
	}
	
	public static boolean isValidCode(String str)
	{
		// Accepts 1 to 4 characters: an optional "+" then digits with no leading zero, so "+12"
		// passes while "0123" and "12345" fail.
		if(str == null || "".equals(str)
				||str.length()>4
				|| !str.matches("^\\+?[1-9][0-9]*$"))
			return false;
		return true;
	}

	/**
	 * 判断是否是今天
	 */
	public static boolean isToday(String day) {

		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		Calendar date = Calendar.getInstance();
		date.setTime(new Date(System.currentTimeMillis()));
		Calendar today = Calendar.getInstance();

		try {
			// Parse failures, including null input, fall into the empty catch and yield false;
			// year and day-of-year are compared in the default time zone.
			today.setTime(format.parse(day));
			if (today.get(Calendar.YEAR) == date.get(Calendar.YEAR))
				if (today.get(Calendar.DAY_OF_YEAR)
						- date.get(Calendar.DAY_OF_YEAR) == 0) {
					return true;
				}
		} catch (Exception e) {

		}
		return false;
	}
}
