/*
 * Settles tiered gas pricing in either direction: from a money amount it works out the gas bought,
 * and from a gas volume it works out the charge. StairpriceCharge picks the direction. Both calc
 * methods share settle, which fills tiers from lowest to highest and returns per-tier detail plus
 * a summed fee and volume.
 */
package com.af.plugins.calculate;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 阶梯结算：f_amount为各阶梯累计气量上限，不含f_amount的项(如上次结果的汇总)不是阶梯
 */
public class CAcalculate implements ISettlementInterface {

    /**
     * @param type "金额"按金额算气量，否则("气量")按气量算金额
     */
    public JSONObject StairpriceCharge(JSONArray priceList, String type, BigDecimal value) {
        // Any type other than exactly "金额", including null, is settled as a gas volume.
        return "金额".equals(type) ? calcCharge(priceList, value) : calcAmount(priceList, value);
    }

    /**
     * 根据金额计算气量
     */
    @Override
    public JSONObject calcCharge(JSONArray priceList, BigDecimal d) {
        return settle(priceList, d, true);
    }

    /**
     * 根据气量计算金额
     */
    @Override
    public JSONObject calcAmount(JSONArray priceList, BigDecimal gas) {
        return settle(priceList, gas, false);
    }

    /**
     * 从低阶梯开始逐级填满，rest为剩余的金额(byMoney)或气量
     */
    private JSONObject settle(JSONArray priceList, BigDecimal rest, boolean byMoney) {
        // Tiers are taken in array order, so the entries must run in ascending cumulative limit or
        // the capacities turn negative.
        List<JSONObject> tiers = new ArrayList<>();
        for (int i = 0; i < priceList.length(); i++) {
            if (priceList.getJSONObject(i).has("f_amount")) {
                tiers.add(priceList.getJSONObject(i));
            }
        }
        JSONArray detail = new JSONArray();
        BigDecimal sumfee = BigDecimal.ZERO;
        BigDecimal sumamount = BigDecimal.ZERO;
        BigDecimal bound = BigDecimal.ZERO;
        for (int i = 0; i < tiers.size(); i++) {
            JSONObject tier = tiers.get(i);
            BigDecimal price = tier.getBigDecimal("f_price");
            BigDecimal capacity = tier.getBigDecimal("f_amount").subtract(bound);
            bound = tier.getBigDecimal("f_amount");
            BigDecimal full = byMoney ? capacity.multiply(price) : capacity;
            // The top tier absorbs whatever remains, so usage above its limit is priced there.
            // Once a tier is only partly filled, rest drops to zero, and each later tier is still
            // listed with zero gas and money.
            boolean last = i == tiers.size() - 1 || rest.compareTo(full) <= 0;
            BigDecimal used = last ? rest : full;
            rest = rest.subtract(used);
            // By gas, with limits 100 and 200 at prices 2 and 3 and a volume of 150, the result is
            // 100 gas costing 200.00 plus 50 gas costing 150.00, so sumfee is 350.00. By money,
            // the gas in a partly filled tier is money divided by price, rounded to 2 places.
            BigDecimal gas = byMoney ? (last ? used.divide(price, 2, BigDecimal.ROUND_HALF_UP) : capacity) : used;
            BigDecimal money = (byMoney ? used : used.multiply(price)).setScale(2, BigDecimal.ROUND_HALF_UP);
            JSONObject one = new JSONObject();
            one.put("f_price_name", tier.get("f_price_name"));
            one.put("f_price", price);
            one.put("f_amount", tier.get("f_amount"));
            one.put("f_gas", gas.setScale(2, BigDecimal.ROUND_HALF_UP));
            one.put("f_money", money);
            detail.put(one);
            sumfee = sumfee.add(money);
            sumamount = sumamount.add(gas);
        }
        JSONObject result = new JSONObject();
        result.put("detail", detail);
        result.put("sumfee", sumfee);
        result.put("sumamount", sumamount.setScale(2, BigDecimal.ROUND_HALF_UP));
        return result;
    }
}
