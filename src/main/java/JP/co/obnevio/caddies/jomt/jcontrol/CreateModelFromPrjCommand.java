/*
 * Creates a new model inside the model or subsystem selected in the project tree, using a
 * transaction on the current project's store. execute retries when a UMLSemanticsException occurs,
 * aborting each failed transaction and reading the selection again. Any other failure shows a
 * dialog and ends the command. createModel can also be called directly with an explicit name, and
 * it keeps its result for getCreatedModel.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AbstractCommand;

//CHECKSTYLE:OFF
/**
 * プロジェクトツリーからモデルを生成する Command です。
 */
public class CreateModelFromPrjCommand extends AbstractCommand {

    /**
     * 生成されたモデルです。
     */
    protected UModel createdModel;

    /**
     * コンストラクタです。
     */
    public CreateModelFromPrjCommand() {
    }

    /**
     * 生成されたモデルを取得します。
     */
    public UModel getCreatedModel() {
        return this.createdModel;
    }

    /**
     * Command を実行します。
     */
    @Override
    public void execute() {
        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
        // The post-decrement check allows 100 attempts; after the last failed one the loop exits
        // without a message.
        int retries = 100;
        while (retries-- > 0) {
            try {
                UModelElement selected = AppContext.application.getSelectedModelElementFromProjectView();
                if(selected == null) {
                    return;
                }
                // Only a UModel or USubsystem selection proceeds, and either one is handled as a
                // UPackage.
                if (!(selected instanceof UModel) &&
                    !(selected instanceof USubsystem)) {
                    return;
                }
                UPackage pkg = (UPackage) selected;

                try {
                    doc.beginTransaction();
                    createModel(doc, pkg, null);
                    // The project-tree flag is true only while endTransaction runs, and the
                    // finally block resets it even if that call throws.
                    AppContext.application.setIsFromPrjTree(true);
                    try {
                        doc.endTransaction();
                    } finally {
                        AppContext.application.setIsFromPrjTree(false);
                    }
                    return;
                } catch (UMLSemanticsException e) {
                    // A retry repeats the whole attempt, including reading the selection.
                    doc.abortTransaction();
                    continue;
                } catch (BadTransactionException e) {
                    MessageDialogs.showException(e);
                    doc.abortTransaction();
                    return;
                } catch (Exception e) {
                    doc.abortTransaction();
                    // Other exceptions are rethrown to the outer catch, which shows them and ends
                    // the command.
                    throw e;
                }
            } catch (Exception e) {
                MessageDialogs.showException(e);
                return;
            }
        }
    }

    /**
     * モデルを生成します。
     * @param doc エンティティーストア
     * @param pkg モデルを所属させるパッケージ
     * @param name モデル名
     */
    public void createModel(EntityStore doc, UPackage pkg, String name) {
        SimpleModel simpModel = new SimpleModel(doc);
        createdModel = simpModel.createModel(pkg);

        // A null name becomes the resource label plus modelNum, which is incremented; a counter of
        // 5 gives label+"5" and leaves 6.
        if (name == null) {
            //モデルに付ける名前を決める
            name = ResourceManager.getInstance().getString("uml.model.label") + AppContext.ProjectHolder.getCurrentProject().modelNum++;
        }
        simpModel.setName(name);
        // Well-formedness is ensured on the owning package first and then on the new model.
        pkg.ensureWellFormed();
        createdModel.ensureWellFormed();

        // ステレオタイプを比較して、taggedValueを設定する。
        JomtUtilities.compareStereotypeAndsetTagValue(createdModel);
    }
}
