/*
 * Turns a batch field such as "1-3,5" into a flat list of strings by expanding each integer range
 * a-b into every number from a to b.
 */
package com.af.plugins;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共工具
 */
public class CommonTools {

    /**
     * 批量字段拆分：逗号(,或，)分隔，每项为单个值或整数区间a-b(含两端)；空字段返回一个空串
     * @param str 如 "1-3,5"
     * @return 如 1,2,3,5
     */
    public static List<String> getStringBatch(String str) {
        List<String> list = new ArrayList<>();
        // Null or blank input gives a list holding one empty string, not an empty list.
        if (str == null || "".equals(str.trim())) {
            list.add("");
            return list;
        }
        for (String item : str.split("[,，]")) {
            item = item.trim();
            // Only digits-dash-digits counts as a range. A reversed range like 5-3 adds nothing,
            // and items such as -1 or 1-2-3 are kept as written.
            if (item.matches("\\d+-\\d+")) {
                String[] range = item.split("-");
                for (int i = Integer.parseInt(range[0]); i <= Integer.parseInt(range[1]); i++) {
                    list.add(String.valueOf(i));
                }
            } else {
                list.add(item);
            }
        }
        return list;
    }
}
