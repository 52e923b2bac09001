package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Base of the property tabs that list model elements related to the shown element (its
 * stereotypes, constraints, dependencies, diagrams...), with buttons that run the commands
 * editing the list. The commands find the selected entries through getSelectedElements.
 */
public abstract class ElementListTab extends ModelTab {

    private static final long serialVersionUID = 1L;

    protected final DefaultListModel listModel = new DefaultListModel();

    protected final JList list = new JList(listModel);

    private final List buttons = new ArrayList();

    /** The new text of the entry being edited, for the model update command; null otherwise. */
    private ModelParameters edited;

    /** The elements listed for the shown element, in display order. */
    protected abstract List collectElements(UModelElement element);

    /** The text of an entry. */
    protected String getDisplayText(Object element) {
        return element instanceof UModelElement ? ((UModelElement) element).getNameString()
                : String.valueOf(element);
    }

    /** Adds a button running the named command; call from initPanel of a subclass. */
    protected JButton addCommandButton(String labelKey, String commandName) {
        return addButton(labelKey, new CommandAction(commandName));
    }

    /** Adds a button with its own action; call from initPanel of a subclass. */
    protected JButton addButton(String labelKey, ActionListener action) {
        JButton button = new JButton(getResourceString(labelKey));
        button.setMargin(new java.awt.Insets(2, 2, 2, 2));
        button.addActionListener(action);
        buttons.add(button);
        return button;
    }

    /**
     * Adds a button that edits the text of the selected entry: the new text asked for is sent to
     * the model update command under the key (as "n0", its name).
     */
    protected JButton addEditButton(final String key, final Class type) {
        return addButton("projectview.button.edit.label", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Object selected = getSelectedElement();
                if (!(selected instanceof UElement) || model == null) {
                    return;
                }
                Object text = JOptionPane.showInputDialog(ElementListTab.this, getResourceString(getEditLabelKey()),
                        getTabName(), JOptionPane.PLAIN_MESSAGE, null, null, getDisplayText(selected));
                if (text == null) {
                    return;
                }
                edited = new ModelParameters((UElement) selected, 1, type);
                edited.put(key, text.toString());
                try {
                    fireModelUpdate();
                } finally {
                    edited = null;
                }
                updatePanel();
            }
        });
    }

    /** The label of the text asked for by the edit button. */
    protected String getEditLabelKey() {
        return "projectview.item.name.label";
    }

    /** The text of the entry being edited, when the edit button sends it. */
    @Override
    public List getModelParameters() {
        List parameters = new ArrayList();
        if (edited != null) {
            parameters.add(edited);
        }
        return parameters;
    }

    @Override
    protected void initPanel() {
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        list.setCellRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList source, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                return super.getListCellRendererComponent(source, getDisplayText(value), index, isSelected,
                        cellHasFocus);
            }
        });
        add(new JScrollPane(list), BorderLayout.CENTER);
        if (!buttons.isEmpty()) {
            // rows of three, so that no button falls off a narrow view
            JPanel buttonPanel = new JPanel(new GridLayout(0, 3));
            for (Iterator it = buttons.iterator(); it.hasNext();) {
                buttonPanel.add((Component) it.next());
            }
            add(buttonPanel, BorderLayout.SOUTH);
        }
    }

    /** Reloads the list, keeping the selection of the entries that remain. */
    @Override
    public void updatePanel() {
        init();
        List selected = getSelectedElements();
        listModel.clear();
        if (model == null) {
            return;
        }
        for (Iterator it = collectElements(model).iterator(); it.hasNext();) {
            listModel.addElement(it.next());
        }
        for (int i = 0; i < listModel.size(); i++) {
            if (selected.contains(listModel.get(i))) {
                list.addSelectionInterval(i, i);
            }
        }
    }

    /** Buttons run commands on the element, so they follow its editability. */
    @Override
    protected void refreshView() {
        super.refreshView();
        boolean editable = model != null && !model.isReadOnly();
        for (Iterator it = buttons.iterator(); it.hasNext();) {
            ((Component) it.next()).setEnabled(editable);
        }
    }

    /**
     * The elements of the type related to the element: those it owns, and those at the other end
     * of its dependencies, each once.
     */
    protected static List collectRelated(UModelElement element, Class type) {
        List result = new ArrayList();
        if (element instanceof UNamespace) {
            addOfType(result, ((UNamespace) element).getAllOwnedElements(), type);
        }
        for (Iterator it = element.getClientDependencys().iterator(); it.hasNext();) {
            addOfType(result, ((UDependency) it.next()).getSupplier(), type);
        }
        for (Iterator it = element.getSupplierDependencys().iterator(); it.hasNext();) {
            addOfType(result, ((UDependency) it.next()).getClient(), type);
        }
        return result;
    }

    private static void addOfType(List result, List elements, Class type) {
        for (Iterator it = elements.iterator(); it.hasNext();) {
            Object element = it.next();
            if (type.isInstance(element) && !result.contains(element)) {
                result.add(element);
            }
        }
    }

    /** The first selected entry, or null. */
    protected Object getSelectedElement() {
        List selected = getSelectedElements();
        return selected.isEmpty() ? null : selected.get(0);
    }

    /** The selected entries, in display order. */
    public List getSelectedElements() {
        List result = new ArrayList();
        int[] indices = list.getSelectedIndices();
        for (int i = 0; i < indices.length; i++) {
            result.add(listModel.get(indices[i]));
        }
        return result;
    }
}
