/*
 * getDaiKouData writes records as pipe-separated lines and returns the file's name without .txt.
 * getCheckFile reads a GBK return file, also named without .txt, and counts its outcomes into a
 * JSON string.
 */
package com.telvalia.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** The bank withholding files, in the folders bank.properties names (the working folder). */
class DaiKouFileTest {

    @Test
    void writeTheWithholdingFile() throws Exception {
        JSONArray records = new JSONArray("[{id:1,f_idofcard:'6222000011112222',f_usermc:'张三',oughtfee:12.5,f_payfeetype:'气费',f_meternumber:'M01'},"
                + "{id:2,f_idofcard:'6222000033334444',f_usermc:'李四',oughtfee:8,f_payfeetype:'气费',f_meternumber:'M02'}]");
        // The name is the bank code given plus today's date as yyyyMMdd.
        String name = new WriteDaiKouFile().getDaiKouData(records, "ICBC");
        File file = new File(name + ".txt");
        try {
            assertEquals("ICBC" + LocalDate.now().toString().replace("-", ""), name);
            // Fields go id, card, name, fee, fee type, meter, each followed by a pipe; 8 is
            // written as 8, not 8.0.
            assertEquals(Arrays.asList("1|6222000011112222|张三|12.5|气费|M01|", "2|6222000033334444|李四|8|气费|M02|"),
                    Files.readAllLines(file.toPath(), Charset.defaultCharset()));
        } finally {
            file.delete();
        }
    }

    @Test
    void checkTheBanksReturnFile() throws Exception {
        File file = new File("ICBC-return-test.txt");
        // The last field is the bank's result: 000 counts as ok and 999 as fail.
        Files.write(file.toPath(), "1|6222000011112222|张三|12.5|气费|M01|000\n2|6222000033334444|李四|8|气费|M02|999\n"
                .getBytes(Charset.forName("GBK")));
        try {
            JSONObject check = new JSONObject(new DaiKouFileDetection().getCheckFile("ICBC-return-test"));
            assertEquals(LocalDate.now().toString(), check.getString("date"));
            assertEquals(1, check.getInt("ok"));
            assertEquals(1, check.getInt("fail"));
        } finally {
            file.delete();
        }
        // With the file deleted, getCheckFile answers "error" instead of throwing.
        assertEquals("error", new DaiKouFileDetection().getCheckFile("ICBC-return-test"));
    }
}
