package com.fenralia.judebiz.view;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Base of the modal dialogs of this package that choose one entry of a list: a double click or OK
 * chooses it (see {@link #choose()}), Cancel forgets the choice and closes.
 */
abstract class ListSelectDialog extends JDialog {

    protected ListSelectDialog(JFrame owner, String title) {
        super(owner, title, true);
    }

    protected ListSelectDialog(JFrame owner) {
        super(owner, true);
    }

    /** Takes the selected entry as the choice and closes, when an entry is selected. */
    protected abstract void choose();

    /** Forgets the choice (the dialog is cancelled). */
    protected abstract void clearChoice();

    /** Lays out the list with OK and Cancel below it, at the given size, centred on the owner. */
    protected void layOut(JList list, JFrame owner, int width, int height) {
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
                clearChoice();
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(width, height);
        setLocationRelativeTo(owner);
    }
}
