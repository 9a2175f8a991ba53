/*
 * Tests the tiered gas pricing of StairCompute. getPrice(tiers, bought, used) prices gas bought on
 * top of gas already used against a list of cumulative bounds. compute and the two-argument
 * getPrice use the four tiers in a user's info. compute switches to heating amounts in the heating
 * season and to one flat price for another tier type. computeAmount prorates the amounts for a
 * connection made this year.
 */
package com.telvalia.plugins.compute;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.time.Year;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class StairComputeTest {
    private final StairCompute stair = new StairCompute();
    /**
     * Each entry is a tier's price and its upper bound, so price 1 covers 0 to 100 and price 2
     * covers 100 to 200.
     */
    private final JSONArray tiers = new JSONArray("[{price:0,gascount:0},{price:1,gascount:100},{price:2,gascount:200},"
            + "{price:3,gascount:300},{price:4,gascount:400},{price:5,gascount:500}]");

    private static JSONObject info(int a1, int a2, int a3) {
        return new JSONObject("{f_stair1price:1,f_stair2price:2,f_stair3price:3,f_stair4price:4,f_gasprice:2.5,f_stairtype:'居民'}")
                .put("f_stair1amount", a1).put("f_stair2amount", a2).put("f_stair3amount", a3);
    }

    private static double d(JSONObject o, String key) {
        return o.getDouble(key);
    }

    @Test
    void getPriceOfAPurchaseOnTopOfUsedGas() {
        // Buying 100 after 50: 50 at 1 up to the bound of 100, then 50 at 2 = 100, total 150.
        JSONObject inTier2 = stair.getPrice(tiers, 100, 50);
        assertEquals(150, d(inTier2, "sumPrice"));
        assertEquals(2, d(inTier2, "stairPrice2"));
        assertEquals(100, d(inTier2, "stairFee2"));

        // Buying 200 after 50: 50 at 1, 100 at 2 = 200, 50 at 3 = 150, total 400.
        JSONObject threeTiers = stair.getPrice(tiers, 200, 50);
        assertEquals(400, d(threeTiers, "sumPrice"));
        assertEquals(2, d(threeTiers, "stairPrice2"));
        assertEquals(100, d(threeTiers, "stairNumber2"));
        assertEquals(200, d(threeTiers, "stairFee2"));
        assertEquals(150, d(threeTiers, "stairFee3"));

        assertEquals(200, d(stair.getPrice(tiers, 150, 0), "sumPrice"));
        assertEquals(50, d(stair.getPrice(tiers, 50, 0), "sumPrice"));
        assertEquals(100, d(stair.getPrice(tiers, 50, 100), "sumPrice"));
        // used gas already past the top bound: all at the top price
        assertEquals(250, d(stair.getPrice(tiers, 50, 500), "sumPrice"));
    }

    @Test
    void computeFromEachStartingTier() {
        // Each case is {used, bought, charge}, with bounds 100, 200 and 300 at prices 1 to 4; {50,
        // 300} gives 50 + 100 × 2 + 100 × 3 + 50 × 4 = 750.
        int[][] cases = {{50, 20, 20}, {50, 100, 150}, {50, 200, 400}, {50, 300, 750},
                {150, 20, 40}, {150, 100, 250}, {150, 200, 600}, {250, 20, 60}, {250, 100, 350}, {350, 10, 40}};
        for (int[] c : cases) {
            JSONObject r = stair.compute(info(100, 200, 300), new BigDecimal(c[0]), new BigDecimal(c[1]));
            assertEquals(c[2], d(r, "chargenum"), "used " + c[0] + " buying " + c[1]);
        }
        JSONObject r = stair.compute(info(100, 200, 300), new BigDecimal(50), new BigDecimal(300));
        assertEquals(50, d(r, "stair1num"));
        assertEquals(100, d(r, "stair2num"));
        assertEquals(100, d(r, "stair3num"));
        assertEquals(50, d(r, "stair4num"));
        // Another tier type charges everything at f_gasprice: 10 × 2.5 = 25, with no tier amounts.
        JSONObject flat = stair.compute(info(100, 200, 300).put("f_stairtype", "未设"), BigDecimal.ZERO, BigDecimal.TEN);
        assertEquals(25, d(flat, "chargenum"));
        assertEquals(0, d(flat, "stair1num"));
    }

    @Test
    void computeUsesHeatingAmountsInTheHeatingSeason() {
        JSONObject info = info(100, 200, 300).put("f_stair1heatamount", 50).put("f_stair2heatamount", 150)
                .put("f_stair3heatamount", 250);
        // every date is on or after <year>-00-00: the heating amounts apply
        JSONObject heating = stair.compute(info.put("f_heatstart", "00-00").put("f_heatend", "00-00"), BigDecimal.ZERO, new BigDecimal(80), "");
        // With heating bounds 50 and 150: 50 at 1 + 30 at 2 = 110, leaving 150 − 80 = 70 in tier
        // 2.
        assertEquals(110, d(heating, "chargenum"));
        assertEquals(70, d(heating, "stair2surplus"));
        // no date is on or after <year>-13-01 nor on or before <year>-00-00: the normal amounts apply
        JSONObject normal = stair.compute(info.put("f_heatstart", "13-01"), BigDecimal.ZERO, new BigDecimal(80), "");
        assertEquals(80, d(normal, "chargenum"));
        // Normal bounds: all 80 at 1, leaving 20 of tier 1 and all 100 of tier 2 (100 to 200).
        assertEquals(20, d(normal, "stair1surplus"));
        assertEquals(100, d(normal, "stair2surplus"));
        // from tier 2 into tier 4: tier 3 is used up
        assertEquals(0, d(stair.compute(info, new BigDecimal(150), new BigDecimal(200), ""), "stair3surplus"));
    }

    @Test
    void computeAmountProratesFromTheConnectionMonth() {
        // A connection in an earlier year keeps the amounts whole.
        assertEquals(100, stair.computeAmount(info(100, 200, 300), "2000-05-01").getInt("f_stair1amount"));
        // Year.now() puts the date in the current year; from July the amounts are halved, 120 →
        // 60, matching six of twelve months left.
        JSONObject prorated = stair.computeAmount(info(120, 240, 360), Year.now() + "-07-15");
        assertEquals(60, prorated.getInt("f_stair1amount"));
        assertEquals(120, prorated.getInt("f_stair2amount"));
        assertEquals(180, prorated.getInt("f_stair3amount"));
        // An unparsable date gives null.
        assertNull(stair.computeAmount(info(100, 200, 300), "x"));
    }

    @Test
    void getPriceOfGasAcrossTheFourTiers() {
        int[][] cases = {{50, 50}, {150, 200}, {350, 750}, {800, 2500}};
        for (int[] c : cases) {
            // Bounds 100, 200 and 400 at prices 1 to 4: 800 gives 100 + 100 × 2 + 200 × 3 + 400 ×
            // 4 = 2500.
            assertEquals(c[1], d(stair.getPrice(info(100, 200, 400), new BigDecimal(c[0])), "chargenum"), "gas " + c[0]);
        }
    }
}
