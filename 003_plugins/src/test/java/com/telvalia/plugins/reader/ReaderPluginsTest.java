/*
 * Tests PropertiesReaderPlugin against the tests' bank.properties. It also tests
 * AccountReaderPlugin against a reconciliation file whose first line holds date, total and count,
 * and whose other lines are records.
 */
package com.telvalia.plugins.reader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReaderPluginsTest {
    @TempDir
    Path dir;

    @Test
    void bankProperties() {
        PropertiesReaderPlugin reader = new PropertiesReaderPlugin();
        assertEquals("./", reader.read("bank.properties", "DaiKouFilePath"));
        assertEquals("./", reader.readToUTF8("bank.properties", "ReturnDaiKouFilePath"));
        // A missing key, or a missing file, gives null rather than an exception.
        assertNull(reader.read("bank.properties", "411706"));
        assertNull(reader.readTojson("bank.properties", "411706"));
        assertNull(reader.read("none.properties", "DaiKouFilePath"));
        // Decoding UTF-8 bytes as ISO-8859-1 produces the garbled text that strToUTF8 must turn
        // back.
        assertEquals("中文", reader.strToUTF8(new String("中文".getBytes(java.nio.charset.StandardCharsets.UTF_8),
                java.nio.charset.StandardCharsets.ISO_8859_1)));
    }

    @Test
    void reconciliationFile() throws Exception {
        Path file = dir.resolve("bank.txt");
        Files.write(file, ("20261201|125.50|2\n"
                + "1|B01|6222000011112222|0003|buy|0012.5|0100.50|T1|J1|ICBC|G1\n"
                + "2|B02|6222000033334444|0001|buy|0005|0025|T1|J1|ICBC|G1\n"
                + "3|B03|6222000055556666|0000|buy|0000|0000.00|T1|J1|ICBC|G1\n").getBytes());
        AccountReaderPlugin reader = new AccountReaderPlugin();
        // The yyyyMMdd date of the first line comes back as yyyy-MM-dd.
        assertEquals("2026-12-01", reader.getBankDate(file.toString()));
        JSONObject first = reader.getfirstline(file.toString());
        assertEquals("2026-12-01", first.getString("date"));
        assertEquals(125.5, first.getDouble("zje"));
        assertEquals(2, first.getInt("sqsl"));
        // The first line is not a record; all three others are returned, though the header's count
        // says 2.
        JSONArray records = reader.getRecords(file.toString());
        assertEquals(3, records.length());
        // Zero-padded fields parse as numbers: 0003 → 3, 0012.5 → 12.5, 0100.50 → 100.5, 0000.00 →
        // 0.
        assertEquals(0, records.getJSONObject(2).getInt("num"));
        assertEquals(0, records.getJSONObject(2).getDouble("fee"));
        JSONObject one = records.getJSONObject(0);
        assertEquals("B01", one.getString("biaoChangNo"));
        assertEquals(3, one.getInt("num"));
        assertEquals(12.5, one.getDouble("gasNum"));
        assertEquals(100.5, one.getDouble("fee"));
        // gasProviderCode is the last of the eleven fields.
        assertEquals("G1", one.getString("gasProviderCode"));
        // A missing file gives null.
        assertNull(reader.getBankDate(dir.resolve("none.txt").toString()));
    }
}
