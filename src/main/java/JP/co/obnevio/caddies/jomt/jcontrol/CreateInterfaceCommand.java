/*
 * Creates an interface through ClassifierFactory, choosing its name by a fixed precedence.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * インタフェース生成コマンド｡
 * 
 */
public class CreateInterfaceCommand extends CreateClassifierCommand {

    /** 自動命名 */
    protected boolean autoName;

    /**
     * インタフェースを生成します｡
     * 
     * @param doc プロジェクト
     * @param parent 親要素
     */
    @Override
    protected UClassifier createClassifier(EntityStore doc, UNamespace parent) {
        UClassifier classifier = null;
        String name = null;
        // Name precedence works as follows. A classifier already held by the command, from
        // getClassifier, lends its name. Otherwise a generated name is used when autoName is set.
        // Otherwise null is passed to the factory.
        UClassifier previousClassifier = getClassifier();
        if (previousClassifier != null) {
            name = previousClassifier.getNameString();
        } else if (autoName) {
            name = ClassifierFactory.generateName(doc, parent);
        }
        classifier = ClassifierFactory.createInterface(doc, parent, name);
        return classifier;
    }

    /**
     * 自動命名をセットします｡
     * 
     * @param flg &lt;code&gt;true&lt;/code&gt;：自動命名、
     *            &lt;code&gt;false&lt;/code&gt;：自動命名なし
     */
    public void setAutoName(boolean flg) {
        // createClassifier reads this only when the command holds no earlier classifier.
        autoName = flg;
    }
    
}
