/*
 * Creates an association role that links two lifelines on an interaction diagram.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationRole;

/**
 * 連結リンク生成コマンド
 * 
 */
public class CreateLinkCommand extends CreateRelationCommand {

    /**
     * 連結リンクを生成します
     */
    @Override
    protected UModelElement createElement(EntityStore doc) {
        // The diagram must be an interaction diagram; the new role goes into its collaboration.
        UCollaboration parent =
            ((UInteractionDiagram) diagram).getCollaboration();
        // The source model becomes end 0 and the target end 1. Both must be classifier roles, or
        // the casts throw ClassCastException.
        UClassifierRole[] roles = new UClassifierRole[2];
        roles[0] = (UClassifierRole) sourcePresentation.getModel();
        roles[1] = (UClassifierRole) targetPresentation.getModel();
        SimpleAssociationRole util = new SimpleAssociationRole(doc);
        return util.createAssociationRole(parent, roles);
    }
    
}
