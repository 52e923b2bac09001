/*
 * Converts state and action elements selected in the project view to UML, using the flow inherited
 * from ConvertToUMLFromPrjCommand. This class supplies three hooks: which elements qualify, where
 * the selection comes from, and which mapping dialog to show.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ConversionDialog;
import JP.co.obnevio.caddies.jomt.jview.EntityMappingDialog;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;

import javax.swing.JFrame;

/**
 * Swing 版：ステート/アクションを UML に変換するコマンドクラス。
 */
public class ConvertStateActionToUMLFromPrjCommand extends ConvertToUMLFromPrjCommand{

    @Override
    protected boolean isConvertible(Object element) {
        // Every UCompositeState qualifies, including submachine and subactivity states, and so
        // does every UActionState. Any other element returns false.
        if (element instanceof UCompositeState){
            if (element instanceof USubmachineState) {
                if (element instanceof USubactivityState) {
                    // アクティビティ
                    return true;
                } else {
                    // サブマシン状態
                    return true;
                }
            } else {
                // コンポジット状態
                return true;
            }
        } else if (element instanceof UActionState){
            // アクション
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected Object[] selectedElements() {
        // The selection is read from the project view's selected models, not from a diagram.
        return AppContext.application.getProjectView().getSelectedModels();
    }

    @Override
    protected ConversionDialog createDialog( Object[] selectedElements, JFrame frame ){
        // The dialog is an EntityMappingDialog built from collectTopics of the selection and the
        // inherited argumentString, with null as its third argument.
        return new EntityMappingDialog(frame, collectTopics(selectedElements), null, argumentString);
    }
}
