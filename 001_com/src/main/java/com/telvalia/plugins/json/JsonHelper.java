/*
 * Reads one value by key from JSON, given either a parsed JSONObject or raw text that is parsed
 * first.
 */
package com.telvalia.plugins.json;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class JsonHelper {

    private static Logger log = Logger.getLogger(JsonHelper.class);

    public String getString(JSONObject obj,String str){
        return obj.getString(str);
    }

    public String getString(String obj,String str) {
        // Parses the text anew on each call; a missing key throws JSONException.
        return new JSONObject(obj).getString(str);
    }

    public Object getObject(JSONObject obj,String str) {
        return obj.get(str);
    }

    public Object getObject(String obj,String str) {
        return new JSONObject(obj).get(str);
    }

    public static void main(String[] args) {
        JsonHelper jp = new JsonHelper();
        String str = "a01";
        // The lenient org.json parser accepts these unquoted keys and single-quoted strings.
        System.out.println(jp.getString("{a01:'LaiDe',a02:'TianTan'}",str));
        System.out.println(jp.getString(new JSONObject("{a01:'LaiDe',a02:'TianTan'}"),str));

    }

}
