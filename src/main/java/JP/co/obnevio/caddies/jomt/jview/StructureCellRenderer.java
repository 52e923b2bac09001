package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.view.Icons;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;

import java.awt.Component;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import unnamed.LabelAliasAccessor;

/**
 * Draws a node of the structure tree: the element icon and name (the physical name of an ER
 * entity or attribute while the tree shows the physical model); packages locked on the
 * collaboration server get a lock mark (before the name when locked by the user, after it when
 * locked by someone else).
 */
public class StructureCellRenderer extends DefaultTreeCellRenderer {

    private Set leadingLockedIds = new HashSet();

    private Set trailingLockedIds = new HashSet();

    public void setLeadingLockedIds(String[] ids) {
        leadingLockedIds = ids != null ? new HashSet(Arrays.asList(ids)) : new HashSet();
    }

    public void setTrailingLockedIds(String[] ids) {
        trailingLockedIds = ids != null ? new HashSet(Arrays.asList(ids)) : new HashSet();
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
            boolean expanded, boolean leaf, int row, boolean focus) {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focus);
        if (value instanceof JomtTreeNode
                && ((JomtTreeNode) value).getUserObject() instanceof PresentationHolder) {
            UElement element = ((PresentationHolder) ((JomtTreeNode) value).getUserObject()).getElement();
            if (element != null) {
                setIcon(Icons.getElementIcon(element));
                String text = getText();
                String physical = tree instanceof StructureViewTree && ((StructureViewTree) tree).isPhysicalModel()
                    && (element instanceof EREntity || element instanceof ERAttribute)
                    ? LabelAliasAccessor.getPhysicalName((UModelElement) element) : null;
                text = physical != null && physical.length() > 0 ? physical : text;
                text = element instanceof UAssociationEnd // a part: "name : Type" as Show Parts lists it
                    ? text + " : " + (new SimpleAssociationEnd(null, (UModelElement) element).isTypeUndefined() ? "UnknownType" : ((UAssociationEnd) element).getType().getNameString()) : text;
                text = showsId(element)
                    ? LabelAliasAccessor.getNameOrId((UModelElement) element, text, "view.tree") : text;
                String id = element instanceof UModelElement ? ((UModelElement) element).getId() : null;
                if (id != null && leadingLockedIds.contains(id)) {
                    text = "[L] " + text;
                } else if (id != null && trailingLockedIds.contains(id)) {
                    text = text + " [L]";
                }
                setText(text);
            }
        }
        return this;
    }

    /**
     * Whether the node shows the ID as View > Tree Shows asks: classes and use cases do (the
     * nodes ProjectViewMode renames from an "ID:name" text).
     */
    public static boolean showsId(UElement e) {
        return e instanceof UUseCase || e instanceof UClassifier && !(e instanceof UArtifact
                || e instanceof UClassifierInState || e instanceof UClassifierRole
                || e instanceof UComponent || e instanceof UDataType || e instanceof UNode
                || e instanceof USignal || e instanceof USubsystem);
    }
}
