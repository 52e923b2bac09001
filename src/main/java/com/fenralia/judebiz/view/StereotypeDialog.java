package com.fenralia.judebiz.view;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfile;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Modal dialog choosing the stereotype (icon) of a flowchart element among the action state
 * definitions of the "jude.profiles" profile. getSelectedStereotype gives the chosen
 * definition's key, or null when the dialog was cancelled.
 */
public class StereotypeDialog extends JDialog {

    private final DefaultListModel listModel = new DefaultListModel();
    private final JList list = new JList(listModel);
    private String selectedStereotype;

    public StereotypeDialog(JFrame owner) {
        super(owner, text("ui.stereotype_dialog.title"), true);
        loadDefinitions();
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList l, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                Object shown = value instanceof StereotypeDefinition
                        ? ((StereotypeDefinition) value).getStereotype() : value;
                return super.getListCellRendererComponent(l, shown, index, isSelected, cellHasFocus);
            }
        });
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && list.getSelectedValue() != null) {
                    choose();
                }
            }
        });
        JButton ok = new JButton(text("ui.button.ok.label"));
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                choose();
            }
        });
        JButton cancel = new JButton(text("ui.button.cancel.label"));
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectedStereotype = null;
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(300, 360);
        setLocationRelativeTo(owner);
    }

    /** The key of the chosen definition, or null when nothing was chosen. */
    public String getSelectedStereotype() {
        return selectedStereotype;
    }

    private void loadDefinitions() {
        UMLProfile profile = UMLProfileManager.instance().getProfile(UMLProfileManager.DEFAULT_PROFILE);
        if (profile == null) {
            return;
        }
        for (Iterator it = profile.getAllStereotypeDefinitions().iterator(); it.hasNext();) {
            StereotypeDefinition definition = (StereotypeDefinition) it.next();
            int kind = definition.getMetaModel();
            if (kind == StereotypeDefinition.ACTION_STATE_INT || kind == StereotypeDefinition.ALL_INT) {
                listModel.addElement(definition);
            }
        }
    }

    private void choose() {
        Object value = list.getSelectedValue();
        if (value instanceof StereotypeDefinition) {
            StereotypeDefinition definition = (StereotypeDefinition) value;
            selectedStereotype = definition.getUuid() != null ? definition.getUuid() : definition.getStereotype();
            dispose();
        }
    }

    static String text(String key) {
        String value = ResourceManager.getInstance().getString(key);
        return value == null ? key : value;
    }
}
