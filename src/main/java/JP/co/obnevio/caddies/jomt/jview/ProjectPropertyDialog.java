package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Shows the properties of the current project (name, file, state, number of diagrams),
 * refreshed each time it is shown.
 */
public class ProjectPropertyDialog extends EscapeCloseDialog {

    private static final long serialVersionUID = 1L;

    private static ProjectPropertyDialog instance;

    private final DefaultTableModel model = new DefaultTableModel(new Object[] {"Key", "Value"}, 0) {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };

    private ProjectPropertyDialog(Frame owner) {
        super(owner, true);
        setTitle("Project Properties");
        JButton close = new JButton("Close");
        close.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(close);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(520, 400);
        setLocationRelativeTo(owner);
    }

    /** The dialog of the window (created once), filled with the current project's properties. */
    public static synchronized ProjectPropertyDialog getInstance(Frame owner) {
        if (instance == null || instance.getOwner() != owner) {
            instance = new ProjectPropertyDialog(owner);
        }
        instance.reload();
        return instance;
    }

    private void reload() {
        model.setRowCount(0);
        Project project = ProjectHolder.getCurrentProject();
        if (project == null || project.doc == null) {
            return;
        }
        model.addRow(new Object[] {"Name", project.doc.getProjectName()});
        model.addRow(new Object[] {"File", project.doc.getFileName()});
        model.addRow(new Object[] {"Modified", String.valueOf(project.doc.isModified())});
        model.addRow(new Object[] {"Read only", String.valueOf(project.isReadOnlyMode())});
        model.addRow(new Object[] {"Diagrams",
                String.valueOf(ModelAccess.getDiagrams(project.doc).size())});
    }
}
