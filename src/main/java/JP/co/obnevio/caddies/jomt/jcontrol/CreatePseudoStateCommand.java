/*
 * Places a pseudostate on a state chart or activity diagram. execute checks the presentation,
 * diagram and store, looks up a parent composite state at the presentation's location when none
 * was set, and hands over to runInTransaction, which calls createState. createState has the
 * subclass build the pseudostate in createPseudostate and adds it under the composite state. On
 * activity diagrams it also assigns the pseudostate to a swimlane partition, then registers and
 * colors the presentation and may resize its container. The created element is afterwards read
 * through getPseudostate.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateFactory;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlaneIndependentPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.PartitionFactory;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import unnamed.AbstractCommand;

public abstract class CreatePseudoStateCommand extends AbstractCommand {

	/**
	 * 擬似状態のプレゼンテーション
	 */
	protected IPseudoStatePresentation presentation;

	/**
	 * 図
	 */
	protected UDiagram diagram;

	/**
	 * 通知時に渡すフラグ
	 */
	protected boolean notifyFlag = false;

	/**
	 * 親となる複合状態
	 */
	protected UCompositeState compositeState;

	/**
	 * 作成した擬似状態
	 */
	protected UPseudostate pseudostate;

	/**
	 * Label passed to prepareLabel during createState; it stays null unless setLabelPresentation
	 * was called.
	 */
	private ILabelPresentation labelPresentation;

	/**
	 * 作成した擬似状態を返します。
	 * @return 作成した擬似状態
	 */
	public UPseudostate getPseudostate() {
		return pseudostate;
	}

	/**
	 * 状態のプレゼンテーションを設定します。
	 * @param newPresentation 状態のプレゼンテーション
	 */
	public void setPresentation(IPseudoStatePresentation newPresentation) {
		presentation = newPresentation;
	}

	/**
	 * 図を設定します。
	 * @param newDiagram 図
	 */
	public void setDiagram(UDiagram newDiagram) {
		diagram = newDiagram;
	}

	/**
	 * 通知時に渡すフラグを設定します。
	 * @param newNotifyFlag 通知時に渡すフラグ
	 */
	public void setNotifyFlag(boolean newNotifyFlag) {
		notifyFlag = newNotifyFlag;
	}

	/**
	 * 擬似状態を設定する複合状態を設定します。
	 * @param newCompositeState 複合状態
	 */
	public void setCompositeState(UCompositeState newCompositeState) {
		compositeState = newCompositeState;
	}

    @Override
    public void execute() {
		JomtEntityStore entityStore =
						AppContext.ProjectHolder.getCurrentProject().doc;

    	try {

    		if (presentation == null
    				|| entityStore == null
    				|| diagram == null) {
				return;
			}

    		// The composite state is looked up unless the diagram is an activity diagram and the
    		// presentation is swimlane-independent. For example, on a state chart diagram it is
    		// always looked up when not already set.
    		if (!(diagram instanceof UActivityDiagram)
    				|| !(presentation instanceof SwimlaneIndependentPresentation)
    				|| !((SwimlaneIndependentPresentation)
    						presentation).isSwimlaneIndependent()) {

    			// A composite state given through setCompositeState is kept as is.
    			if (compositeState == null) {
    				compositeState
                       = createCompositeState((UStateChartDiagram) diagram,
    						presentation.getLocation());
    			}
    		}

    		// Subclass veto, true by default; false ends execute before any transaction.
    		if (!isReadyToCreate()) {
    			return;
    		}
    		runInTransaction(entityStore);

    	} catch (Exception e) {
    		MessageDialogs.showException(e);
    	}
	}

	protected UCompositeState createCompositeState(UStateChartDiagram diagram, Pnt2d location) {
		return CompositeStateFactory.findCompositeState(diagram, location, false);
	}

	protected boolean isReadyToCreate() {
		return true;
	}

	protected void runInTransaction(EntityStore es) {
		try {

			if (useTransaction) {
				es.beginTransaction();
			}

			createState(es);

			if (useTransaction) {
				es.endTransaction();
			}

			// The refresh happens only after a successful commit; the error paths below abort
			// without refreshing.
			AppContext.Notifier.refresh(notifyFlag);

		} catch (UMLSemanticsException e) {

			MessageDialogs.showMessage("uml", e.getMessage());
			if (useTransaction) {
				es.abortTransaction();
			}

		} catch (BadTransactionException e) {

			MessageDialogs.showException(e);
			if (useTransaction) {
				es.abortTransaction();
			}

		} catch (IllegalModelTypeException e) {

			MessageDialogs.showException(e);
			if (useTransaction) {
				es.abortTransaction();
			}
		}
	}

	/**
	 * Expects the fields that execute prepares; calling it directly skips execute's null checks
	 * and the composite-state lookup.
	 */
	public void createState(EntityStore es) throws IllegalModelTypeException {

		SimpleStateChartDiagram dgrm = new SimpleStateChartDiagram(es, diagram);

		pseudostate = createPseudostate(es);
		// The pseudostate becomes a subvertex of compositeState before any presentation work.
		SimpleCompositeState cs = new SimpleCompositeState(es, compositeState);
		cs.addSubvertex(pseudostate);

		prepareLabel(labelPresentation);

		// Only activity diagrams take a partition assignment, and only for presentations that
		// follow swimlanes.
		if (diagram instanceof UActivityDiagram) {
	        if (!(presentation instanceof SwimlaneIndependentPresentation)
	            || !((SwimlaneIndependentPresentation) presentation).isSwimlaneIndependent()) {
	            // スイムレーンに従う場合の処理
	            PartitionFactory.addToPartition(es, (UActivityDiagram) diagram, pseudostate, presentation);
	        }
			// else 分割されていないスイムレーン上ではスイムレーンへの設定不要
		}

		es.addEntity(presentation);
		dgrm.addPresentation(presentation, pseudostate);

		presentation.setBodyColorWithDefault();

		pseudostate.ensureWellFormed();

		// Subclasses return false from isResizeContainer to leave the container's size unchanged.
		if (isResizeContainer()) {
			presentation.resizeContainer();
		}					    			
	}

	protected void prepareLabel(ILabelPresentation label) {
		// サブクラスでラベルの準備を行う
	}

	protected boolean isResizeContainer() {
		return true;
	}

	/**
	 * Builds the pseudostate model element; it is called inside the transaction that
	 * runInTransaction opens when useTransaction is set.
	 */
	protected abstract UPseudostate createPseudostate(EntityStore es);

	public void setLabelPresentation(ILabelPresentation presentation) {
		labelPresentation = presentation;
	}
}
