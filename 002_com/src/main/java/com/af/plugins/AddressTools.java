/*
 * Expands four batch specifications into every building, unit, floor and apartment combination,
 * one JSON object per combination. Each string goes through CommonTools.getStringBatch into a
 * list, and nested loops build the Cartesian product. The result size is the product of the four
 * list sizes.
 */
package com.af.plugins;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地址信息生成工具
 *
 */
public class AddressTools {

    public static JSONArray getAllData(String f_cusDom, String f_cusDy, String f_cusFloor, String f_apartment) {
        JSONArray arr = new JSONArray();

        List<String> list_cusDom = CommonTools.getStringBatch(f_cusDom);
        List<String> list_cusDy = CommonTools.getStringBatch(f_cusDy);
        List<String> list_cusFloor = CommonTools.getStringBatch(f_cusFloor);
        List<String> list_apartment = CommonTools.getStringBatch(f_apartment);

        // Outer loops change slowest: with buildings [1,2] and one value elsewhere, building 1's
        // entries all come first. For example 2×3×1×2 values give 12 objects.
        for (String cusDom : list_cusDom) {
            for (String cusDy : list_cusDy) {
                for (String cusFloor : list_cusFloor) {
                    for (String apartment : list_apartment) {
                        JSONObject object = new JSONObject();
                        object.put("f_cusDom", cusDom);
                        object.put("f_cusDy", cusDy);
                        object.put("f_cusFloor", cusFloor);
                        object.put("f_apartment", apartment);
                        arr.put(object);
                    }
                }
            }
        }

        // Prints the combination count to standard output.
        System.out.println(arr.length());
        return arr;
    }
}
