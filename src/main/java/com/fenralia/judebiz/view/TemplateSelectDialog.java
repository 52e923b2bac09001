package com.fenralia.judebiz.view;

import com.fenralia.judebiz.model.StereotypeTemplate;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Modal dialog choosing an activity template to insert: the templates are listed by their
 * names (same order), and getSelectedTemplate gives the chosen one, or null when cancelled.
 */
public class TemplateSelectDialog extends JDialog {

    private final List templates;
    private final JList list;
    private StereotypeTemplate selectedTemplate;

    public TemplateSelectDialog(JFrame owner, List templates, List templateNames) {
        super(owner, true);
        this.templates = templates;
        this.list = new JList(templateNames.toArray());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        if (!templateNames.isEmpty()) {
            list.setSelectedIndex(0);
        }
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    choose();
                }
            }
        });
        JButton ok = new JButton(StereotypeDialog.text("ui.button.ok.label"));
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                choose();
            }
        });
        JButton cancel = new JButton(StereotypeDialog.text("ui.button.cancel.label"));
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectedTemplate = null;
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(320, 300);
        setLocationRelativeTo(owner);
    }

    /** The chosen template, or null when the dialog was cancelled or nothing was selected. */
    public StereotypeTemplate getSelectedTemplate() {
        return selectedTemplate;
    }

    private void choose() {
        int index = list.getSelectedIndex();
        if (index >= 0 && index < templates.size()) {
            selectedTemplate = (StereotypeTemplate) templates.get(index);
            dispose();
        }
    }
}
