package JP.co.obnevio.caddies.jomt.view;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import unnamed.ProjectInfo;

/**
 * Asks the name of a new project of the collaboration server. The name must be given and must
 * not be one of the existing project names; on OK it is set on the given project.
 */
public class AddProjectDialog extends EscapeCloseDialog implements ActionListener {

    private final ProjectInfo project;

    private final String[] existingNames;

    private final JTextField nameField;

    /** 1: OK, 2: cancelled. */
    private int result = 2;

    public AddProjectDialog(Frame owner, ProjectInfo project, String[] existingNames) {
        super(owner, true);
        this.project = project;
        this.existingNames = existingNames == null ? new String[0] : existingNames;
        setTitle(localize("ui.add_project_dialog.title"));

        JPanel namePanel = new JPanel(new BorderLayout(5, 5));
        namePanel.add(new JLabel(localize("ui.add_project_dialog.name.label")), BorderLayout.WEST);
        nameField = new JTextField(project.getName() == null ? "" : project.getName());
        nameField.setActionCommand("OK");
        nameField.addActionListener(this);
        namePanel.add(nameField, BorderLayout.CENTER);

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
        getContentPane().add(namePanel, BorderLayout.NORTH);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    private static String localize(String key) {
        return ResourceManager.getInstance().getString(key);
    }

    /**
     * @return 1 when a valid new name was accepted, 2 when the dialog was cancelled
     */
    public int getResult() {
        return result;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if ("OK".equals(e.getActionCommand())) {
            String name = nameField.getText().trim();
            if (name.length() == 0) {
                MessageDialogs.showError("app", "input_project_name.message");
                return;
            }
            for (int i = 0; i < existingNames.length; i++) {
                if (name.equalsIgnoreCase(existingNames[i])) {
                    MessageDialogs.showError("app", "cannot_add_same_project.message");
                    return;
                }
            }
            project.setName(name);
            result = 1;
            dispose();
        } else if ("CANCEL".equals(e.getActionCommand())) {
            result = 2;
            dispose();
        }
    }
}
