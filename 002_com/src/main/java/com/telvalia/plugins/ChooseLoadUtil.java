/*
 * At startup, lists the branch folders packed in a jar as filiale/<name>/logic.xml and decides
 * which one to load. A name saved in filiale.txt, in the directory that holds the jar's WEB-INF
 * folder, is reused. Otherwise the user picks from a Swing list and the pick is written to that
 * file. Either way a non-modal notice shows the chosen name and closes itself after 20 seconds.
 * The name is returned, or an empty string when the jar has no branch folders.
 */
package com.telvalia.plugins;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * @Description: 启动阶段选择加载逻辑文件
 */
public class ChooseLoadUtil {
    public static final Logger log = Logger.getLogger(ChooseLoadUtil.class);

    /**
     * 程序入口
     *
     * @param path 从哪个jar包加载
     * @return 要加载那个公司
     * @throws Exception 执行中的任意异常
     */
    public String choose(String path) throws Exception {
        String choose = "";
        try {
            //获取jar文件的绝对路径
            File jarFileObject = new File(path);
            String jarFilepath = jarFileObject.getAbsolutePath();
            log.debug("获取到jar路径: " + jarFilepath);
            //通过jar文件路径 获取jar
            JarFile jarFile = new JarFile(jarFilepath);
            Enumeration<JarEntry> entries = jarFile.entries();
            //所有公司文件夹
            ArrayList<String> list = new ArrayList<>();
            while (entries.hasMoreElements()) {
                JarEntry element = entries.nextElement();
                String name = element.getName();
                String regex = "^filiale/(.+)/logic.xml$";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(name);
                // For "filiale/abc/logic.xml" group 1 is "abc". The greedy .+ also keeps slashes,
                // so "filiale/a/b/logic.xml" yields "a/b".
                if (matcher.find()) {
                    String group = matcher.group(1);
                    list.add(group);
                }
            }
            jarFile.close();
            log.debug("获取到所有分公司: " + list.toString());
            //有公司文件夹才进行选择操作
            if (list.size() > 0) {
                //分公司存储路径
                String group = null;
                String regex = "^(.+)WEB-INF(\\\\|/)lib(\\\\|/).+.jar$";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(jarFilepath);
                // For "/srv/app/WEB-INF/lib/x.jar" group 1 is "/srv/app/", giving
                // "/srv/app/filiale.txt". If the jar path does not match, group stays null.
                if (matcher.find()) {
                    // 命令提示符执行类型的目录分隔符为\, linux 类型的分割符为/
                    group = matcher.group(1) + "filiale.txt";
                }
                log.debug("文件路径:" + group);
                // 获取默认选择的公司
                choose = getDefaultFiliale(group);
                log.debug("获取到默认选择的分公司:" + choose);
                // 第一次没有默认文件, 手动选择一个公司
                if ("".equals(choose) || null == choose) {
                    String[] options = list.toArray(new String[list.size()]);
                    choose = (String) JOptionPane.showInputDialog(null, "请选择分公司：", "提示",
                            JOptionPane.QUESTION_MESSAGE, null, options, "");
                    // A cancelled dialog returns null, and the empty string is stored instead, so
                    // the next start reads "" and prompts again.
                    if (choose == null) {
                        choose = "";
                    }
                    dataPersistence(group, choose);
                }
                log.debug("最终选择的值:" + choose);
                dialog(choose);
            } else {
                log.debug("无分公司文件夹, 不进行任何操作");
            }
            return choose;
        } catch (Exception e) {
            log.debug("选择分公司执行异常: ", e);
            // Rethrown after logging so the caller sees the failure.
            throw e;
        }
    }

    /**
     * 获取默认选择的公司
     *
     * @param path 存储文件路径
     * @return 默认选择的公司名称
     */
    public String getDefaultFiliale(String path) {
        // A null path and a missing file both count as no saved choice.
        if (null != path && new File(path).exists()) {
            StringBuilder filiale = new StringBuilder();
            try (FileReader fileReader = new FileReader(path); ) {
                int len;
                // Reads the whole file one char at a time with the platform default charset, so a
                // trailing newline in the file becomes part of the name. On a read error, the part
                // read so far is returned.
                while ((len = fileReader.read()) != -1) {
                    filiale.append((char) len);
                }
            } catch (Exception e) {
                log.debug("读取文件异常:", e);
            }
            return filiale.toString();
        } else {
            return "";
        }
    }

    /**
     * 数据持久化
     *
     * @param path     存储文件路径
     * @param filiale  分公司名称
     * @throws IOException 文件读取中的IO异常
     */
    public void dataPersistence(String path, String filiale) throws IOException {
        log.debug("准备存储文件路径为: " + path);
        File file = new File(path);
        if (!file.exists()) {
            // 创建成功返回true,否则返回false
            boolean newFile = file.createNewFile();
            log.debug("创建文件结果:" + newFile);
        }
        // FileWriter truncates, so the file holds only the latest choice. Write errors are only
        // logged, while an IOException from createNewFile propagates to the caller.
        try (FileWriter fileWriter = new FileWriter(file);) {
            fileWriter.write(filiale);
            fileWriter.flush();
        } catch (Exception e) {
            log.debug("写入文件异常:", e);
        }
        log.debug("文件写入完毕");
    }

    /**
     * 非模式提示对话框, 20秒后自动关闭
     *
     * @param filiale 当前使用的公司
     */
    public void dialog(String filiale) {
        final JOptionPane op = new JOptionPane("当前使用的分公司是: " + filiale, JOptionPane.INFORMATION_MESSAGE);
        final JDialog dialog = op.createDialog("本对话框将在20秒后自动关闭");
        final Timer timer = new Timer();
        // java.util.Timer runs this task on its own thread after 20 * 1000 = 20000 ms; it hides
        // and disposes the dialog, then cancels the timer so its thread ends.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                dialog.setVisible(false);
                dialog.dispose();
                timer.cancel();
            }
        }, 20 * 1000);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.setAlwaysOnTop(true);
        // Non-modal, so setVisible returns at once and choose can return while the notice is still
        // shown.
        dialog.setModal(false);
        dialog.setVisible(true);
    }
}
