/*
 * Tests two converters on files in a temporary folder. PDF2png renders each page of <name>.pdf to
 * <name>_<page>.png, numbered from 1. WordToPdf writes a docx as <name>.pdf plus page images. Both
 * answer with a status string rather than throwing, refuse to overwrite existing output, and
 * report missing input as a message.
 */
package com.af.plugins.likunlong;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigInteger;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSectPr;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WordPdfTest {
    @TempDir
    Path dir;

    private boolean exists(String name) {
        return dir.resolve(name).toFile().exists();
    }

    /** how many of this process's open files are the named one (Linux) */
    private long openFiles(String name) throws Exception {
        // Each entry of /proc/self/fd is a link to a file this process has open.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    // Path.endsWith(String) matches whole name elements, so a.pdf does not match
                    // ba.pdf.
                    return Files.readSymbolicLink(fd).endsWith(name);
                } catch (Exception e) {
                    // A descriptor closed between listing and reading counts as not open.
                    return false;
                }
            }).count();
        }
    }

    @Test
    void pdfPagesToPng() throws Exception {
        try (PDDocument pdf = new PDDocument()) {
            pdf.addPage(new PDPage());
            pdf.addPage(new PDPage());
            pdf.save(dir.resolve("a.pdf").toFile());
            pdf.save(dir.resolve("b.pdf").toFile());
        }
        String folder = dir.toString();
        assertEquals("转换成功", PDF2png.pdf2png(folder, "a"));
        assertTrue(exists("a_1.png") && exists("a_2.png"));
        // No descriptor left on a.pdf means pdf2png closed the document it loaded.
        assertEquals(0, openFiles("a.pdf"));
        assertEquals("已存在png文件，请重新检查", PDF2png.pdf2png(folder, "a"));
        // Pages 0 to 1 convert only the first page, which is still named b_1.
        assertEquals("png转换结束", PDF2png.pdf2png(folder, "b", 0, 1));
        assertTrue(exists("b_1.png"));
        assertFalse(exists("b_2.png"));
        assertEquals("转换png时，函数错误", PDF2png.pdf2png(folder, "missing"));
    }

    @Test
    void wordToPdfAndPng() throws Exception {
        File docx = dir.resolve("in.docx").toFile();
        try (XWPFDocument doc = new XWPFDocument(); FileOutputStream out = new FileOutputStream(docx)) {
            doc.createStyles();
            // an A4 page, as a word processor writes it
            CTSectPr page = doc.getDocument().getBody().addNewSectPr();
            // Page size is in twentieths of a point: 11906 × 16838 is A4.
            page.addNewPgSz().setW(BigInteger.valueOf(11906));
            page.getPgSz().setH(BigInteger.valueOf(16838));
            // Chinese paragraphs that name no font, as Word leaves them to the East Asian theme font
            doc.createParagraph().createRun().setText("燃气缴费通知");
            doc.createParagraph().createRun().setText("应缴金额 56.78 元。");
            doc.write(out);
        }
        assertEquals("转换成功", WordToPdf.WordTopdf(docx.getPath(), dir.toString(), "w"));
        try (PDDocument pdf = PDDocument.load(dir.resolve("w.pdf").toFile())) {
            // The text stripper joins the two paragraphs with a newline; trim drops the final line
            // break.
            assertEquals("燃气缴费通知\n应缴金额 56.78 元。", new PDFTextStripper().getText(pdf).trim());
        }
        assertTrue(exists("w_1.png"));
        assertEquals("已存在文件，请重新检查", WordToPdf.WordTopdf(docx.getPath(), dir.toString(), "w"));
        // A missing docx and a missing target folder give the same message.
        assertEquals("word文件不存在或者goalpath不存在--------！！！", WordToPdf.WordTopdf(dir.resolve("no.docx").toString(), dir.toString(), "x"));
        assertEquals("word文件不存在或者goalpath不存在--------！！！", WordToPdf.WordTopdf(docx.getPath(), dir.resolve("no").toString(), "x"));
    }
}
