/*
 * Converts the parts shown inside a classifier presentation into associations. For each part
 * backed by an attribute, an association is built between the owning classifier and the
 * attribute's type, connectors are moved onto it, and the attribute is removed; the part
 * presentation is then dropped. Afterwards the classifier is set to class type 0, resized and
 * cleared of port presentations. An AddDependedPresentationsCommand then runs inside the current
 * command.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.List;

public class ConvertPartToAssociationCommand extends ConvertClassifierCommand {

    @Override
    protected void convertPresentation(IClassifierPresentation cls) {
        // SimpleDiagram wraps the editor's diagram so that presentations can be removed through
        // the entity store.
        SimpleDiagram dgr = new SimpleDiagram(entityStore, diagramEditor.getDiagram());
        // サブ要素は処理の最初の段階で集めておく。
        List subElements = cls.getAllSubElements();
        // 変更前の状態を保存する。
        EntityStore.markModified(cls);
        // 選択したクラス内のパートをクラスと関連に変換する
        for (int i = subElements.size() - 1; i >= 0; i--) {
            // Walking from the last index down means that removing the entry at index i leaves
            // every index still to be visited unchanged.
            IJomtPresentation pre = (IJomtPresentation) subElements.get(i);
            if (pre instanceof IPartPresentation) {
                // クライアント依存関係先を削除する。
                removeClientPresentations(pre);
                // 要素を取得する。
                UModelElement element = pre.getModel();
                // Only parts whose model is an attribute get an association. For any other part,
                // only its presentation is removed.
                if (element instanceof UAttribute) {
                    // 型を取得する。
                    UClassifier[] types = new UClassifier[2];
                    // Index 0 holds the owning classifier and index 1 the attribute's type.
                    // createAssociation receives both.
                    types[0] = (UClassifier) cls.getModel();
                    UAttribute attr = (UAttribute) element;
                    types[1] = attr.getType();
                    // プリミティブ型の場合は、関連を作成しない。
                    if (isPrimitiveType(types[1].toString())) {
                        // continue also skips the presentation removal below, so a part typed by a
                        // primitive keeps both its attribute and its presentation.
                        continue;
                    }
                    // 関連を作成する。
                    UAssociation assoc = createAssociation((UProperty) element, types);
                    // コネクタの接続先を付け替える。
                    reassignConnectorEnds((UProperty) element, assoc.getConnection(1));
                    // 要素を削除する。
                    SimpleUmlUtil.getSimpleUml(element).remove();
                }
                // パートのプレゼンテーションを削除する。
                cls.removeSubElement(pre);
                // The part presentation is removed both from the classifier and from the diagram.
                dgr.removePresentation(pre);
            }
        }
        // Classクラスに変換する。
        cls.setClassType(0);
        // 対角線の位置を変更する。
        resizeToDefault(cls);

        // ポートのプレゼンテーションを削除する。
        List clients = cls.getClients();
        // Among the classifier's clients, only port presentations are removed from the diagram,
        // again walking backwards.
        for (int i = clients.size() - 1; i >= 0; i--) {
            IUPresentation pre = (IUPresentation) clients.get(i);
            if (pre instanceof IPortPresentation) {
                dgr.removePresentation(pre);
            }
        }

        // 依存関係を追加する。
        AddDependedPresentationsCommand cmd = new AddDependedPresentationsCommand();
        // Transaction handling is switched off, so the nested command runs within the enclosing
        // command instead of opening its own transaction.
        cmd.setUseTransaction(false);
        callCommand(cmd);
    }
}
