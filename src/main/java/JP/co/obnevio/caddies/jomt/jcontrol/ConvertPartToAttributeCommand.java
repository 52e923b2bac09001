/*
 * Converts the parts shown inside a classifier presentation back into attributes of that
 * classifier. Each part backed by an association end gets an attribute on the owning classifier,
 * its connectors are moved onto that attribute, and the whole association is removed. Every part
 * presentation is then removed from the classifier and the diagram. Finally the classifier is set
 * to class type 0, resized, and its port presentations are removed.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.List;

/**
 * Part→Attribute
 */
public class ConvertPartToAttributeCommand extends ConvertClassifierCommand {

    @Override
    protected void convertPresentation(IClassifierPresentation cls) {
        SimpleDiagram dgr = new SimpleDiagram(entityStore, diagramEditor.getDiagram());

        // サブ要素は処理の最初の段階で集めておく。
        List subElements = cls.getAllSubElements();
        // 変更前の状態を保存する。
        EntityStore.markModified(cls);
        // 選択したクラスのパートを属性に変換する
        for (int i = subElements.size() - 1; i >= 0; i--) {
            // Iterating backwards means removing the entry at index i leaves the indexes still to
            // be visited unchanged.
            IJomtPresentation pre = (IJomtPresentation) subElements.get(i);
            if (pre instanceof IPartPresentation) {
                // クライアント依存関係先を削除する。
                removeClientPresentations(pre);
                // 要素を取得する。
                UModelElement element = pre.getModel();
                // Only parts modeled by an association end are converted. Once the attribute
                // exists, the association that the end belongs to is removed as a whole.
                if (element instanceof UAssociationEnd) {
                    // クラス要素を取得する。
                    UClassifier cif = (UClassifier) cls.getModel();
                    // アトリビュートを作成し、コネクタの接続先を付け替える。
                    UAssociationEnd assocEnd = (UAssociationEnd) element;
                    // createAttribute runs first, so its result is the attribute that the
                    // association end's connectors are moved onto.
                    reassignConnectorEnds(assocEnd, createAttribute(assocEnd, cif));

                    // 関連を削除する。
                    SimpleUmlUtil.getSimpleUml(((UAssociationEnd) element).getAssociation()).remove();
                }


                // パートのプレゼンテーションを削除する。
                cls.removeSubElement(pre);
                // Unlike the association conversion, every part presentation is removed here,
                // whether or not its model was converted.
                dgr.removePresentation(pre);
            }
        }

        // Classクラスに変換する。
        cls.setClassType(0);
        // 対角線の位置を変更する。
        resizeToDefault(cls);

        // ポートのプレゼンテーションを削除する。
        List clients = cls.getClients();
        // Only port presentations among the classifier's clients are removed from the diagram,
        // walking from the end of the list.
        for (int i = clients.size() - 1; i >= 0; i--) {
            IUPresentation pre = (IUPresentation) clients.get(i);
            if (pre instanceof IPortPresentation) {
                dgr.removePresentation(pre);
            }
        }
    }
}
