/*
 * Tests a set of small helpers: assertion checks, JSON conversions, splitting an array into
 * fixed-size packets, hiding and restoring ids recursively, card slot names, check-number
 * formatting and string trimming.
 */
package com.af.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.af.plugins.android.EmptyJSONIds;
import com.af.plugins.android.zt.SlotCard;
import com.af.plugins.string.CheckNumberPlugin;
import com.af.plugins.string.StringEx;
import com.af.plugins.xq.JsonTools2;

import java.time.Year;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class SmallToolsTest {

    @Test
    void assertions() {
        Assert.equals("a", "a");
        // A mismatch throws a RuntimeException, and so does a missing key in contents.
        assertThrows(RuntimeException.class, () -> Assert.equals(1, 2));
        Assert.contents(new JSONObject("{k:1}"), "k");
        assertThrows(RuntimeException.class, () -> Assert.contents(new JSONObject(), "k"));
    }

    @Test
    void jsonConversions() {
        // Called with no argument, the helpers return an empty object or array; given text, they
        // parse it.
        assertEquals(0, JsonTools2.getJSONObject().length());
        assertEquals(1, JsonTools2.getJSONObject("{a:1}").getInt("a"));
        assertEquals(0, JsonTools2.getJSONArray().length());
        assertEquals(2, JsonTools2.getJSONArray("[1,2]").length());
        assertEquals(Collections.singletonMap("a", 1), JsonTools2.jsonToMap(new JSONObject("{a:1}")));
        assertEquals(1, JsonTools2.mapToJson(Collections.singletonMap("a", 1)).getInt("a"));
        assertEquals(Arrays.asList(1, 2), JsonTools2.jsonToList(new JSONArray("[1,2]")));
        assertEquals("[1,2]", JsonTools2.listToJson(Arrays.asList(1, 2)).toString());
        assertEquals("[\"a\"]", JsonTools2.getKeys(new JSONObject("{a:1}")).toString());
        // replaceJSON overwrites a with the second object's value and keeps b. addToJSON merges in
        // new keys, and addToArray appends elements in order.
        assertTrue(new JSONObject("{a:2,b:3}").similar(JsonTools2.replaceJSON(new JSONObject("{a:1,b:3}"), new JSONObject("{a:2}"))));
        assertTrue(new JSONObject("{a:1,c:4}").similar(JsonTools2.addToJSON(new JSONObject("{a:1}"), new JSONObject("{c:4}"))));
        assertEquals("[1,2,3]", JsonTools2.addToArray(new JSONArray("[1]"), new JSONArray("[2,3]")).toString());
    }

    @Test
    void packetSplit() {
        DataSectionTools tools = new DataSectionTools();
        // With packets of two, three elements give [[1,2],[3]] and four give two full packets.
        assertEquals("[[1,2],[3]]", tools.get("[1,2,3]", 2).toString());
        assertEquals("[[1,2],[3,4]]", tools.get("[1,2,3,4]", 2).toString());
    }

    @Test
    void idsNulledThenRestoredInNestedObjectsAndArrays() throws Exception {
        // The data covers a nested object, an array mixing objects with and without an id, an
        // array of primitives and a null field.
        JSONObject data = new JSONObject("{id:1,name:'a',child:{id:2},items:[{id:3},{x:4}],tags:['t',5],none:null}");
        EmptyJSONIds ids = new EmptyJSONIds();
        // empty renames each id to id_back at every depth, including nested objects and object
        // elements of arrays.
        ids.empty(data);
        assertFalse(data.has("id"));
        assertEquals(1, data.getInt("id_back"));
        assertEquals(2, data.getJSONObject("child").getInt("id_back"));
        assertEquals(3, data.getJSONArray("items").getJSONObject(0).getInt("id_back"));
        assertFalse(data.getJSONObject("child").has("id"));
        // restore moves each id_back back to id, and an object that never had an id gains none.
        ids.restore(data);
        assertEquals(1, data.getInt("id"));
        assertEquals(2, data.getJSONObject("child").getInt("id"));
        assertEquals(3, data.getJSONArray("items").getJSONObject(0).getInt("id"));
        assertFalse(data.getJSONArray("items").getJSONObject(1).has("id"));
    }

    @Test
    void slotNames() {
        SlotCard card = new SlotCard();
        card.cardType = 7;
        // The trailing 9 matches no slot constant and prints as WRONG_SLOT.
        int[] slots = {SlotCard.CONTACTLESS_SLOT, SlotCard.CONTACT_SLOT, SlotCard.NO_SLOT, SlotCard.DOUBLE_SLOT, 9};
        String[] names = {"CONTACTLESS_SLOT", "CONTACT_SLOT", "NO_SLOT", "DOUBLE_SLOT", "WRONG_SLOT"};
        for (int i = 0; i < slots.length; i++) {
            card.slot = slots[i];
            // The slot name follows "slot" with no separator, for example "cardType: 7,
            // slotNO_SLOT".
            assertEquals("cardType: 7, slot" + names[i], card.toString());
        }
    }

    @Test
    void checkNumbers() {
        CheckNumberPlugin check = new CheckNumberPlugin();
        // The check number is the current year, then a letter for the category (M, G or F for the
        // three shown), then the number zero-padded to six digits, so 42 becomes 000042.
        assertEquals(Year.now() + "M000042", check.getFullCheckNumber("42", "民用"));
        assertEquals(Year.now() + "G000042", check.getFullCheckNumber("42", "改装"));
        assertEquals(Year.now() + "F123456", check.getFullCheckNumber("123456", "商业"));
        // Adding to a check number increments it numerically: "42" gives "43".
        assertEquals("43", check.addCheckNumber("42"));
    }

    @Test
    void stringTrims() {
        // removeBefore drops everything before the first match and keeps the match. removeAfter
        // drops everything after the last match and keeps it. So "a/b/c" gives "/b/c" and "a/b/".
        assertEquals("/b/c", new StringEx("a/b/c").removeBefore('/').toString());
        assertEquals("a/b/", new StringEx("a/b/c").removeAfter("/").toString());
        // The int 1 matches the character '1', so the text ends at the last '1'. A search value
        // that is absent, or null, leaves the text unchanged, and the calls chain.
        assertEquals("a1b1", new StringEx("a1b1c").removeAfter(1).removeBefore("x").toString());
        assertEquals("abc", new StringEx("abc").removeBefore(null).removeAfter("#").toString());
    }
}
