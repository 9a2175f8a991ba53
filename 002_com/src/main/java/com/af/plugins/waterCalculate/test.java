/*
 * Builds sample price groups, reductions and discounts, prints them, and runs
 * waterCalculate.calAmount on 50 units of water as a manual check. Three groups share the water by
 * ratios 0.4, 0.3 and 0.3, and each lists named unit prices.
 */
package com.af.plugins.waterCalculate;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;

public class test {
    public static void main(String[] args) {
        test();
    }

    /**
     * 用示例数据调用基本水费计算
     */
    private static void test() {
        //对象创建
        waterCalculate wcc = new waterCalculate();
        //用水户基本水价信息
        //1
        JSONArray userprice = new JSONArray();
        // Group 1 (id 1, ratio 0.4): items 1.9, 0.5 and 0.5 give base fees 38, 10 and 10 at 50
        // units, 58 in all.
        JSONObject price = new JSONObject();
        price.put("f_price_name", "基本水价");
        price.put("f_price", 1.9);

        JSONObject price1 = new JSONObject();
        price1.put("f_price_name", "水资源价");
        price1.put("f_price", 0.5);

        JSONObject price2 = new JSONObject();
        price2.put("f_price_name", "污水水价");
        price2.put("f_price", 0.5);

        userprice.put(price);
        userprice.put(price1);
        userprice.put(price2);

        //2
        JSONArray userprice1 = new JSONArray();
        // Group 2 (id 2, ratio 0.3) has no 污水水价 item, so that reduction skips it; its base fees
        // are 27 and 7.5.
        JSONObject price3 = new JSONObject();
        price3.put("f_price_name", "基本水价");
        price3.put("f_price", 1.8);

        JSONObject price4 = new JSONObject();
        price4.put("f_price_name", "水资源价");
        price4.put("f_price", 0.5);

        userprice1.put(price3);
        userprice1.put(price4);

        //3
        JSONArray userprice2 = new JSONArray();
        // Group 3 (id 3, ratio 0.3) gives base fees 25.5, 7.5 and 7.5, bringing the base total
        // over all groups to 133.
        JSONObject price5 = new JSONObject();
        price5.put("f_price_name", "基本水价");
        price5.put("f_price", 1.7);

        JSONObject price6 = new JSONObject();
        price6.put("f_price_name", "水资源价");
        price6.put("f_price", 0.5);

        JSONObject price7 = new JSONObject();
        price7.put("f_price_name", "污水水价");
        price7.put("f_price", 0.5);

        userprice2.put(price5);
        userprice2.put(price6);
        userprice2.put(price7);

        JSONArray userprices = new JSONArray();
        JSONObject prices = new JSONObject();
        prices.put("f_userprice", userprice);
        prices.put("f_ratio", 0.4);
        prices.put("id", 1);

        JSONObject prices1 = new JSONObject();
        prices1.put("f_userprice", userprice1);
        prices1.put("f_ratio", 0.3);
        prices1.put("id", 2);

        JSONObject prices2 = new JSONObject();
        prices2.put("f_userprice", userprice2);
        prices2.put("f_ratio", 0.3);
        prices2.put("id", 3);

        userprices.put(prices);
        userprices.put(prices1);
        userprices.put(prices2);

        //用水量
        BigDecimal b = new BigDecimal(50);

        //减免水费信息
        JSONArray frees = new JSONArray();
        // Reductions match items by name in every group: 5 percent of each 基本水价 fee gives 1.9 +
        // 1.35 + 1.275 = 4.525, and 5 units of 污水水价 give 1.0 + 0.75, so reductions total 6.275.
        JSONObject free = new JSONObject();
        free.put("f_free_item", "基本水价");
        free.put("f_free_water", 0);
        free.put("f_free_proport", 0.05);
        free.put("f_free_type", "按比率");

        JSONObject free1 = new JSONObject();
        free1.put("f_free_item", "污水水价");
        free1.put("f_free_water", 5);
        free1.put("f_free_proport", 0);
        free1.put("f_free_type", "按水量");

        frees.put(free);
        frees.put(free1);

        //优惠水费信息
        JSONArray diss = new JSONArray();
        // Discounts match groups by f_base_id: 5 percent of all group 1 fees is 2.9, and 5 units
        // across group 2 items give 2.7 + 0.75 = 3.45, totalling 6.35.
        JSONObject dis = new JSONObject();
        dis.put("f_discount_water", 0);
        dis.put("f_discount_proport", 0.05);
        dis.put("f_discount_type", "按比率");
        dis.put("f_base_id", 1);
        diss.put(dis);

        JSONObject dis1 = new JSONObject();
        dis1.put("f_discount_water", 5);
        dis1.put("f_discount_proport", 0);
        dis1.put("f_discount_type", "按水量");
        dis1.put("f_base_id", 2);
        diss.put(dis1);

        System.out.println("基本水价"+userprices);
        System.out.println("优惠水价"+diss);
        System.out.println("减免水价"+frees);
        System.out.println("用水量"+b);

        // Expected sumMoney in exact arithmetic is 133 - 6.275 - 6.35 = 120.375; the returned
        // object is discarded and only the printed lines show the result.
        wcc.calAmount(userprices, frees, diss, b);
    }
}
