/*
 * Splits a JSON array string into consecutive chunks of at most size elements, returned as an
 * array of arrays.
 */
package com.af.plugins;

import org.json.JSONArray;

/**
 * json按长度进行分割的分包工具
 *
 */
public class DataSectionTools {

    public JSONArray get(String jsonString, Integer size) {
        JSONArray json = new JSONArray(jsonString);
        //分包数
        int num = json.length() % size == 0 ? json.length() / size : json.length() / size + 1;

        JSONArray all = new JSONArray();
        for (int i = 0; i < num; i++) {
            int index = i * size;
            JSONArray one = new JSONArray();
            // Stops the final partial chunk at the array end, giving [3,3,1].
            for (int j = 0; j < size && index < json.length(); j++) {
                one.put(json.get(index++));
            }
            all.put(one);
        }

        return all;
    }

}
