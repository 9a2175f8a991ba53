/*
 * Prices gas under tiered rates held in a JSONObject of three thresholds and four unit prices.
 * compute splits a purchase across tiers given usage already consumed, and getPrice(JSONObject,
 * BigDecimal) splits a quantity counted from zero; both return per-tier quantities and fees plus
 * the total chargenum. computeAmount can rescale the three thresholds in place for a partial
 * period. getPrice(JSONArray, double, double) handles any number of tiers given as price/gascount
 * pairs, using doubles.
 */
package com.telvalia.plugins.compute;

import com.telvalia.plugins.date.DatePlugin;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

//阶梯气量计算
public class StairCompute {
	//得到阶梯的具体计算信息
	public JSONObject compute(JSONObject stairInfo, BigDecimal sumAmount, BigDecimal gas){
		// All nine results start at zero, so tiers the purchase never reaches are reported as 0
		// rather than left out.
		BigDecimal stair1num = new BigDecimal(0);
		BigDecimal stair2num = new BigDecimal(0);
		BigDecimal stair3num = new BigDecimal(0);
		BigDecimal stair4num = new BigDecimal(0);
		BigDecimal stair1fee = new BigDecimal(0);
		BigDecimal stair2fee = new BigDecimal(0);
		BigDecimal stair3fee = new BigDecimal(0);
		BigDecimal stair4fee = new BigDecimal(0);
		BigDecimal chargenum = new BigDecimal(0);
		
		//获取阶梯表里的单价和临界值
		//阶梯1的价格
		BigDecimal stair1price = stairInfo.getBigDecimal("f_stair1price");
		//阶梯1的最大值
		BigDecimal stair1amount = stairInfo.getBigDecimal("f_stair1amount");
		//阶梯2的价格
		BigDecimal stair2price = stairInfo.getBigDecimal("f_stair2price");
		//阶梯2的最大值
		BigDecimal stair2amount = stairInfo.getBigDecimal("f_stair2amount");
		//阶梯3的价格
		BigDecimal stair3price = stairInfo.getBigDecimal("f_stair3price");
		//阶梯3的最大值
		BigDecimal stair3amount = stairInfo.getBigDecimal("f_stair3amount");
		//阶梯4的价格
		BigDecimal stair4price = stairInfo.getBigDecimal("f_stair4price");
		//不分阶梯的燃气价格
		BigDecimal gasPrice = stairInfo.getBigDecimal("f_gasprice");
		// Every key, f_gasprice included, is read before this check, so stairInfo needs all of
		// them even for the flat type "未设"; org.json's getBigDecimal throws when a key is missing
		// or not numeric. The branches below assume stair1amount < stair2amount < stair3amount.
		if(!stairInfo.getString("f_stairtype").equals("未设")){
			// The outer branch picks the tier that sumAmount, the usage already counted, sits in;
			// the inner one picks the tier that allAmount reaches. An allAmount equal to a
			// threshold already counts as crossing it, which yields a zero quantity in the next
			// tier.
			BigDecimal allAmount = sumAmount.add(gas);
			//当前使用量小于第一阶梯临界值
			if(sumAmount.compareTo(stair1amount)<0){
				//当前使用量+购气量与第一阶梯临界值比较
				if(allAmount.compareTo(stair1amount)<0){
					//全用第一阶梯的气，计费为购气量×第一阶梯价格
					stair1num = gas;
					stair1fee = gas.multiply(stair1price);
					chargenum = gas.multiply(stair1price);
				}else if(allAmount.compareTo(stair1amount)>=0 && allAmount.compareTo(stair2amount)<0){
					//一部分第一阶梯的气，一部分第二阶梯的气，计费(第一阶梯临界值-当前使用量)×第一阶梯价格 + (当前使用量+购气量-第一阶梯临界值)×第二阶梯价格
					stair1num = stair1amount.subtract(sumAmount);
					stair1fee = stair1amount.subtract(sumAmount).multiply(stair1price);
					stair2num = allAmount.subtract(stair1amount);
					stair2fee = allAmount.subtract(stair1amount).multiply(stair2price);
					chargenum = stair1fee.add(stair2fee);
					
				}else if(allAmount.compareTo(stair2amount)>=0 && allAmount.compareTo(stair3amount)<0){
					//一部分第一阶梯的气，一部分第二阶梯的气，一部分第三阶梯的气 = (第一阶梯临界值-当前使用量)×第一阶梯价格+(第二阶梯临界值-第一阶梯临界值)×第二阶梯价格+(当前使用量+购气量-第二阶梯临界值)×第三阶梯价格
					stair1num = stair1amount.subtract(sumAmount);
					stair1fee = stair1amount.subtract(sumAmount).multiply(stair1price);
					stair2num = stair2amount.subtract(stair1amount);
					stair2fee = stair2amount.subtract(stair1amount).multiply(stair2price);
					stair3num = allAmount.subtract(stair2amount);
					stair3fee = allAmount.subtract(stair2amount).multiply(stair3price);
					chargenum = stair1fee.add(stair2fee).add(stair3fee);
					
				}else if(allAmount.compareTo(stair3amount)>=0){
					//跨越四个阶梯
					//第一阶梯用的气 = (第一阶梯临界值-已使用量)×第一阶梯价格
					//第二阶梯用的气 = (第二阶梯临界值-第一阶梯临界值)×第二阶梯价格
					//第三阶梯用的气 = (第三阶梯临界值-第二阶梯临界值)×第三阶梯价格
					//第四阶梯用的气 = (当前使用量+购气量-第三阶梯临界值)×第四阶梯价格
					stair1num = stair1amount.subtract(sumAmount);
					stair1fee = stair1amount.subtract(sumAmount).multiply(stair1price);
					stair2num = stair2amount.subtract(stair1amount);
					stair2fee = stair2amount.subtract(stair1amount).multiply(stair2price);
					stair3num = stair3amount.subtract(stair2amount);
					stair3fee = stair3amount.subtract(stair2amount).multiply(stair3price);
					stair4num = allAmount.subtract(stair3amount);
					stair4fee = allAmount.subtract(stair3amount).multiply(stair4price);
					chargenum = stair1fee.add(stair2fee).add(stair3fee).add(stair4fee);
				}
				
			}
			//当前使用量大于等于第一阶梯临界值
			else if(sumAmount.compareTo(stair1amount)>=0 && sumAmount.compareTo(stair2amount)<0){
				//当前使用量+购气量与第二阶梯临界值比较
				if(allAmount.compareTo(stair2amount)<0){
					//全用第二阶梯的气，计费为购气量×第二阶梯价格
					stair2num = gas;
					stair2fee = gas.multiply(stair2price);
					chargenum = stair2fee;
				}else if(allAmount.compareTo(stair2amount)>=0 && allAmount.compareTo(stair3amount)<0){
					//一部分第二阶梯的气，一部分第三阶梯的气，计费(第二阶梯临界值-当前使用量)×第二阶梯价格 + (当前使用量+购气量-第二阶梯临界值)×第三阶梯价格
					stair2num = stair2amount.subtract(sumAmount);
					stair2fee = stair2amount.subtract(sumAmount).multiply(stair2price);
					stair3num = allAmount.subtract(stair2amount);
					stair3fee = allAmount.subtract(stair2amount).multiply(stair3price);
					chargenum = stair2fee.add(stair3fee);
					
				}else{
					//第二阶梯用的气 = (第二阶梯临界值-已使用量)×第二阶梯价格
					//第三阶梯用的气 = (第三阶梯临界值-第二阶梯临界值)×第三阶梯价格
					//第四阶梯用的气 = (当前使用量+购气量-第三阶梯临界值)×第四阶梯价格
					stair2num = stair2amount.subtract(sumAmount);
					stair2fee = stair2amount.subtract(sumAmount).multiply(stair2price);
					stair3num = stair3amount.subtract(stair2amount);
					stair3fee = stair3amount.subtract(stair2amount).multiply(stair3price);
					stair4num = allAmount.subtract(stair3amount);
					stair4fee = allAmount.subtract(stair3amount).multiply(stair4price);
					chargenum = stair2fee.add(stair3fee).add(stair4fee);
				}
			}
			else if(sumAmount.compareTo(stair2amount)>=0 && sumAmount.compareTo(stair3amount)<0){
				//当前使用量+购气量与第三阶梯临界值比较
				if(allAmount.compareTo(stair3amount)<0){
					//全用第三阶梯的气，计费为购气量×第三阶梯价格
					stair3num = gas;
					stair3fee = gas.multiply(stair3price);
					chargenum = stair3fee;
				}else{
					//第三阶梯用的气 = (第三阶梯临界值-已使用量)×第三阶梯价格
					//第四阶梯用的气 = (当前使用量+购气量-第三阶梯临界值)×第四阶梯价格
					stair3num = stair3amount.subtract(sumAmount);
					stair3fee = stair3amount.subtract(sumAmount).multiply(stair3price);
					stair4num = allAmount.subtract(stair3amount);
					stair4fee = allAmount.subtract(stair3amount).multiply(stair4price);
					chargenum = stair3fee.add(stair4fee);
				}
			}
			//当前使用量大于等于第三阶梯临界值
			else if(sumAmount.compareTo(stair3amount)>=0){
				//第四阶梯用的气 = 购气量×第四阶梯价格
				stair4num = gas;
				stair4fee = gas.multiply(stair4price);
				chargenum = stair4fee;
			}
		}else{
			//如果是不分阶梯，则直接用气量乘以统一的气价格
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
		// Output keys are identical in both modes, so callers can read them without checking
		// f_stairtype. The values keep the scale produced by the multiplications, since no
		// rounding is applied.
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
	//计算气量
	public JSONObject computeAmount(JSONObject stairInfo,String tongQiDate){
		// DatePlugin.computeDate(12) must supply startDate and endDate as yyyy-MM-dd strings,
		// because both are parsed with the same formatter as tongQiDate.
		JSONObject jo = DatePlugin.computeDate(12);
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
		Date parseDate = null;
		try {
			parseDate = formater.parse(tongQiDate);
			String startDate = jo.getString("startDate");
			String endDate = jo.getString("endDate");
			int i = parseDate.compareTo(formater.parse(startDate));
			// When tongQiDate is on or before startDate, the thresholds are returned untouched.
			if(i<=0){
				return stairInfo;
			}else{
				// Only the month digits at positions 5–6 are used, so years are ignored; e.g.
				// tongQiDate month 04 and endDate month 12 give num = 12 - 4 + 1 = 9.
				int endMonth = Integer.parseInt(endDate.substring(5, 7));
				int startMonth = Integer.parseInt(tongQiDate.substring(5, 7));
				int num = endMonth-startMonth+1;
				BigDecimal stair1amount = stairInfo.getBigDecimal("f_stair1amount");
				BigDecimal stair2amount = stairInfo.getBigDecimal("f_stair2amount");
				BigDecimal stair3amount = stairInfo.getBigDecimal("f_stair3amount");
				// Each threshold goes through ComputePlugin.div with 12 and ComputePlugin.mul with
				// num, and intValue then truncates the result toward zero before it is stored.
				Double newStair1amount = ComputePlugin.mul(new BigDecimal(ComputePlugin.div(stair1amount,12)), num);
				Double newStair2amount = ComputePlugin.mul(new BigDecimal(ComputePlugin.div(stair2amount,12)), num);
				Double newStair3amount = ComputePlugin.mul(new BigDecimal(ComputePlugin.div(stair3amount,12)), num);
				// These puts write into the caller's stairInfo, so any later use of that same
				// object sees the rescaled thresholds.
				stairInfo.put("f_stair1amount", newStair1amount.intValue());
				stairInfo.put("f_stair2amount", newStair2amount.intValue());
				stairInfo.put("f_stair3amount", newStair3amount.intValue());
			}
		} catch (ParseException e) {
			e.printStackTrace();
			System.out.println("计算阶梯气量出错!");
			// A date string that cannot be parsed yields null rather than the original thresholds.
			return null;
		}
		return stairInfo;
		
	}
	
	//得到阶梯的具体计算信息
		public JSONObject getPrice(JSONObject stairInfo, BigDecimal gas){
			BigDecimal stair1num = new BigDecimal(0);
			BigDecimal stair2num = new BigDecimal(0);
			BigDecimal stair3num = new BigDecimal(0);
			BigDecimal stair4num = new BigDecimal(0);
			BigDecimal stair1fee = new BigDecimal(0);
			BigDecimal stair2fee = new BigDecimal(0);
			BigDecimal stair3fee = new BigDecimal(0);
			BigDecimal stair4fee = new BigDecimal(0);
			BigDecimal chargenum = new BigDecimal(0);
			
			//获取阶梯表里的单价和临界值
			//阶梯1的价格
			BigDecimal stair1price = stairInfo.getBigDecimal("f_stair1price");
			//阶梯1的最大值
			BigDecimal stair1amount = stairInfo.getBigDecimal("f_stair1amount");
			//阶梯2的价格
			BigDecimal stair2price = stairInfo.getBigDecimal("f_stair2price");
			//阶梯2的最大值
			BigDecimal stair2amount = stairInfo.getBigDecimal("f_stair2amount");
			//阶梯3的价格
			BigDecimal stair3price = stairInfo.getBigDecimal("f_stair3price");
			//阶梯3的最大值
			BigDecimal stair3amount = stairInfo.getBigDecimal("f_stair3amount");
			//阶梯4的价格
			BigDecimal stair4price = stairInfo.getBigDecimal("f_stair4price");
			
			if(gas.compareTo(stair1amount)<=0){
				stair1num=gas;
				stair1fee = gas.multiply(stair1price);
				chargenum = gas.multiply(stair1price);
			}else if(gas.compareTo(stair1amount)>0 && gas.compareTo(stair2amount)<=0){
				stair1num=stair1amount;
				stair2num=gas.subtract(stair1num);
				stair1fee = stair1num.multiply(stair1price);
				stair2fee = stair2num.multiply(stair2price);
				chargenum = stair1fee.add(stair2fee);				
			}
			else if(gas.compareTo(stair2amount)>0 && gas.compareTo(stair3amount)<=0){
				stair1num=stair1amount;
				stair2num=stair2amount.subtract(stair1amount);
				stair3num=gas.subtract(stair1num).subtract(stair2num);
				stair1fee = stair1num.multiply(stair1price);
				stair2fee = stair2num.multiply(stair2price);
				stair3fee = stair3num.multiply(stair3price);
				chargenum = stair1fee.add(stair2fee).add(stair3fee);
			}
			else{
				stair1num=stair1amount;
				stair1fee = stair1num.multiply(stair1price);
				stair2num=stair2amount.subtract(stair1amount);
				stair2fee = stair2num.multiply(stair2price);
				stair3num=stair3amount.subtract(stair2amount);
				stair3fee = stair3num.multiply(stair3price);
				// Tier 4 takes whatever exceeds stair3amount, found by subtracting the three full
				// tier widths from gas.
				stair4num=gas.subtract(stair1num).subtract(stair2num).subtract(stair3num);
				stair4fee = stair4num.multiply(stair4price);
				chargenum = stair1fee.add(stair2fee).add(stair3fee).add(stair4fee);
			}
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
	 * Each entry of arr gives a price and a gascount that acts as a tier threshold; oldGas is
	 * usage already counted and nowGas the purchase. Results go under numbered keys stairPriceN,
	 * stairNumberN and stairFeeN, where N is the tier index, plus the total sumPrice.
	 */
	public JSONObject getPrice(JSONArray arr,double nowGas,double oldGas){
		
		double[] stairPrice = new double[arr.length()];
		double[] stairMount = new double[arr.length()];
		for(int i=0;i<arr.length();i++){
			JSONObject o = arr.getJSONObject(i);
			stairPrice[i]=o.getDouble("price");
			stairMount[i]=o.getDouble("gascount");
		}
		// Prices and thresholds are sorted independently, so the k-th smallest price pairs with
		// the k-th smallest threshold whatever the order of the objects in arr.
		Arrays.sort(stairPrice);
		Arrays.sort(stairMount);
		double stairePrice=0.0;
		double staireNumber=0.0;
		double stairFee=0.0;
		double sumPrice=0.0;
		double sumAmount = nowGas + oldGas;
		int i = 0;//user已用气量是在stair哪两个梯度之间
		int m = 0;//user已用气量+买气量是在stair哪两个梯度之间
		JSONObject jo = new JSONObject();
		// i ends one below the first threshold strictly above oldGas, so oldGas lies between
		// stairMount[i] and stairMount[i+1]. If no threshold exceeds oldGas, i stays at length-2
		// and the top tier is used.
		for(int j=0;j<stairMount.length;j++){
			if(oldGas<stairMount[j]){
				i=j-1;
				break;
			}
			i=stairMount.length-2;//已超过最高阶梯: 按最高阶梯价格
		}
		// m is the first tier from i+1 whose threshold is at least sumAmount, an inclusive test
		// unlike the strict one above; failing that, it is the last tier.
		for(int n=i+1;n<stairMount.length;n++){
			if(sumAmount<=stairMount[n]){
				m=n;
				break;
			}
			m=stairMount.length-1;
		}
		// With the tiers built in main (thresholds 0,100,…,500 and prices 0…5), oldGas 150 and
		// nowGas 30 give i = 1 and m = 2. All 30 units are then billed at price 2 under key 2, for
		// a fee of 60.
		if(m==i+1){//用户刚好只买本梯度内的气量
			staireNumber = nowGas;
			stairePrice = stairPrice[i+1];
			stairFee = nowGas * stairPrice[i+1];
			sumPrice += nowGas * stairPrice[i+1];
			jo.put("stairPrice"+(m), stairePrice);
			jo.put("stairNumber"+m, staireNumber);
			jo.put("stairFee"+m, stairFee);
		}else{
			// With oldGas 150 and nowGas 100, sumAmount is 250, giving i = 1 and m = 3. The first
			// part is 200-150 = 50 at price 2 (fee 100), there are no middle tiers, and the last
			// part is 250-200 = 50 at price 3 (fee 150), so sumPrice = 250.
			staireNumber = stairMount[i+1]-oldGas;
			stairePrice = stairPrice[i+1];
			stairFee = staireNumber * stairePrice;
			sumPrice += (stairMount[i+1]-oldGas)*stairPrice[i+1];
			System.out.println(stairMount[i]+"---"+stairMount[i+1]+"之间买了"+(stairMount[i+1]-oldGas));
			System.out.println(stairMount[i]+"---"+stairMount[i+1]+"之间的费用"+(stairMount[i+1]-oldGas)*stairPrice[i+1]);
			jo.put("stairPrice"+(i+1), stairePrice);
			jo.put("stairNumber"+(i+1), staireNumber);
			jo.put("stairFee"+(i+1), stairFee);
			// Each tier strictly between the first and last one is charged its full width,
			// stairMount[k+1] - stairMount[k], at price stairPrice[k+1].
			for(int k=i+1;k<m-1;k++){
				staireNumber = stairMount[k+1]-stairMount[k];
				stairePrice = stairPrice[k+1];
				stairFee = staireNumber * stairePrice;
				sumPrice += (stairMount[k+1]-stairMount[k])*stairPrice[k+1];
				System.out.println(stairMount[k]+"----"+stairMount[k+1]+"之间买了"+(stairMount[k+1]-stairMount[k]));
				System.out.println(stairMount[k]+"----"+stairMount[k+1]+"之间的费用"+(stairMount[k+1]-stairMount[k])*stairPrice[k+1]);
				jo.put("stairPrice"+(k+1), stairePrice);
				jo.put("stairNumber"+(k+1), staireNumber);
				jo.put("stairFee"+(k+1), stairFee);
			}
			// The final tier m takes everything above stairMount[m-1]. When sumAmount exceeds even
			// the last threshold, this part is not capped and is billed at the top price.
			staireNumber = sumAmount-stairMount[m-1];
			stairePrice = stairPrice[m];
			stairFee = staireNumber * stairePrice;
			sumPrice += (sumAmount-stairMount[m-1])*stairPrice[m];
			System.out.println(stairMount[m-1]+"----"+stairMount[m]+"之间买了"+(sumAmount-stairMount[m-1]));
			System.out.println(stairMount[m-1]+"----"+stairMount[m]+"之间的费用"+(sumAmount-stairMount[m-1])*stairPrice[m]);
			jo.put("stairPrice"+(m), stairePrice);
			jo.put("stairNumber"+m, staireNumber);
			jo.put("stairFee"+m, stairFee);
		}
		System.out.println("续缴费为:"+sumPrice);
		// sumPrice is built with double arithmetic, so the total can carry binary rounding, unlike
		// the BigDecimal methods above.
		jo.put("sumPrice", sumPrice);
		return jo;
	}
		public static void main(String[] args) {
				// Builds a sample stairInfo string with several of the f_ keys, plus a six-entry
				// tier array in the price/gascount form read by getPrice(JSONArray, double,
				// double).
				String s = "{"+
						"\"price\":4.46,"+
						"\"gascount\":0,"+
						"\"f_gasprice\":0,"+
						"\"f_stair2amount\":2000,"+
						"\"f_stair3amount\":5000,"+
						"\"f_stair4price\":4.46,"+
						"\"f_stairtype\":\"居民\","+
						"\"f_stairmonths\":12,"+
						"\"f_stair1price\":1.5,"+
						"\"f_stair1amount\":1500,"+
						"\"f_userid\":\"1120000076\","+
						"\"f_stair3price\":4.46}";
			// The tiers pair threshold 0 with price 0, and each step of 100 with the next whole
			// price, up to 500 at price 5.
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
