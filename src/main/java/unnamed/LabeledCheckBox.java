package unnamed;

import javax.swing.JCheckBox;

/**
 * Check box with its label text, used for the boolean rows of the property tabs. It is not
 * opaque, so it shows the tab's background.
 */
public class LabeledCheckBox extends JCheckBox {

    public LabeledCheckBox() {
        this("");
    }

    public LabeledCheckBox(String label) {
        super(label);
        setOpaque(false);
    }
}
