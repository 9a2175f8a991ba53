/*
 * Tests current-time formatting and the charge-cycle ranges that the date plugin builds relative
 * to today. Expected values come from LocalDate.now() taken when the test object is built, so a
 * run crossing midnight can disagree with the plugin's own clock. Each cycle result is a JSON
 * object with startDate and endDate strings.
 */
package com.telvalia.plugins.date;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class DatePluginTest {
    private final DatePlugin date = new DatePlugin();
    private final LocalDate today = LocalDate.now();

    @Test
    void nowAndFormats() {
        assertTrue(date.getNow().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        // The compact form is today's ISO date with the hyphens removed, for example 20261210.
        assertEquals(today.toString().replace("-", ""), date.getPartNow());
        assertTrue(date.getNextDay(1).startsWith(today.plusDays(1).toString()));
        assertTrue(date.getNextMinute(2).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        assertEquals("2026/12/10", date.format("2026-12-10 08:09:10", "yyyy/MM/dd"));
        // Input that does not match the expected pattern yields null rather than an exception.
        assertNull(date.format("10.12.2026", "yyyy/MM/dd"));
    }

    @Test
    void chargeCycles() {
        // A one-month cycle spans the first to the last day of the current month; cycle 0 gives an
        // empty start date.
        JSONObject month = DatePlugin.computeDate(1);
        assertEquals(today.withDayOfMonth(1).toString(), month.getString("startDate"));
        assertEquals(today.withDayOfMonth(today.lengthOfMonth()).toString(), month.getString("endDate"));
        assertEquals("", DatePlugin.computeDate(0).getString("startDate"));
        JSONObject year = DatePlugin.computeDate(12);
        assertEquals(today.getYear() + "-01-01", year.getString("startDate"));
        assertEquals(today.getYear() + "-12-31", year.getString("endDate"));
    }

    @Test
    void heatingSeasonCycle() {
        // Cycle 8 with these dates starts on 01-01 of this year and ends on 03-15 of the following
        // year.
        JSONObject season = DatePlugin.computeDate(8, "01-01", "03-15");
        assertEquals(today.getYear() + "-01-01", season.getString("startDate"));
        assertEquals((today.getYear() + 1) + "-03-15", season.getString("endDate"));
        // A start of "0000" falls back to the plain twelve-month cycle. Cycles 1, 2, 3, 4 and 6
        // ignore the heating dates altogether.
        assertEquals(DatePlugin.computeDate(12).toString(), DatePlugin.computeDate(12, "0000", "03-15").toString());
        assertEquals(DatePlugin.computeDate(1).toString(), DatePlugin.computeDate(1, "11-15", "03-15").toString());
        for (int k : new int[] {2, 3, 4, 6}) {
            assertEquals(DatePlugin.computeDate(k).toString(), DatePlugin.computeDate(k, "11-15", "03-15").toString());
        }
        // between the seasons: from this year's heatend to this year's heatstart
        String heatend = today.minusDays(1).toString(), heatstart = today.plusDays(1).toString();
        // Skips the check when yesterday and tomorrow fall in different years, because the first
        // five characters hold the year and its hyphen. For example, today 2026-12-31 gives
        // 2026-12-30 and 2027-01-01.
        assumeTrue(heatend.startsWith(heatstart.substring(0, 5)));
        // If today is 2026-12-10, the season starts 12-11 and ends 12-09, so the expected range is
        // 2026-12-09 to 2026-12-11.
        JSONObject between = DatePlugin.computeDate(8, heatstart.substring(5), heatend.substring(5));
        assertEquals(heatend, between.getString("startDate"));
        assertEquals(heatstart, between.getString("endDate"));
    }
}
