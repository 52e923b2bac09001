/*
 * A list dialog of the project's ER domains, with the given domain preselected. The static
 * collectDomains builds the items, a renderer shows each domain by its name, and apply hands the
 * chosen classifier to the main frame's selectModel.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MainFrame;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;

import java.awt.Component;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Lists the ER domains of the project (the given one selected); the chosen domain is selected in
 * the structure tree, where the property view shows and edits it.
 */
public class ERDomainDialog extends ListChoiceDialog {

    private static final long serialVersionUID = 1L;

    public ERDomainDialog(Frame owner, boolean tree, UClassifier domain) {
        // collectDomains is static because it runs inside the super(...) call, before this
        // instance exists. The domain passed in is preselected; null leaves nothing selected.
        super(owner, "ER Domains", collectDomains(), domain);
        list.setCellRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList l, Object value, int index,
                    boolean selected, boolean focus) {
                // The super call sets the selection colours and focus border. Only the text is
                // then replaced, so any value that is not a UClassifier keeps its default text.
                super.getListCellRendererComponent(l, value, index, selected, focus);
                if (value instanceof UClassifier) {
                    setText(((UClassifier) value).getNameString());
                }
                return this;
            }
        });
    }

    private static List collectDomains() {
        List domains = new ArrayList();
        Project project = ProjectHolder.getCurrentProject();
        if (project == null) {
            // With no current project the list is empty, and the dialog opens with nothing to
            // choose.
            return domains;
        }
        EntityStore store = project.doc;
        for (Iterator it = store.entityIterator(); it.hasNext();) {
            Object o = it.next();
            // Each classifier in the store is wrapped in a SimpleClassifier so that isDomain can
            // decide whether it is a domain. Entities that are not classifiers are skipped.
            if (o instanceof UClassifier && new SimpleClassifier(store, (UClassifier) o).isDomain()) {
                domains.add(o);
            }
        }
        return domains;
    }

    @Override
    protected void apply(Object selected) {
        MainFrame frame = MainFrame.getInstance();
        // If there is no MainFrame instance, the choice is dropped without any message.
        if (frame != null) {
            frame.selectModel((UClassifier) selected);
        }
    }
}
