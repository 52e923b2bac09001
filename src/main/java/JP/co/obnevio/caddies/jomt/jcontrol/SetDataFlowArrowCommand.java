/*
 * Writes the arrow-type tagged value on every distinct data-flow transition found among the
 * diagram view's presentations, using the string given through setArgumentString. execute gathers
 * the transitions first and then sets the value on each transition's tagged value inside one model
 * transaction. The transaction is aborted on any failure.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AbstractCommand;

/**
 * データフローの矢印の種類を設定するコマンドクラス。<br>
 *
 *
 */
public class SetDataFlowArrowCommand extends AbstractCommand {
    /**
     * Null until setArgumentString is called; a null value is still written to the tagged values
     * whenever transitions exist.
     */
    String arrowType = null;

    public SetDataFlowArrowCommand() {}

    /**
     * 設定する矢印の種類を設定します。
     *
     * @param textValue パラメータ
     *
     */
    @Override
    public void setArgumentString(String textValue) {arrowType = textValue;}

    /**
     * 実行する
     *
     */
    @Override
    public void execute() {
        EntityStore entityStore = AppContext.ProjectHolder.getCurrentProject().doc;

        try{
            List transitions = getDataFlowTransitions(AppContext.application.getDiagramView().getPresentations());

            // 矢印選択時データフローが存在しない場合は矢印を設定しない
            if ((arrowType != null) && transitions.isEmpty()){
                return;
            }

            // With a null arrowType the early return above is skipped, so an empty list still
            // opens and closes an empty transaction.
            try {
                entityStore.beginTransaction();
                Iterator iterator = transitions.iterator();

                while (iterator.hasNext()) {
                    UTransition uTransition = (UTransition)iterator.next();
                    SimpleTransition simple =
                        (SimpleTransition)SimpleUmlUtil.getSimpleUml(uTransition);

                    // Each data-flow transition is expected to carry the tag named here, and the
                    // write goes through that tag's simple wrapper.
                    SimpleTaggedValue simpleTaggedValue =
                        (SimpleTaggedValue)SimpleUmlUtil.getSimpleUml(simple.getTaggedValue(
                            "jude.dfd.arrow.type"));

                    simpleTaggedValue.setValue(arrowType);
                }

                entityStore.endTransaction();
            } catch(BadTransactionException e){
                // A BadTransactionException is shown here and not rethrown; other exceptions are
                // rethrown after the abort and shown by the outer catch.
                MessageDialogs.showException(e);
                entityStore.abortTransaction();
            }
            catch (Exception e) {
                entityStore.abortTransaction();
                throw e;
            }
        }catch(Exception exception){
            MessageDialogs.showException(exception);
        }
    }

    private List getDataFlowTransitions(IUPresentation[] presentations){
        List result = new ArrayList();

        for(int i = 0; i < presentations.length; i++){
            IUPresentation presentation = presentations[i];
            UModelElement model = presentation.getModel();

            if((model instanceof UTransition) && (ClassifierTypes.isDataFlow((UTransition)model))){
                // Several presentations can show the same transition, so contains keeps each model
                // once: for example, two presentations of one flow yield a single entry.
                if(!result.contains(model))result.add(model);
            }
        }

        return result;
    }
}
