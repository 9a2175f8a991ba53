/*
 * Compares and trims org.json objects for edited records, and derives a one-letter category from
 * boolean-like flag fields. findDiff and json walk only the first object's keys against the
 * second, so keys found only in the second never appear in their results. findFlag tests groups of
 * keys in a fixed priority: K, then D, then C, then A or B. valueZhuanHua is its single rule for
 * what counts as a set flag. The remove helpers change the JSONObject passed in and return that
 * same object.
 */
package com.telvalia.plugins.json;

import java.util.ArrayList;
import java.util.HashMap;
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
	 * 返回字段名、修改前数据、修改后数据信息
	 * 
	 * @param jo1 new JSONObject
	 * @param jo2 old JSONObject
	 * @return JSONArray
	 */
	public JSONArray findDiff(JSONObject jo1,JSONObject jo2){
		log.debug("findDiff:");
		log.debug("参数1:" + jo1);
		log.debug("参数2:" + jo2);
		// 返回JSONArray
		JSONArray jsonArray=null;
		// jo1的key集合
		Set<String> keySet1 = jo1.keySet();
			// 返回字段名、修改前数据、修改后数据
			jsonArray=new JSONArray();
			for(String s:keySet1){
				// opt gives null for a key missing from jo2, and put with a null value stores
				// nothing in org.json, so such a key is reported without an oldVal entry; equals
				// also treats an Integer and a Long of the same number as different.
				if(!jo1.get(s).equals(jo2.opt(s))){
					JSONObject jo=new JSONObject();
					jo.put("field", s);
					jo.put("newVal", jo1.get(s));
					jo.put("oldVal", jo2.opt(s));
					jsonArray.put(jo);
				}
			}
		log.debug("返回:" + jsonArray);
		return jsonArray;
	}
	
	public String get(JSONObject jo, String key) {
		 return jo.getString(key);
	}
	
	/**
	 * Builds a map from obj1 in which each value equal to obj2's value under the same key becomes
	 * the text "null" and changed values stay, e.g. obj1 {a:1,b:2} against obj2 {a:1,b:3} gives
	 * {a:"null",b:2}.
	 */
	public JSONObject json(JSONObject obj1,JSONObject obj2) {
		Map<String, Object> map1 = toHashMap(obj1);
		Map<String, Object> map2 = toHashMap(obj2);
		// Only obj1's keys are collected and compared, so keys that exist only in obj2 are
		// ignored.
		List<String> m2key = new ArrayList<String>() ;
		for(Map.Entry<String, Object> entry : map1.entrySet()){                    
			m2key.add(entry.getKey());    
		}
		for (int i = 0 ; i < m2key.size() ; i++) {
			Object value = map1.get(m2key.get(i));
			Object value1 = map2.get(m2key.get(i));
			// value is never Java null because toHashMap stores JSONObject.NULL, and
			// JSONObject.NULL equals both itself and null, so a JSON null in obj1 against a
			// missing key in obj2 also becomes "null".
			if (value.equals(value1)) {
				map1.put(m2key.get(i),"null");
			} else {
				map1.put(m2key.get(i),value);
			}
		}
		JSONObject obj = new JSONObject(map1);
		return obj;
	}
	
	/**
	 * Copies every key of object into a new HashMap, keeping JSON nulls as the JSONObject.NULL
	 * marker so later equals calls never run on a Java null.
	 */
	static HashMap<String, Object> toHashMap(JSONObject object)
	{
	    HashMap<String, Object> data = new HashMap<String, Object>();
	    Iterator it = object.keys();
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
	
	public JSONObject JSONObjectRemove(JSONObject json) {
		json.remove("id");
		return json;
	}
	
	/**
	 * Deletes from jo each key named in colsToBeRemoved, whatever its value there, and returns jo
	 * itself; names absent from jo are ignored.
	 */
	public static JSONObject Remove(JSONObject colsToBeRemoved,JSONObject jo) {
		Set<String> keySet1 = colsToBeRemoved.keySet();
		for (String s : keySet1) {
			jo.remove(s);
		}
		return jo;
	}
	
	public JSONObject JSONObjectRemoveString(JSONObject json) {
		json.remove("f_modifier");
		json.remove("f_modifier_id");
		json.remove("f_approved");
		json.remove("applyid");
		return json;
	}
	
	/**
	 * Returns "" when no listed key holds a set value, otherwise the letter of the
	 * highest-priority group that has one.
	 */
	public String findFlag(JSONObject jo2){
		log.debug("findFlag:");
		log.debug("参数1:" + jo2);
		// flag
		String flag = "";
		// JSONObject的key集合
		Set<String> keySet1 = jo2.keySet();
		//判断K
		for (String s:keySet1) {
			// With the sample in main, f_iskongfang is true, so flag becomes "K" and every later
			// group is skipped by its guard.
			if (s.equals("f_iskongfang")) {
				if (valueZhuanHua(jo2.get(s))) {
					 flag = "K";
				}
			}
		}
		//判断D
		for (String s:keySet1) {
			// The guard sits inside the loop so a K found earlier blocks every D key; any one set
			// D key gives "D" whatever the key order.
			if (!flag.equals("K")) {
				if (s.equals("f_isyhjjrh") || s.equals("f_isjjqz") || s.equals("f_isjjrh")
						|| s.equals("f_isjjaqjc")) {
					if (valueZhuanHua(jo2.get(s))) {
						flag = "D";
					}
				}
			}
		}
		//判断C
		for (String s:keySet1) {
			// Any set key from this list gives "C" unless K or D was already found.
			if (!flag.equals("K") && !flag.equals("D")) {
				if (s.equals("f_isgdjkclq") || s.equals("f_isbtlq") || s.equals("f_isfmlq") || s.equals("f_issjhnrqgd")
						|| s.equals("f_issghnrqgd") || s.equals("f_isbg") || s.equals("f_isbb") || s.equals("f_isbf")
						 || s.equals("f_isgdxs")|| s.equals("f_isbtxs") || s.equals("f_isgdxs") || s.equals("f_isbqrlj")
						|| s.equals("f_isbhrlj") || s.equals("f_isrglh") || s.equals("f_isgdxs") || s.equals("f_isrgcqdmc")
						|| s.equals("f_isjiageduan") || s.equals("f_isczlzyshyhy") || s.equals("f_isgbcfyt") 
						|| s.equals("f_issymbkj") || s.equals("f_issjrsq") || s.equals("f_issjbgl")
						|| s.equals("f_isyjf") || s.equals("f_issjrst") || s.equals("f_rsqazcgj")
						|| s.equals("f_iszjxysslm") || s.equals("f_iszjxysslm") || s.equals("f_qtyh")
						|| s.equals("f_isddbgf") || s.equals("f_isrsqwyd") || s.equals("f_isrsqxysslm")
						|| s.equals("f_isbglwyd")) {
						if (valueZhuanHua(jo2.get(s))) {
							flag = "C";
						}
					}
				}
			}
		//判断A & B
		for (String s:keySet1) {
			if (!flag.equals("K") && !flag.equals("D") && !flag.equals("C")) {
				if (s.equals("f_kitchen") || s.equals("f_waterheater")) {
					// Returns "A" only when both fields are present and set; otherwise the first
					// of the two met with a set value returns "B", e.g. f_kitchen "true" with
					// f_waterheater 0 gives "B" whichever key comes first.
					if (keySet1.contains("f_kitchen") && keySet1.contains("f_waterheater")
							&& valueZhuanHua(jo2.get("f_kitchen")) && valueZhuanHua(jo2.get("f_waterheater"))) {
						return "A";
					}
					if (valueZhuanHua(jo2.get(s))) {
						return "B";
					}
				}
			}
		}
		for (String s:keySet1) {
			if (!flag.equals("K") && !flag.equals("D") && !flag.equals("C") && !flag.equals("A")) {
				if (s.equals("f_kitchen") || s.equals("f_waterheater")) {
					if (valueZhuanHua(jo2.opt("f_kitchen"))) {
							flag = "B";
					}
				}
			}
		}
		log.debug("返回:" + flag);
		return flag;
	}
	
	/**
	 * A value counts as set only when it is Boolean true, the exact lowercase string "true", or
	 * the Integer 1; "TRUE", 1L, 1.0, JSONObject.NULL and null all give false.
	 */
	public boolean valueZhuanHua(Object object) {
		
		if(object instanceof Boolean)
		{
			return Boolean.parseBoolean(object.toString());
		}
		else if(object instanceof String)
		{
			if(object.equals("null")) {
				return false;
			}
			else if (object.equals("true")) {
				return true;
			}
			else {
				return false;
			}
		}
		else if(object instanceof Integer) {
			if (Integer.parseInt(object.toString()) == 1) {
				return true;
			}
			else {
				return false;
			}
		}
		else
		{
			return false;
		}
		
		
		
	}
	
	/**
	 * Sample run of findFlag that prints K.
	 */
	public static void main(String[] args) {
		JSONObject jo1 = new JSONObject("{" + 
				"\"f_iskongfang\":true," + 
				"\"f_kitchen\":\"null\"," + 
				"\"f_waterheater\":false" +
				"}");
		System.out.println(new JSONPlugin().findFlag(jo1));
	}
}
