/*
 * Renders pages of dir/filename.pdf to PNG with PDFBox, one file per page named filename_N.png,
 * with N counted from 1. One overload renders a half-open range of page indexes, the other every
 * page. Both return a status message string rather than throwing on I/O errors.
 */
package com.af.plugins.likunlong;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

public class PDF2png {
    /**
     *
     * param fileAddress pdf文件所在目录
     * param filename 指定pdf文件名称
     * param indexOfStart 起始页下标
     * param indexOfEnd 结束页下标（不含）
     */
    public static  String pdf2png(String fileAddress,String filename,int indexOfStart,int indexOfEnd){
        File file = new File(fileAddress + File.separator +  filename+".pdf");
        // Only filename_1.png is checked; if it exists, nothing is rendered and a message is
        // returned.
        if(new File(fileAddress + File.separator +  filename + "_" +1+ ".png").exists()){
            System.out.println("已存在png文件，请重新检查");
            return "已存在png文件，请重新检查";
        }
        // try-with-resources closes the document on every return; only IOException is caught, and
        // other exceptions reach the caller.
        try (PDDocument doc = PDDocument.load(file)) {
            PDFRenderer renderer = new PDFRenderer(doc);
            int pageCount = doc.getNumberOfPages();
            for (int i = indexOfStart; i < indexOfEnd; i++) {
                // Renders at 144 DPI, twice PDF's 72 units per inch. Index i is zero-based but
                // names add 1: start 2, end 4 renders indexes 2 and 3 as filename_3.png and
                // filename_4.png.
                BufferedImage image = renderer.renderImageWithDPI(i, 144);
                ImageIO.write(image, "PNG", new File(fileAddress + File.separator + filename +"_"+ (i + 1) + ".png"));
            }
            return "png转换结束";

        } catch (IOException e) {
            e.printStackTrace();
            return "转换png时，函数错误";
        }
    };


    /**
     *
     *param fileAddress pdf文件所在目录
     *param filename 指定pdf文件名称
     */
    public static  String pdf2png(String fileAddress,String filename){
        System.out.println(fileAddress+"---------"+filename);
        File file = new File(fileAddress + File.separator +  filename+".pdf");
        if(new File(fileAddress + File.separator +  filename + "_" +1+ ".png").exists()){
            System.out.println("已存在png文件，请重新检查");
            return "已存在png文件，请重新检查";
        }
        try (PDDocument doc = PDDocument.load(file)) {
            PDFRenderer renderer = new PDFRenderer(doc);
            int pageCount = doc.getNumberOfPages();
            // Uses the document's own page count, so every page from index 0 is written.
            for (int i = 0; i < pageCount; i++) {
                BufferedImage image = renderer.renderImageWithDPI(i, 144);
                ImageIO.write(image, "PNG", new File(fileAddress + File.separator + filename +"_"+ (i + 1) + ".png"));
            }


            return "转换成功";

        } catch (IOException e) {
            e.printStackTrace();
            return "转换png时，函数错误";
        }
    };
}
