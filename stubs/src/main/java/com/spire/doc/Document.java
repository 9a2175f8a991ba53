package com.spire.doc;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.poi.xwpf.usermodel.XWPFDocument;

import com.lowagie.text.Font;

import fr.opensagres.poi.xwpf.converter.pdf.PdfConverter;
import fr.opensagres.poi.xwpf.converter.pdf.PdfOptions;
import fr.opensagres.xdocreport.itext.extension.font.IFontProvider;
import fr.opensagres.xdocreport.itext.extension.font.ITextFontRegistry;

/**
 * Replacement for Spire.Doc's Document (that library is not served here): reads a .docx with POI
 * and writes it as PDF with xdocreport's converter. Only the members WordToPdf calls. A run whose font
 * is not installed, or that names none (Word's theme fonts), is set in the CJK font WenQuanYi Zen Hei
 * (Debian's fonts-wqy-zenhei), so that its Chinese shows.
 */
public class Document {
    private XWPFDocument document;

    public void loadFromFile(String path) throws Exception {
        try (InputStream in = new FileInputStream(path)) {
            document = new XWPFDocument(in);
        }
    }

    public void saveToFile(String path, FileFormat format) throws Exception {
        IFontProvider installed = ITextFontRegistry.getRegistry();
        PdfOptions options = PdfOptions.create().fontProvider((family, encoding, size, style, color) -> {
            Font font = installed.getFont(family, encoding, size, style, color);
            return font.getBaseFont() != null ? font : installed.getFont("WenQuanYi Zen Hei", encoding, size, style, color);
        });
        try (OutputStream out = new FileOutputStream(path)) {
            PdfConverter.getInstance().convert(document, out, options);
        }
    }
}
