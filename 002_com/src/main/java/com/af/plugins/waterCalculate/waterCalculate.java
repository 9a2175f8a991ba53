/*
 * Computes water charges from price groups, each holding named unit prices and a share ratio of
 * the metered water. calAmount charges every item of every group as price × ratio × water, then
 * for each item scans reductions matched by item name and discounts matched by group id,
 * collecting line records and three running totals into one result. calCharge inverts this: it
 * derives the price of one unit of water from the same groups, turns a fee into a water quantity
 * and feeds it back through calAmount with no reductions.
 */
package com.af.plugins.waterCalculate;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;

public class waterCalculate implements waterCalculateInf{
    /**
     * @description:基本水费计算
     * @return:org.json.JSONObject
     */
    @Override
    public JSONObject calAmount(JSONArray chargeInfo, JSONArray frees, JSONArray diss, BigDecimal water) {
        // One base line per item goes here, while freeArray and disArray get one entry per
        // matching reduction or discount; the three BigDecimal totals feed sumMoney at the end.
        JSONArray resultPrice = new JSONArray();

        JSONArray freeArray = new JSONArray();
        JSONArray disArray = new JSONArray();

        BigDecimal freeFee = BigDecimal.ZERO;
        BigDecimal endFee = BigDecimal.ZERO;
        BigDecimal disFee = BigDecimal.ZERO;

        for (int i = 0; i < chargeInfo.length(); i++) {
            JSONArray indexprice = chargeInfo.getJSONObject(i).getJSONArray("f_userprice");
            BigDecimal f_ratio = chargeInfo.getJSONObject(i).getBigDecimal("f_ratio");
            for (int j = 0; j < indexprice.length(); j++) {
                //基本费用
                JSONObject base = new JSONObject();
                base.put("f_userprice_id", chargeInfo.getJSONObject(i).getInt("id"));//f_userprice表主键
                base.put("f_ratio", f_ratio);//基本费用比率
                base.put("f_water", water);//基本费用用水量
                base.put("f_price_type", indexprice.getJSONObject(j).getString("f_price_name"));//基本费用收费项名称
                base.put("f_price_name", "固定");//基本费用收费项类型
                base.put("f_price", indexprice.getJSONObject(j).getBigDecimal("f_price"));//基本费用收费项金额

                //基本费用收费项
                BigDecimal temp = indexprice.getJSONObject(j).getBigDecimal("f_price");
                // E.g. price 1.9, ratio 0.4 and water 50 give 38; the product keeps the full
                // BigDecimal scale and nothing is rounded.
                BigDecimal indexmoney = temp.multiply(f_ratio).multiply(water);//基本费用最终费用

                base.put("f_money", indexmoney);

                resultPrice.put(base);
                endFee = endFee.add(indexmoney);

                //判断是否符合减免类型和具体使用减免方式和减免金额
                for (int f = 0; f < frees.length(); f++) {
                    JSONObject freeObject = new JSONObject();//减免结果项
                    JSONObject free = frees.getJSONObject(f);//取第f个减免项
                    // Empty objects in frees are skipped; a non-empty one must carry all four keys
                    // read below, or getString and getBigDecimal throw JSONException.
                    if (free != null && free.keys().hasNext()) {
                        String freeItem = free.getString("f_free_item"); //所选减免对应收费项
                        String priceName = indexprice.getJSONObject(j).getString("f_price_name");//基本收费项名称
                        String freeType = free.getString("f_free_type");//减免方式

                        BigDecimal freeProp = free.getBigDecimal("f_free_proport");//减免比率
                        BigDecimal freeWater = free.getBigDecimal("f_free_water");//减免水量

                        System.out.println("000000000000" + freeType);

                        // A reduction applies to every group that has an item with this name, so
                        // one reduction entry can yield several records.
                        if (priceName.equals(freeItem)) {
                            BigDecimal freeprice = indexprice.getJSONObject(j).getBigDecimal("f_price");
                            // 按水量 charges the reduced units at this item's price and group ratio;
                            // 按比率 takes that share of the item's full fee, e.g. 38 × 0.05 = 1.9.
                            if ("按水量".equals(freeType)) {
                                System.out.println(priceName + "===" + i + "===" + j + "===" + f + "===" + freeItem + "===" + freeType + "按水量");
                                BigDecimal tmpfreeFee = freeprice.multiply(f_ratio).multiply(freeWater);
                                freeFee = freeFee.add(tmpfreeFee);//计算减免总费用

                                freeObject.put("f_reduce_fee", tmpfreeFee);//减免费用
                            } else if ("按比率".equals(freeType)) {
                                System.out.println(priceName + "===" + i + "===" + j + "===" + f + "===" + freeItem + "===" + freeType + "按比率");
                                BigDecimal tmpfreeFee = freeprice.multiply(f_ratio).multiply(water).multiply(freeProp);
                                freeFee = freeFee.add(tmpfreeFee);

                                freeObject.put("f_reduce_fee", tmpfreeFee);//减免费用
                            }

                            // For any other type, no fee is added to the total, but the record is
                            // still emitted, without f_reduce_fee.
                            freeObject.put("f_reduce_id", chargeInfo.getJSONObject(i).getInt("id"));//f_userprice主键
                            freeObject.put("f_reduce_type", "免收");//优惠或免收
                            freeObject.put("f_reduce_name", priceName); //减免收费项
                            freeObject.put("f_reduce_water", freeWater);//减免水量
                            freeObject.put("f_reduce_ratio", freeProp);//减免比率
                            freeObject.put("f_base_ratio", f_ratio);//基准费用比率
                            freeArray.put(freeObject);
                        }
                    }
                }
                //判断是否符合优惠类型和具体使用优惠方式和优惠金额
                for (int d = 0; d < diss.length(); d++) {
                    JSONObject disObject = new JSONObject();//优惠结果项
                    JSONObject dis = diss.getJSONObject(d);//获取第d个优惠项
                    if (dis != null && dis.keys().hasNext()) {
                        String disType = dis.getString("f_discount_type");//可选优惠方式

                        BigDecimal disWater = dis.getBigDecimal("f_discount_water");//优惠用水量
                        BigDecimal disProp = dis.getBigDecimal("f_discount_proport");//优惠比率
                        int disId = dis.getInt("f_base_id");//基准id

                        int priceId = chargeInfo.getJSONObject(i).getInt("id");//f_userprice主键
                        // Unlike reductions, a discount matched by group id applies to every item
                        // of that group, e.g. ratio 0.05 on group 1 totals 0.05 × 58 = 2.9.
                        if (disId == priceId) {
                            BigDecimal disprice = indexprice.getJSONObject(j).getBigDecimal("f_price");
                            if ("按水量".equals(disType)) {
                                BigDecimal tmpdisFee = disprice.multiply(f_ratio).multiply(disWater);
                                disFee = disFee.add(tmpdisFee);

                                disObject.put("f_reduce_fee", tmpdisFee);//优惠费用
                            } else if ("按比率".equals(disType)) {
                                BigDecimal tmpdisFee = disprice.multiply(f_ratio).multiply(water).multiply(disProp);
                                disFee = disFee.add(tmpdisFee);

                                disObject.put("f_reduce_fee", tmpdisFee);//优惠费用
                            }

                            disObject.put("f_reduce_id", chargeInfo.getJSONObject(i).getInt("id"));//f_userprice主键
                            disObject.put("f_reduce_type", "优惠");//优惠或免收
                            disObject.put("f_reduce_water", disWater);//优惠用水量
                            disObject.put("f_reduce_ratio", disProp);//优惠比率
                            disObject.put("f_base_ratio", f_ratio);//基准比率
                            disArray.put(disObject);
                        }
                    }
                }
            }

        }
        // Net charge is base minus reductions minus discounts; nothing caps it at zero, so large
        // reductions can make it negative.
        BigDecimal sumMoney = endFee.subtract(freeFee).subtract(disFee);
        JSONObject json = new JSONObject();
        json.put("resultPrice", resultPrice);
        json.put("freeArray", freeArray);
        json.put("disArray", disArray);
        json.put("sumMoney", sumMoney);

        System.out.println("返回值" + json);
        System.out.println("基本水费" + endFee);
        System.out.println("减免水费" + freeFee);
        System.out.println("优惠水费" + disFee);
        System.out.println("总水费" + sumMoney);
        return json;
    }

