/*
 * Each button except Close builds a command and hands it to run(), which starts the command and
 * then rebuilds the table. The table holds no state of its own: reload() fills it again from
 * ReferModelUtil each time, so after any command it shows the reference list that the command left
 * behind. The model rows and the table rows match one to one, because no sorter or filter is
 * installed.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jcontrol.AddReferedModelsCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MergeReferedModelsCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyReferencedPathCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.UpdateReferedModelsCommand;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import unnamed.AbstractCommand;
import unnamed.FileChooserDialog;

/**
 * Lists the model files the project refers to and whether each file is found; "Add..." refers to
 * another project file (AddReferedModels), "Modify Path..." changes the path of the chosen one
 * (ModifyReferencedPath), "Merge" makes all of them the project's own (MergeReferedModels) and
 * "Update" reads again those whose files changed (UpdateReferedModels).
 */
public class ReferModelManagementDialog extends EscapeCloseDialog {

    private static final long serialVersionUID = 1L;

    /**
     * The table is read-only, and users act on it only through the buttons.
     */
    private final DefaultTableModel model = new DefaultTableModel(new Object[] {"File", "Found"}, 0) {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }

        @Override
        public Class getColumnClass(int column) {
            // Declaring Boolean for the second column makes JTable show the found flag as a check
            // box instead of the text "true" or "false".
            return column == 1 ? Boolean.class : String.class;
        }
    };

    private final JTable table = new JTable(model);

    public ReferModelManagementDialog(JFrame owner) {
        super(owner, true);
        setTitle("Referred Models");
        JButton update = new JButton("Update");
        update.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                UpdateReferedModelsCommand command = new UpdateReferedModelsCommand();
                // Every referred path is passed, not only the selected row, so Update always
                // covers the whole list.
                command.setReferedFilePaths(ReferModelUtil.getAllReferedFilePaths());
                run(command);
            }
        });
        JButton add = new JButton("Add...");
        add.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                FileChooserDialog chooser = AppContext.ExternalTools.createFileChooser(
                        AppContext.getCurrentDirectory(), FileChooserDialog.OPEN);
                // substring(1) drops the leading character of each extension constant, because the
                // filter takes extensions without it.
                chooser.addFilter(new String[] {Project.FILE_EXTENTION_ASTA.substring(1),
                        Project.FILE_EXTENTION.substring(1)}, "Project Files");
                if (chooser.showDialog()) {
                    AddReferedModelsCommand command = new AddReferedModelsCommand();
                    // The absolute path is used so the reference does not depend on the chooser's
                    // current directory.
                    command.setReferedFilePaths(new String[] {chooser.getSelectedFile().getAbsolutePath()});
                    run(command);
                }
            }
        });
        JButton modify = new JButton("Modify Path...");
        modify.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Nothing happens without a selection, which avoids passing row -1 to getValueAt.
                // The selected row index is used directly on the model, which is valid because the
                // view is never sorted.
                if (table.getSelectedRow() >= 0) {
                    ModifyReferencedPathCommand command = new ModifyReferencedPathCommand();
                    command.setReferredPath((String) model.getValueAt(table.getSelectedRow(), 0));
                    run(command);
                }
            }
        });
        JButton merge = new JButton("Merge");
        merge.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Merge takes no paths and acts on every reference of the project.
                run(new MergeReferedModelsCommand());
            }
        });
        JButton close = new JButton("Close");
        close.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(add);
        buttons.add(modify);
        buttons.add(merge);
        buttons.add(update);
        buttons.add(close);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // The table is filled before sizing, so the dialog opens with the current references.
        reload();
        setSize(520, 300);
        setLocationRelativeTo(owner);
    }

    /**
     * Every button goes through here, so the table is refreshed after each command. This covers a
     * cancelled command too, which then leaves the list as it was.
     */
    private void run(AbstractCommand command) {
        command.start();
        reload();
    }

    private void reload() {
        // The rows are cleared first so that references removed by a command disappear instead of
        // lingering.
        model.setRowCount(0);
        String[] paths = ReferModelUtil.getAllReferedFilePaths();
        // A null path array gives an empty table instead of an exception.
        for (int i = 0; paths != null && i < paths.length; i++) {
            // Found is the exists() result of what checkAbsolutePath returns for the stored path.
            // A stored path can therefore be shown as not found even though the path itself is
            // still listed.
            model.addRow(new Object[] {paths[i],
                    Boolean.valueOf(ReferModelUtil.checkAbsolutePath(paths[i]).exists())});
        }
    }
}
