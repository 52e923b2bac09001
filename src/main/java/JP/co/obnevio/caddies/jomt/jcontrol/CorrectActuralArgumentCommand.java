/*
 * Walks every object under the entity store root and, for each message, checks the actual
 * arguments of its action against all arguments seen so far. The first argument found with a given
 * ID is recorded in argumentsById. Any later argument with the same ID is replaced in its action's
 * list by a clone, and that clone is added to the entity store. Because the map is a field and not
 * a local, duplicates are caught across different messages within one run. doCorrect hands the
 * entity store to SimpleUmlUtil before any correction starts.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UArgument;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * ACTION Arguemnt ID を持つ無効モデルを訂正するためのコマンドクラス
 *
 */
public class CorrectActuralArgumentCommand extends CorrectModelCommand {
    /**
     * Maps each argument ID to the first argument that carried it. It lives as long as the command
     * instance and is never cleared.
     */
    private Map argumentsById = new HashMap();
    //変更対象となるノード
    private JomtEntityStore entityStore = null;
    @Override
    protected void doCorrect() throws IllegalModelTypeException {
        if (project == null) {
            return;
        }
        // With no project, doCorrect returns above and entityStore stays null, so
        // correctActionArguments is never reached.
        entityStore = project.doc;
        SimpleUmlUtil.setEntityStore(entityStore);
        Iterator itr = entityStore.getRoot().iterator();
        while (itr.hasNext()) {
            Object obj = itr.next();
            if (obj instanceof UMessage) {
                correctActionArguments(((UMessage) obj).getAction());
            }
        }
    }


    /**
     * ACTION の argument を訂正する．
     * 同一の ID を持つ実引数が既に登録されていた場合，複製した引数に置き換える．<br>
     *
     * @param action ACTION
     */
    @SneakyThrows
    private void correctActionArguments(UAction action) {
        // 同一の仮引数を参照しているかどうかを調べる．
        List arguments = action.getActualArguments();
        int size = arguments.size();
        for (int i = 0; i < size; i++) {
            UArgument argument = (UArgument) arguments.get(i);
            String id = argument.getId();
            // The key is the argument's own ID, so an argument repeated within one action is also
            // treated as a duplicate.
            if (argumentsById.containsKey(id)) {
                // 同一の仮引数を参照している．
                UArgument newArgument = (UArgument) argument.clone();
                entityStore.addEntity(newArgument);
                // 仮引数の登録
                arguments.remove(i);
                arguments.add(i, newArgument);
            } else {
                // 仮引数を UID で登録しておく．
                argumentsById.put(id, argument);
            }
        }
    }
    
}
