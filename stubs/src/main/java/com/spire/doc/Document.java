package com.spire.doc;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.poi.xwpf.usermodel.XWPFDocument;

import fr.opensagres.poi.xwpf.converter.pdf.PdfConverter;
import fr.opensagres.poi.xwpf.converter.pdf.PdfOptions;

/**
 * Replacement for Spire.Doc's Document (that library is not served here): reads a .docx with POI
 * and writes it as PDF with xdocreport's converter. Only the members WordToPdf calls.
 */
public class Document {
    private XWPFDocument document;

    public void loadFromFile(String path) throws Exception {
        try (InputStream in = new FileInputStream(path)) {
            document = new XWPFDocument(in);
        }
    }

    public void saveToFile(String path, FileFormat format) throws Exception {
        try (OutputStream out = new FileOutputStream(path)) {
            PdfConverter.getInstance().convert(document, out, PdfOptions.create());
        }
    }
}
