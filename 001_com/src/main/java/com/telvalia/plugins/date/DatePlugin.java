/*
 * Computes formatted date strings from the current clock and billing-period ranges returned as a
 * JSONObject holding startDate and endDate. The instance methods format either now or now shifted
 * by minutes or days. The three-argument computeDate hands off to the one-argument version when
 * heatstart is "0000". Otherwise it adds a heating-season case for stairmonths 8. Every method
 * builds its own SimpleDateFormat and Calendar, so calls share no state.
 */
package com.telvalia.plugins.date;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * Calendar和Date转换
 */
public class DatePlugin {
	/**
	 * Uses the same "yyyy-MM-dd HH:mm:ss" pattern that format expects as its input.
	 */
	public String getNow() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(new Date());
	}

	/**
	 * 取当前时间的年月日
	 */
	public String getPartNow() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		return formatter.format(new Date());
	}

	/**
	 * 取N分钟后的时间
	 */
	public String getNextMinute(int count) {
		Calendar c = Calendar.getInstance();
		// A negative count moves backward in time, and Calendar.add carries into larger fields, so
		// 90 adds one hour and thirty minutes.
		c.add(Calendar.MINUTE, count);

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(c.getTime());
	}

	/**
	 * 取N天后的时间
	 */
	public String getNextDay(int count) {
		Calendar c = Calendar.getInstance();
		// The time of day is kept, and the month and year roll over as needed.
		c.add(Calendar.DAY_OF_MONTH, count);

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(c.getTime());
	}

	/**
	 * 根据传入的收费周期名称返回开始时间和结束时间
	 * 
	 * @param stairmonths
	 *            传入参数：月付类型中月数
	 */
	public static JSONObject computeDate(int stairmonths) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String endDate = formatter.format(new Date()); // 结束时间
		Calendar cal = Calendar.getInstance();
		// Today's formatted string is parsed back into year, month and day, and set on cal, which
		// keeps the current time of day.
		int year = Integer.parseInt(endDate.substring(0, 4));
		int month = Integer.parseInt(endDate.substring(5, 7));
		int day = Integer.parseInt(endDate.substring(8, 10));
		cal.set(year, month - 1, day);
		// Zero-based, so thismonth can never equal 12 below.
		int thismonth = cal.get(Calendar.MONTH); // 月0-11
		// 计算起始时间
		String startDate;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		if (stairmonths == 1) {
			cal.set(Calendar.DAY_OF_MONTH, 1); // 设置为1号,当前日期既为本月第一天
			startDate = format.format(cal.getTime());
			cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));// 将当前日期设置为最后一天日期
			endDate = format.format(cal.getTime());
		} else if (stairmonths == 0) { // 一次性
			// A one-time charge has no period, so both values are empty strings.
			startDate = "";
			endDate = "";
		} else {
			// 取本期收费周期的最后一期开始结束时间
			if (thismonth == 12)
				thismonth = 11;
			// Integer division truncates before Math.round, so star is the first month (1-based)
			// of the block holding today. For stairmonths 3 in August, thismonth 7 gives 7/3=2,
			// star 7 and end 9, which is July 1 to September 30.
			int star = Math.round(thismonth / stairmonths) * stairmonths + 1;
			int end = Math.round(thismonth / stairmonths) * stairmonths + stairmonths;
			cal.set(Calendar.MONTH, star - 1);
			cal.set(Calendar.DATE, 1);
			startDate = format.format(cal.getTime());
			cal.set(Calendar.MONTH, end - 1);
			// The day is set after the month, so the last day is taken from the target month.
			cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
			endDate = format.format(cal.getTime());
		}
		JSONObject jo = new JSONObject();
		jo.put("startDate", startDate);
		jo.put("endDate", endDate);
		return jo;
	}

	/**
	 * 根据传入的收费周期和采暖季名称返回开始时间和结束时间
	 * 
	 * @param stairmonths
	 *            传入参数：月付类型中月数
	 */
	public static JSONObject computeDate(int stairmonths, String heatstart, String heatend) {
		String stardate = null;
		String enddate = null;
		JSONObject jo = new JSONObject();
		// equals is called on heatstart, so it must not be null.
		if (heatstart.equals("0000")) { // 如果没有采暖期,则按原来的方法一个月的开始时间和结束时间
			jo = computeDate(stairmonths);
		} else {
			Calendar cal = Calendar.getInstance();// 获取当前日期
			int thismonth = cal.get(Calendar.MONTH); // 月0-11
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

			if (stairmonths == 1) {
				cal.set(Calendar.DAY_OF_MONTH, 1); // 设置为1号,当前日期既为本月第一天
				stardate = format.format(cal.getTime());
				cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));// 将当前日期设置为最后一天日期
				enddate = format.format(cal.getTime());
			} else if (stairmonths == 0) { // 一次性
				stardate = "";
				enddate = "";
			} else if (stairmonths == 8) { // 取本期收费周期的最后一期开始结束时间
				String thisdate = format.format(new Date());
				int syear = cal.get(Calendar.YEAR);
				// heatstart and heatend are "MM-dd" strings appended to the year, so comparing the
				// zero-padded strings follows date order. With "11-15" and "03-15" as in main, a
				// December day gives this season into next year, and a July day gives this year's
				// gap from heatend to heatstart. A February day gives the season that began last
				// year.
				if (thisdate.compareTo(syear + "-" + heatstart) >= 0) {
					stardate = syear + "-" + heatstart;
					enddate = (syear + 1) + "-" + heatend;
				} else if ((thisdate.compareTo(syear + "-" + heatstart)) < 0
						&& (thisdate.compareTo(syear + "-" + heatend)) > 0) {
					stardate = syear + "-" + heatend;
					enddate = syear + "-" + heatstart;
				} else {
					stardate = (syear - 1) + "-" + heatstart;
					enddate = syear + "-" + heatend;
				}
			} else { // 取本期收费周期的最后一期开始结束时间
				if (thismonth == 12)
					thismonth = 11;
				int star = Math.round(thismonth / stairmonths) * stairmonths + 1;
				int end = Math.round(thismonth / stairmonths) * stairmonths + stairmonths;
				cal.set(Calendar.MONTH, star - 1);
				cal.set(Calendar.DATE, 1);
				stardate = format.format(cal.getTime());
				cal.set(Calendar.MONTH, end - 1);
				cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
				enddate = format.format(cal.getTime());
			}
			jo.put("startDate", stardate);
			jo.put("endDate", enddate);
		}
		return jo;
	}

	/**
	 * 将日期字符串的格式化成固定格式
	 * 
	 * @param dt
	 *            需要转化的日期类型字符串
	 * @param pattern
	 *            转化后的日期格式
	 * @return 如果转化成功返回转化后字符串,否者返回null
	 */
	public String format(String dt, String pattern) {
		try {
			// Input must match "yyyy-MM-dd HH:mm:ss". A parse error or a bad pattern is caught,
			// and null is returned.
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dt);
			return new SimpleDateFormat(pattern).format(date);
		} catch (Exception e) {
			System.out.println("格式化日期字符串失败!");
			return null;
		}
	}

	public static void main(String[] args) {
		// The result is discarded, so this call only exercises the heating-season branch.
		computeDate(8,"11-15","03-15");
	}
}
