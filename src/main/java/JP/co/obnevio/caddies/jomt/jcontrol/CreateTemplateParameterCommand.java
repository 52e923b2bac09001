/*
 * Adds a template parameter to a classifier, either appended or placed next to a brother parameter
 * given as sourceElement. execute resolves the target classifier once, runs a model update, clears
 * the project-tree selection, creates the parameter and commits when autoTransaction is set, then
 * calls onFeatureCreated and afterExecute. With no explicit featureName, the name is generated
 * from a resource label and a per-project counter. A UML or ER rule violation then makes the loop
 * try again with the next number, up to 100 attempts.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

/**
 * テンプレートパラメータ作成コマンド
 *
 */

public class CreateTemplateParameterCommand extends CreateFeatureCommand {

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        Project project = AppContext.ProjectHolder.getCurrentProject();
        EntityStore doc = project.doc;
        // count-- > 0 runs the body at most 100 times; if every attempt hits a retryable error,
        // the loop ends without any message.
        for (int count = 100; count-- > 0;) {
            try {
                if (targetClassifier == null) {
                    // The result is kept in the field, so retries reuse the classifier found on
                    // the first attempt.
                    targetClassifier = resolveTargetClassifier();
                }
                if (!isEditableClassifier(targetClassifier)) {
                    return;
                }
                ModelUpdateCommand updateCommand = new ModelUpdateCommand();
                // The model update runs on every attempt, before the transaction begins.
                callCommand(updateCommand);

                // ツリーの選択要素を全部解除
                ViewManager.getInstance().getProjectView().getTree().deselectAll();
                try {
                    if (autoTransaction) {
                        doc.beginTransaction();
                    }

                    UClassifierTemplateParameter templateParam = createTemplateParameter(doc, targetClassifier);

                    // The flag is in effect only during commit and is reset afterward, even
                    // when the commit fails.
                    AppContext.application.setIsFromPrjTree(fromPrjTree);
                    try {
                        if (autoTransaction) {
                            doc.endTransaction();
                        }
                    } finally {
                        AppContext.application.setIsFromPrjTree(false);
                    }

                    // This is called only after a successful commit and before afterExecute; this
                    // class selects the new parameter, and subclasses may do otherwise.
                    onFeatureCreated(templateParam);
                } catch (UMLSemanticsException ex) {
                    if (autoTransaction) {
                        doc.abortTransaction();
                    }
                    // With a user-supplied name, the error is shown and the command stops; with a
                    // generated name, the loop retries, and the counter has already moved on.
                    if (featureName != null) {
                        MessageDialogs.showError("uml", ex.getMessage());
                        return;
                    }
                    continue;
                } catch (ERException ex) {
                    if (autoTransaction) {
                        doc.abortTransaction();
                    }
                    if (featureName != null) {
                        MessageDialogs.showError("er", ex.getMessage());
                        return;
                    }
                    continue;
                } catch (BadTransactionException ex) {
                    // Transaction errors are never retried.
                    MessageDialogs.showException(ex);
                    if (autoTransaction) {
                        doc.abortTransaction();
                    }
                    return;
                } catch (Exception ex) {
                    if (autoTransaction) {
                        doc.abortTransaction();
                    }
                    // The exception is rethrown to the outer catch, which shows it and stops the
                    // loop.
                    throw ex;
                }
                afterExecute();
                return;
            } catch (Exception e) {
                MessageDialogs.showException(e);
                return;
            }
        }
    }

    /**
     * テンプレートパラメータを作成します。
     * 
     * @param store EntityStore
     * @param classifier クラス指定
     * @return テンプレートパラメータ
     */
    public UClassifierTemplateParameter createTemplateParameter(
            EntityStore store,
            UClassifier classifier) {
        UClassifierTemplateParameter ct = doCreateTemplateParameter(
                store,
                classifier);
        // The classifier is normalized after the parameter is added, inside the transaction that
        // execute opens.
        classifier.ensureWellFormed();
        return ct;
    }

    /**
     * テンプレートパラメータを作成します。
     * 
     * @param store EntityStore
     * @param classifier クラス指定
     * @return テンプレートパラメータ
     */
    protected UClassifierTemplateParameter doCreateTemplateParameter(
        EntityStore store,
        UClassifier classifier) {
        // sourceElement must be null or a template parameter; null creates the parameter directly
        // on the classifier.
        UClassifierTemplateParameter templateParam = createParameterOrBrother(
                store,
                classifier,
                (UClassifierTemplateParameter) sourceElement);
        return templateParam;
    }

    /**
     * テンプレートを作成またはブラザーを追加します。
     * 
     * @param store
     *                EntityStore
     * @param classifier
     *                クラス指定
     * @param brother
     *                兄弟となるテンプレートパラメータ
     * @return 作成テンプレート
     */
    private UClassifierTemplateParameter createParameterOrBrother(
            EntityStore store,
            UClassifier classifier,
            UClassifierTemplateParameter brother) {
        SimpleClassifierTemplateParameter sup = new SimpleClassifierTemplateParameter(
                store);
        UClassifierTemplateParameter classifierTemplateParam = null;
        String name = null;
        if (featureName == null) {
            String baseName = ResourceManager.getInstance().getString(
                    "uml.template.parameter.label");
            Project proj = AppContext.ProjectHolder.getCurrentProject();
            // If templateParameterNum is 3, the name is the label followed by 3 and the counter
            // becomes 4, so the next attempt asks for the following number.
            name = baseName + proj.templateParameterNum++;
        } else {
            name = featureName;
        }
        // With no brother the parameter goes to the classifier; otherwise it is put at
        // brotherFlag beside the brother.
        if (brother == null) {
            classifierTemplateParam = sup.createTemplateParameter(classifier,
                    name);
        } else {
            classifierTemplateParam = sup.createBrotherParameter(brother,
                    name, brotherFlag);
        }
        return classifierTemplateParam;
    }

    /**
     * このコマンドではフィーチャを作成しないため、nullを返します。
     * 
     * @param store
     *                EntityStore
     * @param classifier
     *                クラス指定
     * @return null
     */
    @Override
    protected UFeature createFeature(EntityStore store,
            UClassifier classifier) {
        return null;
    }

    /**
     * @see CreateFeatureCommand#resolveTargetClassifier()
     * @return classifier
     */
    @Override
    protected UClassifier resolveTargetClassifier() {
        // The target is the currently selected classifier, as found by the inherited lookup.
        return findSelectedClassifier();
    }

    /**
     * @see CreateFeatureCommand#onFeatureCreated(UElement)
     */
    @Override
    protected void onFeatureCreated(UElement element) {
        // Moves the application's selection to the new parameter.
        AppContext.application.selectElement(element);
    }
}
