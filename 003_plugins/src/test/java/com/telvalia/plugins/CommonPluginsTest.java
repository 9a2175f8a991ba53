/*
 * Tests three helpers: the late-fee sum of DayCyclePlugin, the debug log line of
 * CommonPlugin.print, and the inspection flag of JsonPanDuan.findFlag1.
 */
package com.telvalia.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvalia.plugins.common.CommonPlugin;
import com.telvalia.plugins.date.DayCyclePlugin;
import com.telvalia.plugins.json.JsonPanDuan;

import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class CommonPluginsTest {

    @Test
    void lateFeeCompoundsThreePercentADay() {
        assertEquals(3.0, new DayCyclePlugin().sumzhina(100.0, 1), 1e-9);
        // One day gives 100 × 0.03 = 3; three days give 3 × 1.03² = 3.1827.
        assertEquals(3.1827, new DayCyclePlugin().sumzhina(100.0, 3), 1e-9);
    }

    @Test
    void printReachesTheDebugLog() {
        StringWriter log = new StringWriter();
        WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
        // The appender captures the logger's output, and SimpleLayout writes it as "LEVEL -
        // message".
        Logger.getLogger(CommonPlugin.class).addAppender(appender);
        try {
            new CommonPlugin().print(new JSONObject("{a:1}"));
        } finally {
            // Removed in finally so the appender does not stay on the shared logger.
            Logger.getLogger(CommonPlugin.class).removeAppender(appender);
        }
        assertTrue(log.toString().contains("DEBUG - print输出:{\"a\":1}"), log.toString());
    }

    @Test
    void inspectionFlagOfTheOlderRules() {
        JsonPanDuan flag = new JsonPanDuan();
        // The flags rank K, D, C, B, A: when two are set, the earlier one wins.
        assertEquals("K", flag.findFlag1(new JSONObject("{f_iskongfang:'true',f_isjjqz:'true'}")));
        assertEquals("D", flag.findFlag1(new JSONObject("{f_isjjqz:'true',f_isbg:'true'}")));
        assertEquals("C", flag.findFlag1(new JSONObject("{f_isbg:'true',f_kitchen:'true'}")));
        assertEquals("B", flag.findFlag1(new JSONObject("{f_kitchen:'true',f_waterheater:'true'}")));
        assertEquals("A", flag.findFlag1(new JSONObject("{f_wallhangboiler:'true'}")));
        // Only the string 'true' counts; a boolean true sets no flag.
        assertEquals("", flag.findFlag1(new JSONObject("{f_kitchen:'false',f_isbg:true}")));
    }
}
