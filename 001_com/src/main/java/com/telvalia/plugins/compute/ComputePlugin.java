/*
 * Static helpers for money conversion and decimal arithmetic, plus one instance method that counts
 * days between two dates. Each arithmetic helper accepts Integer, String or BigDecimal operands
 * and turns them into BigDecimal with the same three-way check before computing exactly, though
 * mul and div return a double. Yuan amounts are rounded half-up to two places before being scaled
 * by 100 into fen, and toYuan reverses that scaling.
 */
package com.telvalia.plugins.compute;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * 计算
 * 
 * 
 */
public class ComputePlugin {
	/**
	 * 计算时间间隔(天)
	 * 
	 * @param time1
	 * @param time2
	 * @return
	 */
	public int computeDayNum(String time1, String time2) {
		// Returns time1 minus time2 in whole days, which is negative when time1 is the earlier
		// date; an unparseable string surfaces as a RuntimeException wrapping the ParseException.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// 按UTC解析, 夏令时不影响天数
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		long l1 = 0;
		long l2 = 0;
		int num = 0;
		try {
			l1 = df.parse(time1).getTime();
			l2 = df.parse(time2).getTime();
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
		// Both values are UTC midnights, so the difference is an exact multiple of 86,400,000 ms.
		// When time1 is nine days after time2 the difference is 777,600,000 ms, which gives 9.
		num = (int) ((l1 - l2) / (24 * 60 * 60 * 1000));
		return num;
	}

	/**
	 * 元转分,参数可为Bigdecimal,Integer,String
	 * @param value
	 * 钱的元
	 * @return
	 * 分
	 */
	public static int toFen(Object value) {
		BigDecimal BDValue = null;
		if(value instanceof BigDecimal){
			BDValue = (BigDecimal)value;
			BDValue = BDValue.setScale(2, BigDecimal.ROUND_HALF_UP);
			BDValue = BDValue.multiply(new BigDecimal(100));
		}else if(value instanceof String){
			BDValue = new BigDecimal((String)value);
			// Rounding happens before the scaling by 100, so "12.345" becomes 12.35, then 1235.00,
			// and 1235 is returned.
			BDValue = BDValue.setScale(2, BigDecimal.ROUND_HALF_UP);
			BDValue = BDValue.multiply(new BigDecimal(100));
		}else{
			// Types other than BigDecimal and String reach this int cast, which unboxes an
			// Integer; a Long throws ClassCastException and null throws NullPointerException.
			BDValue = new BigDecimal((int)value);
			BDValue = BDValue.setScale(2, BigDecimal.ROUND_HALF_UP);
			BDValue = BDValue.multiply(new BigDecimal(100));
		}
		// For amounts beyond the int range, intValue keeps only the low 32 bits.
		return BDValue.intValue();
	}

	/**
	 * 分转元
	 * 
	 * @param i
	 * @return
	 */
	public static BigDecimal toYuan(Integer i) {
		BigDecimal BDValue = null;
		BDValue = new BigDecimal(i.intValue());// 参数i转为int后传入BigDecimal的构造方法
		// 设置精度，RoundingMode.HALF_UP 设置为默认的四舍五入方式，2设为其 小数位数
		BDValue = BDValue.setScale(2, BigDecimal.ROUND_HALF_UP);
		// Dividing by 100 always terminates, so this exact divide never throws and keeps scale 2:
		// 1235 becomes 12.35.
		BDValue = BDValue.divide(new BigDecimal(100));
		return BDValue;
	}

	/**
	 * 精确的加法运算
	 * 
	 * @param o1
	 *            被加数
	 * @param o2
	 *            加数
	 * @return o1与o2的和
	 */
	public static BigDecimal add(Object o1, Object o2) {
		// Integer operands convert exactly and String operands are parsed, with malformed text
		// throwing NumberFormatException. Anything else is cast to BigDecimal, so a Long or Double
		// throws ClassCastException and null fails at the arithmetic call. sub, mul and both div
		// overloads repeat this conversion.
		BigDecimal b1;
		if (o1 instanceof Integer) {
			b1 = new BigDecimal(((Integer) o1).intValue());
		} else if(o1 instanceof String){
			b1 = new BigDecimal((String)o1);
		}else {
			b1 = (BigDecimal) o1;
		}
		BigDecimal b2;
		if (o2 instanceof Integer) {
			b2 = new BigDecimal(((Integer) o2).intValue());
		} else if(o2 instanceof String){
			b2 = new BigDecimal((String)o2);
		}else {
			b2 = (BigDecimal) o2;
		}
		return b1.add(b2);
	}

	/**
	 * 提供精确的减法运算。
	 * 
	 * @param o1
	 *            被减数
	 * @param o2
	 *            减数
	 * @return
	 */
	public static BigDecimal sub(Object o1, Object o2) {
		BigDecimal b1;
		if (o1 instanceof Integer) {
			b1 = new BigDecimal(((Integer) o1).intValue());
		} else if(o1 instanceof String){
			b1 = new BigDecimal((String)o1);
		}else {
			b1 = (BigDecimal) o1;
		}
		BigDecimal b2;
		if (o2 instanceof Integer) {
			b2 = new BigDecimal(((Integer) o2).intValue());
		}else if(o2 instanceof String){
			b2 = new BigDecimal((String)o2);
		} else {
			b2 = (BigDecimal) o2;
		}
		return b1.subtract(b2);
	}

	/**
	 * 提供精确的乘法运算。
	 * 
	 * @param o1
	 *            被乘数
	 * @param o2
	 *            乘数
	 * @return 两个参数的积
	 */
	public static double mul(Object o1, Object o2) {
		BigDecimal b1;
		if (o1 instanceof Integer) {
			b1 = new BigDecimal(((Integer) o1).intValue());
		}else if(o1 instanceof String){
			b1 = new BigDecimal((String)o1);
		}else {
			b1 = (BigDecimal) o1;
		}
		BigDecimal b2;
		if (o2 instanceof Integer) {
			b2 = new BigDecimal(((Integer) o2).intValue());
		}else if(o2 instanceof String){
			b2 = new BigDecimal((String)o2);
		} else {
			b2 = (BigDecimal) o2;
		}
		// The product is exact, but converting it to double can lose digits.
		return b1.multiply(b2).doubleValue();
	}

	/**
	 * 提供（相对）精确的除法运算，当发生除不尽的情况时，精确到小数点后10位，以后的数字四舍五入。
	 * 
	 * @param o1
	 *            被除数
	 * @param o2
	 *            除数
	 * @return 两个参数的商
	 */
	public static double div(Object o1, Object o2) {
		BigDecimal b1;
		if (o1 instanceof Integer) {
			b1 = new BigDecimal(((Integer) o1).intValue());
		} else if(o1 instanceof String){
			b1 = new BigDecimal((String)o1);
		}else {
			b1 = (BigDecimal) o1;
		}
		BigDecimal b2;
		if (o2 instanceof Integer) {
			b2 = new BigDecimal(((Integer) o2).intValue());
		}else if(o2 instanceof String){
			b2 = new BigDecimal((String)o2);
		} else {
			b2 = (BigDecimal) o2;
		}
		// The converted values take the cast branch in the three-argument overload; for example, 2
		// and 3 give 0.6666666667.
		return div(b1, b2, 10);
	}

	/**
	 * 提供（相对）精确的除法运算，当发生除不尽的情况时，由scale参数指 定精度，以后的数字四舍五入。
	 * 
	 * @param o1
	 *            被除数
	 * @param o2
	 *            除数
	 * @param scale
	 *            表示表示需要精确到小数点以后几位。
	 * @return 两个参数的商
	 */
	public static double div(Object o1, Object o2, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException("精度不能小于0");
		}
		BigDecimal b1;
		if (o1 instanceof Integer) {
			b1 = new BigDecimal(((Integer) o1).intValue());
		}else if(o1 instanceof String){
			b1 = new BigDecimal((String)o1);
		} else {
			b1 = (BigDecimal) o1;
		}
		BigDecimal b2;
		if (o2 instanceof Integer) {
			b2 = new BigDecimal(((Integer) o2).intValue());
		} else if(o2 instanceof String){
			b2 = new BigDecimal((String)o2);
		}else {
			b2 = (BigDecimal) o2;
		}

		// A zero divisor throws ArithmeticException, and a scale of 0 rounds the quotient to a
		// whole number.
		return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 把一个String类型的num转成2位小数的double
	 * 
	 * @param str
	 * @return
	 */

	public static double num(String str) {
		BigDecimal b = new BigDecimal(str);
		// Rounding the decimal text gives "2.675" → 2.68, which rounding the parsed double could
		// miss.
		double f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		return f1;
	}
    
	/**
	 *   支持String转int类型
	 * @param str
	 * @return
	 */
	public static int strToInt(String str) {
		// "1.5", empty text or null throw NumberFormatException.
		return Integer.valueOf(str);
	}
	
}
