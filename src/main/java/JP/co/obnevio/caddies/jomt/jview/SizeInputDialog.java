/*
 * Shows width and height fields with the shared buttons and turns an OK entry into a point whose x
 * is the width and whose y is the height. The caller shows the modal dialog and reads getInputSize
 * after it closes.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for the width and height the selected presentations get; null when cancelled or not
 * numbers.
 */
public class SizeInputDialog extends EscapeCloseDialog implements ActionListener {

    private final JTextField widthField = new JTextField(8);

    private final JTextField heightField = new JTextField(8);

    private Pnt2d size;

    public SizeInputDialog(Collection presentations, JFrame owner) {
        super(owner, true);
        JPanel fields = new JPanel(new GridLayout(2, 2));
        fields.add(new JLabel("Width"));
        fields.add(widthField);
        fields.add(new JLabel("Height"));
        fields.add(heightField);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(ConversionDialog.createButtons(this), BorderLayout.SOUTH);
        setTitle(MessageDialogs.getString("app", "ui.size_input_dialog.title"));
        pack();
        setLocationRelativeTo(owner);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Cleared first so that Cancel, or a later use after an earlier OK, yields null.
        size = null;
        if ("OK".equals(e.getActionCommand())) {
            try {
                double w = Double.parseDouble(widthField.getText().trim());
                double h = Double.parseDouble(heightField.getText().trim());
                // A zero or negative value leaves size null but still closes the dialog; for
                // example, "0" and "12" give null.
                if (w > 0 && h > 0) {
                    size = new Pnt2d(w, h);
                }
            } catch (NumberFormatException ex) {
                // Text that is not a number keeps the dialog open with size null, so the user can
                // correct it.
                return;
            }
        }
        setVisible(false);
    }

    /** The size entered (x width, y height), or null. */
    public Pnt2d getInputSize() {
        return size;
    }
}
