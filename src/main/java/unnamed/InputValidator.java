package unnamed;

import java.awt.Component;
import java.awt.Container;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

/**
 * Checks the input of an editor component: it is valid when every component in it with an
 * input verifier accepts its value.
 */
public final class InputValidator {

    private InputValidator() {
    }

    public static boolean isValid(Component component) {
        if (component instanceof JComponent) {
            InputVerifier verifier = ((JComponent) component).getInputVerifier();
            if (verifier != null && !verifier.verify((JComponent) component)) {
                return false;
            }
        }
        if (component instanceof Container) {
            Component[] children = ((Container) component).getComponents();
            for (int i = 0; i < children.length; i++) {
                if (!isValid(children[i])) {
                    return false;
                }
            }
        }
        return true;
    }
}
