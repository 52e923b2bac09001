package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The result list of the search tab. Besides name searches it can list the model elements whose
 * file hyperlinks point at files that do not exist.
 */
public class SearchResultPanel extends JPanel {

    /** Search kind: elements with file hyperlinks to missing files. */
    public static final int INVALID_HYPERLINKS = 1;

    /** Search kind: elements whose name contains the search text. */
    public static final int NAME = 0;

    private final DefaultListModel results = new DefaultListModel();

    private final JList list = new JList(results);

    private Project project;

    private String searchText = "";

    public SearchResultPanel() {
        super(new BorderLayout());
        add(new JScrollPane(list), BorderLayout.CENTER);
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public void setSearchText(String text) {
        searchText = text != null ? text : "";
    }

    /** Searches the project and lists the found elements. */
    public void startSearch(int kind) {
        results.clear();
        if (project == null) {
            return;
        }
        List found = new ArrayList();
        collect(ModelAccess.getProjectModel(project.doc), kind, found);
        for (int i = 0; i < found.size(); i++) {
            results.addElement(found.get(i));
        }
    }

    private void collect(UModelElement element, int kind, List found) {
        if (element == null) {
            return;
        }
        if (kind == INVALID_HYPERLINKS ? hasInvalidHyperlink(element) : matches(element)) {
            found.add(element);
        }
        if (element instanceof UNamespace) {
            List owned = ((UNamespace) element).getAllOwnedElements();
            for (int i = 0; i < owned.size(); i++) {
                if (owned.get(i) instanceof UModelElement) {
                    collect((UModelElement) owned.get(i), kind, found);
                }
            }
        }
    }

    private boolean matches(UModelElement element) {
        String name = element.getNameString();
        return searchText.length() > 0 && name != null && name.indexOf(searchText) >= 0;
    }

    private static boolean hasInvalidHyperlink(UModelElement element) {
        List links = HyperlinkUtil.getHyperlinks(element);
        for (int i = 0; i < links.size(); i++) {
            Hyperlink link = (Hyperlink) links.get(i);
            if (link.isFile() && !new File(link.getPath()).exists()) {
                return true;
            }
        }
        return false;
    }

    /** The selected result, or null. */
    public Object getSelectedItem() {
        return list.getSelectedValue();
    }

    public Object getSelectedObject() {
        return getSelectedItem();
    }
}
