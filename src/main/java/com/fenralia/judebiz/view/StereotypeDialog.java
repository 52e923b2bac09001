package com.fenralia.judebiz.view;

import javax.swing.JDialog;

/**
 * Dialog choosing the stereotype (icon) of a flowchart element.
 */
public class StereotypeDialog extends JDialog {
}
