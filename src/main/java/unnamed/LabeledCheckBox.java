package unnamed;

import javax.swing.JCheckBox;

/**
 * Check box with a label, used in property tabs.
 */
public class LabeledCheckBox extends JCheckBox {
}
