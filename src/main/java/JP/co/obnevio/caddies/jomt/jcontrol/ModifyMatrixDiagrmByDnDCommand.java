/*
 * Adds header cells to a CRUD matrix diagram for diagrams dropped onto it. The caller sets the
 * dropped elements and the target matrix diagram. execute takes the current project's store,
 * registers it with SimpleUmlUtil and runs addDiagramHeaders, inside a transaction when
 * useTransaction is set. For each dropped diagram, a top-level header is created with its
 * visibility taken from the matrix's group style. A child header is then added for each model the
 * diagram shows, skipping frames and matrix cells. Diagrams that get no header are collected into
 * a single warning.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IValueCellPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.matrix.simpleMatrix.SimpleMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.List;
import java.util.Set;

import unnamed.AbstractCommand;

/**
 * C-R-U-D マトリックス図にドラッグ＆ドロップでエレメントを保持しているツリーノードを追加するコマンドクラスです。
 * 
 * 
 */
public class ModifyMatrixDiagrmByDnDCommand extends AbstractCommand {
	
	/**
	 * Raw set of dropped objects; each one is cast to UModelElement, so any other object raises
	 * ClassCastException, which the outer catch shows.
	 */
	protected Set targets;
	protected UMatrixDiagram matrixDiagram;

	/**
	 * @param targets targets を設定します。
	 */
	public void setTargets(Set targets) {
		this.targets = targets;
	}

	/**
	 * @param matrixDiagram matrixDiagram を設定します。
	 */
	public void setMatrixDiagram(UMatrixDiagram matrixDiagram) {
		this.matrixDiagram = matrixDiagram;
	}

	@Override
	public void execute() {
		EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
		// SimpleUmlUtil wrappers created later in addDiagramHeaders work against the store
		// registered here.
		SimpleUmlUtil.setEntityStore( store);
		try {
			if (targets == null || targets.size() == 0) {
				return;
			}
			if (store == null) {
				return;
			}
			if (matrixDiagram == null) {
				return;
			}
			try {
				// When useTransaction is false, this method neither begins, ends nor aborts a
				// transaction.
				if( useTransaction ) {
					store.beginTransaction();
				}
				addDiagramHeaders(store);
				if( useTransaction ) {
					store.endTransaction();
				}
			} catch (UMLSemanticsException e) {
				// A semantic error is shown under the uml resource group, and the abort also
				// undoes headers already added for earlier diagrams in the same drop.
				MessageDialogs.showError( "uml", e.getMessage());
				if( useTransaction ) {
					store.abortTransaction();
				}
			} catch (BadTransactionException exx) {
				MessageDialogs.showException( exx );
				if( useTransaction ) {
					store.abortTransaction();
				}
			} catch (Exception ex) {
				// Other exceptions abort the transaction begun here, if any, and are rethrown so
				// the outer handler shows them.
				if( useTransaction ) {
					store.abortTransaction();
				}
				// Rethrown after the abort so the outer catch shows it.
				throw ex;
			}
		} catch (Exception ex) {
			MessageDialogs.showException( ex );
		}
	}
	
	private void addDiagramHeaders(EntityStore store) {
		StringBuilder message = new StringBuilder();
		for (Object next : targets) {
			UModelElement element = (UModelElement) next;
			// Dropped elements that are not diagrams are skipped without a message.
			if (!(element instanceof UDiagram)) {
				continue;
			}
			SimpleMatrixDiagram simpleMatrixDiagram = (SimpleMatrixDiagram) SimpleUmlUtil.getSimpleUml(
					matrixDiagram );
			IHeaderCellPresentation diagramRowHeaderPresentation =
				simpleMatrixDiagram.createHeaderCellPresentation( null, element );
			// A null header is collected for the warning instead of stopping the loop, so the
			// other dropped diagrams are still added.
			if( diagramRowHeaderPresentation == null ) {
				message.append( "- " + element.getNameString() + "\n" );
				continue;
			}
			// Visibility is applied only to the diagram's own header, not to the child headers
			// created below it.
			applyGroupVisibility( diagramRowHeaderPresentation );
			for( IUPresentation presentation : (List<IUPresentation>)element.getPresentations() ) {
				// Frames and matrix cells are skipped; every other presentation adds a child
				// header for its model, so a model shown twice in the diagram gets two calls.
				if( !( presentation instanceof IFramePresentation || presentation instanceof IHeaderCellPresentation || presentation instanceof IValueCellPresentation ) ) {
					simpleMatrixDiagram.createHeaderCellPresentation( diagramRowHeaderPresentation, presentation.getModel() );
				}
			}
		}
		// One warning lists every diagram that failed, one "- name" line each; for example, two
		// failures named A and B give "- A\n- B\n".
		if( message.toString().length() > 0 ) {
			MessageDialogs.showWarning( "app", "cannot.drop_to_crud_existed.message", message.toString() );
		}
	}

	private void applyGroupVisibility(IHeaderCellPresentation diagramRowHeaderPresentation) {
		// Column headers and row headers read different style keys, so each axis has its own
		// visibility setting.
		String key = diagramRowHeaderPresentation.isColumnHeader() ? "crud.column.group.visibility" 
				: "crud.row.group.visibility";
		boolean isEmptyVisible = ContainmentUtil.getBooleanStyle( this.matrixDiagram, key );
		diagramRowHeaderPresentation.setVisible( isEmptyVisible );
	}
}
