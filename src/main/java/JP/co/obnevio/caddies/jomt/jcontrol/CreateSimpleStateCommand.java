/*
 * Creates a simple state on a statechart diagram from a prepared presentation. The setters supply
 * the presentation and diagram, plus an optional name and the refresh flag. execute then opens a
 * transaction, creates the state, adds and links the presentation and sets its default body
 * colour. It places the state in the composite state found at the presentation's location,
 * validates and commits. For a diagram of another type the transaction is aborted; errors abort it
 * and show a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.app.Notifier;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSimpleState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AbstractCommand;

/**
 * SimpleStateを作成するコマンドです。
 * 
 */
public class CreateSimpleStateCommand extends AbstractCommand {

	/**
	 * 状態の表示
	 */
	private IUPresentation presentation;

	/**
	 * 図
	 */
	private UDiagram diagram;

	/**
	 * 作成された状態を包含する複合状態。
	 * 
	 * 指定しない場合は null。
	 */
	private UCompositeState container = null;

	/**
	 * Explicit state name; null means a name is generated from the resource label and the project
	 * counter.
	 */
	private String name = null;

	/**
	 * モデルツリーをリフレッシュする場合、 true になる（デフォルトは false）。
	 */
	private boolean refreshTree = false;

	/**
	 * Must be an IRectPresentation, since execute casts it to one.
	 */
	public void setPresentation(IUPresentation presentation) {
		this.presentation = presentation;

	}

	public void setName(String newName) {
		name = newName;
	}

	public void setDiagram(UDiagram diagram) {
		this.diagram = diagram;
	}

	/**
	 * Passed to Notifier.refresh after a successful commit.
	 */
	public void setRefreshTree(boolean b) {
		this.refreshTree = b;
	}

	/**
	 * SimpleStateを作成します。
	 */
	@Override
	public void execute() {
		Project project = ProjectHolder.getCurrentProject();
		EntityStore doc = project.doc;

		try {
			// Returns silently, before any transaction is opened, when a required input is
			// missing.
			if (presentation == null || doc == null || diagram == null) {
				return;
			}

			try {
				doc.beginTransaction();

				SimpleStateChartDiagram sscd = new SimpleStateChartDiagram(doc,
						diagram);
				SimpleSimpleState ss = new SimpleSimpleState(doc);
				// The state is created before the diagram type is checked.
				USimpleState modelElement = ss.createSimpleState();

				// For diagrams that are not statechart diagrams, the transaction begun above is
				// aborted.
				if (diagram instanceof UStateChartDiagram) {
					String stateName = null;
					// A set name is used as is and the counter is not advanced; otherwise, with
					// simpleStateNum 4, the name is the label followed by 4 and the counter
					// becomes 5.
					if (name != null) {
						stateName = name;
					} else {
						stateName = ResourceManager.getInstance().getString("uml.simple_state.label")
							+ project.simpleStateNum++;
					}
	                ss.setName(stateName);

					// The presentation is added to the store before the diagram links it to the
					// state.
					doc.addEntity(presentation);
					sscd.addPresentation(presentation, modelElement);
					// A presentation that is not an IRectPresentation fails here with
					// ClassCastException, which falls to the generic catch: abort, rethrow, then
					// the outer dialog.
					IRectPresentation p = (IRectPresentation) presentation;
					p.setBodyColorWithDefault();
					// The composite state under the state holds it, else the top state.
					ss.setContainer(JP.co.obnevio.caddies.jomt.jmodel.CompositeStateFactory.findCompositeState(diagram, p.getLocation()));

					// 必ず実体を保証する！
					modelElement.ensureWellFormed();

					doc.endTransaction();
					Notifier.refresh(refreshTree);
				} else {
					doc.abortTransaction();
				}
			} catch (UMLSemanticsException sex) {
				MessageDialogs.showError("uml", sex.getMessage());
				doc.abortTransaction();
			} catch (BadTransactionException bex) {
				MessageDialogs.showException(bex);
				doc.abortTransaction();
			} catch (IllegalModelTypeException e) {
				MessageDialogs.showException(e);
				doc.abortTransaction();
			} catch (Exception e) {
				doc.abortTransaction();
				throw e;
			}

		} catch (Exception e) {
			MessageDialogs.showException(e);
		}
	}
}
