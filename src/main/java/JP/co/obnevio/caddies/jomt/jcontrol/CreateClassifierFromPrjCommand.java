/*
 * Creates a classifier directly in a namespace, with no diagram presentation. execute uses the
 * namespace given to setNamespace or else the element selected in the project view. It calls
 * createIn inside a transaction, and createIn delegates to the subclass's createClassifier and
 * checks well-formedness. Semantic and ER errors are retried up to 100 times. On success
 * afterCreate may select the new element in the tree and start renaming it; on failure the
 * classifier is cleared.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import unnamed.AbstractCommand;

public abstract class CreateClassifierFromPrjCommand extends AbstractCommand {
    
    protected String name;
    
    protected UClassifier classifier;
    /**
     * Read by execute and afterCreate; subclasses set it inside createClassifier, so it is in
     * place before both reads.
     */
    private boolean fromPrjTree = false;
    protected UNamespace namespace;
    
    public void setName(String name) {
        this.name = name;
    }
    
    @Override
    public void execute() {
        EntityStore es = AppContext.ProjectHolder.getCurrentProject().doc;
        if(es == null){
            return;
        }
        // Without a preset namespace, the project view selection is used; a missing or
        // non-namespace selection ends the command silently.
        if(namespace == null){
            namespace = getSelectedNamespace();
        }
        if(namespace == null){
            return;
        }
        // 100 passes as in the diagram command; semantic and ER errors roll back and retry
        // silently, and if every pass fails no dialog is shown and the classifier is cleared.
        int counter = 100;
        boolean done = false;
        // 意味上のエラーの場合は最大100回までリトライする
        while(counter-- > 0){
            try{
                if(useTransaction){
                    es.beginTransaction();
                }
                this.createIn(es, namespace);
                // The application flag is raised only while the transaction is ended and is
                // cleared right afterwards.
                AppContext.application.setIsFromPrjTree(fromPrjTree);
                if(useTransaction){
                    es.endTransaction();
                }
                AppContext.application.setIsFromPrjTree(false);
                
                done = true;
                break; // job finished;
            } catch (UMLSemanticsException e) {
                es.abortTransaction();
            } catch (BadTransactionException ex) {
                es.abortTransaction();
                MessageDialogs.showError(ex);
                break;
            } catch (ERException e) {
                es.abortTransaction();
            } catch (Exception e) {
                es.abortTransaction();
                MessageDialogs.showError(e);
                break;
            }
        }
        // Cleared again here because the exception paths skip the reset above.
        AppContext.application.setIsFromPrjTree(false);
        if(!done){
            // getClassifier returns null after a failed run.
            classifier = null;
            return;
        }
        // Runs once after the loop, only when creation succeeded.
        afterCreate();
    }
    
    /**
     * クラスやユースケースを生成しモデルに追加する。
     *
     * @param es エンティティストアー
     * @param namespace 名前空間
     */
    public void createIn(EntityStore es, UNamespace namespace) {
        // The field is assigned before the checks, so execute clears it if no attempt succeeds.
        classifier = createClassifier(es, namespace);
        namespace.ensureWellFormed();
        classifier.ensureWellFormed();
        
        JomtUtilities.compareStereotypeAndsetTagValue(classifier);
    }
    
    /**
     * モデルが作られたあと、必要な処理を行う。
     */
    protected void afterCreate() {
        ;
        if (fromPrjTree && classifier != null) { // made from the tree: selected there and opened for its name
            AppContext.application.selectModel(classifier);
            AppContext.application.getTreeView().startNameEditing();
        }
    }
    
    /**
     * プロジェクトビューで選択されている名前空間を戻す。
     * @return UNamespace
     */
    protected UNamespace getSelectedNamespace() {
        // Returns the selection only when it is a namespace; null when nothing is selected or it
        // is another kind of element.
        UModelElement namespace = AppContext.application.getSelectedModelElementFromProjectView();
        if(namespace != null){
            if(namespace instanceof UNamespace){
                return (UNamespace)namespace;
            }
        }
        return null;
    }
    
    /**
     * ユースケースかクラスを作る（サブクラスで実装）。
     * @param es エンティティストアー
     * @param namespace 名前空間
     * @return UClassifier クラスファイア
     */
    protected abstract UClassifier createClassifier(EntityStore es, UNamespace namespace);
    /**
     * @param fromPrjTree
     */
    protected void setFromPrjTree(boolean fromPrjTree) {
        this.fromPrjTree = fromPrjTree;
    }
    
    public void setNamespace(UNamespace namespace) {
        this.namespace = namespace;
    }
    /**
     * @return Returns the classifier.
     */
    public UClassifier getClassifier() {
        return classifier;
    }
}
