/*
 * Builds a modal window that lists the differences between two models. When the context object
 * implements DifferenceFinder, its results fill the differences list. The list is shown scrolling
 * under a label with the other model's name, above an OK button that hides the window.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Shows the differences between the current project and another model.
 */
public class MergeDialog extends EscapeCloseDialog {

    /** Finds the differences of two models (the compare and merge commands). */
    public interface DifferenceFinder {
        List findDifferences(HashMap leftItems, HashMap rightItems, HashMap pairs, HashMap parents);
    }

    protected final List differences = new ArrayList();

    public MergeDialog(JFrame owner, Object context, Object leftRoot, Object rightRoot,
            String rightName) {
        super(owner, true);
        if (context instanceof DifferenceFinder) {
            // Each call passes four new empty maps, so the finder starts with no prepared items,
            // pairs or parents; a null result leaves the list empty.
            List found = ((DifferenceFinder) context).findDifferences(new HashMap(), new HashMap(),
                    new HashMap(), new HashMap());
            if (found != null) {
                differences.addAll(found);
            }
        }
        JButton close = new JButton("OK");
        // OK only hides the window; it is not disposed here.
        close.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(close);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JLabel(rightName != null ? rightName : ""), BorderLayout.NORTH);
        // The list shows a copy of the array taken now, so entries added to differences later are
        // not displayed.
        getContentPane().add(new JScrollPane(new JList(differences.toArray())), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(500, 400);
        setLocationRelativeTo(owner);
    }

    public List getDifferences() {
        return differences;
    }
}
