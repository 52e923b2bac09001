package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A dialog that lets the user check elements of the current project (diagrams to print or
 * export, packages to check in, ...). Subclasses decide which elements are listed.
 */
public class AbstractProjectDialog extends EscapeCloseDialog implements ActionListener {

    protected final List candidates = new ArrayList();

    protected final List boxes = new ArrayList();

    private boolean approved = false;

    private boolean canceled = false;

    /** The panel of the history list of subclasses that show one (null otherwise). */
    protected JPanel historyPanel;

    protected JButton okButton;

    protected JButton cancelButton;

    /** Builds the dialog; the layout is made by {@link #initLayout()}. */
    protected AbstractProjectDialog(JFrame owner) {
        super(owner, true);
        initLayout();
    }

    /**
     * Lays out a dialog whose content does not depend on fields of the subclass (the chooser
     * dialogs lay out with {@link #buildContent()} once their fields are set).
     */
    protected void initLayout() {
        // laid out by buildContent
    }

    /** Whether the element is listed (none by default). */
    protected boolean isCandidate(UModelElement element) {
        return false;
    }

    /** A text of the application resources. */
    protected static String getResourceString(String key) {
        return MessageDialogs.getString("app", key);
    }

    /** The panel below the content: the buttons. */
    protected JPanel createSouthPanel() {
        return createButtonPanel();
    }

    /** The OK and cancel buttons. */
    protected JPanel createButtonPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        okButton = new JButton(getResourceString("projectview.button.ok.label"));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);
        cancelButton = new JButton(getResourceString("projectview.button.cancel.label"));
        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);
        panel.add(okButton);
        panel.add(cancelButton);
        return panel;
    }

    /** Extra controls shown below the list, or null. */
    protected JComponent createOptionPanel() {
        return null;
    }

    /** Lists the candidates of the current project and lays out the dialog. */
    protected void buildContent() {
        Project project = ProjectHolder.getCurrentProject();
        if (project != null) {
            collect(ModelAccess.getProjectModel(project.doc));
        }
        JPanel list = new JPanel(new GridLayout(0, 1));
        for (int i = 0; i < candidates.size(); i++) {
            JCheckBox box = new JCheckBox(ElementPresenter.getDisplayName(
                    (UModelElement) candidates.get(i), true));
            boxes.add(box);
            list.add(box);
        }
        JButton all = new JButton(MessageDialogs.getString("app", "projectview.button.select_all.label"));
        all.setActionCommand("ALL");
        all.addActionListener(this);
        JButton none = new JButton(MessageDialogs.getString("app", "projectview.button.deselect_all.label"));
        none.setActionCommand("NONE");
        none.addActionListener(this);
        JPanel selectButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        selectButtons.add(all);
        selectButtons.add(none);
        JPanel south = new JPanel(new BorderLayout());
        JComponent options = createOptionPanel();
        if (options != null) {
            south.add(options, BorderLayout.NORTH);
        }
        south.add(selectButtons, BorderLayout.CENTER);
        south.add(createSouthPanel(), BorderLayout.SOUTH);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        setSize(450, 450);
    }

    private void collect(UModelElement element) {
        if (element == null) {
            return;
        }
        if (isCandidate(element)) {
            candidates.add(element);
        }
        if (element instanceof UNamespace) {
            List owned = ((UNamespace) element).getAllOwnedElements();
            for (int i = 0; i < owned.size(); i++) {
                if (owned.get(i) instanceof UModelElement) {
                    collect((UModelElement) owned.get(i));
                }
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if ("ALL".equals(command) || "NONE".equals(command)) {
            for (int i = 0; i < boxes.size(); i++) {
                ((JCheckBox) boxes.get(i)).setSelected("ALL".equals(command));
            }
            return;
        }
        boolean ok = e.getSource() == okButton || "OK".equals(command);
        boolean cancel = e.getSource() == cancelButton || "CANCEL".equals(command);
        if (!ok && !cancel) {
            return;
        }
        approved = ok;
        canceled = cancel;
        setVisible(false);
    }

    /** Whether the dialog was closed with the cancel button. */
    public boolean isCanceled() {
        return canceled;
    }

    public boolean isApproved() {
        return approved;
    }

    public boolean isConfirmed() {
        return approved;
    }

    /** The checked elements. */
    public List getSelectedElements() {
        List selected = new ArrayList();
        for (int i = 0; i < boxes.size(); i++) {
            if (((JCheckBox) boxes.get(i)).isSelected()) {
                selected.add(candidates.get(i));
            }
        }
        return selected;
    }

    public List getSelectedDiagrams() {
        return getSelectedElements();
    }

    public List getSelectedProjects() {
        return getSelectedElements();
    }

    /** Extra libraries chosen with the elements (none by default). */
    public List getJreList() {
        return new ArrayList();
    }
}
