package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Modal question dialogs. The option type is a JOptionPane option type (0 yes/no, 1
 * yes/no/cancel, 2 OK/cancel); the answer is the JOptionPane option chosen. Without a display the
 * question is logged and {@link JOptionPane#CLOSED_OPTION} is returned.
 */
public class ConfirmPane {

    private static final Logger logger = LoggerFactory.getLogger(ConfirmPane.class);

    private ConfirmPane() {
    }

    public static int showConfirm(Component parent, int optionType, String text) {
        if (!MessagePane.canShow()) {
            logger.info("Confirm (no display, answered closed): {}", text);
            return JOptionPane.CLOSED_OPTION;
        }
        return JOptionPane.showConfirmDialog(parent, text, "Confirm", optionType,
                JOptionPane.QUESTION_MESSAGE);
    }

    /** A question with the given answers over the active window; returns the answer's index. */
    public static int showOptions(String text, String[] answers) {
        if (!MessagePane.canShow()) {
            logger.info("Confirm (no display, answered closed): {}", text);
            return JOptionPane.CLOSED_OPTION;
        }
        return JOptionPane.showOptionDialog(java.awt.KeyboardFocusManager
                .getCurrentKeyboardFocusManager().getActiveWindow(), text, "Confirm",
                JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, answers, answers[0]);
    }
}
