package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JOptionPane;

/**
 * Questions about how dropped elements are shown.
 */
public class ViewSettings {

    /** Composite structure. */
    public static final int COMPOSITE = 0;

    /** Plain class. */
    public static final int PLAIN = 1;

    /** Cancelled. */
    public static final int CANCEL = 3;

    public ViewSettings() {
    }

    /**
     * Asks whether classes dropped on a composite structure diagram are shown with their
     * composite structure (0), as plain classes (1), or not at all (3).
     */
    public int selectClassType() {
        if (!MessagePane.canShow()) {
            return COMPOSITE;
        }
        Object[] options = {
            MessageDialogs.getString("app", "ui.select_class_type.composite.label"),
            MessageDialogs.getString("app", "ui.select_class_type.plain.label"),
            MessageDialogs.getString("app", "ui.select_class_type.cancel.label"),
        };
        int choice = JOptionPane.showOptionDialog(null,
                MessageDialogs.getString("app", "ask_select_class_type.message"), "",
                JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
        if (choice == 0) {
            return COMPOSITE;
        }
        if (choice == 1) {
            return PLAIN;
        }
        return CANCEL;
    }
}
