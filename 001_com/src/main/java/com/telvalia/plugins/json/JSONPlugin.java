/*
 * Helpers on org.json objects for comparing two records, stripping fields and labelling a record
 * by its flag fields. findDiff and json compare objects key by key, with json using toHashMap to
 * get plain maps. The removal helpers and updateJsonArray change the objects passed in and return
 * those same instances, so callers see the edits in their originals. findFlag relies on
 * valueZhuanHua to decide which fields count as set. The only shared state is the static log4j
 * logger used for debug tracing.
 */
package com.telvalia.plugins.json;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

public class JSONPlugin {

    private static Logger log = Logger.getLogger(JSONPlugin.class);

    /**
     * 往json中添加一个键值对
     *
     * @param obj
     * @param addLabel 键的名字
     * @param addVale  键所对应的值
     * @return
     */
    public JSONObject add(JSONObject obj, String addLabel, Object addVale) {
        // The object passed in is changed in place and also returned. In org.json, a null value
        // removes the key instead of storing it.
        obj.put(addLabel, addVale);
        return obj;
    }

    /*return JSONArray jsonArray
     * 比较两个jsonObject，返回有差异的字段
     * @param jo1
     * @param jo2
     * @return
     */
    public JSONArray findDiff(JSONObject jo1, JSONObject jo2) {
        // Only jo1's keys are visited, so keys present only in jo2 are never reported. opt returns
        // null for a missing key, and equals(null) is false, so such keys count as changed.
        // Putting a null oldVal leaves that entry out. Example: jo1 {"a":1,"b":2} and jo2 {"a":1}
        // give [{"field":"b","newVal":2}]. Values are compared with equals, so 1 and "1" count as
        // different.
        log.debug("findDiff:");
        log.debug("参数1:" + jo1);
        log.debug("参数2:" + jo2);

        JSONArray jsonArray = null;
        Set<String> keySet1 = jo1.keySet();
        jsonArray = new JSONArray();
        for (String s : keySet1) {
            if (!jo1.get(s).equals(jo2.opt(s))) {
                JSONObject jo = new JSONObject();
                jo.put("field", s);
                jo.put("newVal", jo1.get(s));
                jo.put("oldVal", jo2.opt(s));
                jsonArray.put(jo);
            }
        }
        log.debug("返回:" + jsonArray);
        return jsonArray;
    }

    /**
     * json取值
     *
     * @param jo
     * @param key
     */
    public String get(JSONObject jo, String key) {
        // getString throws JSONException when the key is absent.
        return jo.getString(key);
    }

    /**
     * Keeps all of obj1's keys. Values equal to obj2's are replaced by the literal string "null",
     * and differing ones are left as they are. Example: obj1 {"a":1,"b":2} and obj2 {"a":1,"b":3}
     * give {"a":"null","b":2}. value is never Java null, because toHashMap stores JSON nulls as
     * JSONObject.NULL.
     */
    public JSONObject json(JSONObject obj1, JSONObject obj2) {
        Map<String, Object> map1 = toHashMap(obj1);
        Map<String, Object> map2 = toHashMap(obj2);
        List<String> m2key = new ArrayList<String>();
        for (Map.Entry<String, Object> entry : map1.entrySet()) {
            m2key.add(entry.getKey());
        }
        for (int i = 0; i < m2key.size(); i++) {
            Object value = map1.get(m2key.get(i));
            Object value1 = map2.get(m2key.get(i));
            if (value.equals(value1)) {
                map1.put(m2key.get(i), "null");
            } else {
                map1.put(m2key.get(i), value);
            }
        }
        JSONObject obj = new JSONObject(map1);
        return obj;
    }

    /**
     * 把一个JSONObject转换成hashmap
     *
     * @param object
     * @return
     */
    static HashMap<String, Object> toHashMap(JSONObject object) {
        // JSON nulls are stored as the JSONObject.NULL sentinel, so the map never holds a Java
        // null. Building a JSONObject from the map therefore keeps those keys.
        HashMap<String, Object> data = new HashMap<String, Object>();
        Iterator it = object.keys();

        // 遍历jsonObject数据，添加到Map对象
        while (it.hasNext()) {
            String key = String.valueOf(it.next());
            if (object.isNull(key)) {
                data.put(key, JSONObject.NULL);
            } else {
                Object value = object.get(key);
                data.put(key, value);
            }
        }
        return data;
    }

