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
public abstract class AbstractProjectDialog extends EscapeCloseDialog implements ActionListener {

    protected final List candidates = new ArrayList();

    protected final List boxes = new ArrayList();

    private boolean approved = false;

    protected AbstractProjectDialog(JFrame owner) {
        super(owner, true);
    }

    /** Whether the element is listed. */
    protected abstract boolean isCandidate(UModelElement element);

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
        south.add(ConversionDialog.createButtons(this), BorderLayout.SOUTH);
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
        approved = "OK".equals(command);
        setVisible(false);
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
