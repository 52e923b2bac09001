/*
 * Places a UML model on a diagram as a package presentation, either at the diagram level or inside
 * a model or subsystem presentation. execute works on inherited state: packagePresentation,
 * diagram, container, packageElement, useTransaction and refreshView. It first resolves the target
 * namespace and rejects any other owner with a notice. Then, in an optional transaction, it
 * creates or reuses the model, registers the presentation and checks well-formedness. Any
 * exception aborts the transaction and is shown in a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;

/**
 * モデルを生成する Command です。
 */
public class CreateModelCommand extends CreatePackageCommand {

    /**
     * コンストラクタです。
     */
    public CreateModelCommand() {
    }

    /**
     * Command を実行します。
     */
    @Override
    public void execute() {
        try {
            Project project = AppContext.ProjectHolder.getCurrentProject();
            EntityStore doc = project.doc;
            // Without a presentation, a store or a diagram, the command does nothing.
            if (packagePresentation == null ||
                doc == null ||
                diagram == null) {
                return;
            }
            SimpleDiagram simpDiag = new SimpleDiagram(doc, diagram);
            UNamespace ns = null;

            //ルートに作成する場合
            if (container == null) {
                //置かれるべきパッケージを得る
                ns = simpDiag.getNamespace();
                // The code walks up from the diagram's namespace to the nearest enclosing package.
                // Diagram-level placement is allowed only if that package is a UModel or
                // USubsystem, and a null result fails the same check.
                while (ns != null && !(ns instanceof UPackage)) {
                    ns = ns.getNamespace();
                }
                if (!(ns instanceof UModel) &&
                    !(ns instanceof USubsystem)) {
                    MessageDialogs.showNotice("uml","invalid_model.message");
                    return;
                }
            }
            //パッケージの下に作成する場合
            //CHECKSTYLE:OFF
            else {
                // Inside a container, only model or subsystem presentations are accepted. The
                // presentation is attached to the container before the transaction begins.
                if (!(container instanceof IModelPresentation) &&
                    !(container instanceof ISubsystemPresentation)) {
                    MessageDialogs.showNotice("uml","invalid_model.message");
                    return;
                }

                //置かれるべきパッケージを得る
                ns = (UPackage) container.getModel();
                packagePresentation.setContainer(container);
                ((IPackagePresentation) container).addSubElement(packagePresentation);
                if (container instanceof ISubsystemPresentation) {
                    ((ISubsystemPresentation) container).addElementsDueToLocation(packagePresentation);
                }
            }
            //CHECKSTYLE:ON

            try {
                // The transaction is started only when useTransaction is set, but the catch below
                // calls abortTransaction in either case.
                if (useTransaction) {
                    doc.beginTransaction();
                }
                UModel pkg = null;

                //モデルエレメントがnull
                if (this.packageElement == null) {
                    // A new model is created in ns and named with the resource label plus
                    // modelNum, which is then incremented.
                    SimpleModel simpModel = new SimpleModel(doc);
                    pkg = simpModel
                        .createModel((UPackage) ns);

                    simpModel.setName(ResourceManager.getInstance().getString(
                        "uml.model.label") + project.modelNum++);
                } else {
                    // An existing element is cast to UModel and is moved under the container's
                    // model only when it is placed inside a container.
                    pkg = (UModel) this.packageElement;

                    //格納先パッケージを設定する。
                    if ( container != null ) {
                        new SimpleModel(doc, pkg)
                            .setNamespace((UPackage) container.getModel(), pkg);
                    }
                }
                doc.addEntity(packagePresentation);
                simpDiag.addPresentation(packagePresentation, pkg);
                packagePresentation.setBodyColorWithDefault();
                // Both the owning namespace and the model are checked after the presentation has
                // been added.
                ns.ensureWellFormed();
                pkg.ensureWellFormed();
                if (useTransaction) {
                    doc.endTransaction();
                }
                if (AppContext.Notifier != null) {
                    AppContext.Notifier.refresh(this.refreshView);
                }
            } catch (Exception e) {
                // The transaction is aborted and the exception is rethrown, so the outer catch
                // shows it.
                doc.abortTransaction();
                throw e;
            }

        } catch (Exception e) {
            MessageDialogs.showException(e);
        }

    }
}
