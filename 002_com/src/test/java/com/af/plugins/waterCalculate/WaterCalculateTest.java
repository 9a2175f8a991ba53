/*
 * Tests water billing. Each price group takes f_ratio of the water, and its unit price is the sum
 * of its price items. calAmount subtracts reliefs per price item and discounts per group.
 * calCharge works from a fee back to water.
 */
package com.af.plugins.waterCalculate;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class WaterCalculateTest {
    // test.main's three price groups: unit price 0.4×2.9 + 0.3×2.3 + 0.3×2.7 = 2.66
    private final JSONArray prices = new JSONArray("[{id:1,f_ratio:0.4,f_userprice:[{f_price_name:'基本水价',f_price:1.9},"
            + "{f_price_name:'水资源价',f_price:0.5},{f_price_name:'污水水价',f_price:0.5}]},"
            + "{id:2,f_ratio:0.3,f_userprice:[{f_price_name:'基本水价',f_price:1.8},{f_price_name:'水资源价',f_price:0.5}]},"
            + "{id:3,f_ratio:0.3,f_userprice:[{f_price_name:'基本水价',f_price:1.7},{f_price_name:'水资源价',f_price:0.5},"
            + "{f_price_name:'污水水价',f_price:0.5}]}]");
    private final waterCalculate water = new waterCalculate();

    @Test
    void feeFromWaterWithReliefsAndDiscounts() {
        JSONArray frees = new JSONArray("[{f_free_item:'基本水价',f_free_water:0,f_free_proport:0.05,f_free_type:'按比率'},"
                + "{f_free_item:'污水水价',f_free_water:5,f_free_proport:0,f_free_type:'按水量'}]");
        JSONArray discounts = new JSONArray("[{f_discount_water:0,f_discount_proport:0.05,f_discount_type:'按比率',f_base_id:1},"
                + "{f_discount_water:5,f_discount_proport:0,f_discount_type:'按水量',f_base_id:2}]");
        // Base 50 × 2.66 = 133. Relief on the basic price: 50 × (0.4×1.9 + 0.3×1.8 + 0.3×1.7) ×
        // 0.05 = 4.525; relief on 5 water of sewage split by ratio: 5 × 0.5 × (0.4 + 0.3) = 1.75.
        // Discount on group 1: 50 × 0.4 × 2.9 × 0.05 = 2.9; discount on 5 water of group 2: 5 ×
        // 0.3 × 2.3 = 3.45.
        JSONObject result = water.calAmount(prices, frees, discounts, new BigDecimal(50));
        // 133 - reliefs (4.525 + 1.75) - discounts (2.9 + 3.45)
        assertEquals(0, new BigDecimal("120.375").compareTo(result.getBigDecimal("sumMoney")));
        // Eight is the 3 + 2 + 3 price items of the groups.
        assertEquals(8, result.getJSONArray("resultPrice").length());
        assertEquals(5, result.getJSONArray("freeArray").length());
        assertEquals(5, result.getJSONArray("disArray").length());
    }

    @Test
    void waterThatAFeeBuys() {
        JSONObject result = water.calCharge(prices, new BigDecimal("26.6"));
        // 26.6 / 2.66 = 10, at scale 2, because assertEquals on BigDecimal checks scale.
        assertEquals(new BigDecimal("10.00"), result.getBigDecimal("f_water"));
        assertEquals(0, new BigDecimal("26.6").compareTo(result.getBigDecimal("sumMoney")));
        assertEquals(0, result.getJSONArray("freeArray").length());
    }
}
