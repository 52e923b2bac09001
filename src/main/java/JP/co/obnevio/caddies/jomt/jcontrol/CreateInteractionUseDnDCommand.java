/*
 * Creates an interaction use on the target sequence diagram that ties it to another sequence
 * diagram given as the parent element. The overrides plug into the inherited creation flow.
 * isValidParameter checks the target, setupModel builds the model element from both diagrams'
 * first interactions and the covered lifelines, and createPresentationFor supplies its
 * presentation. Covered lifelines come from the presentations list set beforehand.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.InteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionUse;

import java.util.ArrayList;
import java.util.List;

/**
 * 相互作用使用生成コマンド (DnD用)
 * 
 */
public class CreateInteractionUseDnDCommand extends
    CreateModelPresentationCommand {

    /** プレゼンテーション */
    private List presentations = new ArrayList();

    /**
     * プレゼンテーションをセットします｡
     * 
     * @param presentations プレゼンテーション
     */
    public void setPresentations(List presentations) {
        // The list is kept by reference, not copied, and is read later in setupModel through
        // getCoveredRoles.
        this.presentations = presentations;
    }

    /**
     *  {@inheritDoc}
     * 
     */
    @Override
    protected boolean isValidParameter() {
        // Only the target diagram dgm is checked here; the parent's type is checked separately in
        // setupModel.
        return dgm instanceof USequenceDiagram;
    }

    /**
     * モデルを生成します｡
     * 
     * @param parent 親要素
     * @return 生成したモデル要素 UInteractionUse
     */
    @Override
    protected UModelElement setupModel(UModelElement parent) {
        // A parent that is not a sequence diagram yields no model element.
        if (!(parent instanceof USequenceDiagram)) {
            return null;
        }
        JomtEntityStore project = AppContext.ProjectHolder.getCurrentProject().doc;
        SimpleInteractionUse useUtil = new SimpleInteractionUse(project);
        // Both diagrams need a collaboration with at least one interaction, since only index 0 of
        // each is used.
        UInteractionUse iuse =
            useUtil.createInteractionUse(
                (UInteraction) ((USequenceDiagram) dgm).getCollaboration()
                    .getInteractions().get(0),
                (UInteraction) ((USequenceDiagram) parent).getCollaboration()
                    .getInteractions().get(0),
                getCoveredRoles());
        // The new use takes the parent diagram's name, and ensureWellFormed runs before the
        // element is returned.
        useUtil.setName(parent.getNameString());
        iuse.ensureWellFormed();
        return iuse;
    }

    /**
     * プレゼンテーションを生成します｡
     * 
     * @param diagram 図
     * @param element 要素
     * @return プレゼンテーション IJomtPresentation
     */
    @Override
    protected IJomtPresentation createPresentationFor(UDiagram diagram,
        UModelElement element) {
        IJomtPresentation presentation = null;
        
        // Any element other than an interaction use gets no presentation, so null is returned.
        if (element instanceof UInteractionUse) {
        	presentation = createPresentation();
        }
        if (presentation == null) {
            return null;
        }
        // The depth is one below the smallest depth already on the diagram. For example, with
        // depths 3, 5 and 8 the new presentation gets 2.
        presentation.setDepth(PresentationUtil.getMinDepth(diagram) - 1);
        return presentation;
    }

    /**
     * プレゼンテーションを生成します｡
     * 
     * @return プレゼンテーション IInteractionUsePresentation
     */
    private IInteractionUsePresentation createPresentation() {
        return new InteractionUsePresentation();
    }

    /**
     * Collects the classifier roles behind classifier-role presentations in list order, skipping
     * other entries and duplicates. Two presentations of the same lifeline add that role once.
     */
    private List getCoveredRoles(){
        List roles = new ArrayList();
        for(Object presentation : presentations){
            if(presentation instanceof IClassifierRolePresentation){
                UClassifierRole role = ((IClassifierRolePresentation) presentation)
                    .getClassifierRole();
                if(!roles.contains(role)){
                    roles.add(role);
                }
            }
        }
        
        return roles;
    }
    
}
