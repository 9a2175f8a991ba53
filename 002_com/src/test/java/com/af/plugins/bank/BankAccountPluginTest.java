/*
 * Checks that substrToJSON under the daikou layout maps a bank line's keys s1 to s7, in order,
 * onto id through result, leaving each value unchanged.
 */
package com.af.plugins.bank;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class BankAccountPluginTest {

    @Test
    void bankLineByTheDaikouLayout() throws Exception {
        JSONObject line = new JSONObject("{s1:'7',s2:'6222000011112222',s3:'张三',s4:'12.5',s5:'气费',s6:'M01',s7:'000'}");
        assertTrue(new JSONObject("{id:'7',f_idofcard:'6222000011112222',f_usermc:'张三',oughtfee:'12.5',f_payfeetype:'气费',"
                + "f_meternumber:'M01',result:'000'}").similar(bankAccountPlugin.substrToJSON("daikou", line)));
        // With s7 gone, the call must throw JSONException instead of leaving result out.
        line.remove("s7");
        assertThrows(JSONException.class, () -> bankAccountPlugin.substrToJSON("daikou", line));
    }
}
