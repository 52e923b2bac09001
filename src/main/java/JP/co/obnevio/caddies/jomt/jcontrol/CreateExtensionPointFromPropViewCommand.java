/*
 * Creates a use case extension point from the property view. Nothing happens unless the property
 * view holds a use case. In that case the diagram view is brought forward. Then, inside one
 * transaction on the current project's entity store, the point is created either alone or beside
 * the sibling given by setBrotherExtensionPoint. It is named with a localized label plus the
 * project's running counter. Semantic and transaction errors are shown and the transaction is
 * aborted; any other error is aborted and rethrown to the outer handler, which shows it.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleExtensionPoint;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AbstractCommand;

/**
 * UseCase説明ビューからExtensionPoint生成するCommand
 */
public class CreateExtensionPointFromPropViewCommand
        extends AbstractCommand {
    /**
     * Sibling to place the new point beside; null creates a standalone point. Nothing here clears
     * it, so it applies to every later execute on this instance.
     */
    private UExtensionPoint brotherExtensionPoint;

    @Override
    public void execute() {

        Project prj = AppContext.ProjectHolder.getCurrentProject();
        EntityStore entityStore = prj.doc;

        try {

            UModelElement obj
                    = AppContext.application.getPropertyView().getModelElement();

            if (obj instanceof UUseCase) {
                //描画パネルのアクティブウィンドウを最前面に。
                DiagramView view = AppContext.application.getDiagramView();
                if (view != null) {
                    view.toFront();
                }

                UUseCase useCase = (UUseCase) obj;
                try {
                    entityStore.beginTransaction();

                    SimpleExtensionPoint create = new SimpleExtensionPoint(entityStore);

                    if (brotherExtensionPoint == null) {
                        create.createExtensionPoint(useCase);
                    } else {
                        create.createBrotherExtensionPoint(useCase, brotherExtensionPoint);
                    }

                    //Point＃＃＃をつける。
                    ResourceManager sys = ResourceManager.getInstance();
                    // The counter is post-incremented: if extensionPointNum is 3, the name is the
                    // label followed by 3 and the project moves on to 4.
                    create.setName(sys.getString("uml.extension_point.label")
                            + (prj.extensionPointNum++));

                    entityStore.endTransaction();
                } catch (UMLSemanticsException use) {
                    MessageDialogs.showError("uml", use.getMessage());
                    entityStore.abortTransaction();
                    return;
                } catch (BadTransactionException bte) {
                    MessageDialogs.showException(bte);
                    entityStore.abortTransaction();
                    return;
                } catch (Exception ex) {
                    // Aborting before the rethrow keeps the transaction from staying open; the
                    // outer catch then only displays the error.
                    entityStore.abortTransaction();
                    throw ex;
                }
            }
        } catch (Exception ex) {
            MessageDialogs.showException(ex);

        }
    }

    /**
     * @param brotherExtensionPoint the brotherExtensionPoint to set
     */
    public void setBrotherExtensionPoint(UExtensionPoint brotherExtensionPoint) {
        this.brotherExtensionPoint = brotherExtensionPoint;
    }
}
