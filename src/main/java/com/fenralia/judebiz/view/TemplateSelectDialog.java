package com.fenralia.judebiz.view;

import com.fenralia.judebiz.model.StereotypeTemplate;

import java.util.List;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * Modal dialog choosing an activity template to insert: the templates are listed by their
 * names (same order), and getSelectedTemplate gives the chosen one, or null when cancelled.
 */
public class TemplateSelectDialog extends ListSelectDialog {

    private final List templates;
    private final JList list;
    private StereotypeTemplate selectedTemplate;

    public TemplateSelectDialog(JFrame owner, List templates, List templateNames) {
        super(owner);
        this.templates = templates;
        this.list = new JList(templateNames.toArray());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        if (!templateNames.isEmpty()) {
            list.setSelectedIndex(0);
        }
        layOut(list, owner, 320, 300);
    }

    /** The chosen template, or null when the dialog was cancelled or nothing was selected. */
    public StereotypeTemplate getSelectedTemplate() {
        return selectedTemplate;
    }

    @Override
    protected void choose() {
        int index = list.getSelectedIndex();
        if (index >= 0 && index < templates.size()) {
            selectedTemplate = (StereotypeTemplate) templates.get(index);
            dispose();
        }
    }

    @Override
    protected void clearChoice() {
        selectedTemplate = null;
    }
}
