/*
 * Checks the format of a prepaid card number and its password for a given card provider code,
 * using one regular expression per provider and per field. Both methods compare the code against a
 * fixed list of provider strings and return the full-string match result; a provider code not in
 * the list, or YPCARD, returns true without any check. Patterns are compiled anew on every call.
 */
package com.veltevio.sdk.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckCardUtils {

	/**
	 * 验证卡号
	 * 
	 * @param frp卡商
	 *            编码
	 * @param code卡序列号
	 * @return
	 */
	public static boolean checkCardCode(String frp, String code) {
		// matches() must cover the whole string, so each pattern acts as an exact-length check and
		// the leading ^ adds nothing. A null frp throws NullPointerException, and so does a null
		// code for any provider that is checked.
		boolean isRight = true;
		if (frp.equals("SZX")) {
			// SZX accepts exactly 10, 16 or 17 digits, e.g. a 16-digit number passes and a
			// 15-digit one fails.
			Pattern pattern = Pattern.compile("^(\\d{10}|\\d{16}|\\d{17})");
			Matcher match = pattern.matcher(code);
			if (!match.matches()) {
				isRight = false;
			}
		}

		else if (frp.equals("JUNNET")) {
			Pattern pattern = Pattern.compile("^(\\d{16})");
			Matcher match = pattern.matcher(code);
			isRight = match.matches();
		}

		else if (frp.equals("SNDACARD")) {
			// SNDACARD and QQCARD allow ASCII letters as well as digits; here 15 or 16 such
			// characters.
			Pattern pattern = Pattern.compile("^([A-Za-z0-9]{15}|[A-Za-z0-9]{16})");
			Matcher match = pattern.matcher(code);
			isRight = match.matches();
		}

		else if (frp.equals("ZHENGTU")) {
			Pattern pattern = Pattern.compile("^(\\d{16})");
			Matcher match = pattern.matcher(code);
			isRight = match.matches();
		}

		else if (frp.equals("QQCARD")) {
			Pattern pattern = Pattern.compile("^([A-Za-z0-9]{9})");
			Matcher match = pattern.matcher(code);
			isRight = match.matches();
		}

		else if (frp.equals("UNICOM")) {
			Pattern pattern = Pattern.compile("^(\\d{15})");
			Matcher match = pattern.matcher(code);
			isRight = match.matches();
		}

		else if (frp.equals("JIUYOU")) {
			Pattern pattern = Pattern.compile("^(\\d{13})");
			Matcher match = pattern.matcher(code);
			isRight = match.matches();
		}

		else if (frp.equals("YPCARD")) {
			// 该卡不校验格式
		}

		else if (frp.equals("NETEASE")) {
			Pattern pattern = Pattern.compile("^(\\d{13})");
			Matcher match = pattern.matcher(code);
			isRight = match.matches();
		}

		else if (frp.equals("WANMEI")) {
			Pattern pattern = Pattern.compile("^(\\d{10})");
			Matcher match = pattern.matcher(code);
			isRight = match.matches();
		}

		else if (frp.equals("SOHU")) {
			Pattern pattern = Pattern.compile("^(\\d{20})");
			Matcher match = pattern.matcher(code);
			isRight = match.matches();
		}

		else if (frp.equals("TELECOM")) {
			Pattern pattern = Pattern.compile("^(\\d{19})");
			Matcher match = pattern.matcher(code);
			isRight = match.matches();
		}

		else if (frp.equals("ZONGYOU")) {
			Pattern pattern = Pattern.compile("^(\\d{15})");
			Matcher match = pattern.matcher(code);
			isRight = match.matches();
		}

		else if (frp.equals("TIANXIA")) {
			Pattern pattern = Pattern.compile("^(\\d{15})");
			Matcher match = pattern.matcher(code);
			isRight = match.matches();
		}

		else if (frp.equals("TIANHONG")) {
			// TIANHONG expects two ASCII letters then 10 or 8 digits, e.g. AB12345678 (two
			// letters, eight digits) passes.
			Pattern pattern = Pattern.compile("^([A-Za-z]{2}\\d{10}|[A-Za-z]{2}\\d{8})");
			Matcher match = pattern.matcher(code);
			isRight = match.matches();
		}

		return isRight;
	}

	/**
	 * 验证卡密码
	 * 
	 * @param frp卡商
	 *            编码
	 * @param code充值密码
	 * @return
	 */
	public static boolean checkCardPwd(String frp, String code) {
		// Passwords follow the same provider dispatch with their own lengths; from NETEASE on the
		// branches return directly, which yields the same value as setting isRight.
		boolean isRight = true;
		if (frp.equals("SZX")) {
			// SZX passwords are 8, 17 or 18 digits; alternation order does not matter since the
			// whole string must match.
			Pattern pattern = Pattern.compile("^(\\d{18}|\\d{8}|\\d{17})");
			Matcher match = pattern.matcher(code);
			isRight = match.matches();
		}

		else if (frp.equals("JUNNET")) {
			Pattern pattern = Pattern.compile("^(\\d{16})");
			Matcher match = pattern.matcher(code);
			isRight = match.matches();
		}

		else if (frp.equals("SNDACARD")) {
			Pattern pattern = Pattern.compile("^(\\d{8}|\\d{9})");
			Matcher match = pattern.matcher(code);
			isRight = match.matches();
		}

		else if (frp.equals("ZHENGTU")) {
			Pattern pattern = Pattern.compile("^(\\d{8})");
			Matcher match = pattern.matcher(code);
			isRight = match.matches();
		}

		else if (frp.equals("QQCARD")) {
			Pattern pattern = Pattern.compile("^(\\d{12})");
			Matcher match = pattern.matcher(code);
			isRight = match.matches();
		}

		else if (frp.equals("UNICOM")) {
			Pattern pattern = Pattern.compile("^(\\d{19})");
			Matcher match = pattern.matcher(code);
			isRight = match.matches();
		}

		else if (frp.equals("JIUYOU")) {
			Pattern pattern = Pattern.compile("^(\\d{10})");
			Matcher match = pattern.matcher(code);
			isRight = match.matches();
		}

		else if (frp.equals("YPCARD")) {
			// 该卡不校验格式
		}

		else if (frp.equals("NETEASE")) {
			Pattern pattern = Pattern.compile("^(\\d{9})");
			Matcher match = pattern.matcher(code);
			return match.matches();
		}

		else if (frp.equals("WANMEI")) {
			Pattern pattern = Pattern.compile("^(\\d{15})");
			Matcher match = pattern.matcher(code);
			return match.matches();
		}

		else if (frp.equals("SOHU")) {
			Pattern pattern = Pattern.compile("^(\\d{12})");
			Matcher match = pattern.matcher(code);
			return match.matches();
		}

		else if (frp.equals("TELECOM")) {
			Pattern pattern = Pattern.compile("^(\\d{18})");
			Matcher match = pattern.matcher(code);
			return match.matches();
		}

		else if (frp.equals("ZONGYOU")) {
			Pattern pattern = Pattern.compile("^(\\d{15})");
			Matcher match = pattern.matcher(code);
			return match.matches();
		}

		else if (frp.equals("TIANXIA")) {
			Pattern pattern = Pattern.compile("^(\\d{8})");
			Matcher match = pattern.matcher(code);
			return match.matches();
		}

		else if (frp.equals("TIANHONG")) {
			// TIANHONG passwords are 15 or 10 digits only, without the letters its card numbers
			// carry.
			Pattern pattern = Pattern.compile("^(\\d{15}|\\d{10})");
			Matcher match = pattern.matcher(code);
			return match.matches();
		}

		// Reached for matched providers before NETEASE, for YPCARD and for unknown codes, which
		// stay true.
		return isRight;
	}
}
