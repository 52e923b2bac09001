/*
 * Builds a modal dialog with a single text field. When MessagePane.canShow() allows, the
 * constructor shows it, and because it is modal the constructor returns only after an action hides
 * it. Callers then read getResult() and getValue().
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * Asks for the value of matrix cells; shown when created. Result 1 is OK.
 */
public class ValueInputDialog extends EscapeCloseDialog implements ActionListener {

    private final JTextField field;

    /**
     * Stays 0 unless an action with command "OK" arrives. A dialog never shown because canShow()
     * was false, or closed by any other command, reports 0 and still holds the initial value.
     */
    private int result = 0;

    public ValueInputDialog(JFrame owner, JFrame relativeTo, String value) {
        super(owner, true);
        field = new JTextField(value != null ? value : "", 20);
        // Pressing Enter in the field fires "OK", so Enter accepts the value.
        field.setActionCommand("OK");
        field.addActionListener(this);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(field, BorderLayout.CENTER);
        getContentPane().add(ConversionDialog.createButtons(this), BorderLayout.SOUTH);
        setTitle(MessageDialogs.getString("app", "ui.matrix_value_dialog.title"));
        pack();
        setLocationRelativeTo(relativeTo);
        if (MessagePane.canShow()) {
            setVisible(true);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        result = "OK".equals(e.getActionCommand()) ? 1 : 0;
        setVisible(false);
    }

    public int getResult() {
        return result;
    }

    public String getValue() {
        return field.getText();
    }
}
