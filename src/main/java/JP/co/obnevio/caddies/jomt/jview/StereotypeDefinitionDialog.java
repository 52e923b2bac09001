/*
 * Shows the definition's stereotype name and icon file. On OK it writes changed values straight
 * into the definition and sets modified; Cancel leaves the definition untouched. Callers read
 * isOkPressed and isModified after the modal dialog closes.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits a stereotype definition of the profile: its name and icon file.
 */
public class StereotypeDefinitionDialog extends EscapeCloseDialog implements ActionListener {

    private final StereotypeDefinition definition;

    private final JTextField nameField = new JTextField(20);

    private final JTextField iconField = new JTextField(20);

    private boolean okPressed = false;

    /**
     * Set only when OK changed the name or the icon.
     */
    private boolean modified = false;

    public StereotypeDefinitionDialog(Frame owner, StereotypeDefinition definition) {
        super(owner, true);
        this.definition = definition;
        nameField.setText(definition.getStereotype());
        // A null icon shows as an empty field.
        iconField.setText(definition.getIconContent() != null ? definition.getIconContent() : "");
        JPanel fields = new JPanel(new GridLayout(0, 1));
        fields.add(new JLabel("Name"));
        fields.add(nameField);
        fields.add(ConversionDialog.createFileRow("Icon", iconField, false));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(ConversionDialog.createButtons(this), BorderLayout.SOUTH);
        setTitle(MessageDialogs.getString("app", "ui.stereotype_definition_dialog.title"));
        pack();
        setLocationRelativeTo(owner);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        okPressed = "OK".equals(e.getActionCommand());
        if (okPressed) {
            String name = nameField.getText().trim();
            String icon = iconField.getText().trim();
            // Compares the trimmed name, so added spaces alone do not count as a change.
            if (!name.equals(definition.getStereotype())) {
                definition.setStereotype(name);
                modified = true;
            }
            // A null icon compares as an empty string, so a definition without an icon and a blank
            // field is not a change.
            String oldIcon = definition.getIconContent() != null ? definition.getIconContent() : "";
            if (!icon.equals(oldIcon)) {
                // Clearing the field stores null rather than an empty string.
                definition.setIconContent(icon.length() > 0 ? icon : null);
                modified = true;
            }
        }
        setVisible(false);
    }

    public boolean isOkPressed() {
        return okPressed;
    }

    public boolean isModified() {
        return modified;
    }
}
