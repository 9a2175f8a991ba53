/*
 * Tests the expansion of address ranges into every combination of building, unit, floor and door,
 * and the batch-string parser behind it.
 */
package com.af.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class AddressToolsTest {

    @Test
    void everyCombinationOfBuildingUnitFloorAndDoor() {
        // 2 buildings × 1 unit × 3 floors × 2 doors gives 12 rows. The door varies fastest and the
        // building slowest, so row 11 is building 2, floor 3, door 102.
        JSONArray all = AddressTools.getAllData("1-2", "1", "1-3", "101,102");
        assertEquals(12, all.length());
        assertTrue(new JSONObject("{f_cusDom:'1',f_cusDy:'1',f_cusFloor:'1',f_apartment:'101'}").similar(all.get(0)));
        assertTrue(new JSONObject("{f_cusDom:'1',f_cusDy:'1',f_cusFloor:'1',f_apartment:'102'}").similar(all.get(1)));
        assertTrue(new JSONObject("{f_cusDom:'2',f_cusDy:'1',f_cusFloor:'3',f_apartment:'102'}").similar(all.get(11)));
        // An empty unit still yields one combination, with an empty f_cusDy.
        JSONArray noUnit = AddressTools.getAllData("1", "", "2", "3");
        assertEquals(1, noUnit.length());
        assertEquals("", noUnit.getJSONObject(0).getString("f_cusDy"));
    }

    @Test
    void batchRules() {
        // Hyphen ranges expand inclusively, and the full-width comma in "101，102" splits like an
        // ASCII one. Blank or null input gives a single empty string.
        assertEquals(Arrays.asList("1", "2", "3", "5"), CommonTools.getStringBatch("1-3,5"));
        assertEquals(Arrays.asList("101", "102", "A"), CommonTools.getStringBatch("101，102,A"));
        assertEquals(Collections.singletonList("7"), CommonTools.getStringBatch("7"));
        assertEquals(Collections.singletonList(""), CommonTools.getStringBatch(" "));
        assertEquals(Collections.singletonList(""), CommonTools.getStringBatch(null));
    }
}
