/*
 * Shows the candidates in a single-selection list with OK and cancel buttons from
 * ConversionDialog.createButtons, and the dialog itself listens to those buttons. When a button is
 * pressed it records the result and hides. Callers read getSelectedElement once the dialog is
 * closed; the result is null after a cancel or when nothing was selected.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Lets the user choose one element of a list (null when cancelled).
 */
public class ElementSelectionDialog extends EscapeCloseDialog implements ActionListener {

    private final JList list;

    private Object selected;

    public ElementSelectionDialog(JFrame owner, Object initial, List candidates, boolean modal) {
        super(owner, modal);
        // The list is filled from an array copy of the candidates, so later changes to the
        // candidates list do not show in the dialog.
        list = new JList(candidates.toArray());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Passing true scrolls the initial value into view; if the initial value is not among the
        // candidates, nothing starts selected.
        list.setSelectedValue(initial, true);
        list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList l, Object value, int index,
                    boolean isSelected, boolean focus) {
                super.getListCellRendererComponent(l, value, index, isSelected, focus);
                // Row text comes from ConversionDialog.nameOf rather than the value's toString.
                setText(ConversionDialog.nameOf(value));
                return this;
            }
        });
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(ConversionDialog.createButtons(this), BorderLayout.SOUTH);
        setSize(300, 300);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Any command other than "OK" counts as a cancel and yields null, and OK with an empty
        // selection yields null too.
        selected = "OK".equals(e.getActionCommand()) ? list.getSelectedValue() : null;
        setVisible(false);
    }

    public Object getSelectedElement() {
        return selected;
    }
}
