package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A list of model elements in a tab of the property view (attributes, constraints, includes,
 * stereotypes, template parameters). The edit and delete commands read its selection.
 */
public class ElementListView extends JPanel {

    private static final long serialVersionUID = 1L;

    private final DefaultListModel model = new DefaultListModel();

    private final JList list = new JList(model);

    public ElementListView() {
        super(new BorderLayout());
        list.setCellRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList l, Object value, int index,
                    boolean selected, boolean focus) {
                super.getListCellRendererComponent(l, value, index, selected, focus);
                if (value instanceof UModelElement) {
                    setText(((UModelElement) value).getNameString());
                }
                return this;
            }
        });
        add(new JScrollPane(list), BorderLayout.CENTER);
    }

    public JList getList() {
        return list;
    }

    /** Shows the elements (the selection is kept for the elements still listed). */
    public void setElements(List elements) {
        List selected = getSelectedElements();
        model.clear();
        for (int i = 0; elements != null && i < elements.size(); i++) {
            model.addElement(elements.get(i));
        }
        for (int i = 0; i < selected.size(); i++) {
            select(selected.get(i));
        }
    }

    /** The selected elements, in list order. */
    public List getSelectedElements() {
        List result = new ArrayList();
        int[] indices = list.getSelectedIndices();
        for (int i = 0; i < indices.length; i++) {
            result.add(model.get(indices[i]));
        }
        return result;
    }

    public Iterator selectedIterator() {
        return getSelectedElements().iterator();
    }

    public Iterator getSelection() {
        return selectedIterator();
    }

    /** Adds the element to the selection and scrolls to it. */
    public void select(Object element) {
        int index = model.indexOf(element);
        if (index >= 0) {
            list.addSelectionInterval(index, index);
            list.ensureIndexIsVisible(index);
        }
    }

    /** Redraws the row of an edited element (it is added when not listed) and selects it. */
    public void refresh(Object element) {
        int index = model.indexOf(element);
        if (index < 0) {
            model.addElement(element);
            index = model.size() - 1;
        } else {
            model.set(index, element);
        }
        list.setSelectedIndex(index);
        list.ensureIndexIsVisible(index);
        list.repaint();
    }
}
