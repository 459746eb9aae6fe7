/*
 * Pulls an integer parameter out of a URL: extractParamValue finds an occurrence of the name
 * enclosed by delimiters, and extractValueAfter cuts out the text after that delimiter. The class
 * also holds bit tests on a login channel value.
 */
package com.peldevik.sdk.common.util;

/**
 * 解析Uri中的参数值
 */
public class UrlParamParser {
	
	/**
	 * 解析Uri中的参数值
	 * @param url 请求参数
	 * @param targetParam 要解析的参数名
	 */
	public static int extractParamValue(String url, String targetParam){
		// -1 is returned when the key is absent, not delimited, or its value is not an integer.
		int value = -1;
		if (url == null)
			return value;
		if (!url.contains(targetParam))
			return value;
		if (targetParam == null)
			return value;
		 do {
			int start = url.indexOf(targetParam, 0);
			if (start < 0)
				return value;
			if (start + targetParam.length() == url.length())
				return value;
			// A key at index 0 gets ' ' as prefix, which is not a delimiter, so it never matches
			// there; in "h/a?id=42&x=1" the key "id" has '?' before and '=' after, the url is cut
			// to "id=42&x=1" and 42 is returned.
			char c = start > 0 ? url.charAt(start - 1) : ' ';
			char s = url.charAt(start + targetParam.length());
			System.out.println("prefixChar is :" + c + "; suffixChar is :" + s);
			if (isUrlDelimiter(c) && isUrlDelimiter(s)) {
				url = url.substring(start);
				if (targetParam.length() + 1 < url.length()) // key后面至少要有一个分割符
				{
					System.out.println("I hava find the key in url:" + url);
					try {
						value = Integer.parseInt(extractValueAfter(s, url)); // 提取value值的截止分割符
					} catch (Exception e) {

					}
				}
				return value; // 寻找到后结束，或者找不到'='结束
			}
			// Otherwise the search resumes after this occurrence, so "uid=1&id=2" skips the match
			// inside "uid" and finds "id=2".
			url = url.substring(start + targetParam.length());
		} while (targetParam.length() <= url.length()); // 还有再找下去的必要
		return value;
	}
	
	/**
	 * @param definiteChar 参数后面跟的定界符，如=,/等
	 * @param url
	 * @return	返回参数值
	 */
	private static String extractValueAfter(char definiteChar, String url) {
		// After '/' the value ends at the next '/' or '?', after '=' at the next '&' or '?'; any
		// other delimiter gives null, which parseInt rejects, leaving -1.
		url = url.substring(url.indexOf(definiteChar) + 1);
		String value = url;
		if ('/' == definiteChar) {
			int endIndex = url.indexOf(definiteChar);
			if (endIndex > 0)
				value = url.substring(0, endIndex);
			else {
				endIndex = url.indexOf('?');
				if (endIndex > 0)
					value = url.substring(0, endIndex);
			}
		} else if ('=' == definiteChar) {
			int endIndex = url.indexOf('&');
			if (endIndex > 0)
				value = url.substring(0, endIndex);
			else {
				endIndex = url.indexOf('?');
				if (endIndex > 0)
					value = url.substring(0, endIndex);
			}
		} else {
			value = null;
		}
		return value;
	}

	private static boolean isUrlDelimiter(char c) {
		if ((c == '/' || c == '=' || c == '?' || c == '&'))
			return true;
		else
			return false;
	}

	
	
	public static int resolveDefaultFlag(int loginChannel){
		if(isFlagClear(loginChannel)){
			
		}
		
		return 0;
	}
	
	public static int getFlagIndex(int loginChannel){
		
		// Bit 2 clear gives 0, bit 2 set with bit 4 clear gives 1, both set gives 2; so 6 maps to
		// 2 and 3 maps to 1.
		return (loginChannel & 2) == 0 
				? 0 : (loginChannel & 4) == 0 ? 1 : 2;
	}

	public static boolean isFlagClear(int loginChannel) {
		// True when bit 0x20 is not set.
		return (loginChannel & 0x20) == 0;
	}
}