    /**
     * 移除id(用于新建而不是修改时插入页面表格数据)
     *
     * @param json
     * @return
     */
    public JSONObject JSONObjectRemove(JSONObject json) {
        // Edits the argument in place; nothing happens if it has no "id".
        json.remove("id");
        return json;
    }

    /**
     * 删除jo中的指定字段
     *
     * @param colsToBeRemoved 要删除的字段名作为该jsonobject的键
     * @param jo
     * @return
     */
    public static JSONObject Remove(JSONObject colsToBeRemoved, JSONObject jo) {

        // Only the key names of colsToBeRemoved matter; their values are ignored. jo is edited in
        // place.
        Set<String> keySet1 = colsToBeRemoved.keySet();
        for (String s : keySet1) {
            jo.remove(s);
        }
        return jo;
    }

    /**
     * 采集抄表中还有一些不需要显示的字段，将这些不需要显示的字段移除
     *
     * @param json
     * @return
     */
    public JSONObject JSONObjectRemoveString(JSONObject json) {
        // These four fields are removed from the argument itself, not from a copy.
        json.remove("f_modifier");
        json.remove("f_modifier_id");
        json.remove("f_approved");
        json.remove("applyid");
        return json;
    }

    /**
     * 判断dnfjhtb实体对象中标识是哪项内容
     *
     * @param jo2
     * @return
     */
    public String findFlag(JSONObject jo2) {
        // Chooses one letter by priority: K, then D, then C, then A or B, and "" when nothing is
        // set. Each later loop acts only if no higher letter is already chosen. Example:
        // {"f_iskongfang":0,"f_isjjqz":"true"} gives D, because 0 is not truthy. The A/B branch
        // returns directly and skips the final debug log.
        log.debug("findFlag:");
        log.debug("参数1:" + jo2);

        String flag = "";
        Set<String> keySet1 = jo2.keySet();
        for (String s : keySet1) {
            if (s.equals("f_iskongfang") && valueZhuanHua(jo2.get(s))) {
                flag = "K";
            }
        }


        for (String s : keySet1) {
            if (!flag.equals("K") && (s.equals("f_isyhjjrh") || s.equals("f_isjjqz") || s.equals("f_isjjrh")
                    || s.equals("f_isjjaqjc")) && valueZhuanHua(jo2.get(s))) {
                flag = "D";
            }
        }
        for (String s : keySet1) {
            if (!flag.equals("K") && !flag.equals("D") && (s.equals("f_isgdjkclq")
                    || s.equals("f_isbtlq") || s.equals("f_isfmlq") || s.equals("f_issjhnrqgd")
                    || s.equals("f_issghnrqgd") || s.equals("f_isbg") || s.equals("f_isbb") || s.equals("f_isbf")
                    || s.equals("f_isgdxs") || s.equals("f_isbtxs") || s.equals("f_isgdxs") || s.equals("f_isbqrlj")
                    || s.equals("f_isbhrlj") || s.equals("f_isrglh") || s.equals("f_isgdxs")
                    || s.equals("f_isrgcqdmc") || s.equals("f_isjiageduan") ||
                    s.equals("f_isczlzyshyhy") || s.equals("f_isgbcfyt") || s.equals("f_issymbkj") ||
                    s.equals("f_issjrsq") || s.equals("f_issjbgl") || s.equals("f_isyjf") || s.equals("f_issjrst")
                    || s.equals("f_rsqazcgj") || s.equals("f_iszjxysslm") || s.equals("f_iszjxysslm") ||
                    s.equals("f_qtyh") || s.equals("f_isddbgf") || s.equals("f_isrsqwyd") || s.equals("f_isrsqxysslm")
                    || s.equals("f_isbglwyd")) && valueZhuanHua(jo2.get(s))) {
                flag = "C";
            }
        }

        for (String s : keySet1) {
            // Reacts at the first kitchen or water-heater key whose value is truthy. It returns A
            // when both keys exist and both are truthy, and B when only the current key is truthy.
            if (!flag.equals("K") && !flag.equals("D") && !flag.equals("C") && (s.equals("f_kitchen") || s.equals("f_waterheater"))) {

                if (keySet1.contains("f_kitchen") && keySet1.contains("f_waterheater")
                        && valueZhuanHua(jo2.get("f_kitchen")) && valueZhuanHua(jo2.get("f_waterheater"))) {
                    return ("A");
                } else if (valueZhuanHua(jo2.get(s))) {
                    return ("B");
                }
            }
        }
        // opt is used because f_kitchen may be absent, and opt returns null where get would throw.
        for (String s : keySet1) {
            if (!flag.equals("K") && !flag.equals("D") && !flag.equals("C") &&
                    !flag.equals("A") && (s.equals("f_kitchen") || s.equals("f_waterheater")) &&
                    valueZhuanHua(jo2.opt("f_kitchen"))) {
                flag = "B";
            }
        }
        log.debug("返回:" + flag);
        return flag;
    }

