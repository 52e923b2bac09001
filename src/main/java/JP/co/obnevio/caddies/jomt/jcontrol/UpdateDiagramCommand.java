/*
 * Resizes every label presentation in the current diagram view that has auto-resize enabled,
 * inside one transaction; without an open diagram view it returns before any transaction begins.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import unnamed.AbstractCommand;

/**
 * ダイアグラムを更新するコマンド。
 */
public class UpdateDiagramCommand extends AbstractCommand {

	/**
	 * コマンドを実行する。
	 */
	@Override
	public void execute() {
		Project project = ProjectHolder.getCurrentProject();
		EntityStore doc = project.doc;
		try {
			DiagramView diagramView = AppContext.application.getCurrentDiagramView();
			if(diagramView == null){
				return;
			}
			doc.beginTransaction();

			for (Object object : diagramView.getDiagram().getPresentations()) {
				if(!(object instanceof ILabelPresentation)){
					continue;
				}
				ILabelPresentation presentation = (ILabelPresentation)object;
				// Presentations with auto-resize turned off keep their current size.
				if(!presentation.getAutoResize()){
					continue;
				}
				presentation.resize();
			}
			doc.endTransaction();

		} catch (Exception e) {
			// The transaction is aborted before the exception propagates, so the caller still
			// receives the original error.
			doc.abortTransaction();
			throw e;

		}
	}

}
