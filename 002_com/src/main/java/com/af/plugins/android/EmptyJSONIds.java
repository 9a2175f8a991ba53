/*
 * Hides and brings back "id" fields in a JSON tree. empty and restore take a JSONObject or
 * JSONArray and pass each object to nullify or reload, which call empty or restore again on nested
 * objects and arrays. empty moves each id into "id_back"; restore copies it back.
 */
package com.af.plugins.android;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmptyJSONIds{
    public void empty(Object data) throws Exception {
        if (data instanceof JSONObject) {
            this.nullify((JSONObject)data);
        } else if (data instanceof JSONArray) {
            JSONArray array = (JSONArray)data;

            // Elements that are not JSONObjects, such as numbers or nested arrays, give null here
            // and are skipped.
            for(int i = 0; i < array.length(); ++i) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) this.nullify(obj);
            }
        }
        // Prints the changed tree; a null data throws NullPointerException here.
        System.out.println("a~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~"+data.toString());
    }

    public void restore(Object data) throws Exception {
        if (data instanceof JSONObject) {
            this.reload((JSONObject)data);
        } else if (data instanceof JSONArray) {
            JSONArray array = (JSONArray)data;

            for(int i = 0; i < array.length(); ++i) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) this.reload(obj);
            }
        }
        System.out.println("a~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~"+data.toString());
    }

    private void reload(JSONObject obj) throws Exception {
        //先处理本资源的id
        if(obj.has("id_back")){
            obj.put("id",obj.get("id_back"));
        }else{
            obj.remove("id");
        }
        JSONArray names = obj.names();
        if (names == null) return;
        String[] values = new String[names.length()];

        for(int i = 0; i < names.length(); ++i) {
            values[i] = names.getString(i);
        }
        for (String key :values){
            if(obj.isNull(key))continue;
            Object o = obj.get(key);
            if(o instanceof JSONObject || o instanceof JSONArray ){
                this.restore(o);
            }
        }
    }

    private void nullify(JSONObject obj) throws Exception {
        JSONArray names = obj.names();
        if (names == null) return;
        // Keys are copied first because the loop below removes and adds keys on obj while walking
        // them.
        String[] values = new String[names.length()];

        for(int i = 0; i < names.length(); ++i) {
            values[i] = names.getString(i);
        }

        for (String key :values){
            // The match ignores case, so "ID" is moved too but always lands under "id_back":
            // {"ID":5,"a":{"id":7}} becomes {"id_back":5,"a":{"id_back":7}}. The id value is not
            // walked.
            if("id".equalsIgnoreCase(key)){
                //处理本级id属性
                Object x = obj.get(key);
                obj.remove(key);
                obj.put("id_back",x);
            }else if(obj.isNull(key)){
                continue;
            }else{
                Object o = obj.get(key);
                if(o instanceof JSONObject || o instanceof JSONArray ){
                    this.empty(o);
                }
            }
        }
    }
}
