/*
 * Shows a modal single-selection list of the given options with the first one preselected, and
 * records the chosen index when the dialog is closed. Read getSelectedIndex after the dialog
 * hides; it stays -1 until OK is pressed.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Lets the user choose one of the given options; -1 when cancelled.
 */
public class ChoiceDialog extends EscapeCloseDialog implements ActionListener {

    private final JList list;

    private int selectedIndex = -1;

    public ChoiceDialog(Frame owner, List options) {
        super(owner, true);
        // The options must not be null; their order gives the indices that getSelectedIndex
        // returns.
        list = new JList(options.toArray());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        if (!options.isEmpty()) {
            list.setSelectedIndex(0);
        }
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(ConversionDialog.createButtons(this), BorderLayout.SOUTH);
        setSize(300, 250);
        setLocationRelativeTo(owner);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // OK with nothing selected also gives -1, because JList.getSelectedIndex returns -1 when
        // there is no selection; any other command gives -1 too.
        selectedIndex = "OK".equals(e.getActionCommand()) ? list.getSelectedIndex() : -1;
        setVisible(false);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
