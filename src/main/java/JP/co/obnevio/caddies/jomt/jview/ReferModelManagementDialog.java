package JP.co.obnevio.caddies.jomt.jview;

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

import unnamed.CommandActionListener;

/**
 * Lists the model files the project refers to and whether each file is found; "Update" reads
 * all of them again (the UpdateOldReferedModel command).
 */
public class ReferModelManagementDialog extends EscapeCloseDialog {

    private static final long serialVersionUID = 1L;

    private final DefaultTableModel model = new DefaultTableModel(new Object[] {"File", "Found"}, 0) {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }

        @Override
        public Class getColumnClass(int column) {
            return column == 1 ? Boolean.class : String.class;
        }
    };

    public ReferModelManagementDialog(JFrame owner) {
        super(owner, true);
        setTitle("Referred Models");
        JButton update = new JButton("Update");
        update.addActionListener(new CommandActionListener("UpdateOldReferedModel"));
        update.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                reload();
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
        buttons.add(update);
        buttons.add(close);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        reload();
        setSize(520, 300);
        setLocationRelativeTo(owner);
    }

    private void reload() {
        model.setRowCount(0);
        String[] paths = ReferModelUtil.getAllReferedFilePaths();
        for (int i = 0; paths != null && i < paths.length; i++) {
            model.addRow(new Object[] {paths[i],
                    Boolean.valueOf(ReferModelUtil.checkAbsolutePath(paths[i]).exists())});
        }
    }
}
