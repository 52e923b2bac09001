/*
 * Base for property-view commands that change a tagged value on the element shown in the property
 * view. execute takes the first tagged value selected in a TaggedValueTab and resolves the target
 * element. An object flow state marked as an external entity or a data store is redirected to the
 * classifier behind its classifier-in-state type. Inside one EntityStore transaction, the target
 * is wrapped through SimpleUmlUtil and passed to the subclass's applyTaggedValue, and the tab's
 * panel is updated after the transaction ends. Transaction errors are shown and aborted; other
 * errors abort, are rethrown and shown by the outer handler.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Component;
import java.util.List;

import unnamed.AbstractCommand;
import unnamed.TaggedValueTab;

/**
 * タグづけ値編集用のアクションクラス。
 */
public abstract class EditTaggedValueFromPropertyViewCommand extends AbstractCommand {

    /**
     * 現在選択されたタグづけ値を編集します。
     */
    @Override
    public void execute(){
        try{
        	EntityStore doc = ProjectHolder.getCurrentProject().doc;
        	// The tagged value is read from the current selection on every execution.
            taggedValue = getSelectedTaggedValue();
            if(taggedValue == null){
                return;
            }
            UModelElement modelElement = getTargetModelElement();
            // For external-entity and data-store object flow states the tagged value is applied to
            // the classifier they refer to; if the state's type or that type's classifier is null,
            // the flow state itself stays the target.
            if(modelElement instanceof UObjectFlowState
            && (ClassifierTypes.isExternalEntityObjectFlowState(
            	(UObjectFlowState)modelElement)
            	|| ClassifierTypes.isDataStoreObjectFlowState(
            	(UObjectFlowState)modelElement))){
            	
            	UObjectFlowState objectFlowState = (UObjectFlowState)modelElement;
            	// The cast expects the flow state's type to be a UClassifierInState; any other
            	// type throws ClassCastException, which the outer catch shows.
            	UClassifierInState classifierInState =
            		(UClassifierInState)objectFlowState.getType();
            	if(classifierInState != null){
            		UClassifier classifier = classifierInState.getType();
            		if(classifier != null){
            			modelElement = classifier;
            		}
            	}
            }
            try{
            	doc.beginTransaction();
                // SimpleUmlUtil is pointed at the current document, inside the open transaction,
                // before the target is wrapped.
                SimpleUmlUtil.setEntityStore(doc);
                SimpleModelElement element =
                	(SimpleModelElement)SimpleUmlUtil.getSimpleUml(
                		modelElement);
                applyTaggedValue(taggedValue, element);
                // The panel is updated only after endTransaction succeeds; a failure in
                // applyTaggedValue skips both and aborts instead.
                doc.endTransaction();
                refreshTaggedValueView(taggedValue);
            }catch(BadTransactionException e){
            	MessageDialogs.showException(e);
            	doc.abortTransaction();
            }catch(Exception ex){
            	// Aborts the transaction before rethrowing, so the outer catch only has to show
            	// the error.
            	doc.abortTransaction();
            	throw ex;
            }
        }catch(Exception e){
        	MessageDialogs.showException(e);
        }
    }

    /**
     * タグづけ値の対象となるモデルエレメントに対して処理を行ないます。
     */
    protected abstract void applyTaggedValue(UTaggedValue taggedValue,
            SimpleModelElement element);

    private UTaggedValue getSelectedTaggedValue(){
        Component component = AppContext.application.getPropertyView().getSelectedComponent();
        // taggedValueView is set only when a TaggedValueTab component is selected. The refresh is
        // skipped while it is null.
        if(component instanceof TaggedValueTab){
            taggedValueView = (TaggedValueTab)component;
            List list = taggedValueView.getSelectedTaggedValues();
            // Only the first selected tagged value is used; an empty selection returns null, and
            // execute stops before any transaction.
            if(! list.isEmpty()){
                return (UTaggedValue)list.get(0);
            }
        }
        return null;
    }

    /**
     * タグづけ値ビューをリフレッシュします。
     *
     * @param taggedValue タグづけ値
     */
    private void refreshTaggedValueView(UTaggedValue taggedValue){
        // The argument is not passed on; the whole panel is updated, and nothing happens until a
        // TaggedValueTab has been selected once.
        if(taggedValueView != null){
            taggedValueView.updatePanel();
        }
    }

    /**
     * 属性表示の対象となるモデルを取得します。
     */
    protected UModelElement getTargetModelElement(){
        // Subclasses may override this to choose another target; by default it is the property
        // view's current model element, before any object-flow redirection.
        return AppContext.application.getPropertyView().getModelElement();
    }

    private TaggedValueTab taggedValueView;

    /**
     * Overwritten at the start of every execute, so no value carries over between runs.
     */
    private UTaggedValue taggedValue = null;
}
