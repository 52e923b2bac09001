/*
 * Lists the hyperlinks of one observable element in a read-only table and changes them through
 * commands. Each button builds a command from the table's selection, executes it through
 * PopupPositioner and then rebuilds the table from the element's current links, so the rows stand
 * in the same order as HyperlinkUtil.getHyperlinks returns them. selected() depends on that: a row
 * number is used directly as an index into the link list.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jcontrol.AddHyperlinkCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.DeleteHyperlinkCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.DownHyperlinkCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenHyperlinkCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.UpDownHyperlinkCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.UpHyperlinkCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.UpdateHyperlinkCommand;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import unnamed.AbstractCommand;
import unnamed.PopupPositioner;

/**
 * Shows the hyperlinks of an element: name, path and comment of each. Its buttons add a URL or a
 * model element link, edit the comment, delete, move and open the selected links.
 */
public class HyperlinkInfoDialog extends EscapeCloseDialog {

    private final IExObservable element;

    /**
     * Cells are never editable; comments change only through the Edit button and its command.
     */
    private final DefaultTableModel model = new DefaultTableModel(new Object[] {"Name", "Path", "Comment"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };

    private final JTable table = new JTable(model);

    public HyperlinkInfoDialog(Frame owner, IExObservable element) {
        super(owner, true);
        this.element = element;
        refresh();
        JPanel buttons = new JPanel(new GridLayout(0, 1, 4, 4));
        // A cancelled input dialog yields null, which addLink ignores.
        addButton(buttons, "Add URL...", e -> addLink(Hyperlink.TYPE_URL,
                JOptionPane.showInputDialog(this, "URL", "http://")));
        addButton(buttons, "Add Model...", e -> addModelLink());
        addButton(buttons, "Edit...", e -> editComment());
        addButton(buttons, "Delete", e -> {
            DeleteHyperlinkCommand command = new DeleteHyperlinkCommand();
            command.setObservable(element);
            // All selected row indices are passed, not just the first.
            command.setHyperlinkIndices(table.getSelectedRows());
            run(command);
        });
        addButton(buttons, "Up", e -> move(new UpHyperlinkCommand()));
        addButton(buttons, "Down", e -> move(new DownHyperlinkCommand()));
        addButton(buttons, "Open", e -> {
            OpenHyperlinkCommand command = new OpenHyperlinkCommand();
            // Only the first selected row counts here; with no selection the command gets null.
            command.setHyperlink(selected());
            run(command);
        });
        JPanel side = new JPanel(new BorderLayout());
        side.add(buttons, BorderLayout.NORTH);
        JPanel ok = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        addButton(ok, "OK", e -> setVisible(false));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(side, BorderLayout.EAST);
        getContentPane().add(ok, BorderLayout.SOUTH);
    }

    private void refresh() {
        // Clears every row first, so rebuilding after each command never duplicates entries.
        model.setRowCount(0);
        List links = HyperlinkUtil.getHyperlinks(element);
        for (int i = 0; i < links.size(); i++) {
            Hyperlink link = (Hyperlink) links.get(i);
            model.addRow(new Object[] {link.getDisplayName(), link.getHyperlinkPath(), link.getComment()});
        }
    }

    private static void addButton(JPanel buttons, String text, ActionListener action) {
        JButton button = new JButton(text);
        button.addActionListener(action);
        buttons.add(button);
    }

    /** The link of the first selected row, or null. */
    private Hyperlink selected() {
        int row = table.getSelectedRow();
        List links = HyperlinkUtil.getHyperlinks(element);
        // Guards against a selection that no longer matches the list, such as row 5 when only 3
        // links remain.
        return row < 0 || row >= links.size() ? null : (Hyperlink) links.get(row);
    }

    private void run(AbstractCommand command) {
        PopupPositioner.getInstance().execute(command);
        // Refreshes after execution so the table shows the links as the command left them;
        // emptying the rows also clears the selection.
        refresh();
    }

    /** Adds a link of the type named by the text (a URL, or the id of a model element). */
    private void addLink(String type, String name) {
        // Null (a cancelled prompt) and blank text add nothing; otherwise the name is stored
        // trimmed, so "  abc  " becomes "abc".
        if (name == null || name.trim().length() == 0) {
            return;
        }
        Hyperlink link = new Hyperlink();
        link.setOwner(element);
        link.setType(type);
        link.setName(name.trim());
        AddHyperlinkCommand command = new AddHyperlinkCommand();
        command.setHyperlink(link);
        run(command);
    }

    /** Lets the user choose one named model element of the project and links it. */
    private void addModelLink() {
        // Candidates are every named model element of the current project except the element
        // itself; elements with a null or empty name are skipped.
        List candidates = new ArrayList();
        for (Iterator it = ProjectHolder.getCurrentProject().doc.entityIterator(); it.hasNext();) {
            Object entity = it.next();
            if (entity instanceof UModelElement && entity != element
                    && ((UModelElement) entity).getNameString() != null
                    && ((UModelElement) entity).getNameString().length() > 0) {
                candidates.add(entity);
            }
        }
        ElementSelectionDialog dialog = new ElementSelectionDialog(null, null, candidates, true);
        dialog.setTitle("Add Model");
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
        if (dialog.getSelectedElement() != null) {
            // A model link stores the chosen element's id as its name, not its display name.
            addLink(Hyperlink.TYPE_MODEL, ((UModelElement) dialog.getSelectedElement()).getId());
        }
    }

    private void editComment() {
        Hyperlink link = selected();
        // No selection gives null, the same as a cancelled prompt, so nothing below runs.
        String comment = link == null ? null
                : JOptionPane.showInputDialog(this, "Comment", link.getComment());
        if (comment != null) {
            // The link object itself is changed before the command runs; the command receives it
            // with the selected row as its position.
            link.setComment(comment);
            UpdateHyperlinkCommand command = new UpdateHyperlinkCommand();
            command.setHyperlink(link);
            command.setPosition(table.getSelectedRow());
            run(command);
        }
    }

    private void move(UpDownHyperlinkCommand command) {
        command.setObservable(element);
        command.setTable(table);
        command.setSelectedRows(table.getSelectedRows());
        PopupPositioner.getInstance().execute(command);
        // Read before refresh(), which empties the table and its selection; the same row index is
        // then selected again (the index, not necessarily the moved link).
        int row = table.getSelectedRow();
        refresh();
        if (row >= 0) {
            table.setRowSelectionInterval(row, row);
        }
    }
}