    //计算水费
    @Override
    public JSONObject calCharge(JSONArray chargeInfo, BigDecimal fee) {
        //单位水量的价格 = 各收费项价格 × 比率之和
        BigDecimal unitPrice = BigDecimal.ZERO;
        // Sums price × ratio over all items, e.g. with the sample groups 2.9 × 0.4 + 2.3 × 0.3 +
        // 2.7 × 0.3 = 2.66 per unit.
        for (int i = 0; i < chargeInfo.length(); i++) {
            JSONArray indexprice = chargeInfo.getJSONObject(i).getJSONArray("f_userprice");
            for (int j = 0; j < indexprice.length(); j++) {
                unitPrice = unitPrice.add(indexprice.getJSONObject(j).getBigDecimal("f_price").multiply(chargeInfo.getJSONObject(i).getBigDecimal("f_ratio")));
            }
        }
        // Water is rounded half-up to two decimals, so fee 133 gives 50.00; a zero unit price
        // makes divide throw ArithmeticException.
        BigDecimal water = fee.divide(unitPrice, 2, BigDecimal.ROUND_HALF_UP);
        // With empty reduction arrays, sumMoney equals the base total, which can differ slightly
        // from fee because of the rounding above.
        JSONObject json = calAmount(chargeInfo, new JSONArray(), new JSONArray(), water);
        json.put("f_water", water);
        return json;
    }
}
