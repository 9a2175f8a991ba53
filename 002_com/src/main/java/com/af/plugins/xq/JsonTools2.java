/*
 * Static helpers that build org.json objects and arrays from strings, convert them to and from
 * Java maps and lists, and merge one object or array into another in place.
 */
package com.af.plugins.xq;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonTools2 {
    public static JSONObject getJSONObject()
    {
        return JsonTools2.getJSONObject(null);
    }

    /**
     * A null string gives an empty object instead of being parsed, while malformed text makes the
     * JSONObject constructor throw JSONException.
     */
    public static JSONObject getJSONObject(String jsonString)
    {
        if (jsonString != null) {
            return new JSONObject(jsonString);
        }
        return new JSONObject();
    }

    public static JSONArray getJSONArray()
    {
        return JsonTools2.getJSONArray(null);
    }
    public static JSONArray getJSONArray(String jsonArray)
    {
        if (jsonArray != null) {
            return new JSONArray(jsonArray);
        }
        return new JSONArray();
    }
    public static Map<String, Object> jsonToMap(JSONObject jsonObject)
    {
        return jsonObject.toMap();
    }
    public static JSONObject mapToJson(Map map)
    {
        return  new JSONObject(map);
    }
    public static List<Object> jsonToList(JSONArray jsonArray)
    {
        return jsonArray.toList();
    }
    public static JSONArray listToJson(List list)
    {
        return  new JSONArray(list);
    }

    public static JSONArray getKeys(JSONObject jsonObject)
    {
        return new JSONArray(jsonObject.keySet());
    }
    /**
     * Copies every key of newObj into oldObj, overwriting shared keys, and returns the changed
     * oldObj itself; e.g. {a:1,b:2} merged with {b:3} becomes {a:1,b:3}.
     */
    public static JSONObject replaceJSON(JSONObject oldObj, JSONObject newObj)
    {
       for (String key:newObj.keySet()
       ) {
            oldObj.put(key,newObj.get(key));
       }
       return oldObj;
    }
    /**
     * Same key-by-key overwrite as replaceJSON, so addObj wins on duplicate keys.
     */
    public static JSONObject addToJSON(JSONObject oldObj, JSONObject addObj)
    {
        Set<String> keys= addObj.keySet();
        for (String key:keys
        ) {
            oldObj.put(key,addObj.get(key));
        }
        return oldObj;
    }
    /**
     * Appends addArray's elements in order to the end of oldArray, keeping duplicates.
     */
    public static JSONArray addToArray(JSONArray oldArray, JSONArray addArray)
    {
        for (Object obj:addArray
             ) {
            oldArray.put(obj);
        }
        return oldArray;
    }
}
