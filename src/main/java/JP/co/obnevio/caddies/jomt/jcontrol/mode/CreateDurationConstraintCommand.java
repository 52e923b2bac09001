/*
 * Creates a duration constraint model between two message presentations chosen as the ends of a
 * relation, wiring both ends into the relation presentation and giving the constraint a default
 * name.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRelationCommand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UDurationConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDurationConstraint;

/**
 * メッセージ間の経過時間制約を新規作成するコマンドです。<br>
 *
 */
public class CreateDurationConstraintCommand extends CreateRelationCommand{
    /**
     * リレーションモデルを新規生成します。 <br>
     *
     * @param eStore 処理を行うストア
     * @return 新規に生成されたリレーションモデル
     */
    @Override
    protected UModelElement createElement( EntityStore eStore ){
        // When either end is not a message, no model is created and null is returned.
        if((sourcePresentation.getModel() instanceof UMessage) &&
                (targetPresentation.getModel() instanceof UMessage)){
            UMessage sourceMessage = (UMessage)sourcePresentation.getModel();
            UMessage targetMessage = (UMessage)targetPresentation.getModel();
            // The ends are set on the relation presentation before the model exists.
            relationPresentation.setSourcePresentation(sourcePresentation);
            relationPresentation.setTargetPresentation(targetPresentation);
            SimpleDurationConstraint simpleDuration = new SimpleDurationConstraint(eStore);
            UDurationConstraint duration =
                simpleDuration.createDurationConstraint(sourceMessage,targetMessage);
            // 初期値名前の設定
            simpleDuration.setName("d");
            return duration;
        }
        return null;
    }
}
