package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Message windows: {@link #showDialog} is modal and waits for the user, {@link #showMessage}
 * opens a modeless window and returns at once. Without a display both only log the text.
 */
public class MessagePane {

    private static final Logger logger = LoggerFactory.getLogger(MessagePane.class);

    /** Modeless message windows still open; closed by {@link #disposeAll()}. */
    private static final List openWindows = new ArrayList();

    private MessagePane() {
    }

    /**
     * Opens a modeless message window.
     */
    public static void showMessage(Component parent, String text, String title, int messageType) {
        if (!canShow()) {
            log(text, title, messageType);
            return;
        }
        JOptionPane pane = new JOptionPane(text, messageType);
        final JDialog dialog = pane.createDialog(parent, title);
        dialog.setModal(false);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        synchronized (openWindows) {
            openWindows.add(dialog);
        }
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                synchronized (openWindows) {
                    openWindows.remove(dialog);
                }
            }
        });
        dialog.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent e) {
                dialog.dispose();
            }
        });
        dialog.setVisible(true);
    }

    /**
     * Shows a modal message dialog and waits until it is closed.
     */
    public static void showDialog(Component parent, String text, String title, int messageType) {
        if (!canShow()) {
            log(text, title, messageType);
            return;
        }
        JOptionPane.showMessageDialog(parent, text, title, messageType);
    }

    /**
     * Closes every modeless message window that is still open.
     */
    public static void disposeAll() {
        List windows;
        synchronized (openWindows) {
            windows = new ArrayList(openWindows);
            openWindows.clear();
        }
        for (int i = 0; i < windows.size(); i++) {
            ((JDialog) windows.get(i)).dispose();
        }
    }

    static boolean canShow() {
        return !GraphicsEnvironment.isHeadless();
    }

    static void log(String text, String title, int messageType) {
        if (messageType == JOptionPane.ERROR_MESSAGE) {
            logger.error("{}: {}", title, text);
        } else if (messageType == JOptionPane.WARNING_MESSAGE) {
            logger.warn("{}: {}", title, text);
        } else {
            logger.info("{}: {}", title, text);
        }
    }
}
