/*
 * Computes tiered (stepwise) charges for gas or water: a quantity is split across cumulative tier
 * thresholds, and each part is priced at its tier's rate. The two compute overloads start from a
 * customer's prior cumulative usage. The second overload also swaps in heating-season thresholds
 * based on a settlement date and reports how much room is left in each tier. The two getPrice
 * overloads price a quantity from zero usage, or from a JSON array of thresholds of any length.
 * computeAmount prorates the yearly thresholds by the months left after gas connection and writes
 * them back into the same StairInfo record the other methods read. The class holds no fields, so
 * each call depends only on its arguments.
 */
package com.telvalia.plugins.compute;

import com.telvalia.plugins.date.DatePlugin;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 阶梯水气共用的一些计算
 */
public class StairCompute {

	/**
	 * 阶梯用户带入具体气量和总气量获取阶梯金额
	 * @param StairInfo 阶梯信息
	 * @param sumAmount 总气量
	 * @param gas 预计使用气量
	 */
	public JSONObject compute(JSONObject StairInfo, BigDecimal sumAmount, BigDecimal gas) {
		// 阶梯1气量
		BigDecimal stair1num = new BigDecimal(0);
		// 阶梯2气量
		BigDecimal stair2num = new BigDecimal(0);
		// 阶梯3气量
		BigDecimal stair3num = new BigDecimal(0);
		// 阶梯4气量
		BigDecimal stair4num = new BigDecimal(0);
		// 阶梯1金额
		BigDecimal stair1fee = new BigDecimal(0);
		// 阶梯2金额
		BigDecimal stair2fee = new BigDecimal(0);
		// 阶梯3金额
		BigDecimal stair3fee = new BigDecimal(0);
		// 阶梯4金额
		BigDecimal stair4fee = new BigDecimal(0);
		// 阶梯金额
		BigDecimal chargenum = new BigDecimal(0);
		// 阶梯1价格
		BigDecimal stair1price = StairInfo.getBigDecimal("f_stair1price");
		// 阶梯1气量
		BigDecimal stair1amount = StairInfo.getBigDecimal("f_stair1amount");
		// 阶梯2价格
		BigDecimal stair2price = StairInfo.getBigDecimal("f_stair2price");
		// 阶梯2气量
		BigDecimal stair2amount = StairInfo.getBigDecimal("f_stair2amount");
		// 阶梯3价格
		BigDecimal stair3price = StairInfo.getBigDecimal("f_stair3price");
		// 阶梯3气量
		BigDecimal stair3amount = StairInfo.getBigDecimal("f_stair3amount");
		// 阶梯4价格
		BigDecimal stair4price = StairInfo.getBigDecimal("f_stair4price");
		//气价
		BigDecimal gasPrice = StairInfo.getBigDecimal("f_gasprice");

		// 判断是否是阶梯性质
		if (!StairInfo.getString("f_stairtype").equals("未设")) {
			// 总的用气量
			BigDecimal allAmount = sumAmount.add(gas);

			// 该表为阶梯 1
			if (sumAmount.compareTo(stair1amount) < 0) {
				// -------总的用气量最多在第一阶梯中-----
				if (allAmount.compareTo(stair1amount) < 0) {
					// 阶梯1气量
					stair1num = gas;
					// 阶梯1金额 = 阶梯1气量 乘以 阶梯1价格
					stair1fee = gas.multiply(stair1price);
					// 阶梯金额
					chargenum = gas.multiply(stair1price);
				}
				// -------总的用气量最多在第二阶梯中------
				else if (allAmount.compareTo(stair1amount) >= 0 && allAmount.compareTo(stair2amount) < 0) {
					// 阶梯1气量= 第一阶梯气量 减去原有总量
					stair1num = stair1amount.subtract(sumAmount);
					// 阶梯1费用= 第一阶梯气量减去原有总量并乘以阶梯一价格
					stair1fee = (stair1amount.subtract(sumAmount)).multiply(stair1price);
					// 阶梯2气量= 总的用气量 减去阶梯1气量
					stair2num = allAmount.subtract(stair1amount);
					// 阶梯2费用= 总的用气量 减去阶梯1气量 乘以阶梯2价格
					stair2fee = (allAmount.subtract(stair1amount)).multiply(stair2price);
					// 阶梯金额 = 阶梯1费用 加上 阶梯2费用
					chargenum = stair1fee.add(stair2fee);
				}
				// -------总的用气量最多在第三阶梯中------
				else if (allAmount.compareTo(stair2amount) >= 0 && allAmount.compareTo(stair3amount) < 0) {
					// Usage starts in tier 1 and ends in tier 3. The thresholds are cumulative, so
					// tier 2 is charged at its full width (stair2amount minus stair1amount). For
					// example, with thresholds 1500/2000/5000, sumAmount 1400 and gas 700: tier 1
					// gets 100, tier 2 gets 500 and tier 3 gets 100.
					stair1num = stair1amount.subtract(sumAmount);
					stair1fee = (stair1amount.subtract(sumAmount)).multiply(stair1price);
					stair2num = stair2amount.subtract(stair1amount);
					stair2fee = (stair2amount.subtract(stair1amount)).multiply(stair2price);
					stair3num = allAmount.subtract(stair2amount);
					stair3fee = (allAmount.subtract(stair2amount)).multiply(stair3price);
					chargenum = stair1fee.add(stair2fee).add(stair3fee);
				}
				// -------总的用气量最多在第四阶梯中------
				else if (allAmount.compareTo(stair3amount) >= 0) {
					// Tier 4 has no upper threshold, so everything above stair3amount is charged
					// at stair4price, however large allAmount is.
					stair1num = stair1amount.subtract(sumAmount);
					stair1fee = (stair1amount.subtract(sumAmount)).multiply(stair1price);
					stair2num = stair2amount.subtract(stair1amount);
					stair2fee = (stair2amount.subtract(stair1amount)).multiply(stair2price);
					stair3num = stair3amount.subtract(stair2amount);
					stair3fee = (stair3amount.subtract(stair2amount)).multiply(stair3price);
					stair4num = allAmount.subtract(stair3amount);
					stair4fee = (allAmount.subtract(stair3amount)).multiply(stair4price);
					chargenum = stair1fee.add(stair2fee).add(stair3fee).add(stair4fee);
				}
			}

			// 该表为阶梯 2
			else if (sumAmount.compareTo(stair1amount) >= 0 && sumAmount.compareTo(stair2amount) < 0) {
				// -------总的用气量最多在第二阶梯中-----
				if (allAmount.compareTo(stair2amount) < 0) {
					// Every test uses a strict less-than. If allAmount lands exactly on a
					// threshold, the next branch is taken and the next tier gets a quantity of
					// zero.
					stair2num = gas;
					stair2fee = gas.multiply(stair2price);
					chargenum = stair2fee;
				}
				// -------总的用气量最多在第三阶梯中-----
				else if (allAmount.compareTo(stair2amount) >= 0 && allAmount.compareTo(stair3amount) < 0) {
					// Tier 2 is filled from sumAmount up to stair2amount, and the overflow above
					// stair2amount goes to tier 3.
					stair2num = stair2amount.subtract(sumAmount);
					stair2fee = (stair2amount.subtract(sumAmount)).multiply(stair2price);
					stair3num = allAmount.subtract(stair2amount);
					stair3fee = (allAmount.subtract(stair2amount)).multiply(stair3price);
					chargenum = stair2fee.add(stair3fee);
				}
				// -------总的用气量最多在第四阶梯中-----
				else {
					// This else covers allAmount at or above stair3amount. Tier 2 is charged its
					// remainder, tier 3 its full width, and the rest goes to tier 4.
					stair2num = stair2amount.subtract(sumAmount);
					stair2fee = (stair2amount.subtract(sumAmount)).multiply(stair2price);
					stair3num = stair3amount.subtract(stair2amount);
					stair3fee = (stair3amount.subtract(stair2amount)).multiply(stair3price);
					stair4num = allAmount.subtract(stair3amount);
					stair4fee = (allAmount.subtract(stair3amount)).multiply(stair4price);
					chargenum = stair2fee.add(stair3fee).add(stair4fee);
				}
			}

			// 该表为阶梯 3
			else if (sumAmount.compareTo(stair2amount) >= 0 && sumAmount.compareTo(stair3amount) < 0) {
				// Prior usage is already in tier 3, so only tiers 3 and 4 can receive any of the
				// new gas.
				if (allAmount.compareTo(stair3amount) < 0) {
					stair3num = gas;
					stair3fee = gas.multiply(stair3price);
					chargenum = stair3fee;
				} else {
					// 总的用气量最多在第四阶梯中
					stair3num = stair3amount.subtract(sumAmount);
					stair3fee = (stair3amount.subtract(sumAmount)).multiply(stair3price);
					stair4num = allAmount.subtract(stair3amount);
					stair4fee = (allAmount.subtract(stair3amount)).multiply(stair4price);
					chargenum = stair3fee.add(stair4fee);
				}
			}

			// 该表为阶梯 4
			else if (sumAmount.compareTo(stair3amount) >= 0) {
				// Prior usage is at or past stair3amount, so all of the new gas is priced at
				// stair4price.
				stair4num = gas;
				stair4fee = gas.multiply(stair4price);
				chargenum = stair4fee;
			}

		}
		// 未设阶梯
		else {
			// Flat pricing ignores sumAmount and the tier thresholds. However, every tier field
			// was already read with getBigDecimal above, and org.json throws when such a key is
			// missing.
			chargenum = gas.multiply(gasPrice);
			stair1num = new BigDecimal(0);
			stair2num = new BigDecimal(0);
			stair3num = new BigDecimal(0);
			stair4num = new BigDecimal(0);
			stair1fee = new BigDecimal(0);
			stair2fee = new BigDecimal(0);
			stair3fee = new BigDecimal(0);
			stair4fee = new BigDecimal(0);
		}

		// 返回结果
		JSONObject jo = new JSONObject();
		// The result always carries all four tier quantities and fees plus chargenum. Tiers
		// outside the consumed range stay at zero.
		jo.put("stair1num", stair1num);
		jo.put("stair1fee", stair1fee);
		jo.put("stair2num", stair2num);
		jo.put("stair2fee", stair2fee);
		jo.put("stair3num", stair3num);
		jo.put("stair3fee", stair3fee);
		jo.put("stair4num", stair4num);
		jo.put("stair4fee", stair4fee);
		jo.put("chargenum", chargenum);
		return jo;
	}

