/*
 * An abstract modal single-choice dialog. The constructor copies the items into listModel in
 * order, preselects the given item, and routes both a double click and OK to ok(). ok() calls
 * apply only when an item is selected and always disposes the dialog; Cancel disposes without
 * calling apply. apply is reached only from these user events, after construction, so fields a
 * subclass sets after calling super are already set by the time apply runs.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * A modal dialog choosing one item of a list (double click or OK); subclasses apply the choice
 * in {@link #apply(Object)} and may add buttons.
 */
public abstract class ListChoiceDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    protected final DefaultListModel listModel = new DefaultListModel();

    protected final JList list = new JList(listModel);

    /**
     * Protected so that subclasses can add their own buttons. OK and Cancel are added in the
     * constructor, so any added buttons come after them in the right-aligned row.
     */
    protected final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    protected ListChoiceDialog(Frame owner, String title, List items, Object selected) {
        super(owner, title, true);
        // A null items list gives an empty dialog instead of an exception.
        for (int i = 0; items != null && i < items.size(); i++) {
            listModel.addElement(items.get(i));
        }
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        if (selected != null) {
            // The value is matched with equals and scrolled into view. A value not found in the
            // list leaves nothing selected.
            list.setSelectedValue(selected, true);
        }
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A double click acts only when something is selected, so double-clicking an empty
                // list does not close the dialog.
                if (e.getClickCount() == 2 && list.getSelectedValue() != null) {
                    ok();
                }
            }
        });
        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ok();
            }
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(360, 320);
        setLocationRelativeTo(owner);
    }

    private void ok() {
        Object selected = list.getSelectedValue();
        if (selected != null) {
            apply(selected);
        }
        // The dialog is disposed even with no selection, so OK without a choice behaves like
        // Cancel.
        dispose();
    }

    /** Applies the chosen item. */
    protected abstract void apply(Object selected);
}
