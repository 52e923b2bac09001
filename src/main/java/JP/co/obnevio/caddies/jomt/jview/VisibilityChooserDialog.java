/*
 * Lists each candidate as a check box, pre-checked when it is in the shown list, and after an OK
 * action returns the checked candidates. The candidates are copied into the dialog's own list, and
 * boxes is filled in the same order, so index i of one matches index i of the other;
 * getSelectedElements depends on that pairing. The constructor builds the modal dialog but does
 * not show it, so callers show it and then read isConfirmed.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Chooses the hidden elements that are added back to the diagram: the candidates are checked
 * when they are already shown elsewhere on it.
 */
public class VisibilityChooserDialog extends EscapeCloseDialog implements ActionListener {

    private final List candidates = new ArrayList();

    private final List boxes = new ArrayList();

    private boolean confirmed = false;

    /**
     * @param candidates the elements that can be added
     * @param shown the elements among them already shown
     */
    public VisibilityChooserDialog(JFrame owner, List candidates, List shown,
            boolean includeRelations, boolean diagramScope) {
        super(owner, true);
        // A null candidate list gives an empty dialog, and getSelectedElements then returns an
        // empty list. A null shown list leaves every box unchecked.
        if (candidates != null) {
            this.candidates.addAll(candidates);
        }
        JPanel list = new JPanel(new GridLayout(0, 1));
        for (int i = 0; i < this.candidates.size(); i++) {
            Object candidate = this.candidates.get(i);
            JCheckBox box = new JCheckBox(ElementPresenter.getDisplayText(candidate, diagramScope),
                    shown != null && shown.contains(candidate));
            boxes.add(box);
            list.add(box);
        }
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(ConversionDialog.createButtons(this), BorderLayout.SOUTH);
        setSize(350, 400);
        setLocationRelativeTo(owner);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Any command other than "OK" sets confirmed to false, and each later action replaces the
        // earlier answer.
        confirmed = "OK".equals(e.getActionCommand());
        setVisible(false);
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public List getSelectedElements() {
        List selected = new ArrayList();
        for (int i = 0; i < boxes.size(); i++) {
            if (((JCheckBox) boxes.get(i)).isSelected()) {
                selected.add(candidates.get(i));
            }
        }
        return selected;
    }
}
