/*
 * Tests ChooseLoadUtil.choose, which takes a jar path under <webapp>/WEB-INF/lib and returns a
 * company name. The candidates are the folder names under filiale/ in the jar that hold a
 * logic.xml. A name saved in filiale.txt beside WEB-INF is used at once and shown in a notice
 * dialog. Otherwise a modal dialog asks, and the answer is saved there. With no such folder,
 * choose returns an empty string and saves nothing.
 */
package com.telvalia.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start-up choice of branch company; needs a display (Xvfb). */
class ChooseLoadUtilTest {
    @TempDir
    Path webapp;

    /**
     * Writes empty entries, because only their names matter to choose.
     */
    private String jar(String... entries) throws Exception {
        File jar = webapp.resolve("WEB-INF/lib/plugins.jar").toFile();
        jar.getParentFile().mkdirs();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            for (String entry : entries) {
                out.putNextEntry(new JarEntry(entry));
                out.closeEntry();
            }
        }
        return jar.getPath();
    }

    /**
     * Polls every 100 ms, about ten seconds in all, for a showing dialog with exactly this title.
     */
    private static JDialog showing(String title) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog && title.equals(((JDialog) w).getTitle())) {
                    return (JDialog) w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog " + title);
    }

    /**
     * Searches depth-first through nested containers, so components inside panels are found too.
     */
    private static <T> List<T> find(Container c, Class<T> type, List<T> found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                find((Container) child, type, found);
            }
        }
        return found;
    }

    @AfterEach
    void closeDialogs() {
        // Disposes every window, including a notice still open, so the next test cannot find it.
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
    }

    @Test
    void defaultFromFilialeTxt() throws Exception {
        String jar = jar("filiale/a/logic.xml", "filiale/b/logic.xml");
        Files.write(webapp.resolve("filiale.txt"), "b".getBytes());
        assertEquals("b", new ChooseLoadUtil().choose(jar));
        // The notice must still be showing after choose has returned.
        showing("本对话框将在20秒后自动关闭");
    }

    @Test
    void askedAndSavedBesideWebInf() throws Exception {
        String jar = jar("filiale/a/logic.xml", "filiale/b/logic.xml", "other.txt");
        // choose blocks on the modal dialog, so another thread has to answer it.
        Thread answer = new Thread(() -> {
            try {
                JDialog dialog = showing("提示");
                // Swing components are touched on the event dispatch thread.
                SwingUtilities.invokeAndWait(() -> {
                    JComboBox<?> companies = find(dialog, JComboBox.class, new ArrayList<>()).get(0);
                    assertEquals(2, companies.getItemCount());
                    // Only a and b are offered: other.txt is not a company.
                    assertEquals("a", companies.getItemAt(0));
                    companies.setSelectedItem("b");
                    // the OK button: the first one with a text (the combo's arrow has none)
                    find(dialog, JButton.class, new ArrayList<>()).stream().filter(b -> !b.getText().isEmpty()).findFirst().get().doClick();
                });
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        answer.start();
        assertEquals("b", new ChooseLoadUtil().choose(jar));
        answer.join();
        // The choice is written to filiale.txt beside WEB-INF, two levels above the jar.
        assertEquals("b", new String(Files.readAllBytes(webapp.resolve("filiale.txt"))));
    }

    @Test
    void noCompaniesInTheJar() throws Exception {
        assertEquals("", new ChooseLoadUtil().choose(jar("logic.xml", "filiale/readme.txt")));
        assertFalse(webapp.resolve("filiale.txt").toFile().exists());
    }
}
