/*
 * Lists the display texts of the read-only targets under a message label, with the buttons from
 * ConversionDialog.createButtons reporting to actionPerformed. The caller reads isConfirmed() once
 * the dialog is hidden.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Tells that some of the targets are read-only (left unchanged) and asks whether to go on with
 * the others.
 */
public class ReadOnlyDialog extends EscapeCloseDialog implements ActionListener {

    /**
     * Starts false and only actionPerformed changes it, so a dialog closed any other way counts as
     * declined.
     */
    private boolean confirmed = false;

    public ReadOnlyDialog(JFrame owner, List readOnlyTargets) {
        super(owner, true);
        Object[] names = new Object[readOnlyTargets.size()];
        for (int i = 0; i < names.length; i++) {
            // The true argument asks for the longer display form.
            names[i] = ElementPresenter.getDisplayText(readOnlyTargets.get(i), true);
        }
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JLabel(MessageDialogs.getString("app", "read_only.message")),
                BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(new JList(names)), BorderLayout.CENTER);
        getContentPane().add(ConversionDialog.createButtons(this), BorderLayout.SOUTH);
        setSize(350, 300);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the "OK" command confirms; any other command, such as cancel, sets this back to
        // false, so the result reflects the last button pressed.
        confirmed = "OK".equals(e.getActionCommand());
        setVisible(false);
    }

    public boolean isConfirmed() {
        return confirmed;
    }
}
