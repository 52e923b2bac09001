/*
 * Turns each attribute of a classifier whose type is not primitive into an association between the
 * classifier and that type. The attribute is then removed, the presentation resized, and dependent
 * presentations added. convertPresentation is the hook that ConvertClassifierCommand calls; the
 * helpers it uses are inherited.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.List;

/**
* 属性を関連へ変換するコマンド。
* 
*/
@SuppressWarnings("unchecked")
public class ConvertAttributeToAssociationCommand extends
	ConvertClassifierCommand {

    /**
     * 属性のコンバートを行う。
     * プリミティブでない型の属性を関連に変換します。
     * @param presentation プレゼンテーション
     */
    @Override
    protected void convertPresentation(IClassifierPresentation presentation) {
        UClassifier classifier = (UClassifier) presentation.getModel();
        List attributes = classifier.getStructuralFeatures();

        // 属性を関連に変換
        for (int i = attributes.size() - 1; i >= 0; i--) {
            UAttribute attribute = (UAttribute) attributes.get(i);
            String typeName = attribute.getType().toString();
            // 型がプリミティブの場合は処理しない。
            if (!isPrimitiveType(typeName)) {
                UClassifier[] classifiers = new UClassifier[2];
                classifiers[0] = classifier;
                classifiers[1] = attribute.getType();
                UAssociation association = createAssociation(attribute,
                        classifiers);
                // The attribute's connectors are moved to connection 1, the end at the attribute's
                // type, before the attribute is removed.
                reassignConnectorEnds(attribute,
                        association.getConnection(1));
                SimpleUmlUtil.getSimpleUml(attribute).remove();
            }
        }
        // プレゼンテーションをデフォルトサイズにリサイズ。
        resizeToDefault(presentation);
        // 必要な依存プレゼンテーションを作成。
        AddDependedPresentationsCommand command =
		    new AddDependedPresentationsCommand();
        // Runs without a transaction of its own, inside the conversion's.
        command.setUseTransaction(false);
        callCommand(command);
    } // convertPresentation
} // ConvertAttributeToAssociationCommand
