/*
 * A modal choice dialog that builds its whole content and then shows itself from the constructor.
 * Because setVisible(true) blocks, getOption and getSelectedChoice are meant to be read after the
 * constructor returns. The message label sits above one radio button per choice, all in a single
 * button group. Pressing OK sets OK_OPTION, and any other button sets CANCEL_OPTION before the
 * dialog hides.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Asks how an external part is created: one radio button per choice (a choice is enabled when
 * its flag is "true"). Option 3 means cancelled.
 */
public class ExternalPartTypeDialog extends EscapeCloseDialog implements ActionListener {

    public static final int OK_OPTION = 0;

    public static final int CANCEL_OPTION = 3;

    private final JRadioButton[] buttons;

    /**
     * Stays CANCEL_OPTION if the dialog is closed without any button being pressed.
     */
    private int option = CANCEL_OPTION;

    public ExternalPartTypeDialog(JFrame owner, String title, String bundle, String messageKey,
            List choices, List enabledFlags, int defaultChoice) {
        super(owner, true);
        JPanel panel = new JPanel(new GridLayout(0, 1));
        panel.add(new JLabel(MessageDialogs.getMessage(bundle, messageKey)));
        ButtonGroup group = new ButtonGroup();
        buttons = new JRadioButton[choices.size()];
        for (int i = 0; i < choices.size(); i++) {
            // Only the button at defaultChoice starts selected. With an out-of-range default none
            // is selected, and getSelectedChoice returns -1 unless the user clicks one.
            buttons[i] = new JRadioButton(String.valueOf(choices.get(i)), i == defaultChoice);
            // Choices beyond the end of the flag list stay enabled, and any flag other than "true"
            // disables its button. Example: three choices with flags ["true", "false"] enable 0,
            // disable 1 and enable 2.
            boolean enabled = i >= enabledFlags.size() || "true".equals(enabledFlags.get(i));
            buttons[i].setEnabled(enabled);
            group.add(buttons[i]);
            panel.add(buttons[i]);
        }
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(ConversionDialog.createButtons(this), BorderLayout.SOUTH);
        setTitle(title);
        pack();
        // Showing must come last, because the modal call blocks until the dialog is hidden.
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        option = "OK".equals(e.getActionCommand()) ? OK_OPTION : CANCEL_OPTION;
        setVisible(false);
    }

    public int getOption() {
        return option;
    }

    /** The index of the chosen radio button, or -1. */
    public int getSelectedChoice() {
        // The button group lets at most one button be selected, so the first match is the choice.
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].isSelected()) {
                return i;
            }
        }
        return -1;
    }
}
