/*
 * Adds an extension point to the use case behind the first selected element of the current diagram
 * view, inside a transaction on the project's document. Nothing happens when nothing is selected,
 * when the first selection is not a PresentationHolder, or when its presentation is not a use case
 * presentation. createExtensionPoint2 does the model work and the well-formedness checks, and it
 * opens no transaction itself.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleExtensionPoint;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import unnamed.AbstractCommand;

/**
 * 
 *エクステンションポイント作成控制
 */
public class CreateExtensionPointCommand extends AbstractCommand {

	/**
	 * エクステンションポイント作成処理
	 */
	public void execute() {
		Project prj = AppContext.ProjectHolder.getCurrentProject();
		EntityStore es = prj.doc;
		try {
			//アクティブな図の選択モデルを取得
			Object[] obj = AppContext.application.getCurrentDiagramView().getSelectedModels();
			// Only the first selected element is used; any others are ignored.
			if(obj == null || obj.length == 0) {
				return;
			}
			if(!(obj[0] instanceof PresentationHolder)) {
				return;
			}
			IUPresentation pre = ((PresentationHolder)obj[0]).getPresentation();

			if(pre instanceof IUseCasePresentation) {
				UUseCase ucm = (UUseCase)((IUseCasePresentation)pre).getModel();
				try {
					es.beginTransaction();
					String modelname = ResourceManager.getInstance().getString("uml.extension_point.label");
					// The name is the resource label plus extensionPointNum, post-incremented:
					// with the counter at 3 the name ends in 3 and the counter becomes 4.
					modelname += prj.extensionPointNum ++;
					createExtensionPoint2(es, ucm, modelname);
					es.endTransaction();
				} catch (UMLSemanticsException e) {
					// A rejected extension point is reported with its semantics message and the
					// whole transaction is rolled back; other errors roll back and reach the outer
					// catch, which shows them.
					MessageDialogs.showError("uml", e.getMessage());
					es.abortTransaction();
				} catch (BadTransactionException bte) {
                    MessageDialogs.showException(bte);
					es.abortTransaction();	
				} catch (Exception e) {
					es.abortTransaction();
					throw e;
				}
			}
		}catch(Exception e) {
			MessageDialogs.showException(e);
		}
	}

	/**
	 * エクステンションポイント作成
	 * @param doc データモデル
	 * @param uc UseCaseモデル
	 * @param modelname エクステンションポイント名
	 * @return UExtensionPointモデル
	 */
	public UExtensionPoint createExtensionPoint2(EntityStore doc, UUseCase uc, String modelname) {
		SimpleExtensionPoint simple = new SimpleExtensionPoint(doc);
		UExtensionPoint ret = simple.createExtensionPoint(uc, modelname);
		// Checks the new point, then its use case; a failure throws out of this method, so a
		// caller holding a transaction must roll it back.
		ret.ensureWellFormed();
		uc.ensureWellFormed();
		return ret;
	}
}