	/**
	 * 冬夏季带入具体气量和总气量获取阶梯金额
	 * @param StairInfo 阶梯信息
	 * @param sumAmount 总气量
	 * @param gas 预计使用气量
	 */
	public JSONObject compute(JSONObject StairInfo, BigDecimal sumAmount, BigDecimal gas, String endjddate) {
		// 结算日期(yyyyMMdd), 未传时取当前日期
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// A null or empty date defaults to today in yyyyMMdd form. A supplied date must follow
		// that layout too, or the substring and parseInt calls below throw.
		if (endjddate == null || endjddate.isEmpty()) {
			endjddate = format.format(new Date());
		}

		// Only year, month and day are overwritten, so the current time of day remains. Calendar
		// months are zero-based, which is why one is subtracted from month.
		java.util.Calendar cal = java.util.Calendar.getInstance();
		// 对结算日期进行格式化年月日
		int year = Integer.parseInt(endjddate.substring(0, 4));
		int month = Integer.parseInt(endjddate.substring(4, 6));
		int day = Integer.parseInt(endjddate.substring(6, 8));
		cal.set(year, month - 1, day);
		// 阶梯1气量
		BigDecimal stair1num = new BigDecimal(0);
		// 阶梯2气量
		BigDecimal stair2num = new BigDecimal(0);
		// 阶梯3气量
		BigDecimal stair3num = new BigDecimal(0);
		// 阶梯4气量
		BigDecimal stair4num = new BigDecimal(0);
		// 阶梯1金额
		BigDecimal stair1fee = new BigDecimal(0);
		// 阶梯2金额
		BigDecimal stair2fee = new BigDecimal(0);
		// 阶梯3金额
		BigDecimal stair3fee = new BigDecimal(0);
		// 阶梯4金额
		BigDecimal stair4fee = new BigDecimal(0);
		// 阶梯1剩余气量
		BigDecimal stair1surplus = new BigDecimal(0);
		// 阶梯2剩余气量
		BigDecimal stair2surplus = new BigDecimal(0);
		// 阶梯3 剩余气量
		BigDecimal stair3surplus = new BigDecimal(0);
		// 阶梯金额
		BigDecimal chargenum = new BigDecimal(0);
		
		// 阶梯1价格
		BigDecimal stair1price = StairInfo.getBigDecimal("f_stair1price");

		// 阶梯1气量(冬夏季气量)
		BigDecimal stair1amount = StairInfo.getBigDecimal("f_stair1amount");

		// 阶梯2价格
		BigDecimal stair2price = StairInfo.getBigDecimal("f_stair2price");

		// 阶梯2气量(冬夏季气量)
		BigDecimal stair2amount = StairInfo.getBigDecimal("f_stair2amount");
		// 阶梯3价格
		BigDecimal stair3price = StairInfo.getBigDecimal("f_stair3price");

		// 阶梯3气量(冬夏季气量)
		BigDecimal stair3amount = StairInfo.getBigDecimal("f_stair3amount");
		// 阶梯4价格
		BigDecimal stair4price = StairInfo.getBigDecimal("f_stair4price");
		// 气价
		BigDecimal gasPrice = StairInfo.getBigDecimal("f_gasprice");
		
		// f_heatstart and f_heatend are appended after "yyyy-", so they must be zero-padded MM-dd
		// strings for the string comparison with thisdate to follow date order.
		String heatstart=StairInfo.getString("f_heatstart");
		String heatend=StairInfo.getString("f_heatend");
		BigDecimal stair1heatamount=StairInfo.getBigDecimal("f_stair1heatamount");
		BigDecimal stair2heatamount=StairInfo.getBigDecimal("f_stair2heatamount");
		BigDecimal stair3heatamount=StairInfo.getBigDecimal("f_stair3heatamount");
		format = new SimpleDateFormat("yyyy-MM-dd");
		// Formatting back to yyyy-MM-dd makes thisdate comparable with the season bounds as plain
		// strings.
		String thisdate = format.format(cal.getTime());
		//年份
		int syear = cal.get(java.util.Calendar.YEAR);
		//根据取暖期计算气量
		if(thisdate.compareTo(syear+"-"+heatstart)>=0 || thisdate.compareTo(syear+"-"+heatend)<=0){
			// The OR in the test matches a season that wraps past year end. With bounds 11-15 and
			// 03-15, the dates 2024-12-01 and 2024-02-01 match but 2024-06-01 does not. On a
			// match, the heating thresholds replace the normal ones for all the tier arithmetic
			// below, including the surplus values.
			stair1amount=stair1heatamount;
			stair2amount=stair2heatamount;
			stair3amount=stair3heatamount;
		}
		// 判断是否是阶梯性质
		if (!StairInfo.getString("f_stairtype").equals("未设")) {
			// 总的用气量
			BigDecimal allamont = sumAmount.add(gas);
			// 该表为阶梯 1
			if (sumAmount.compareTo(stair1amount) < 0) {

				// 总的用气量最多在第一阶梯中
				if (allamont.compareTo(stair1amount) < 0) {
					// 剩余气量
					// 阶梯1剩余气量
					stair1surplus = stair1amount.subtract(allamont);
					// 阶梯2剩余气量
					stair2surplus = stair2amount.subtract(stair1amount);
					// 阶梯3剩余气量
					stair3surplus = stair3amount.subtract(stair2amount);
					// 阶梯1气量
					stair1num = gas;
					// 阶梯1金额 = 阶梯1气量
					// 乘以 阶梯1价格
					stair1fee = (gas).multiply(stair1price);
					// 阶梯金额
					chargenum = gas.multiply(stair1price);
				}
				// 总的用气量最多在第二阶梯中
				else if (allamont.compareTo(stair1amount) >= 0 && allamont.compareTo(stair2amount) < 0) {
					// 剩余气量
					// 阶梯2剩余气量
					stair2surplus = stair2amount.subtract(allamont);
					// 阶梯3剩余气量
					stair3surplus = stair3amount.subtract(stair2amount);
					// 阶梯1气量= 第一阶梯气量 减去原有总量
					stair1num = stair1amount.subtract(sumAmount);
					// 阶梯1费用= 第一阶梯气量减去原有总量并乘以阶梯一价格
					stair1fee = (stair1amount.subtract(sumAmount)).multiply(stair1price);
					// 阶梯2气量= 总的用气量 减去阶梯1气量
					stair2num = allamont.subtract(stair1amount);
					// 阶梯2费用= 总的用气量 减去阶梯1气量 乘以阶梯2价格
					stair2fee = (allamont.subtract(stair1amount)).multiply(stair2price);
					// 阶梯金额 = 阶梯1费用 加上 阶梯2费用
					chargenum = stair1fee.add(stair2fee);
				}
				// 总的用气量最多在第三阶梯中
				else if (allamont.compareTo(stair2amount) >= 0 && allamont.compareTo(stair3amount) < 0) {
					// 阶梯3剩余气量
					stair3surplus = stair3amount.subtract(allamont);
					// 阶梯1气量
					stair1num = stair1amount.subtract(sumAmount);
					// 阶梯1费用
					stair1fee = (stair1amount.subtract(sumAmount)).multiply(stair1price);
					// 阶梯2气量= 第二阶梯气量 减去第一阶梯
					stair2num = stair2amount.subtract(stair1amount);
					// 阶梯2费用
					stair2fee = (stair2amount.subtract(stair1amount)).multiply(stair2price);
					// 阶梯3气量
					stair3num = allamont.subtract(stair2amount);
					// 阶梯3费用
					stair3fee = (allamont.subtract(stair2amount)).multiply(stair3price);
					// 阶梯金额 = 阶梯1费用 加上 阶梯2费用 加上 阶梯3费用
					chargenum = stair1fee.add(stair2fee).add(stair3fee);
				}
				// 总的用气量最多在第四阶梯中
				else if (allamont.compareTo(stair3amount) >= 0) {
					// 阶梯1气量= 第一阶梯 气量 减去 原有气量
					stair1num = stair1amount.subtract(sumAmount);
					// 阶梯1费用= 第一阶梯气量 减去 原有气量的 差 乘以第一阶梯价格
					stair1fee = (stair1amount.subtract(sumAmount)).multiply(stair1price);
					// 阶梯2气量= 第二阶梯气量 减去 第一阶梯
					stair2num = stair2amount.subtract(stair1amount);
					// 阶梯2费用= 第二阶梯气量 减去 第一阶梯 的差 乘以第二阶梯价格
					stair2fee = (stair2amount.subtract(stair1amount)).multiply(stair2price);
					// 阶梯3气量= 第三阶梯气量 减去第二阶梯
					stair3num = stair3amount.subtract(stair2amount);
					// 阶梯3费用= 第三阶梯气量 减去 第二阶梯的差 乘以第三阶梯价格
					stair3fee = (stair3amount.subtract(stair2amount)).multiply(stair3price);
					// 阶梯4气量= 总的用气量 减去 第三阶梯
					stair4num = allamont.subtract(stair3amount);
					// 阶梯4费用= 总的用气量 减去第三阶梯的差 乘以 第四阶梯价格
					stair4fee = (allamont.subtract(stair3amount)).multiply(stair4price);
					// 费用
					chargenum = stair1fee.add(stair2fee).add(stair3fee).add(stair4fee);
				}
			}

			// 该表为阶梯 2
			else if (sumAmount.compareTo(stair1amount) >= 0 && sumAmount.compareTo(stair2amount) < 0) {

				// Staying inside tier 2 leaves room in tier 2 up to stair2amount, plus all of tier
				// 3's width. Tier 1's surplus stays zero because tier 1 is already full.
				if (allamont.compareTo(stair2amount) < 0) {
					// 阶梯2剩余气量
					stair2surplus = stair2amount.subtract(allamont);
					// 阶梯3剩余气量
					stair3surplus = stair3amount.subtract(stair2amount);
					// 阶梯2气量
					stair2num = gas;
					// 阶梯2费用
					stair2fee = gas.multiply(stair2price);
					// 费用
					chargenum = stair2fee;
				}
				// 总的用气量最多在第三阶梯中
				else if (allamont.compareTo(stair2amount) >= 0 && allamont.compareTo(stair3amount) < 0) {
					// 阶梯3剩余气量
					stair3surplus = stair3amount.subtract(allamont);
					// 阶梯2气量
					stair2num = stair2amount.subtract(sumAmount);
					// 阶梯2费用
					stair2fee = (stair2amount.subtract(sumAmount)).multiply(stair2price);
					// 阶梯3气量= 总气量 减去第二阶梯
					stair3num = allamont.subtract(stair2amount);
					// 阶梯3费用= 总气量 减去第二阶梯 乘以 第三阶梯价格
					stair3fee = (allamont.subtract(stair2amount)).multiply(stair3price);
					// 费用
					chargenum = stair2fee.add(stair3fee);
				}
				// 总的用气量最多在第四阶梯中
				else {
					// 阶梯2气量
					stair2num = stair2amount.subtract(sumAmount);
					// 阶梯2费用
					stair2fee = (stair2amount.subtract(sumAmount)).multiply(stair2price);
					// 阶梯3气量
					stair3num = stair3amount.subtract(stair2amount);
					// 阶梯3费用
					stair3fee = (stair3amount.subtract(stair2amount)).multiply(stair3price);
					// 阶梯4气量
					stair4num = allamont.subtract(stair3amount);
					// 阶梯4费用
					stair4fee = (allamont.subtract(stair3amount)).multiply(stair4price);
					// 费用
					chargenum = stair2fee.add(stair3fee).add(stair4fee);
				}
			}

			// 该表为阶梯 3
			else if (sumAmount.compareTo(stair2amount) >= 0 && sumAmount.compareTo(stair3amount) < 0) {

				// Staying inside tier 3 leaves only tier 3's own surplus, stair3amount minus
				// allamont.
				if (allamont.compareTo(stair3amount) < 0) {
					// 阶梯3剩余气量
					stair3surplus = stair3amount.subtract(allamont);
					// 阶梯3气量
					stair3num = gas;
					// 阶梯3费用
					stair3fee = gas.multiply(stair3price);
					// 费用
					chargenum = stair3fee;
				} else {
					// 总的用气量最多在第四阶梯中
					stair3num = stair3amount.subtract(sumAmount);
					// Crossing into tier 4 fills tier 3, so stair3surplus stays zero. Tier 3 is
					// charged from sumAmount up to stair3amount, and the rest goes to stair4price.
					stair3num = stair3amount.subtract(sumAmount);
					// 阶梯3费用
					stair3fee = (stair3amount.subtract(sumAmount)).multiply(stair3price);
					// 阶梯4气量
					stair4num = allamont.subtract(stair3amount);
					// 阶梯4费用
					stair4fee = (allamont.subtract(stair3amount)).multiply(stair4price);
					// 费用
					chargenum = stair3fee.add(stair4fee);
				}
			}

			// 该表为阶梯 4
			else if (sumAmount.compareTo(stair3amount) >= 0) {
				// 阶梯4气量
				stair4num = gas;
				// 阶梯4费用
				stair4fee = gas.multiply(stair4price);
				// 费用
				chargenum = stair4fee;
			}

		}
		// 未设阶梯
		else {
			// Without tiers, the three surplus values are returned as zero along with the zero
			// tier fields.
			chargenum = gas.multiply(gasPrice);
			stair1num = new BigDecimal(0);
			stair2num = new BigDecimal(0);
			stair3num = new BigDecimal(0);
			stair4num = new BigDecimal(0);
			stair1fee = new BigDecimal(0);
			stair2fee = new BigDecimal(0);
			stair3fee = new BigDecimal(0);
			stair4fee = new BigDecimal(0);
		}
		// 返回结果
		JSONObject jo = new JSONObject();
		// A surplus value is nonzero only for a tier that the new total has not filled. Tier 4 has
		// no cap and so has no surplus key.
		jo.put("stair1num", stair1num);
		jo.put("stair1fee", stair1fee);
		jo.put("stair2num", stair2num);
		jo.put("stair2fee", stair2fee);
		jo.put("stair3num", stair3num);
		jo.put("stair3fee", stair3fee);
		jo.put("stair4num", stair4num);
		jo.put("stair4fee", stair4fee);
		jo.put("stair1surplus", stair1surplus);
		jo.put("stair2surplus", stair2surplus);
		jo.put("stair3surplus", stair3surplus);
		jo.put("chargenum", chargenum);
		return jo;
	}

