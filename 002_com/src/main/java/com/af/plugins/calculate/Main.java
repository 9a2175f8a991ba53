/*
 * Demo entry point that feeds a three-tier price table and a trailing totals object to
 * CAcalculate.StairpriceCharge with the mode "金额" and 964, then prints the returned JSON.
 */
package com.af.plugins.calculate;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;

public class Main {

    public static void main(String[] args) {
       // The first three objects carry f_amount, f_price, f_price_name, f_gas and f_money; the
       // last holds only sumfee and sumamount.
       String str ="[{\"f_amount\":480,\"f_price\":2.05,\"f_price_name\":\"1\",\"f_gas\":9.76,\"f_money\":20},{\"f_amount\":660,\"f_price\":2.46,\"f_price_name\":\"2\",\"f_gas\":0,\"f_money\":0},{\"f_amount\":99999999,\"f_price\":3.08,\"f_price_name\":\"3\",\"f_gas\":0,\"f_money\":0},{\"sumfee\":20,\"sumamount\":9.76}]\n";
        JSONArray arr = new JSONArray(str);
        CAcalculate tool = new CAcalculate();
        JSONObject object = new JSONObject();

        object = tool.StairpriceCharge(arr, "金额", new BigDecimal(964));
        System.out.println(object.toString());
    }

}
