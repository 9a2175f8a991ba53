package com.spire.doc;

/**
 * Replacement for Spire.Doc's FileFormat (that library is not served here): the one format WordToPdf writes.
 */
public enum FileFormat {
    PDF
}
