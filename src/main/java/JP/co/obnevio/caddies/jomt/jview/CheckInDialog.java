package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.awt.BorderLayout;
import java.nio.charset.Charset;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Lets the user check packages (to check in to the server, or to export), with a comment and
 * the character set of the output.
 */
public class CheckInDialog extends AbstractProjectDialog {

    private final List filter;

    private final boolean withComment;

    private final JTextArea comment = new JTextArea(3, 30);

    private final JComboBox charsets = new JComboBox(new String[] {"UTF-8", "Shift_JIS", "EUC-JP",
        "ISO-8859-1", Charset.defaultCharset().name()});

    /**
     * @param filter the packages (or their full names) that can be chosen, or null for every package
     * @param withComment ask for a check-in comment
     * @param preselect check every package at first
     */
    public CheckInDialog(JFrame owner, List filter, boolean withComment, boolean preselect) {
        super(owner);
        this.filter = filter;
        this.withComment = withComment;
        buildContent();
        for (int i = 0; preselect && i < boxes.size(); i++) {
            ((javax.swing.JCheckBox) boxes.get(i)).setSelected(true);
        }
    }

    @Override
    protected boolean isCandidate(UModelElement element) {
        return element instanceof UPackage && (filter == null || filter.contains(element)
                || filter.contains(((UPackage) element).getFullName())); // the check-in lists the selected packages by name
    }

    @Override
    protected JComponent createOptionPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        if (withComment) {
            panel.add(new JLabel(MessageDialogs.getString("app", "ui.dialog.checkin.comment.label")),
                    BorderLayout.NORTH);
            panel.add(new JScrollPane(comment), BorderLayout.CENTER);
        }
        panel.add(charsets, BorderLayout.SOUTH);
        return panel;
    }

    public String getComment() {
        return comment.getText();
    }

    public String getSelectedCharset() {
        return (String) charsets.getSelectedItem();
    }

    public List getSelectedPackages() {
        return getSelectedElements();
    }
}
