/*
 * Adds an interaction-use element and its presentation to the interaction shown in the current
 * diagram, and marks the selected lifelines as covered. The caller sets the presentation first.
 * Execute then registers it, creates the model element in the diagram's first interaction, links
 * the two and refreshes listeners. When the inherited useTransaction flag is on, the model work
 * runs in one project transaction, and each failure aborts it and reports through a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionUse;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

/**
 * 相互作用使用生成コマンド
 *
 */
public class CreateInteractionUseCommand extends CreateInteractionFragmentCommand {

    /**
     * Held both here and, through setLabelPresentation, in the parent class; execute does nothing
     * while it is null.
     */
    private IInteractionUsePresentation presentation;

    /**
     * プレゼンテーションをセットします｡
     * 
     * @param presentation プレゼンテーション
     */
    public void setPresentation(IInteractionUsePresentation presentation) {
        super.setLabelPresentation(presentation);
        this.presentation = presentation;
    }

    /**
     * 相互作用使用を生成します｡
     * 
     */
    @Override
    public void execute(){
        try{
            EntityStore project = AppContext.ProjectHolder.getCurrentProject().doc;

            // A missing presentation, project or diagram ends the command silently, without
            // opening a transaction.
            if(presentation == null || project == null || diagram == null){
                return;
            }

            // This is checked before the transaction starts, so refusing placement below a
            // termination leaves the model untouched.
            if(hasTerminationBelow()){
                MessageDialogs.showError("uml", "interactionuse_cannot_below_termination.message");//$NON-NLS-1$ //$NON-NLS-2$
                return;
            }

            try{
                if(useTransaction) project.beginTransaction();
                // The entity store is set globally before the model helpers run, and the
                // presentation is added to the store before addPresentation attaches it to the
                // model element below.
                SimpleUmlUtil.setEntityStore(project);
                project.addEntity(presentation);

                SimpleInteractionUse useUtil = new SimpleInteractionUse(project);
                // The diagram is cast to an interaction diagram and the use is created in the
                // first interaction of its collaboration. A collaboration with no interactions
                // makes get(0) throw, which the generic catch turns into an abort followed by a
                // dialog.
                UInteractionUse interxuse = useUtil.createInteractionUse(
                    (UInteraction)((UInteractionDiagram)diagram).getCollaboration().getInteractions().get(0));
                interxuse.setNameString(ResourceManager.getInstance().getString("uml.interaction_use.label")); //$NON-NLS-1$

                EntityStore.getCurrentStore().addEntity(interxuse);
                ((SimpleDiagram)SimpleUmlUtil.getSimpleUml(diagram)).addPresentation(presentation, interxuse);

                // Inside this loop the name presentation refers to each element of the inherited
                // presentations collection, not to the field. Only classifier-role presentations
                // add covered lifelines; other entries are skipped.
                for(Object presentation : presentations){
                    if(presentation instanceof IClassifierRolePresentation){
                        useUtil.addCovered(
                            ((IClassifierRolePresentation)presentation).getClassifierRole());
                    }
                }

                updateEnclosingFragments();
                presentation.setBodyColorWithDefault();
                JomtUtilities.compareStereotypeAndsetTagValue(interxuse);

                // The notifier refresh happens only after a successful commit, and is skipped when
                // no notifier exists.
                if(useTransaction) project.endTransaction();
                if(AppContext.Notifier != null) AppContext.Notifier.refresh(checkTermination);
            }catch(UMLSemanticsException e){
                MessageDialogs.showError("uml", e.getMessage()); //$NON-NLS-1$
                if(useTransaction) project.abortTransaction();
            }catch(BadTransactionException e){
                MessageDialogs.showException(e);
                if(useTransaction) project.abortTransaction();
            }catch(IllegalModelTypeException e){
                MessageDialogs.showException(e);
                if(useTransaction) project.abortTransaction();
            }catch(Exception e){
                if(useTransaction) project.abortTransaction();
                throw e;
            }
        }catch(Exception e){
            MessageDialogs.showException(e);
        }
    }

}
