package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.view.ProjectViewPeer;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import unnamed.NamedComponent;
import unnamed.ProgressContext;
import unnamed.UIView;

/**
 * The Swing peer of the project view: puts the view's component into its owner and decides which
 * features the structure tree shows (extensions hide some of theirs).
 */
public class SwingProjectViewPeer implements ProjectViewPeer {

    private Component attached;

    private Container owner;

    @Override
    public void attach(UIView view, NamedComponent ownerComponent, boolean b) {
        detach();
        ProgressContext component = view != null ? view.getComponent() : null;
        Component content = component != null ? component.getComponent() : null;
        Component target = ownerComponent != null ? ownerComponent.getComponent() : null;
        if (content == null || !(target instanceof Container)) {
            return;
        }
        owner = (Container) target;
        attached = content;
        if (owner.getLayout() instanceof BorderLayout) {
            owner.add(content, BorderLayout.CENTER);
        } else {
            owner.add(content);
        }
        owner.validate();
    }

    @Override
    public void detach() {
        if (owner != null && attached != null) {
            owner.remove(attached);
            owner.validate();
            owner.repaint();
        }
        owner = null;
        attached = null;
    }

    /** Whether the structure tree shows the feature (association ends are shown as relations). */
    protected boolean isShownInTree(UFeature feature) {
        return feature != null && !(feature instanceof UAssociationEnd);
    }
}
