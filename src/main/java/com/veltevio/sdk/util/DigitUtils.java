package com.veltevio.sdk.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DigitUtils {

	/**
	 * @desc 保留小数点两位
	 * @note 使用BigDecimal转换后舍入float，一些特殊数字的结果任然会错，所以再使用String Format保证输出
	 * @param decimalNumber
	 * @return
	 */
	public static final String floatToStringTwoDecimal(float decimalNumber) {
		// new BigDecimal(float) keeps the float's exact binary value, so rounding half-up applies
		// to that value. The float result may still hold an inexact neighbour of the two-decimal
		// value.
		float correctFloat = new BigDecimal(decimalNumber).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		// "0.##" drops trailing zeros, e.g. 1.5 formats as "1.5" and 2.0 as "2". The separator is
		// always '.', whatever the default locale, since the text goes to the server.
		DecimalFormat decimalFormat = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
		return decimalFormat.format(correctFloat);
	}

	/**
	 * @desc 保留小数点两位
	 * @param decimalNumber
	 * @return
	 */
	public static final float floatToTwoDecimal(float decimalNumber) {
		return new BigDecimal(decimalNumber).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	/**
	 * @desc 保留小数点两位
	 * @note 使用BigDecimal转换后舍入float，一些特殊数字的结果任然会错，所以再使用String Format保证输出
	 * @param decimalNumber
	 * @return
	 */
	public static final String floatToTwoDecimalMust(float decimalNumber) {
		float correctFloat = new BigDecimal(decimalNumber).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
		// Fixed '.' and ',' symbols keep the output independent of locale, and "0.00" always
		// prints two decimals, e.g. 3 gives "3.00".
		otherSymbols.setDecimalSeparator('.');
		otherSymbols.setGroupingSeparator(',');
		DecimalFormat decimalFormat = new DecimalFormat("0.00", otherSymbols);

		return decimalFormat.format(correctFloat);
	}

	/**
	 * @desc 保留小数点两位
	 * @note 使用BigDecimal转换后舍入float，一些特殊数字的结果任然会错，所以再使用String Format保证输出
	 * @param decimalNumber
	 * @return
	 */
	public static final float floatToTwoDecimalMustFloat(float decimalNumber) {
		float correctFloat = new BigDecimal(decimalNumber).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		// Float.valueOf requires a '.' decimal separator, so it is fixed whatever the locale.
		DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

		return Float.valueOf(decimalFormat.format(correctFloat));
	}

	/**
	 * @desc 保留小数点一位
	 * @note 使用BigDecimal转换后舍入float，一些特殊数字的结果任然会错，所以再使用String Format保证输出
	 * @param decimalNumber
	 * @return
	 */
	public static final String floatToOneDecimalMust(float decimalNumber) {
		// Rounded once, half-up to one place, so that 0.149 gives 0.1 and not 0.15 and then 0.2.
		float correctFloat = new BigDecimal(decimalNumber).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		DecimalFormat decimalFormat = new DecimalFormat("0.0");
		return decimalFormat.format(correctFloat);
	}
}
