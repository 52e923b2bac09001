/*
 * Lets the user edit, in a modal dialog, a list of the stereotype definitions of the default UML
 * profile. The constructor fills a list model from the profile, a renderer shows each definition
 * by its stereotype and icon path, and Add and Delete change only that model; nothing is written
 * back to the profile here. OK copies the model into a new list read through
 * getStereotypeDefinitions, and Cancel sets it to null, so the caller shows the modal dialog first
 * and reads the result after it closes.
 */
package com.fenralia.judebiz.view;

import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfile;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Modal dialog editing the stereotype definitions (icon profiles) used by flowcharts: the
 * definitions of the "jude.profiles" profile can be added (stereotype name and icon file) and
 * removed. getStereotypeDefinitions gives the edited list after OK, or null when cancelled.
 */
public class StereotypeSelectionDialog extends JDialog {

    /**
     * Holds the rows the user is editing; the OK handler copies it in index order, so the result
     * keeps the order shown.
     */
    private final DefaultListModel listModel = new DefaultListModel();
    private final JList list = new JList(listModel);
    /**
     * Stays null until OK is pressed, so closing the window without OK reads as cancelled.
     */
    private List result;

    public StereotypeSelectionDialog(JFrame owner) {
        super(owner, StereotypeDialog.text("ui.stereotype_selection_dialog.title"), true);
        UMLProfile profile = UMLProfileManager.instance().getProfile(UMLProfileManager.DEFAULT_PROFILE);
        // Without a default profile the list starts empty, and OK can still return a list of newly
        // added definitions.
        if (profile != null) {
            for (Object definition : profile.getAllStereotypeDefinitions()) {
                listModel.addElement(definition);
            }
        }
        list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList l, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                Object shown = value;
                // Rows that are not StereotypeDefinition objects are shown with their own
                // toString.
                if (value instanceof StereotypeDefinition) {
                    StereotypeDefinition d = (StereotypeDefinition) value;
                    // For example stereotype "Check" with icon "/img/check.png" shows as "Check
                    // (/img/check.png)"; an icon of "" (file chooser cancelled) shows as "Check
                    // ()", and only a null icon drops the parentheses.
                    shown = d.getStereotype() + (d.getIconContent() == null ? "" : "  (" + d.getIconContent() + ")");
                }
                return super.getListCellRendererComponent(l, shown, index, isSelected, cellHasFocus);
            }
        });

        JButton add = new JButton(StereotypeDialog.text("ui.button.add.label"));
        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addDefinition();
            }
        });
        JButton remove = new JButton(StereotypeDialog.text("ui.button.delete.label"));
        remove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int[] rows = list.getSelectedIndices();
                // Removes from the highest selected index down: for selected rows {1, 3}, removing
                // 1 first would shift the old row 3 to index 2 and delete the wrong row.
                for (int i = rows.length - 1; i >= 0; i--) {
                    listModel.remove(rows[i]);
                }
            }
        });
        // A single column of equal-size buttons, placed at the top of the east side so they keep
        // their height.
        JPanel edit = new JPanel(new GridLayout(0, 1, 4, 4));
        edit.add(add);
        edit.add(remove);
        JPanel side = new JPanel(new BorderLayout());
        side.add(edit, BorderLayout.NORTH);

        JButton ok = new JButton(StereotypeDialog.text("ui.button.ok.label"));
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A fresh list on each OK, so later edits of the model do not change a list the
                // caller already holds.
                result = new ArrayList();
                for (int i = 0; i < listModel.size(); i++) {
                    result.add(listModel.get(i));
                }
                dispose();
            }
        });
        JButton cancel = new JButton(StereotypeDialog.text("ui.button.cancel.label"));
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                result = null;
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);

        getContentPane().setLayout(new BorderLayout(4, 4));
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(side, BorderLayout.EAST);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(460, 360);
        setLocationRelativeTo(owner);
    }

    /** The edited definitions after OK, or null when the dialog was cancelled. */
    public List getStereotypeDefinitions() {
        return result;
    }

    /** Asks for a stereotype name and an icon file and adds an action state definition of them. */
    private void addDefinition() {
        String name = JOptionPane.showInputDialog(this, StereotypeDialog.text("ui.stereotype_selection_dialog.name.label"));
        // A cancelled prompt (null) or a blank name adds nothing; the name is trimmed before use.
        if (name == null || name.trim().length() == 0) {
            return;
        }
        JFileChooser chooser = new JFileChooser();
        // Stays empty when the file chooser is cancelled, so a definition is still added, just
        // without an icon path.
        String icon = "";
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            icon = chooser.getSelectedFile().getPath();
        }
        // A random UUID gives each new definition its own identifier, so two definitions with the
        // same name stay distinct.
        StereotypeDefinition definition = new StereotypeDefinition(UUID.randomUUID().toString());
        definition.setStereotype(name.trim());
        // Every definition added here is for action states; definitions loaded from the profile
        // keep their own meta model.
        definition.setMetaModel(StereotypeDefinition.ACTION_STATE_INT);
        definition.setIconContent(icon);
        definition.setDefinition("");
        // Added at the end of the list, so it comes last in the OK result.
        listModel.addElement(definition);
    }
}
