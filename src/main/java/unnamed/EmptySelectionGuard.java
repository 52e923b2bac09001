/*
 * Watches a tree's selection model and, when a change leaves no new lead path, sets the old lead
 * path back as the selection, so the tree does not stay empty because of a deselect.
 */
package unnamed;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

class EmptySelectionGuard implements TreeSelectionListener {

    final TreeSelectionModel selectionModel;
    final ModelChooser chooser;

    EmptySelectionGuard(ModelChooser chooser, TreeSelectionModel selectionModel) {
        this.chooser = chooser;
        this.selectionModel = selectionModel;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        TreePath newLead = e.getNewLeadSelectionPath();
        //check for empty
        if (newLead == null || newLead.getPathCount() == 0) {
            TreePath oldLead = e.getOldLeadSelectionPath();
            selectionModel.setSelectionPath(oldLead);
        }
    }
}
