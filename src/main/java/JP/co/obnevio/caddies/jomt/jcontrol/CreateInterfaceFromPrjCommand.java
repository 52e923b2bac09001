/*
 * Creates an interface from the project tree through ClassifierFactory, using a preset name when
 * one exists.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * インタフェースを生成します｡（プロジェクトツリーから）
 * 
 */
public class CreateInterfaceFromPrjCommand extends CreateClassifierFromPrjCommand {

    /** 自動命名 */
    protected boolean autoName;

    /**
     * インタフェースを生成します｡
     * 
     * @param doc プロジェクト
     * @param parent 親要素
     */
    @Override
    protected UClassifier createClassifier(
        EntityStore doc, UNamespace parent) {
        UClassifier classifier = null;
        // The project-tree flag is set on every call, before either creation path runs.
        setFromPrjTree(true);
        // A preset inherited name takes priority over autoName. For example, with name set and
        // autoName true, no name is generated.
        if (name != null) {
        	classifier = ClassifierFactory.createInterface(doc, parent, name);   
            return classifier;
        }

        String className = null;
        // With neither a preset name nor autoName, null is passed as the name.
        if (autoName) {
            className = ClassifierFactory.generateName(doc, parent);
        }
        classifier = ClassifierFactory.createInterface(doc, parent, className);
        return classifier;
    }

    /**
     * 自動命名を設定します｡
     * 
     * @param b <code>true</code>の場合自動命名にします｡
     */
    public void setAutoName(boolean b) {
        autoName = b;
    }
    
}
