/*
 * Shows the names of the given projects in a single-selection list under a "user@host:port" label,
 * with the buttons from ConversionDialog.createButtons reporting back to this dialog. A double
 * click on a selected row or the "OK" command both go through choose(), which records the selected
 * name and hides the dialog. Any other action command clears the name before hiding, so callers
 * read getSelectedName() after the dialog closes and get null for anything but a choice.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import unnamed.ProjectInfo;

/**
 * Lists the projects of a collaboration server for the logged-in user; the chosen project name
 * is {@link #getSelectedName()} (null when cancelled).
 */
public class ProjectManagementDialog extends EscapeCloseDialog implements ActionListener {

    private static final long serialVersionUID = 1L;

    private final JList list;

    private String selectedName;

    public ProjectManagementDialog(Frame owner, ProjectInfo[] projects, String host, String port,
            String user, boolean modal) {
        super(owner, modal);
        setTitle("Projects");
        // A null project array gives an empty list rather than failing, so the dialog can still
        // open with nothing to choose.
        String[] names = new String[projects != null ? projects.length : 0];
        for (int i = 0; i < names.length; i++) {
            names[i] = projects[i].getName();
        }
        list = new JList(names);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // The selection check keeps a double click on the empty area below the rows from
                // closing the dialog with no name.
                if (e.getClickCount() == 2 && list.getSelectedValue() != null) {
                    choose();
                }
            }
        });
        getContentPane().setLayout(new BorderLayout(4, 4));
        getContentPane().add(new JLabel(user + "@" + host + ":" + port), BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        // This dialog is the listener for these buttons, so their clicks arrive in
        // actionPerformed.
        getContentPane().add(ConversionDialog.createButtons(this), BorderLayout.SOUTH);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the exact command "OK" accepts; every other command is treated as cancel.
        if ("OK".equals(e.getActionCommand())) {
            choose();
        } else {
            selectedName = null;
            setVisible(false);
        }
    }

    private void choose() {
        // If "OK" is pressed with no row selected, JList returns null here, so the result is the
        // same as a cancel.
        selectedName = (String) list.getSelectedValue();
        setVisible(false);
    }

    /** The chosen project, or null. */
    public String getSelectedName() {
        return selectedName;
    }
}