    /**
     * 将jo2中任意object值转化为boolean型（默认string，boolean，int类型）
     *
     * @param object
     * @return
     */
    public boolean valueZhuanHua(Object object) {
        // Only three types can yield true: a Boolean holding true, the exact String "true"
        // (case-sensitive, so "TRUE" is false), and an Integer equal to 1. Long, Double,
        // JSONObject.NULL and anything else give false.
        if (object instanceof Boolean) {
            return Boolean.parseBoolean(object.toString());
        } else if (object instanceof String) {
            if (object.equals("null")) {
                return false;
            }
            if (object.equals("true")) {
                return true;
            } else {
                return false;
            }
        } else if (object instanceof Integer) {
            if (Integer.parseInt(object.toString()) == 1) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 返回一个新的空数组（jsonArray）
     *
     * @param cleana 未使用
     * @return 空array
     */
    public static JSONArray cleanArray(Object cleana) {
        // The argument is ignored, and each call returns a new empty array.
        JSONArray array = new JSONArray("[]");
        return array;
    }

    /**
     * 判断json数组中是否有一个人有多栋房子
     *
     * @param jo1
     * @return true代表并不是有一个人有多栋
     */
    public boolean hasManyUser(JSONArray jo1) {
        // Returns false at the first repeated f_userid, and true otherwise, including for an empty
        // array. Every element must contain f_userid, or get throws JSONException.
        Set<String> userids = new HashSet<String>();
        for (int i = 0; i < jo1.length(); i++) {
            if (userids.contains(jo1.getJSONObject(i).get("f_userid"))) {
                return false;
            }
            userids.add(jo1.getJSONObject(i).getString("f_userid"));
        }
        return true;
    }

    /**
     * 补齐用户上月和本月表格中缺少字段
     *
     * @param jo1
     * @return
     */
    public static JSONArray updateJsonArray(JSONArray jo1, JSONArray jo2, JSONObject removekey) {
        // Null or empty jo2 returns jo1 unchanged. For each jo1 row, any jo2 row with an equal
        // f_date loses id, f_type, f_flag and removekey's keys in place, then replaces the jo1 row
        // at the same index. When several jo2 rows match, the last one wins. The f_date values
        // must have equal types, because they are compared with equals after getString on jo1.
        if (jo2 == null || jo2.length() == 0) {
            return jo1;
        }
        JSONObject json = null;
        for (int i = 0; i < jo1.length(); i++) {
            String s1 = jo1.getJSONObject(i).getString("f_date");
            for (int j = 0; j < jo2.length(); j++) {
                if (s1.equals(jo2.getJSONObject(j).get("f_date"))) {
                    jo2.getJSONObject(j).remove("id");
                    jo2.getJSONObject(j).remove("f_type");
                    jo2.getJSONObject(j).remove("f_flag");
                    json = Remove(removekey, jo2.getJSONObject(j));
                    jo1.put(i, json);
                }
            }
        }

        return jo1;
    }

    public boolean isContains(JSONObject obj, String key) {
        // has is true even when the stored value is JSONObject.NULL.
        return obj.has(key);
    }

    /**
     * Prints the int array, then the empty array "[]" from cleanArray. The JSONPlugin instance
     * created here is discarded.
     */
    public static void main(String[] args) {
        int[] ja = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9};
        System.out.println(Arrays.toString(ja));
        new JSONPlugin();
        JSONArray jaa = cleanArray(ja);
        System.out.println(jaa);

    }
}