	/**
	 * 通气时处理阶梯气量
	 * 
	 * @param StairInfo
	 *            阶梯信息
	 * @param tongQiDate
	 *            通气日期
	 */
	public JSONObject computeAmount(JSONObject StairInfo, String tongQiDate) {
		// DatePlugin supplies startDate and endDate, which are parsed below with yyyy-MM-dd. Their
		// months are read from character positions 5 to 6 of those strings.
		JSONObject jo = DatePlugin.computeDate(12);
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
		Date parseDate = null;
		try {
			// tongQiDate must be in yyyy-MM-dd form. A date that cannot be parsed goes to the
			// catch block, which ends in a null result.
			parseDate = formater.parse(tongQiDate);
			String startDate = jo.getString("startDate");
			String endDate = jo.getString("endDate");
			int i = parseDate.compareTo(formater.parse(startDate));
			// A connection on or before the period start keeps the full thresholds, and the same
			// StairInfo object is returned unchanged.
			if (i <= 0) {
				return StairInfo;
			} else {
				// num counts months inclusively from the connection month to the period's end
				// month, using month numbers only and no years. For example, a connection in May
				// against a December end gives 12 - 5 + 1 = 8.
				int endMonth = Integer.parseInt(endDate.substring(5, 7));
				int startMonth = Integer.parseInt(tongQiDate.substring(5, 7));
				int num = (endMonth - startMonth) + 1;

				BigDecimal stair1amount = StairInfo.getBigDecimal("f_stair1amount");
				BigDecimal stair2amount = StairInfo.getBigDecimal("f_stair2amount");
				BigDecimal stair3amount = StairInfo.getBigDecimal("f_stair3amount");

				// Each cumulative threshold is passed through ComputePlugin with 12 and num to
				// scale it to the months remaining.
				Double newStair1amount = ComputePlugin.mul(new BigDecimal(ComputePlugin.div(stair1amount, 12)), num);
				Double newStair2amount = ComputePlugin.mul(new BigDecimal(ComputePlugin.div(stair2amount, 12)), num);
				Double newStair3amount = ComputePlugin.mul(new BigDecimal(ComputePlugin.div(stair3amount, 12)), num);

				// The scaled thresholds are truncated by intValue and written back into the
				// caller's StairInfo. The caller therefore sees the change even without using the
				// return value.
				StairInfo.put("f_stair1amount", newStair1amount.intValue());
				StairInfo.put("f_stair2amount", newStair2amount.intValue());
				StairInfo.put("f_stair3amount", newStair3amount.intValue());
				return StairInfo;
			}
		} catch (ParseException e) {
			// On a ParseException the method only logs, then falls through to return null, so
			// callers must handle a null record.
			e.printStackTrace();
			System.out.println("计算阶梯气量出错!");
		}
		return null;
	}
	/**
	 * 没有阶梯气量
	 * 阶梯1气量 阶梯2气量 阶梯3气量 是 X 值
	 * 就是调整的多少金额（根据价格代入）
	 * @param StairInfo
	 * @param gas
	 * @return
	 */
	public JSONObject getPrice(JSONObject StairInfo,BigDecimal gas) {
		//气量
		BigDecimal stair1num = new BigDecimal(0);
		BigDecimal stair2num = new BigDecimal(0);
		BigDecimal stair3num = new BigDecimal(0);
		BigDecimal stair4num = new BigDecimal(0);
		// 阶梯1金额
		BigDecimal stair1fee = new BigDecimal(0);
		// 阶梯2金额
		BigDecimal stair2fee = new BigDecimal(0);
		// 阶梯3金额
		BigDecimal stair3fee = new BigDecimal(0);
		// 阶梯4金额
		BigDecimal stair4fee = new BigDecimal(0);
		// 阶梯金额
		BigDecimal chargenum = new BigDecimal(0);
		// 阶梯1价格
		BigDecimal stair1price = StairInfo.getBigDecimal("f_stair1price");
		// 阶梯1气量
		BigDecimal stair1amount = StairInfo.getBigDecimal("f_stair1amount");
		// 阶梯2价格
		BigDecimal stair2price = StairInfo.getBigDecimal("f_stair2price");
		// 阶梯2气量
		BigDecimal stair2amount = StairInfo.getBigDecimal("f_stair2amount");
		// 阶梯3价格
		BigDecimal stair3price = StairInfo.getBigDecimal("f_stair3price");
		// 阶梯3气量
		BigDecimal stair3amount = StairInfo.getBigDecimal("f_stair3amount");
		// 阶梯4价格
		BigDecimal stair4price = StairInfo.getBigDecimal("f_stair4price");
		
		// Tiers are counted from zero usage, and here the upper bound is inclusive
		// (less-than-or-equal), unlike compute. For example, gas exactly equal to stair1amount
		// stays entirely in tier 1. The stair type and f_gasprice are not consulted.
		if(gas.compareTo(stair1amount)<=0){
			stair1num=gas;
			stair1fee=gas.multiply(stair1price);
			chargenum=gas.multiply(stair1price);
		}else if(gas.compareTo(stair1amount)>0 && gas.compareTo(stair2amount)<=0){
			// With thresholds 1500/2000 and gas 1800, tier 1 takes 1500 and tier 2 takes 300.
			stair1num=stair1amount;
			stair2num= gas.subtract(stair1num);
			stair1fee= stair1num.multiply(stair1price);
			stair2fee= stair2num.multiply(stair2price);
			chargenum=stair1fee.add(stair2fee);
		}else if(gas.compareTo(stair2amount)>0 && gas.compareTo(stair3amount)<=0){
			// Tier 3 receives whatever remains after the full tier 1 amount and the full tier 2
			// width are subtracted from gas.
			stair1num=stair1amount;
			stair2num=stair2amount.subtract(stair1amount);
			stair3num=gas.subtract(stair1num).subtract(stair2num);
			stair1fee= stair1num.multiply(stair1price);
			stair2fee= stair2num.multiply(stair2price);
			stair3fee= stair3num.multiply(stair3price);
			chargenum=stair1fee.add(stair2fee).add(stair3fee);
		}else {
			// Gas above stair3amount goes to tier 4, computed as gas minus the three cumulative
			// tier widths.
			stair1num=stair1amount;
			stair1fee= stair1num.multiply(stair1price);
			stair2num=stair2amount.subtract(stair1amount);
			stair2fee= stair2num.multiply(stair2price);
			stair3num=stair3amount.subtract(stair2amount);
			stair3fee= stair3num.multiply(stair3price);
			stair4num=gas.subtract(stair1num).subtract(stair2num).subtract(stair3num);
			stair4fee= stair4num.multiply(stair4price);
			chargenum=stair1fee.add(stair2fee).add(stair3fee).add(stair4fee);
		}
		
		// The result uses the same keys as the first compute overload, with no surplus values.
		JSONObject jo = new JSONObject();
		jo.put("stair1num", stair1num);
		jo.put("stair1fee", stair1fee);
		jo.put("stair2num", stair2num);
		jo.put("stair2fee", stair2fee);
		jo.put("stair3num", stair3num);
		jo.put("stair3fee", stair3fee);
		jo.put("stair4num", stair4num);
		jo.put("stair4fee", stair4fee);
		jo.put("chargenum", chargenum);
		return jo;
	}
	/**
	 * Charges nowGas on top of oldGas against any number of {price, gascount} tiers, using double
	 * arithmetic with no rounding. The result holds stairPriceN, stairNumberN and stairFeeN for
	 * each band N that was touched, plus sumPrice. Band N covers stairMount[N-1] to stairMount[N]
	 * and is priced at stairPrice[N], so stairPrice[0] is never used as a band price.
	 */
	public JSONObject getPrice(JSONArray arr, double nowGas, double oldGas) {
		double[] stairPrice = new double[arr.length()];
		double[] stairMount = new double[arr.length()];
		for (int i = 0; i < arr.length(); i++) {
			JSONObject o = arr.getJSONObject(i);
			stairPrice[i] = o.getDouble("price");
			stairMount[i] = o.getDouble("gascount");
		}
		// Prices and thresholds are sorted independently, so the Nth lowest price is paired with
		// the Nth lowest threshold regardless of how the input objects paired them.
		Arrays.sort(stairPrice);
		Arrays.sort(stairMount);
		
		// stairFee holds the fee of the band currently being written to jo, while sumPrice
		// accumulates the total across all bands.
		double stairFee = 0;
		double sumPrice = 0;
		double sumAmount = nowGas + oldGas;
		int i = 0;
		int m = 0;
		JSONObject jo = new JSONObject();
		//找到数字在阶梯中的位置i
		for (int j = 0; j < stairMount.length; j++) {
			// i becomes the index of the lower boundary of the band that oldGas sits in. If oldGas
			// is at or beyond every threshold, i ends at length-2, which treats it as being in the
			// top band.
			if (oldGas < stairMount[j]) {
				i = j-1;
				break;
			}
			// 已超过最高阶梯: 按最高阶梯价格
			i = stairMount.length-2;
		}
		//找到数字加上要买的气量后，这个总气量在阶梯中的位置m
		for (int n = i + 1; n < stairMount.length; n++) {
			// m is the first band, searching from band i+1, whose upper threshold covers the new
			// total. If none does, m becomes the top band, so gas above the highest threshold is
			// charged at the top price.
			if (sumAmount <= stairMount[n]) {
				m = n;
				break;
			}
			m = stairMount.length-1;
		}
		//总气量是否仍在同一阶梯内
		if (m == i + 1) {
			// The new total stays in the same band. With thresholds 0..500 in steps of 100 and
			// prices 0..5, oldGas 150 and nowGas 30 give i=1 and m=2, for a fee of 30*2 = 60.
			double staireNumber = nowGas;
			double stairePrice = stairPrice[i + 1];
			stairFee = nowGas * stairPrice[i + 1];
			sumPrice += (nowGas * stairPrice[i + 1]);
			jo.put("stairPrice" + (m), stairePrice);
			jo.put("stairNumber" + (m), staireNumber);
			jo.put("stairFee" + (m), stairFee);
		} else {
			//第一个阶梯内买的气量
			double staireNumber = stairMount[i + 1] - oldGas;
			// This is the first, partial band, from oldGas up to its upper threshold. With oldGas
			// 150 and nowGas 120, band 2 gets 200-150 = 50, for a fee of 100.
			double stairePrice = stairPrice[i + 1];
			stairFee = staireNumber * stairePrice;
			sumPrice += ((stairMount[i + 1] - oldGas) * stairPrice[i + 1]);
			

			// The band ranges, quantities and fees are also written to standard output.
			System.out.println(stairMount[i] + "---" + stairMount[i + 1] + "之间买了" + (stairMount[i + 1] - oldGas));
			System.out.println(stairMount[i] + "---" + stairMount[i + 1] + "之间的费用" + (stairMount[i + 1] - oldGas) * stairPrice[i + 1]);
			jo.put("stairPrice" + (i + 1), stairePrice);
			jo.put("stairNumber" + (i + 1), staireNumber);
			jo.put("stairFee" + (i + 1), stairFee);
			// Every band strictly between the first and last is charged at its full width. In the
			// 150+120 example, i+1 = 2 and m-1 = 2, so the loop does not run.
			for (int k = i + 1; k < m - 1; k++) {
				// 从下一个阶梯滚到要买的那个阶梯中间(要的总气量)
				staireNumber = stairMount[k + 1] - stairMount[k];
				stairePrice = stairPrice[k + 1];
				stairFee = staireNumber * stairePrice;
				
				sumPrice += ((stairMount[k + 1] - stairMount[k]) * stairPrice[k + 1]);
				System.out.println(stairMount[k] + "----" + stairMount[k + 1] + "之间买了" + (stairMount[k + 1] - stairMount[k]));
				System.out.println(stairMount[k] + "----" + stairMount[k + 1] + "之间的费用" + (stairMount[k + 1] - stairMount[k]) * stairPrice[k + 1]);
				jo.put("stairPrice" + (k + 1), stairePrice);
				jo.put("stairNumber" + (k + 1), staireNumber);
				jo.put("stairFee" + (k + 1), stairFee);
			}
			//最后一个阶梯内买的气量
			staireNumber = sumAmount - stairMount[m - 1];
			// This is the last band, from its lower threshold up to the new total. In the example,
			// band 3 gets 270-200 = 70 at price 3, which is 210, making sumPrice 310.
			stairePrice = stairPrice[m];
			stairFee = staireNumber * stairePrice;
			
			sumPrice += ((sumAmount - stairMount[m - 1]) * stairPrice[m]);
			

			System.out.println(stairMount[m - 1] + "----" + stairMount[m] + "之间买了" + (sumAmount - stairMount[m - 1]));
			System.out.println(stairMount[m - 1] + "----" + stairMount[m] + "之间的费用" + (sumAmount - stairMount[m - 1]) * stairPrice[m]);
			
			jo.put("stairPrice" + (m), stairePrice);
			jo.put("stairNumber" + (m), staireNumber);
			jo.put("stairFee" + (m), stairFee);
		}
		// sumPrice is the sum of all band fees and is both printed and returned under the key
		// sumPrice.
		System.out.println("续缴费为:" + sumPrice);
		jo.put("sumPrice", sumPrice);
		return jo;
	}
	// ----------------------测试--------------------------

