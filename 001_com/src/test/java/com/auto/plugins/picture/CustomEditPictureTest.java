/*
 * Tests caption drawing on images and the colour and font parsing helpers. Each caption test
 * writes a source PNG into the per-test temporary directory, renders a caption into a JPEG output
 * and reads it back, comparing pixel brightness near the top and bottom rows to find the band. The
 * no-output test relies on that directory starting empty, so an output file can only exist if a
 * call wrote it.
 */
package com.auto.plugins.picture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CustomEditPictureTest {
    @TempDir
    Path dir;

    /**
     * Sums the red, green and blue channels of the pixel at column 5. The result runs from 0 for
     * black to 765 for white, so a drawn band shows as a lower sum than the untouched background.
     */
    private int brightness(BufferedImage img, int y) {
        Color c = new Color(img.getRGB(5, y));
        return c.getRed() + c.getGreen() + c.getBlue();
    }

    @Test
    void writesTheCaptionBandAtTheBottomOrTop() throws Exception {
        BufferedImage white = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        white.getGraphics().fillRect(0, 0, 200, 100);
        File in = dir.resolve("in.png").toFile();
        ImageIO.write(white, "png", in);
        File out = dir.resolve("out.jpg").toFile();
        CustomEditPicture picture = new CustomEditPicture();

        // Arguments are an empty font name, size 12, red colour and an empty position; with these
        // the band is expected at the bottom.
        picture.writeWordsOnPicture(in.getPath(), out.getPath(), new String[]{"caption"}, "", "12", "#ff0000", "");
        byte[] bytes = Files.readAllBytes(out.toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the output is JPEG even though the input
        // is PNG.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
        BufferedImage bottom = ImageIO.read(out);
        assertEquals(200, bottom.getWidth());
        assertEquals(100, bottom.getHeight());
        // Row 95 lies near the bottom edge and row 5 near the top, so a darker row 95 places the
        // band at the bottom.
        assertTrue(brightness(bottom, 95) < brightness(bottom, 5));

        // This call overwrites the same output path. "上" as the position moves the band to the
        // top, and an empty colour must still render.
        picture.writeWordsOnPicture(in.getPath(), out.getPath(), new String[]{"caption"}, "", "12", "", "上");
        BufferedImage top = ImageIO.read(out);
        assertTrue(brightness(top, 5) < brightness(top, 95));
    }

    @Test
    void nothingWrittenWithoutPathsOrText() {
        File out = dir.resolve("none.jpg").toFile();
        CustomEditPicture picture = new CustomEditPicture();
        // The first call passes a blank source path and the second an empty text array; in.png was
        // never written in this test's directory.
        picture.writeWordsOnPicture(" ", out.getPath(), new String[]{"x"}, "", "", "", "");
        picture.writeWordsOnPicture(dir.resolve("in.png").toString(), out.getPath(), new String[0], "", "", "", "");
        assertFalse(out.exists());
    }

    @Test
    void colorsAndFonts() {
        assertEquals(Color.red, CustomEditPicture.getColor("#ff0000"));
        assertEquals(Color.blue, CustomEditPicture.getColor("BLUE"));
        // An unparsable hex value, an unknown colour name and null all fall back to white, while
        // "BLUE" shows that names match regardless of case.
        assertEquals(Color.white, CustomEditPicture.getColor("#zzzzzz"));
        assertEquals(Color.white, CustomEditPicture.getColor("purple"));
        assertEquals(Color.white, CustomEditPicture.getColor(null));
        // With no font name and a non-numeric size, the font defaults to bold at size 40.
        Font font = CustomEditPicture.getFont(null, "x");
        assertEquals(40, font.getSize());
        assertEquals(Font.BOLD, font.getStyle());
        assertEquals(20, CustomEditPicture.getFont("Serif", "20").getSize());
        assertEquals("Serif", CustomEditPicture.getFont("Serif", "").getName());
    }
}
