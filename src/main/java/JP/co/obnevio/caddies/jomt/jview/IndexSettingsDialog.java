/*
 * Collects the settings of a new index for an ER entity in a modal dialog and hands them out
 * through getters once it closes. One check box is made per attribute of the entity, and boxes
 * holds them at the same indices as attributes, which is how getAttributes maps checked boxes back
 * to attributes. OK is refused while no attribute is checked.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Defines a new index of an ER entity: name, alternate key, unique, and its attributes.
 */
public class IndexSettingsDialog extends EscapeCloseDialog implements ActionListener {

    private final JTextField nameField = new JTextField(20);

    private final JCheckBox alternateKeyBox = new JCheckBox("Alternate key");

    private final JCheckBox uniqueBox = new JCheckBox("Unique");

    /**
     * Attributes of the entity, index-aligned with boxes; empty when the entity is null.
     */
    private final List attributes = new ArrayList();

    private final List boxes = new ArrayList();

    /**
     * Stays 0 unless OK is accepted, which sets it to 1.
     */
    private int result = 0;

    public IndexSettingsDialog(JFrame owner, EREntity entity) {
        super(owner, true);
        if (entity != null) {
            attributes.addAll(entity.getStructuralFeatures());
        }
        JPanel list = new JPanel(new GridLayout(0, 1));
        for (int i = 0; i < attributes.size(); i++) {
            JCheckBox box = new JCheckBox(((UModelElement) attributes.get(i)).getNameString());
            boxes.add(box);
            list.add(box);
        }
        JPanel top = new JPanel(new GridLayout(0, 1));
        JPanel nameRow = new JPanel(new BorderLayout());
        nameRow.add(new JLabel("Name "), BorderLayout.WEST);
        nameRow.add(nameField, BorderLayout.CENTER);
        top.add(nameRow);
        top.add(alternateKeyBox);
        top.add(uniqueBox);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(ConversionDialog.createButtons(this), BorderLayout.SOUTH);
        setTitle(MessageDialogs.getString("app", "ui.er_index_dialog.title"));
        setSize(350, 400);
        setLocationRelativeTo(owner);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if ("OK".equals(e.getActionCommand())) {
            // An index needs at least one attribute: the error is shown and the dialog stays open,
            // since return skips setVisible(false). With a null entity there are no boxes, so OK
            // can never succeed.
            if (getAttributes().isEmpty()) {
                MessageDialogs.showErrorMessage("app", "index_at_least_have_one_attribute.message");
                return;
            }
            result = 1;
        } else {
            // Every command other than "OK" records 0 and closes.
            result = 0;
        }
        setVisible(false);
    }

    /** 1 when OK was pressed. */
    public int getResult() {
        return result;
    }

    public String getIndexName() {
        // Trimmed, so a name of only spaces comes back empty; emptiness is not checked here.
        return nameField.getText().trim();
    }

    public boolean isAlternateKey() {
        return alternateKeyBox.isSelected();
    }

    public boolean isUnique() {
        return uniqueBox.isSelected();
    }

    /** The checked attributes, in their order in the entity. */
    public List getAttributes() {
        List chosen = new ArrayList();
        for (int i = 0; i < boxes.size(); i++) {
            if (((JCheckBox) boxes.get(i)).isSelected()) {
                chosen.add(attributes.get(i));
            }
        }
        return chosen;
    }
}
