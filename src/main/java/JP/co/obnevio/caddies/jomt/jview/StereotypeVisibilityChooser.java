/*
 * Lists the stereotypes of the presentation's model element as check boxes, ticked where the
 * presentation currently shows them. After the modal dialog closes, isApproved tells whether OK
 * was pressed, and getSelectedStereotypes returns the ticked stereotypes in the element's order.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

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
 * Chooses which stereotypes of an element a presentation shows.
 */
public class StereotypeVisibilityChooser extends EscapeCloseDialog implements ActionListener {

    /**
     * Parallel to boxes: box i belongs to stereotype i.
     */
    private final List stereotypes = new ArrayList();

    private final List boxes = new ArrayList();

    private boolean approved = false;

    public StereotypeVisibilityChooser(JFrame owner, IUPresentation presentation) {
        super(owner, true);
        UModelElement model = presentation != null ? presentation.getModel() : null;
        if (model != null) {
            // With no presentation or no model the list stays empty, so the loop below never calls
            // the presentation.
            stereotypes.addAll(model.getStereotypes());
        }
        JPanel list = new JPanel(new GridLayout(0, 1));
        for (int i = 0; i < stereotypes.size(); i++) {
            // ticked while the presentation shows the stereotype
            JCheckBox box = new JCheckBox(String.valueOf(stereotypes.get(i)),
                presentation.isStereotypeVisible((UStereotype) stereotypes.get(i)));
            boxes.add(box);
            list.add(box);
        }
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(ConversionDialog.createButtons(this), BorderLayout.SOUTH);
        setSize(300, 300);
        setLocationRelativeTo(owner);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Any command other than OK, including Cancel, leaves approved false.
        approved = "OK".equals(e.getActionCommand());
        setVisible(false);
    }

    public boolean isApproved() {
        return approved;
    }

    /** The stereotypes to show. */
    public List getSelectedStereotypes() {
        // Collects the ticked boxes in list order whether or not OK was pressed, so callers check
        // isApproved first.
        List selected = new ArrayList();
        for (int i = 0; i < boxes.size(); i++) {
            if (((JCheckBox) boxes.get(i)).isSelected()) {
                selected.add(stereotypes.get(i));
            }
        }
        return selected;
    }
}
