/*
 * Creates a matrix diagram from the project view. The target check admits only classifiers and
 * packages, and the project model passes even when the inherited check rejects it. The diagram is
 * built from a header dialog: the model items and the function items each become a list of total
 * header presentations, value cells are created for every pairing, and the dialog's styles and
 * five header and cell colours are copied onto the diagram before the automatic cell values are
 * computed. Naming and the command that opens the editor are supplied for the inherited creation
 * flow.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.MatrixHeaderDialog;
import JP.co.obnevio.caddies.matrix.MatrixUtilities;
import JP.co.obnevio.caddies.matrix.simpleMatrix.SimpleMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.awt.Frame;
import java.util.List;

import unnamed.AbstractCommand;
import unnamed.AppWindow;
import unnamed.ComponentUtil;

public class CreateMatrixDiagramFromPrjCommand
		extends CreateDiagramFromPrjCommand {

	/**
	 * 作成対象として受け付けるかを判定する。
	 * 
	 * @param target
	 *            判定対象
	 * @return クラスまたはパッケージの場合true
	 */
	@Override
	protected boolean isAllowedTarget( Object target ) {
		// The project model skips the inherited test but still has to pass the type test below.
		if( !super.isAllowedTarget( target ) &&
			target != ModelAccess.getProjectModel() ) {
			return false;
		}
		if( !( target instanceof UClassifier ) &&
			!( target instanceof UPackage ) ) {
			return false;
		}
		return true;
	}

	@Override
	protected UModelElement createElement() {
		return ModelAccess.getProjectModel();
	}

	@Override
	protected UDiagram newDiagram( EntityStore store, UModelElement namespace ) {
		// Pending edits in the main window are finished first, so they are not lost while the
		// dialog is open.
		AppWindow window =
				( AppWindow ) AppContext.application.getMainContainer().getComponent();
		Frame parent = window.getFrame();

		ComponentUtil.finishEditing( window );

		//ヘッダ設定ダイアログを表示する。
		MatrixHeaderDialog dialog = new MatrixHeaderDialog( parent );
		dialog.setLocationRelativeTo( parent );
		dialog.setVisible( true );
		// Any result other than 1 aborts the store's transaction and returns null, so no diagram
		// is created.
		if( dialog.getResult() != 1 ) {
			store.abortTransaction();
			return null;
		}

		List headerList = MatrixUtilities.setTotalPresentation( store, null, dialog.getModelItems(), dialog.getModelTotalType() );
		List fieldList = MatrixUtilities.setTotalPresentation( store, null, dialog.getFunctionItems(), dialog.getFunctionTotalType() );

		IUPresentation[] modelTotals = ( IUPresentation[] ) headerList.toArray( new IUPresentation[ headerList.size() ] );
		IUPresentation[] functionTotals = ( IUPresentation[] ) fieldList.toArray( new IUPresentation[ fieldList.size() ] );

		// Value cells are built from both header sets, so they have to exist before this call.
		IUPresentation[] values = MatrixUtilities.createValueCellPresentationsInDemo( store, modelTotals, functionTotals );

		SimpleMatrixDiagram simpleMatrixDiagram = new SimpleMatrixDiagram( store );
		UDiagram diagram =
				simpleMatrixDiagram.createDiagram( ( UNamespace ) namespace, functionTotals, modelTotals, values );
		simpleMatrixDiagram.addStyleMap( dialog.getStyleMap() );
		ContainmentUtil.setColorStyle( diagram, dialog.getModelHeaderColor(), "matrix.model_header.color" );
		ContainmentUtil.setColorStyle( diagram, dialog.getFunctionHeaderColor(), "matrix.function_header.color" );
		ContainmentUtil.setColorStyle( diagram, dialog.getModelTotalHeaderColor(), "matrix.model_total_header.color" );
		ContainmentUtil.setColorStyle( diagram, dialog.getFunctionTotalHeaderColor(), "matrix.function_total_header.color" );
		ContainmentUtil.setColorStyle( diagram, dialog.getAutomaticCellColor(), "matrix.automatic_cell.color" );
		
		// Automatic cell values are computed only after the headers, cells, styles and colours are
		// all in place.
		simpleMatrixDiagram.updateAllAutoCellValues();

		return diagram;
	}

	@Override
	protected String getDiagramName() {
		// The counter is read and then incremented: a counter of 3 gives a name ending in 3 and
		// leaves the counter at 4.
		return ResourceManager.getInstance().getString( "uml.crud_diagram.label" ) +
				AppContext.ProjectHolder.getCurrentProject().matrixDiagramNum++;
	}

	@Override
	protected AbstractCommand createOpenCommand( UDiagram diagram ) {
		OpenMatrixEditorCommand command = new OpenMatrixEditorCommand();
		// The diagram has to be a UMatrixDiagram; any other type throws ClassCastException here.
		command.setDiagram( ( JP.co.obnevio.caddies.matrix.UMatrixDiagram ) diagram );
		return command;
	}

}
