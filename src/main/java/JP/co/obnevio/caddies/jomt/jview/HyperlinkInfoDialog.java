package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Shows the hyperlinks of an element: name, path and comment of each.
 */
public class HyperlinkInfoDialog extends EscapeCloseDialog {

    public HyperlinkInfoDialog(Frame owner, IExObservable element) {
        super(owner, true);
        DefaultTableModel model = new DefaultTableModel(new Object[] {"Name", "Path", "Comment"}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        if (element instanceof UElement) {
            List links = HyperlinkUtil.getHyperlinks((UElement) element);
            for (int i = 0; i < links.size(); i++) {
                Hyperlink link = (Hyperlink) links.get(i);
                model.addRow(new Object[] {link.getName(), link.getPath(), link.getComment()});
            }
        }
        JButton close = new JButton("OK");
        close.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(close);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }
}
