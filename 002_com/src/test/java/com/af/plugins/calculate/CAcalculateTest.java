/*
 * Tests tiered gas pricing, where each price entry caps its tier by a cumulative f_amount at its
 * f_price. A payment or a gas volume is spread over the tiers starting from the first.
 * StairpriceCharge takes the mode, gas or money, and calcCharge is given money. Each result
 * carries a per-tier detail array plus sumfee and sumamount.
 */
package com.af.plugins.calculate;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class CAcalculateTest {
    // Main's price list, with the summary of an earlier result at its end
    private final JSONArray prices = new JSONArray("[{f_amount:480,f_price:2.05,f_price_name:'1',f_gas:9.76,f_money:20},"
            + "{f_amount:660,f_price:2.46,f_price_name:'2',f_gas:0,f_money:0},"
            + "{f_amount:99999999,f_price:3.08,f_price_name:'3',f_gas:0,f_money:0},{sumfee:20,sumamount:9.76}]");
    private final CAcalculate calc = new CAcalculate();

    /**
     * Compares with compareTo so that scale is ignored: 49.2 matches 49.20.
     */
    private static void assertTier(JSONObject result, int tier, String gas, String money) {
        JSONObject one = result.getJSONArray("detail").getJSONObject(tier);
        assertEquals(0, new BigDecimal(gas).compareTo(one.getBigDecimal("f_gas")), "gas of tier " + tier);
        assertEquals(0, new BigDecimal(money).compareTo(one.getBigDecimal("f_money")), "money of tier " + tier);
    }

    @Test
    void moneyBuysGasInTheFirstTier() {
        // In money mode 964 / 2.05 = 470.24 gas, which is under the first cap of 480, so only tier
        // 0 is filled.
        JSONObject result = calc.StairpriceCharge(prices, "金额", new BigDecimal(964));
        assertEquals(3, result.getJSONArray("detail").length());
        assertEquals(0, new BigDecimal(964).compareTo(result.getBigDecimal("sumfee")));
        // assertEquals on BigDecimal also checks scale, so sumamount must come back rounded to two
        // places.
        assertEquals(new BigDecimal("470.24"), result.getBigDecimal("sumamount"));
        assertTier(result, 0, "470.24", "964");
        assertTier(result, 1, "0", "0");
    }

    @Test
    void gasCrossesIntoTheSecondTier() {
        // 480 at 2.05 = 984, then the other 20 at 2.46 = 49.2, giving 1033.20.
        JSONObject result = calc.StairpriceCharge(prices, "气量", new BigDecimal(500));
        assertTier(result, 0, "480", "984");
        assertTier(result, 1, "20", "49.2");
        assertTier(result, 2, "0", "0");
        assertEquals(new BigDecimal("1033.20"), result.getBigDecimal("sumfee"));
        assertEquals(new BigDecimal("500.00"), result.getBigDecimal("sumamount"));
    }

    @Test
    void moneyCrossesIntoTheLastTier() {
        // 1500 pays 984 for tier 0 and 180 × 2.46 = 442.8 for tier 1 (660 − 480), leaving 73.2 /
        // 3.08 ≈ 23.77 in tier 2; 480 + 180 + 23.77 = 683.77.
        JSONObject result = calc.calcCharge(prices, new BigDecimal(1500));
        assertTier(result, 0, "480", "984");
        assertTier(result, 1, "180", "442.8");
        assertTier(result, 2, "23.77", "73.2");
        assertEquals(new BigDecimal("683.77"), result.getBigDecimal("sumamount"));
        assertEquals(0, new BigDecimal(1500).compareTo(result.getBigDecimal("sumfee")));
    }
}
