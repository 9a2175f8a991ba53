/*
 * Converts a Word file to PDF with Spire.Doc, then passes that PDF to PDF2png.pdf2png and returns
 * its result string. Every failure before that step is returned as a message string rather than
 * thrown, so callers must inspect the text.
 */
package com.af.plugins.likunlong;

import com.spire.doc.Document;
import com.spire.doc.FileFormat;

import java.io.File;

public class WordToPdf {
    /**
     * @param goalPath pdf文件所在目录
     * @param pdfName  文件名称
     * @return 返回转换结果信息
     */
    public static String WordToPng(String goalPath, String pdfName) {
        // Returns whatever PDF2png.pdf2png returns for goalPath and pdfName.
        return PDF2png.pdf2png(goalPath, pdfName);
    }

    /**
     * @param sourcePath 待转换的word文件的路径
     * @param goalPath  pdf文件存储目录
     * @param pdfName  文件名称
     * @return 返回转换结果信息
     */
    public static String WordTopdf(String sourcePath, String goalPath, String pdfName) {
        String str = "";
        // Only checks that both paths exist, not that goalPath is a directory.
        if(!new File(sourcePath).exists()||!new File(goalPath).exists()){
            System.out.println("word文件不存在或者goalpath不存在--------！！！");
            System.out.println(sourcePath+"-----------"+new File(sourcePath).exists());
            System.out.println(goalPath+"-----------"+new File(goalPath).exists());
            return "word文件不存在或者goalpath不存在--------！！！";
        }
        System.out.println(sourcePath+"-----------"+new File(sourcePath).exists());
        System.out.println(goalPath+"-----------"+new File(goalPath).exists());
        System.out.println("word文件存在");
        // Refuses to overwrite. For example, goalPath /out and pdfName a give /out/a.pdf, and if
        // that file already exists no conversion happens.
        File file = new File(goalPath + File.separator + pdfName + ".pdf");
        if(file.exists()){
            System.out.println("已存在pdf文件，请重新检查");
            return "已存在文件，请重新检查";
        }
        System.out.println("没有问题");

        // Any exception while loading or saving returns the message and skips the PNG step.
        try {

                Document document = new Document();
                document.loadFromFile(sourcePath);
                System.out.println(goalPath + File.separator + pdfName + ".pdf");
                document.saveToFile(goalPath + File.separator + pdfName + ".pdf", FileFormat.PDF);
        } catch (Exception e) {
            e.printStackTrace();
            return "pdf文件名出错或函数异常";
        }
            System.out.println("转换pdf完成");
            // Reached only after a successful save, so pdf2png always finds the new PDF.
            str = WordToPng(goalPath, pdfName);//进行pdf转换成png格式
            return str;
    }
}
