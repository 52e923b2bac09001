/*
 * Asks the user to pick one of a list of texts, shown as radio buttons in one group with the first
 * one preselected. The constructor builds, packs and centres the dialog, then shows it only when
 * MessagePane.canShow() allows. The OK and cancel buttons come from ConversionDialog.createButtons
 * with this dialog as their listener, so actionPerformed records the outcome and hides the dialog.
 * Callers read getResult, getSelectedIndex or getFormat after the constructor returns.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Asks the user to choose one of some texts (such as an image format); shown when created.
 * Result 1 is OK.
 */
public class TextChoiceDialog extends EscapeCloseDialog implements ActionListener {

    private final JRadioButton[] buttons;

    private final List choices;

    /**
     * Stays 0 unless OK is pressed, including when the dialog is never shown.
     */
    private int result = 0;

    public TextChoiceDialog(JDialog owner, String title, String bundle, String messageKey,
            List choices) {
        super(owner, true);
        this.choices = choices;
        JPanel panel = new JPanel(new GridLayout(0, 1));
        panel.add(new JLabel(MessageDialogs.getMessage(bundle, messageKey)));
        ButtonGroup group = new ButtonGroup();
        buttons = new JRadioButton[choices.size()];
        for (int i = 0; i < buttons.length; i++) {
            // The i == 0 flag preselects the first choice, so getSelectedIndex returns -1 only for
            // an empty list.
            buttons[i] = new JRadioButton(String.valueOf(choices.get(i)), i == 0);
            group.add(buttons[i]);
            panel.add(buttons[i]);
        }
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(ConversionDialog.createButtons(this), BorderLayout.SOUTH);
        setTitle(title);
        pack();
        setLocationRelativeTo(owner);
        // When canShow() is false the dialog never appears and getResult stays 0.
        if (MessagePane.canShow()) {
            setVisible(true);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Any command other than "OK", such as cancel, gives 0.
        result = "OK".equals(e.getActionCommand()) ? 1 : 0;
        setVisible(false);
    }

    public int getResult() {
        return result;
    }

    public int getSelectedIndex() {
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].isSelected()) {
                return i;
            }
        }
        return -1;
    }

    /** The chosen text (for image formats: "png", "jpg", "emf", "swf"). */
    public String getFormat() {
        int index = getSelectedIndex();
        // Lowercases the chosen text, so "PNG" gives "png"; null when nothing is selected.
        return index >= 0 ? String.valueOf(choices.get(index)).toLowerCase() : null;
    }
}
