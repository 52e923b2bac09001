/*
 * Creates a final state in the diagram set on the command, names it from a project-wide counter
 * and places the caller's presentation for it on that diagram. Callers set the presentation and
 * diagram, and optionally the composite state, anchoring and view refresh, before calling execute.
 * execute checks its inputs and, when useTransaction is set, wraps createFinalState in a
 * transaction on the project's EntityStore that is aborted on any failure. createFinalState builds
 * the model element, tags it, adds it to a partition, names it, links the presentation and applies
 * a default size.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateFactory;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.DefaultSize;
import JP.co.obnevio.caddies.jomt.jutil.PartitionFactory;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleFinalState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import com.fenralia.judebiz.model.FlowChartUtil;
import unnamed.AbstractCommand;

/**
 * FinalState作成のためのコマンド
 *
 */

public class CreateFinalStateCommand extends AbstractCommand {

	protected IFinalStatePresentation presentation;
	protected UCompositeState compositeState = null;
	protected UDiagram diagram;
	protected boolean refreshView = false;
	private UFinalState finalState;

	private boolean anchored = false;


	public UFinalState getFinalState() {
		return finalState;
	}


	public void setPresentation(IFinalStatePresentation presentation) {
		this.presentation = presentation;
	}

	public void setDiagram(UDiagram diagram) {
		this.diagram = diagram;
	}

	public void setRefreshView(boolean refreshView) {
		this.refreshView = refreshView;
	}


	public void setCompositeState(UCompositeState compositeState) {
		this.compositeState = compositeState;
	}

	public void setAnchored(boolean anchored) {
		this.anchored = anchored;
	}

	/**
	 * コマンドの実行
	 */

	@Override
	public void execute() {
		Project project = AppContext.ProjectHolder.getCurrentProject();
        EntityStore doc = project.doc;

        // The outer try turns any exception, including one rethrown from the inner block, into an
        // error dialog, so execute never propagates it.
        try{
            if (presentation == null || doc == null) {
            	return;
            }

            if ( diagram == null ) {
            	return;
            }
            // With no composite state set, the one containing the presentation's location is
            // looked up; the cast means the diagram must be a UStateChartDiagram here.
            if(compositeState == null){
            	compositeState = CompositeStateFactory.findCompositeState((UStateChartDiagram)diagram, presentation.getLocation());
            }

            try{
                if (useTransaction) {
                    doc.beginTransaction();
                }

                // All model changes happen inside the transaction, so an abort undoes a partly
                // built final state.
                createFinalState(project, doc);

                if (useTransaction) {
                    doc.endTransaction();
                }
                // Views are refreshed only after a successful commit; the catch branches skip the
                // refresh.
                AppContext.Notifier.refresh(refreshView);
            } catch(UMLSemanticsException e) {
                MessageDialogs.showMessage("uml", e.getMessage());
                if (useTransaction) {
                    doc.abortTransaction();
                }
            } catch (BadTransactionException e)	{
            	MessageDialogs.showError(e);
                if (useTransaction) {
                    doc.abortTransaction();
                }
            } catch (IllegalModelTypeException e) {
            	MessageDialogs.showError(e);
                if (useTransaction) {
                    doc.abortTransaction();
                }
            } catch (Exception e){
                if (useTransaction) {
                    doc.abortTransaction();
                }
                throw e;
            }
        } catch(Exception e) {
        	MessageDialogs.showError(e);
        }
	}

	/**
	 * FinalState の作成
	 *
	 * @param project
	 */

	public void createFinalState(Project project, EntityStore store)
		throws IllegalModelTypeException {

    	SimpleStateChartDiagram simpleDiagram = new SimpleStateChartDiagram(store, diagram);

		SimpleFinalState simpleFinalState = new SimpleFinalState(store);
		// The new final state is created as part of compositeState, and the result is kept so
		// getFinalState can return it afterwards.
		finalState = simpleFinalState.createFinalState(compositeState);

		// The anchor tagged value is added only when setAnchored(true) was called before execute.
		if(anchored){
			simpleFinalState.addTaggedValue("jude.dfd.kind.anchor", "true");
		}

		// Only activity diagrams get partition placement, based on where the presentation lies.
		if (diagram instanceof UActivityDiagram) {
			PartitionFactory.addToPartition(store, (UActivityDiagram)diagram, finalState, presentation);
		}

		// フローチャートの場合とそれ以外で名前の定義を変更
		String fsName = "";
	    // The label key depends on the diagram type and the flowchart check, and the shared
	    // counter is post-incremented. For example, if finalStateNum is 3, the name is the label
	    // followed by "3" and the counter becomes 4.
	    if("Activity Diagram".equals(diagram.getDiagramType())) {
	    	if(FlowChartUtil.isFlowChart(diagram)) {
	    		fsName = ResourceManager.getInstance().getString("uml.final_state_flowchart.label") + project.finalStateNum++;
	    	} else {
	    		fsName = ResourceManager.getInstance().getString("uml.final_state.label") + project.finalStateNum++;
	    	}
	    } else {
    		fsName = ResourceManager.getInstance().getString("uml.final_pseudo_state.label") + project.finalStateNum++;
	    }

		simpleFinalState.setName(fsName);

		// The presentation is registered in the store before it is attached to the diagram and
		// bound to finalState.
		store.addEntity(presentation);
		simpleDiagram.addPresentation(presentation, finalState);

		// Well-formedness is checked only once the element is named and linked to its
		// presentation.
		finalState.ensureWellFormed();

		// When a default size is in use, auto-resize is switched off before the fixed width and
		// height are set. resizeContainer runs in either case.
		DefaultSize defaultSize = ReflectionUtil.getJomtDefaultSizeUtilities(presentation);
		if(defaultSize.getDefaultUse()){
			presentation.setAutoResize(false);
			presentation.setWidth(defaultSize.getDefaultWidth());
			presentation.setHeight(defaultSize.getDefaultHeight());
		}
		presentation.resizeContainer();
	}
}
