/*
 * Collects a new server project's name, the file uploaded as its first version and that file's
 * encoding, using the fields built in the constructor. Pressing OK runs the checks in
 * actionPerformed; only when all of them pass is the name written to the given ProjectInfo, result
 * set to 1 and the dialog disposed. Cancel sets result to 2. The caller reads getResult and the
 * other getters after the modal dialog returns; those getters read the live fields, so they are
 * still answered after dispose.
 */
package JP.co.obnevio.caddies.jomt.view;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import unnamed.ProjectInfo;

/**
 * Asks for a new project of the collaboration server: its name (given, and not one of the
 * existing project names), the project file that is uploaded as its first version and the
 * encoding that file is read with. On OK the name is set on the given project.
 */
public class AddProjectDialog extends EscapeCloseDialog implements ActionListener {

    /**
     * The combo box starts on the first entry, so UTF-8 is what getEncoding returns unless the
     * user picks another.
     */
    private static final String[] ENCODINGS = {"UTF-8", "Shift_JIS", "EUC-JP", "ISO-8859-1"};

    private final ProjectInfo project;

    private final String[] existingNames;

    private final JTextField nameField;

    private final JTextField fileField;

    private final JComboBox encodingBox;

    /** 1: OK, 2: cancelled. */
    private int result = 2;

    public AddProjectDialog(Frame owner, ProjectInfo project, String[] existingNames) {
        super(owner, true);
        this.project = project;
        // A null list becomes an empty array, so the duplicate check in actionPerformed can loop
        // without a null test and then accepts any non-empty name.
        this.existingNames = existingNames == null ? new String[0] : existingNames;
        setTitle(localize("ui.add_project_dialog.title"));

        JPanel labels = new JPanel(new GridLayout(3, 1, 5, 5));
        labels.add(new JLabel(localize("ui.add_project_dialog.name.label")));
        labels.add(new JLabel(localize("ui.add_project_dialog.file.label")));
        labels.add(new JLabel(localize("ui.add_project_dialog.encoding.label")));

        JPanel fields = new JPanel(new GridLayout(3, 1, 5, 5));
        // The name field is prefilled from the project, with an empty string when the project has
        // no name yet.
        nameField = new JTextField(project.getName() == null ? "" : project.getName());
        fields.add(nameField);
        JPanel filePanel = new JPanel(new BorderLayout(5, 0));
        fileField = new JTextField();
        filePanel.add(fileField, BorderLayout.CENTER);
        JButton browse = new JButton("...");
        browse.setActionCommand("BROWSE");
        browse.addActionListener(this);
        filePanel.add(browse, BorderLayout.EAST);
        fields.add(filePanel);
        encodingBox = new JComboBox(ENCODINGS);
        fields.add(encodingBox);

        JPanel form = new JPanel(new BorderLayout(5, 5));
        form.add(labels, BorderLayout.WEST);
        form.add(fields, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(localize("projectview.button.ok.label"));
        ok.setActionCommand("OK");
        ok.addActionListener(this);
        JButton cancel = new JButton(localize("projectview.button.cancel.label"));
        cancel.setActionCommand("CANCEL");
        cancel.addActionListener(this);
        buttons.add(ok);
        buttons.add(cancel);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(form, BorderLayout.NORTH);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    private static String localize(String key) {
        return ResourceManager.getInstance().getString(key);
    }

    /**
     * @return 1 when a valid new project was accepted, 2 when the dialog was cancelled
     */
    public int getResult() {
        return result;
    }

    /**
     * @return the name of the new project
     */
    public String getProjectName() {
        // This reads the project rather than the name field, so it holds the typed name only after
        // a successful OK; after a cancel it is whatever name the project already had.
        return project.getName();
    }

    /**
     * @return the path of the project file uploaded as the new project
     */
    public String getFileName() {
        // Trimmed text is used by the existence check, by the Browse button's starting point and
        // by the caller, so all three agree.
        return fileField.getText().trim();
    }

    /**
     * @return the encoding the project file is read with
     */
    public String getEncoding() {
        return (String) encodingBox.getSelectedItem();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if ("BROWSE".equals(command)) {
            // The chooser opens at the path currently typed in the field.
            JFileChooser chooser = new JFileChooser(getFileName());
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                fileField.setText(chooser.getSelectedFile().getPath());
            }
        } else if ("OK".equals(command)) {
            String name = nameField.getText().trim();
            // The checks run in a fixed order: empty name, duplicate name, missing file. The first
            // one that fails shows its message and returns, leaving the dialog open for
            // correction.
            if (name.length() == 0) {
                MessageDialogs.showError("app", "input_project_name.message");
                return;
            }
            for (int i = 0; i < existingNames.length; i++) {
                // The comparison ignores case, so with "Alpha" existing, "alpha" is rejected too.
                if (name.equalsIgnoreCase(existingNames[i])) {
                    MessageDialogs.showError("app", "cannot_add_same_project.message");
                    return;
                }
            }
            if (!new File(getFileName()).isFile()) {
                MessageDialogs.showError("app", "file_not_found.message");
                return;
            }
            // The project is changed only here, after every check passed, so a rejected or
            // cancelled dialog leaves it untouched.
            project.setName(name);
            result = 1;
            dispose();
        } else if ("CANCEL".equals(command)) {
            result = 2;
            dispose();
        }
    }
}
