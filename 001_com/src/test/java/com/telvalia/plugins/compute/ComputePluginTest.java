/*
 * Checks the money conversions between yuan and fen, the arithmetic helpers that accept int,
 * String and BigDecimal operands in any mix, and the day count between two date strings.
 */
package com.telvalia.plugins.compute;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class ComputePluginTest {

    @Test
    void yuanAndFen() {
        assertEquals(1250, ComputePlugin.toFen("12.5"));
        // 12.345 yuan is 1234.5 fen, which rounds up to 1235.
        assertEquals(1235, ComputePlugin.toFen(new BigDecimal("12.345")));
        assertEquals(300, ComputePlugin.toFen(3));
        assertEquals("12.34", ComputePlugin.toYuan(1234).toString());
    }

    @Test
    void arithmeticOnIntegerStringAndBigDecimal() {
        assertEquals(new BigDecimal("3.5"), ComputePlugin.add(1, "2.5"));
        assertEquals(new BigDecimal("3"), ComputePlugin.sub(new BigDecimal("5"), 2));
        assertEquals(new BigDecimal("-1.25"), ComputePlugin.sub("0.75", "2"));
        assertEquals(3.0, ComputePlugin.mul("1.5", 2));
        // Without a scale argument, division keeps ten decimal places. With scale 2, 2/3 gives
        // 0.67, and a negative scale is rejected.
        assertEquals(0.3333333333, ComputePlugin.div(1, 3));
        assertEquals(0.67, ComputePlugin.div(new BigDecimal(2), "3", 2));
        assertThrows(IllegalArgumentException.class, () -> ComputePlugin.div(1, 3, -1));
        // num rounds to two places, so 1.235 becomes 1.24.
        assertEquals(1.24, ComputePlugin.num("1.235"));
        assertEquals(12, ComputePlugin.strToInt("12"));
        assertThrows(NumberFormatException.class, () -> ComputePlugin.strToInt("x"));
        // The day count is the first date minus the second, so the 10th minus the 1st gives 9. An
        // unparsable date surfaces as a RuntimeException.
        assertEquals(9, new ComputePlugin().computeDayNum("2026-12-10", "2026-12-01"));
        assertThrows(RuntimeException.class, () -> new ComputePlugin().computeDayNum("2026-12-10", "x"));
    }
}
