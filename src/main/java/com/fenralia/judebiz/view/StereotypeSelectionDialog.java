package com.fenralia.judebiz.view;

import javax.swing.JDialog;

/**
 * Dialog choosing the stereotype definitions (icon profiles) used by flowcharts.
 */
public class StereotypeSelectionDialog extends JDialog {
}
