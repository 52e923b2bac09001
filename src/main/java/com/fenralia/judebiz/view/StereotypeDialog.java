/*
 * Fills a single-selection list with the default profile's stereotype definitions for action
 * states or all elements, shown by stereotype name. The inherited OK, Cancel and double-click
 * handling calls choose or clearChoice. choose records the definition's UUID, or its stereotype
 * name when it has none, and closes; callers read that value once the modal dialog returns.
 */
package com.fenralia.judebiz.view;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfile;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * Modal dialog choosing the stereotype (icon) of a flowchart element among the action state
 * definitions of the "jude.profiles" profile. getSelectedStereotype gives the chosen
 * definition's key, or null when the dialog was cancelled.
 */
public class StereotypeDialog extends ListSelectDialog {

    private final DefaultListModel listModel = new DefaultListModel();
    private final JList list = new JList(listModel);
    /**
     * Stays null until an entry is chosen and is reset to null on Cancel, so null means no choice.
     */
    private String selectedStereotype;

    public StereotypeDialog(JFrame owner) {
        super(owner, text("ui.stereotype_dialog.title"));
        loadDefinitions();
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList l, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                // Shows the stereotype name rather than the definition's toString; any other value
                // passes through unchanged.
                Object shown = value instanceof StereotypeDefinition
                        ? ((StereotypeDefinition) value).getStereotype() : value;
                return super.getListCellRendererComponent(l, shown, index, isSelected, cellHasFocus);
            }
        });
        layOut(list, owner, 300, 360);
    }

    /** The key of the chosen definition, or null when nothing was chosen. */
    public String getSelectedStereotype() {
        return selectedStereotype;
    }

    private void loadDefinitions() {
        UMLProfile profile = UMLProfileManager.instance().getProfile(UMLProfileManager.DEFAULT_PROFILE);
        // Without the default profile the list stays empty, so OK can choose nothing.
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

    @Override
    protected void choose() {
        Object value = list.getSelectedValue();
        // With nothing selected, OK does nothing and the dialog stays open.
        if (value instanceof StereotypeDefinition) {
            StereotypeDefinition definition = (StereotypeDefinition) value;
            selectedStereotype = definition.getUuid() != null ? definition.getUuid() : definition.getStereotype();
            dispose();
        }
    }

    @Override
    protected void clearChoice() {
        selectedStereotype = null;
    }

    static String text(String key) {
        String value = ResourceManager.getInstance().getString(key);
        // Falls back to the key itself when no text is found, so labels are never null.
        return value == null ? key : value;
    }
}
