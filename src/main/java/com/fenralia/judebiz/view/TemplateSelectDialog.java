package com.fenralia.judebiz.view;

import javax.swing.JDialog;

/**
 * Dialog choosing an activity template to insert.
 */
public class TemplateSelectDialog extends JDialog {
}
