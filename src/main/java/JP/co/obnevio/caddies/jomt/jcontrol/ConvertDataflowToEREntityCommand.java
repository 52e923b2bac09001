/*
 * Creates an ER entity named after the first selected diagram presentation, refusing an empty
 * name. In one transaction it finds the ER model's schema package, first creating the ER model
 * through a nested command when none exists. It adds the entity there, then renames the entity
 * until its namespace passes the well-formedness check. Any failure is shown to the user and
 * rolled back.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AbstractCommand;

/**
 * データフローからエンティティに変換するコマンド。
 * 
 */
public class ConvertDataflowToEREntityCommand extends AbstractCommand {

    /**
     * 変換処理を行う。
     */
    @Override
    public void execute() {

        // This assumes a current project exists. With a null store, beginTransaction below would
        // throw outside the try.
        EntityStore doc = ProjectHolder.getCurrentProject().doc;
        DiagramView diagramEditor = AppContext.application.getDiagramView();

        // Only the first selected model is used, and it must be a PresentationHolder.
        PresentationHolder presentationHolder = (PresentationHolder) diagramEditor.getSelectedModels()[0];

        String name = presentationHolder.getPresentation().getName();
        // An empty name is rejected before any transaction starts, so nothing needs rolling back.
        if ("".equals(name)) { //$NON-NLS-1$
            MessageDialogs.showErrorMessage("app", //$NON-NLS-1$
                    "cannot_convert_dataflow_without_name.message"); //$NON-NLS-1$
            return;
        }

        try {

            // Creating the ER model, creating the entity and renaming it all share this one
            // transaction.
            doc.beginTransaction();

            // ER図パッケージを作成または取得する。
            UPackage erPkg = getOrCreateErPackage();

            // エンティティを作成し、名前空間内の名前の一意性を確保する。
            ensureUniqueName(new SimpleEREntity(doc).createEntity(erPkg, name));

            // The commit is reached only after the name check has run.
            doc.endTransaction();

        } catch (UMLSemanticsException e) {

            // エラー通知をする。
            MessageDialogs.showErrorMessage("uml", e.getMessage()); //$NON-NLS-1$

            // ロールバックする。
            doc.abortTransaction();

            // トランザクション中にエラーが発生した場合
        } catch (BadTransactionException e) {

            // エラー通知をする。
            MessageDialogs.showError(e);

            // ロールバックする。
            doc.abortTransaction();

            // すべての例外をキャッチする。
        } catch (Exception e) {

            // ロールバックする。
            doc.abortTransaction();

            // エラー通知をする。
            MessageDialogs.showError(e);
        }
    }

    /**
     * ER図パッケージを取得する。<br/>
     * データモデルが未作成の場合は、データモデルを生成してから取得する。
     * 
     * @return ER図パッケージ
     */
    private UPackage getOrCreateErPackage() {

        // データモデルを取得する。
        if (ModelAccess.getERModel() == null) {

            // データモデルを生成する。
            AbstractCommand command = new CreateERModelCommand();
            // The nested command opens no transaction of its own, so the ER model it creates joins
            // the one begun in execute and is rolled back with it.
            command.setUseTransaction(false);
            callCommand(command);
        }
        // By this point an ER model exists, either found or just created, so the package lookup
        // has a model to read.
        return getErPackage();
    }

    /**
     * 作成済みデータモデルのデフォルトパッケージを取得する。
     * 
     * @return データモデルのデフォルトパッケージ
     */
    private UPackage getErPackage() {
        // The schema package comes from whatever ER model ModelAccess currently reports.
        return ModelAccess.getSchemaPackage(ModelAccess.getERModel());
    }

    /**
     * 名前空間における名前の一意性を確保する。
     * 
     * @param entity
     *            エンティティ
     */
    private void ensureUniqueName(UModelElement entity) {
        String name = entity.getNameString();
        SimpleModelElement simpleEntity = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(entity);
        // Up to 100 tries are made. Each ERException from ensureWellFormed renames the entity to
        // the original name plus "_" and the try count. For example, "Order" becomes "Order_0",
        // then "Order_1", and so on, so suffixes never stack. The first check that passes breaks
        // out of the loop. After 100 failures the name stays at "_99".
        for (int i = 0; i < 100; i++) {
            try {
                UNamespace namespace = entity.getNamespace();
                // An entity with no namespace counts as well-formed, so the loop ends at once.
                if (namespace != null) {
                    namespace.ensureWellFormed();
                }
            } catch (ERException e) {
                entity.setNameString(name + "_" + i); //$NON-NLS-1$
                // Alias3 is updated along with the name so the two stay the same.
                simpleEntity.setAlias3(name + "_" + i); //$NON-NLS-1$
                continue;
            }
            break;
        }
    }
}
