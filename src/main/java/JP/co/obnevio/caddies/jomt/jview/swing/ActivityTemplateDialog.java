/*
 * A non-modal palette that loads the enabled templates from ActivityTemplateProperties, defaults
 * first, lists their names, and lists a template's items when it is selected. Selecting an item
 * makes this dialog the active component of the current diagram editor and replaces every mode on
 * its stack with a CreateActivityFromTemplateMode. Through IndexSelector, that mode reads which
 * template and item were picked. The templates list and templateList share indexes, and
 * getStartIndex turns them 1-based.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.golf.view.swing.IndexSelector;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MainFrame;

import com.fenralia.judebiz.control.mode.CreateActivityFromTemplateMode;
import com.fenralia.judebiz.model.ActivityTemplateProperties;
import com.fenralia.judebiz.model.StereotypeTemplate;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The palette of activity templates of flow charts: a template (start index, 1-based over the
 * enabled templates, defaults first) and one of its elements (end index, 0-based). Choosing an
 * element puts the active diagram editor into the template creation mode, which reads the two
 * indexes from this dialog as the editor's active component.
 */
public class ActivityTemplateDialog extends JDialog implements IndexSelector {

    private static final long serialVersionUID = 1L;

    /**
     * Holds the StereotypeTemplate objects in the same order as the names in templateList, so a
     * list index picks its template directly.
     */
    private final List templates = new ArrayList();

    private final JList templateList;

    private final DefaultListModel itemModel = new DefaultListModel();

    private final JList itemList = new JList(itemModel);

    public ActivityTemplateDialog(Frame owner) {
        super(owner, "Activity Templates", false);
        ActivityTemplateProperties properties = ActivityTemplateProperties.getInstance();
        // Property numbers run from 1 to the count, and disabled ones are skipped, so list
        // positions need not match property numbers. With defaults 1 and 3 enabled and 2 disabled,
        // default 3 sits at index 1.
        for (int i = 1; i <= properties.getDefaultTemplateNumber(); i++) {
            if (properties.isDefaultTemplateEnable(i)) {
                templates.add(new StereotypeTemplate(properties.getDefaultTemplatePath(i), true));
            }
        }
        for (int i = 1; i <= properties.getTemplateNumber(); i++) {
            if (properties.isTemplateEnable(i)) {
                templates.add(new StereotypeTemplate(properties.getTemplatePath(i), false));
            }
        }
        DefaultListModel templateModel = new DefaultListModel();
        for (int i = 0; i < templates.size(); i++) {
            templateModel.addElement(((StereotypeTemplate) templates.get(i)).getName());
        }
        templateList = new JList(templateModel);
        templateList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        templateList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Only the final event of a selection change reloads the items, not the ones fired
                // while the selection is still adjusting.
                if (!e.getValueIsAdjusting()) {
                    showItems();
                }
            }
        });
        itemList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Clearing the item model in showItems fires an event with index -1, and that must
                // not start a creation.
                if (!e.getValueIsAdjusting() && itemList.getSelectedIndex() >= 0) {
                    startCreation();
                }
            }
        });
        JPanel lists = new JPanel(new GridLayout(1, 2, 4, 4));
        lists.add(new JScrollPane(templateList));
        lists.add(new JScrollPane(itemList));
        getContentPane().add(lists, BorderLayout.CENTER);
        // Selecting the first template fires the listener, so the item list is filled before the
        // dialog appears. With no enabled templates, both lists stay empty.
        if (!templates.isEmpty()) {
            templateList.setSelectedIndex(0);
        }
        setSize(420, 300);
        setLocationRelativeTo(owner);
    }

    private void showItems() {
        itemModel.clear();
        int index = templateList.getSelectedIndex();
        if (index < 0) {
            return;
        }
        StereotypeTemplate template = (StereotypeTemplate) templates.get(index);
        // getName numbers template items from 1, while list indexes start at 0, so item n shows at
        // index n-1 and getEndIndex reports n-1.
        for (int i = 1; i <= template.getItemCount(); i++) {
            itemModel.addElement(template.getName(i));
        }
    }

    /** Puts the active diagram editor into the template creation mode. */
    private void startCreation() {
        MainFrame frame = MainFrame.getInstance();
        DiagramView view = frame != null ? frame.getCurrentDiagramView() : null;
        // Without an open diagram editor, selecting an item does nothing.
        if (view == null) {
            return;
        }
        view.setActiveComponent(this);
        // Every mode is popped before the creation mode is pushed, so it ends up as the only mode
        // on the stack.
        while (!view.getModeStack().isEmpty()) {
            view.popMode();
        }
        view.pushMode(new CreateActivityFromTemplateMode());
    }

    @Override
    public int getStartIndex() {
        // Adding 1 makes the first template 1; with nothing selected this returns 0.
        return templateList.getSelectedIndex() + 1;
    }

    @Override
    public int getEndIndex() {
        // Returns -1 when no item is selected.
        return itemList.getSelectedIndex();
    }
}
