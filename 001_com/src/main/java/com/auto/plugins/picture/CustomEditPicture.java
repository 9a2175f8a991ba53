/*
 * Loads an image, copies it onto an RGB buffer, tints a band covering 30% of the height, draws
 * each text line inside that band at x = 40 and writes the result as a JPEG. The band sits at the
 * top only when position is "上". Otherwise it starts at 70% of the height. The static helpers turn
 * the string parameters into a colour, a font, the band's top edge and each line's baseline.
 * StringTools is the shared blank-string test that all of them use to pick defaults.
 */
package com.auto.plugins.picture;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class CustomEditPicture {
    /**
     * 在指定区域添加文本以及模糊覆盖背景
     * @param fileInPath 图片源路径
     * @param fileOutPath 图片输出路径
     * @param textContent 文本内容
     * @param fontFamily 字体
     * @param fontSize 字体大小
     * @param fontColor 字体颜色
     * @param position 文本位置
     */
    public void writeWordsOnPicture(String fileInPath, String fileOutPath, String[] textContent,
                                    String fontFamily, String fontSize, String fontColor, String position) {
        FileOutputStream outImgStream = null;
        Graphics2D g = null;

        // Blank paths or an empty or null text array make the method return silently, before any
        // file is read or written.
        if(!StringTools(fileInPath) || !StringTools(fileOutPath) || textContent==null || textContent.length==0) {
            return;
        }

        try {
            File file = new File(fileInPath);
            Image img = ImageIO.read(file);
            // ImageIO.read returns null when no installed reader accepts the file. Raising
            // IOException here sends that case through the same RuntimeException wrapping as other
            // read and write failures.
            if (img == null) {
                throw new IOException("不支持的图片格式: " + fileInPath);
            }

            // ImageIO.read yields a BufferedImage, so the sizes are known at once and a null
            // observer is enough.
            int imgWidth = img.getWidth(null);
            int imgHeight = img.getHeight(null);
            //创建一个图片缓冲类
            BufferedImage bufImg = new BufferedImage(imgWidth, imgHeight,
                    BufferedImage.TYPE_INT_RGB);

            //创建一个graphics
            g = bufImg.createGraphics();

            g.setBackground(Color.white);
            //绘制原始图片
            g.drawImage(img, 0, 0, null);

            //抗锯齿
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            //画模糊文字框
            int boxHeight = getTextBoxPosition(position, imgHeight);
            // The outline is drawn in the graphics' current colour, before the translucent fill
            // colour is set. The fill uses dark grey with alpha 50 of 255, which shades the
            // picture rather than hiding it. For example, a 1000 px tall image with a bottom band
            // gives top 700 and height (int) 300.0 = 300.
            g.drawRect(0, boxHeight, imgWidth, (int) (imgHeight*0.3));
            g.setColor(new Color(64, 64, 64,50));
            g.fillRect(0, boxHeight, imgWidth, (int) (imgHeight*0.3));

            //添加文字
            g.setColor(getColor(fontColor));
            Font font = getFont(fontFamily, fontSize);
            g.setFont(font);//字体、字型、字号
            // No Graphics is passed to getStringBounds, so line heights are measured with a
            // default render context rather than the antialiased one set on g.
            FontMetrics metrics = new FontMetrics(font){};
            Rectangle2D bounds;
            for (int i = 1; i <= textContent.length; i++) {
                bounds = metrics.getStringBounds(textContent[i-1], null);
                int textHeight = (int) bounds.getHeight();

                // Every line starts 40 px from the left edge. Text wider than the image is clipped
                // by the buffer bounds.
                g.drawString(textContent[i-1], 40, getTextPosition(position, boxHeight, textHeight, i));
            }

            outImgStream = new FileOutputStream(fileOutPath);
            // The output is always encoded as JPEG, whatever extension fileOutPath has.
            ImageIO.write(bufImg, "jpg", outImgStream);
            System.out.println("添加文本完成");

            outImgStream.flush();
        } catch (IOException e) {
            // Checked I/O failures become unchecked, but the finally block still runs first to
            // dispose g and close the stream.
            throw new RuntimeException(e);
        } finally {
            // Errors while closing are only printed, so they cannot replace an exception already
            // propagating from the try block.
            try {
                if(g != null) {
                    g.dispose();
                }
                if(outImgStream != null) {
                    outImgStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 获取Color对象（无特殊颜色返回白色）
     * @param color
     * @return
     */
    public static Color getColor(String color) {
        // Null or whitespace-only input falls back to white, the same default used for every
        // unrecognised value.
        if(color==null || "".equals(color.trim())) {
            return Color.white;
        }
        color = color.trim();
        // After a leading '#' is stripped, the rest must pass the six-digit hex check below.
        // Colour names match only in all-lowercase or all-uppercase form, so "Red" skips the
        // names, fails the length test and yields white.
        if(color.charAt(0)=='#') {
            color = color.substring(1);
        } else {
            if("gray".equals(color) || "GRAY".equals(color)) {
                return Color.gray;
            } else if("white".equals(color) || "WHITE".equals(color)) {
                return Color.white;
            } else if("black".equals(color) || "BLACK".equals(color)) {
                return Color.black;
            } else if("orange".equals(color) || "ORANGE".equals(color)) {
                return Color.orange;
            } else if("red".equals(color) || "RED".equals(color)) {
                return Color.red;
            } else if("pink".equals(color) || "PINK".equals(color)) {
                return Color.pink;
            } else if("yellow".equals(color) || "YELLOW".equals(color)) {
                return Color.yellow;
            } else if("green".equals(color) || "GREEN".equals(color)) {
                return Color.green;
            } else if("blue".equals(color) || "BLUE".equals(color)) {
                return Color.blue;
            }
        }

        // Example: "#FF8000" becomes "FF8000", giving r=255, g=128, b=0. "#FFF" has length 3 and
        // gives white. Non-hex characters make parseInt throw, which is caught and also gives
        // white.
        if(color.length()!=6) {
            return Color.white;
        } else {
            try {
                int r = Integer.parseInt(color.substring(0, 2), 16);
                int g = Integer.parseInt(color.substring(2, 4), 16);
                int b=Integer.parseInt(color.substring(4), 16);
                return new Color(r, g, b);
            } catch(NumberFormatException exception) {
                return Color.white;
            }

        }
    }

    /**
     * 获取Font对象（无字体，字号参数则使用默认字体、字号）
     * @param fontFamily
     * @param fontSize
     * @return
     */
    public static Font getFont(String fontFamily, String fontSize) {
        // The font is always bold. A blank family uses the fixed default family, and a blank size
        // uses 40. A non-numeric size discards even a valid family, because the catch rebuilds
        // both defaults.
        Font font;
        try {
            if(StringTools(fontFamily) && StringTools(fontSize)) {
                font = new Font(fontFamily, Font.BOLD, Integer.parseInt(fontSize));
            } else if(!StringTools(fontFamily) && StringTools(fontSize)) {
                font = new Font("微软雅黑", Font.BOLD, Integer.parseInt(fontSize));
            }  else if(StringTools(fontFamily) && !StringTools(fontSize)) {
                font = new Font(fontFamily, Font.BOLD, 40);
            }  else {
                font = new Font("微软雅黑", Font.BOLD, 40);
            }
        } catch(NumberFormatException exception) {
            font = new Font("微软雅黑", Font.BOLD, 40);
        }

        return font;

    }

    /**
     * Returns true only for a non-null string that still has characters after trim removes leading
     * and trailing whitespace and control characters.
     */
    public static boolean StringTools(String str) {
        if(str==null || "".equals(str.trim())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取文字框左上角的纵坐标
     * @param position
     * @param imgHeight
     * @return
     */
    public static int getTextBoxPosition(String position, int imgHeight) {
        // Only the exact value "上" puts the band at y = 0. Blank or any other value puts its top
        // at 70% of the height, so it covers the bottom 30%. For example, height 800 gives 560.
        if(!StringTools(position)) {
            return (int) (imgHeight*0.7);
        } else if ("上".equals(position)) {
            return 0;
        } else {
            return (int) (imgHeight*0.7);
        }
    }

    /**
     * 获取文字的纵坐标
     * @param position
     * @param boxHeight
     * @param textHeight
     * @param i 第几个文本
     * @return
     */
    public static int getTextPosition(String position, int boxHeight, int textHeight, int i) {
        if(!StringTools(position)) {
            return boxHeight + textHeight * i;
        } else if ("上".equals(position)) {
            return textHeight + textHeight * (i-1);
        } else {
            return boxHeight + textHeight * i;
        }
    }

}
