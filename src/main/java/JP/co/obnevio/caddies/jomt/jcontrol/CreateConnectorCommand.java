/*
 * Builds a connector model element between two connectable elements for a relation command, unless
 * an owner element has been set, in which case that element is returned instead. The two ends come
 * from setEndElements when both are non-null, and otherwise from the models of the source and
 * target presentations. The owning classifier is then chosen from the first end and, where given,
 * the list passed to setEnds. createElement hands the ends, the owner and that list to
 * createConnector2, which delegates to SimpleConnector, and applies the relation name afterwards.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConnector;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * インターフェース、パートで使用されるコネクタを作成するコマンド
 */
public class CreateConnectorCommand extends CreateRelationCommand {

    /** ポートリスト。*/
    private List ends = new ArrayList(2);

    /** コネクタの両端。*/
    private UConnectableElement[] endElements = new UConnectableElement[2];

    /** コネクタモデル要素のオーナ。*/
    private UModelElement modelElement;

    /**
     * コネクタのモデル要素を返します。
     * @param doc モデルストア
     * @return コネクタ
     */
    @Override
    public UModelElement createElement(EntityStore doc) {
        // getOwnerElement and setOwnerElement share the modelElement field, so any element set
        // there becomes the result and no connector is built, named or resolved.
        if (getOwnerElement() != null) {
            return modelElement;
        }
        // This local array shadows the ends field, so the list from setEnds is reached through
        // this.ends below.
        UConnectableElement[] ends = new UConnectableElement[2];
        // Explicit ends are used only when both are set; if either is null, both ends come from
        // the presentations' models, which must then be connectable elements or the casts throw.
        if (endElements[0] != null && endElements[1] != null) {
            ends[0] = endElements[0];
            ends[1] = endElements[1];
        } else {
            ends[0] = (UConnectableElement) sourcePresentation.getModel();
            ends[1] = (UConnectableElement) targetPresentation.getModel();
        }
        UClassifier owner = null;

        // For a property end, the source presentation decides when it is present; otherwise
        // association ends, then ports with a list entry, then bare ports are tried in that order.
        // Any other end uses its namespace, cast to a classifier. If no branch matches, owner
        // stays null and is passed on as null.
        if (ends[0] instanceof UProperty) {
            if (sourcePresentation != null) {
                owner = resolveOwnerClassifier((IUPresentation) sourcePresentation);
            } else if (ends[0] instanceof UAssociationEnd) {
                // The still-null owner is passed as the fallback, so the result is null when the
                // association has no other end.
                owner = findOppositeType((UAssociationEnd) ends[0], owner);
            } else if (ends[0] instanceof UPort && this.ends.size() > 0) {
                // The first entry of the list from setEnds is treated as an association end whose
                // opposite type becomes the owner.
                owner = findOppositeType((UAssociationEnd) this.ends.get(0), owner);
            } else if (ends[0] instanceof UPort) {
                owner = ((UPort) ends[0]).getOwner();
            }
        } else {
            owner = (UClassifier) ends[0].getNamespace();
        }
        // The list from setEnds, empty by default, is passed along with the ends and the owner.
        UConnector connector = createConnector2(doc, ends, owner, this.ends);
        // A null relationName leaves the connector's name unchanged.
        if (relationName != null) {
            connector.setNameString(relationName);

        }
        return connector;
    }

    /**
     * コネクタを作成します。
     * @param doc モデルストア
     * @param ends コネクタの端
     * @param owner コネクタのオーナ
     * @param ports ポートリスト
     * @return コネクタ
     */
    protected UConnector createConnector2(
            EntityStore doc, UConnectableElement[] ends, UClassifier owner, List ports) {
        SimpleConnector sm = new SimpleConnector(doc);
        return sm.createConnector(owner, ends, ports);
    }

    /**
     * 関連端の関連から相手側の関連端のタイプを捜します。
     * @param style 関連端
     * @param prop 相手が見つからない場合に返す値
     * @return 相手側の関連端のタイプ
     */
    private UClassifier findOppositeType(UAssociationEnd style, UClassifier prop) {
        // For an association with ends A, B and C and style B, prop is set to A's type and then to
        // C's, and C's type is returned. If style is the only end, the fallback comes back
        // unchanged.
        for (Object objEnd : style.getAssociation().getConnections()) {
            // すべての関連端を検索し、自身でない最後の関連端のタイプを返します。
            if (objEnd instanceof UAssociationEnd && !objEnd.equals(style)) {
                prop = ((UAssociationEnd) objEnd).getType();
            }
        }
        return prop;
    }

    /**
     * オーナを決定します。
     * @param client クライアント
     * @return オーナ
     */
    private UClassifier resolveOwnerClassifier(IUPresentation client) {
        UClassifier ret;
        // A port on a part is owned by the classifier of the part's container, and a port
        // elsewhere by the model of the shape it sits on. The model of any other presentation is
        // taken as a property, and its owner is returned.
        if (client instanceof IPortPresentation) {
            if (isPortOnPart((IRectPresentation) client)) {
                ret = (UClassifier) ((IPartPresentation) client.getServer(0)).getContainer().getModel();
            } else {
                ret = (UClassifier) client.getServer(0).getModel();
            }
        } else {
            ret = ((UProperty) client.getModel()).getOwner();
        }
        return ret;
    }

    /**
     * ポートリストをセットします。
     * @param list ポートリスト
     */
    public void setEnds(List list) {
        // The list replaces the default and is kept by reference; createElement reads it and
        // passes it on to the connector factory.
        ends = list;
    }

    /**
     * ポートがパート上にのっているかを返します。
     * @param src ポート
     * @return <code>true</code>の時ポートがパート上にのっています
     */
    protected boolean isPortOnPart(IRectPresentation src) {
        if (src instanceof IPortPresentation) {
            // Only the first server of the port presentation is checked.
            return src.getServer(0) instanceof IPartPresentation;
        }
        return false;
    }

    /**
     * コネクタの端をセットします.
     * @param end1 端1
     * @param end2 端2
     */
    public void setEndElements(
            UConnectableElement end1, UConnectableElement end2) {
        // Both ends must be non-null for createElement to use them; setting only one still falls
        // back to the presentations.
        endElements[0] = end1;
        endElements[1] = end2;
    }

    /**
     * オーナ要素を取得します。
     * @return オーナ要素
     */
    @Override
    public UModelElement getOwnerElement() {
        return modelElement;
    }

    /**
     * コネクタモデルのオーナをセットします。
     * @param owner オーナ
     */
    @Override
    public void setOwnerElement(UModelElement owner) {
        modelElement = owner;
    }
}