	public static void main(String[] args) {

		// Sample record in the shape read by the StairInfo methods, with cumulative thresholds
		// 1500, 2000 and 5000.
		String s = "{" + 
				"\"price\":4.46," + 
				"\"gascount\":0," + 
				"\"f_gasprice\":0," + 
				"\"f_stair2amount\":2000," + 
				"\"f_stair3amount\":5000," + 
				"\"f_stair4price\":4.46," + 
				"\"f_stairtype\":\"居民\"," + 
				"\"f_stairmonths\":12," + 
				"\"f_stair1price\":1.5," + 
				"\"f_stair1amount\":1500," + 
				"\"f_userid\":\"1120000076\"," + 
				"\"f_stair3price\":4.46" + 
				"}";
		
		// Sample tier array for the JSONArray getPrice: thresholds 0 to 500 in steps of 100, with
		// prices 0 to 5 rising in step, so the independent sorts keep each price with its own
		// threshold.
		JSONObject jo1 = new JSONObject();
		jo1.put("price", 0);
		jo1.put("gascount", 0);
		JSONObject jo2 = new JSONObject();
		jo2.put("price", 1);
		jo2.put("gascount", 100);
		JSONObject jo3 = new JSONObject();
		jo3.put("price", 2);
		jo3.put("gascount", 200);
		JSONObject jo4 = new JSONObject();
		jo4.put("price", 3);
		jo4.put("gascount", 300);
		JSONObject jo5 = new JSONObject();
		jo5.put("price", 4);
		jo5.put("gascount", 400);
		JSONObject jo6 = new JSONObject();
		jo6.put("price", 5);
		jo6.put("gascount", 500);
		JSONArray arr = new JSONArray();
		arr.put(jo1);
		arr.put(jo2);
		arr.put(jo3);
		arr.put(jo4);
		arr.put(jo5);
		arr.put(jo6);
	}
}
