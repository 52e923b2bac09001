/*
 * Supplies the classifier step of project-tree class creation by making a domain, named by
 * domainName or by the factory when that is null. It then fills ER domain properties from the
 * default domain when the parent is a model, or from the parent when the parent is itself a
 * domain.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.util.ERUtilities;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.StructureViewTree;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

/**
 * プロジェクトツリーからドメインを生成するコマンド
 */
public class CreateDomainFromPrjCommand extends CreateClassFromPrjCommand {

    private String domainName = null;

    private UClassifier defaultDomain = null;

    /**
     * クラス要素を作成して返します。
     *
     * @param document ドキュメント
     * @param parent 親要素
     * @return クラス要素
     */
    @Override
    protected UClassifier createClassifier(EntityStore document,
            UNamespace parent) {
        // Marked as coming from the project tree before the factory call.
        setFromPrjTree(true);
        UClassifier classifier = ClassifierFactory.createDomain(document,
                parent, domainName);
        SimpleClassifier simpleClassifier=new SimpleClassifier(document, classifier);
        // The generated name is copied to the alias only when no explicit name was given and a
        // structure tree exists with aliases enabled.
        if (domainName == null) {
            StructureViewTree svt = JomtUtilities.getStructureViewTree();
            if (svt != null) {
                if (svt.isAliasEnabled()) {
                    simpleClassifier.setAlias3(classifier.getNameString());
                }
            }
        }

        // Under a model, type, length/precision and definition come from the default domain, which
        // is looked up lazily and cached, so a value from setDefaultDomain wins. Other parents
        // that are not domains get no copied properties.
        if (parent instanceof UModel) {
            if (defaultDomain == null) {
                defaultDomain = ModelAccess.getDefaultDomain();
            }
            SimpleClassifier simpleDomain
                = (SimpleClassifier)SimpleUmlUtil.getSimpleUml(defaultDomain);

            simpleClassifier.setERDomainType(simpleDomain.getName());
            simpleClassifier.setERDomainLengthAndPrecision(simpleDomain.getERDefaultLength());
            simpleClassifier.setDefinition(simpleDomain.getDefinition());
        } else if (parent instanceof UClassifier
                && ClassifierTypes.isDomain((UClassifier)parent)) {
            // parentが ドメインの場合は親ドメインのプロパティを引き継ぐ
            ERUtilities.changeToParentProperties(classifier, (UClassifier)parent);
        }
        return classifier;
    }

    public void setDefaultDomain(UClassifier defaultDomain) {
        this.defaultDomain = defaultDomain;
    }

    /**
     * Sets the domainName.
     * @param domainName The domainName to set
     */
    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }
}
