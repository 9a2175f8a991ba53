/*
 * Tests the record helpers of the JSON plugin: field lookup, comparing and merging a new record
 * against an old one, key removal, month-by-month filling from a second table, the inspection flag
 * letter, and value-to-boolean conversion. Records are written in relaxed JSON syntax through the
 * o helper.
 */
package com.telvalia.plugins.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class JSONPluginTest {
    private final JSONPlugin plugin = new JSONPlugin();

    private static JSONObject o(String json) {
        return new JSONObject(json);
    }

    @Test
    void recordTools() {
        assertEquals("v", plugin.get(plugin.add(o("{}"), "k", "v"), "k"));
        // The first argument is the new record. Only b differs, so it is reported with newVal 2
        // and oldVal 3.
        assertTrue(new JSONArray("[{field:'b',newVal:2,oldVal:3}]").similar(plugin.findDiff(o("{a:1,b:2}"), o("{a:1,b:3}"))));
        // The merge marks an unchanged field with the string "null" and keeps the new value of a
        // changed one.
        JSONObject merged = plugin.json(o("{a:1,b:2}"), o("{a:1,b:3}"));
        assertEquals("null", merged.get("a"));
        assertEquals(2, merged.get("b"));
        // a field set to null in the new record is a change; null in both is none
        assertEquals("{\"a\":null,\"b\":\"null\"}", plugin.json(o("{a:null,b:null}"), o("{a:1}")).toString());
        // Every key of the first object is removed from the second, whatever its value.
        assertEquals("{\"b\":2}", JSONPlugin.Remove(o("{a:0}"), o("{a:1,b:2}")).toString());
        assertEquals("{\"b\":2}", plugin.JSONObjectRemove(o("{id:1,b:2}")).toString());
        // Only the four modifier and approval keys are dropped; the unrelated b stays.
        assertEquals("{\"b\":2}", plugin.JSONObjectRemoveString(o("{f_modifier:1,f_modifier_id:1,f_approved:1,applyid:1,b:2}")).toString());
        // Cleaning a one-element int array leaves an empty result.
        assertEquals(0, JSONPlugin.cleanArray(new int[]{1}).length());
        // Returns true only when the rows carry more than one distinct f_userid.
        assertTrue(plugin.hasManyUser(new JSONArray("[{f_userid:'1'},{f_userid:'2'}]")));
        assertFalse(plugin.hasManyUser(new JSONArray("[{f_userid:'1'},{f_userid:'1'}]")));
        assertTrue(plugin.isContains(o("{a:1}"), "a"));
        assertFalse(plugin.isContains(o("{a:1}"), "b"));
    }

    @Test
    void updateJsonArrayFillsTheMonthsFromTheOtherTable() {
        JSONArray thisMonth = new JSONArray("[{f_date:'2026-11',a:1},{f_date:'2026-12',a:2}]");
        JSONArray lastMonth = new JSONArray("[{f_date:'2026-12',id:9,f_type:'t',f_flag:'f',x:1,a:3}]");
        // Rows are matched by f_date. The 2026-12 row takes the other table's row minus id,
        // f_type, f_flag and the keys of the third argument (x), so a becomes 3. The 2026-11 row
        // has no match and stays as it is.
        JSONArray result = JSONPlugin.updateJsonArray(thisMonth, lastMonth, o("{x:0}"));
        assertTrue(o("{f_date:'2026-11',a:1}").similar(result.getJSONObject(0)));
        assertTrue(o("{f_date:'2026-12',a:3}").similar(result.getJSONObject(1)));
        // With an empty other table, the result equals the input array.
        assertEquals(thisMonth, JSONPlugin.updateJsonArray(thisMonth, new JSONArray(), o("{}")));
    }

    @Test
    void inspectionFlag() {
        // Flags follow a priority order. f_iskongfang true gives K before anything else. f_isjjqz
        // true then gives D even when f_isbg is set, and f_isbg gives C. A kitchen with a water
        // heater gives A and without one gives B. A "null" string gives no flag.
        assertEquals("K", plugin.findFlag(o("{f_iskongfang:true,f_isjjqz:'true'}")));
        assertEquals("D", plugin.findFlag(o("{f_iskongfang:false,f_isjjqz:'true',f_isbg:1}")));
        assertEquals("C", plugin.findFlag(o("{f_isbg:1,f_kitchen:true}")));
        assertEquals("A", plugin.findFlag(o("{f_kitchen:true,f_waterheater:1}")));
        assertEquals("B", plugin.findFlag(o("{f_kitchen:true,f_waterheater:false}")));
        assertEquals("", plugin.findFlag(o("{f_kitchen:'null'}")));
        // Returns true for Boolean.TRUE, the string "true" and the integer 1. Returns false for
        // "null", 2 and the double 1.0, so 1 counts only as an integer.
        assertTrue(plugin.valueZhuanHua(Boolean.TRUE));
        assertTrue(plugin.valueZhuanHua("true"));
        assertFalse(plugin.valueZhuanHua("null"));
        assertTrue(plugin.valueZhuanHua(1));
        assertFalse(plugin.valueZhuanHua(2));
        assertFalse(plugin.valueZhuanHua(1.0));
    }

    @Test
    void jsonHelperFromObjectAndText() {
        JsonHelper helper = new JsonHelper();
        // The same key read from JSON text and from a parsed object gives equal results.
        assertEquals("LaiDe", helper.getString("{a01:'LaiDe'}", "a01"));
        assertEquals("LaiDe", helper.getString(o("{a01:'LaiDe'}"), "a01"));
        assertEquals(2, helper.getObject("{a:2}", "a"));
        assertEquals(2, helper.getObject(o("{a:2}"), "a"));
    }
}
