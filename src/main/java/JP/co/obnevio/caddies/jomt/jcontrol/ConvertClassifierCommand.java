/*
 * Base for commands that rebuild the single selected classifier presentation on the diagram.
 * execute runs the subclass's convertPresentation inside one entity-store transaction, then clears
 * the selection and refreshes the view. On failure it shows the error and rolls back. The
 * protected helpers let subclasses move connector ends and partWithPort links from an old property
 * to a new one, build a replacement association or attribute from a property, reset a presentation
 * to its default size, and delete the presentations hanging off a presentation. Each helper works
 * through SimpleUML wrappers, so SimpleUmlUtil must already point at the same store, and execute
 * sets it first.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConnectorEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.util.List;

import unnamed.AbstractCommand;

/**
 * クラシファイアのプレゼンテーションを変換するコマンドの基底クラス。
 *
 */
public abstract class ConvertClassifierCommand extends AbstractCommand {

    /** エンティティストア */
    EntityStore entityStore
    = ProjectHolder.getCurrentProject().doc;

    /** ダイアグラム */
    DiagramView diagramEditor
    = AppContext.application.getDiagramView();

    /**
     * コンストラクタ
     */
    public ConvertClassifierCommand() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        // 例外チェック
        if (entityStore == null) {
            // With no store, nothing is converted and no transaction is opened, so the selection
            // and the view stay as they were.
            return;
        }

        // The SimpleUML wrappers used by the helpers below resolve through this store, so it must
        // be set before convertPresentation runs.
        SimpleUmlUtil.setEntityStore(entityStore);

        // IClassifierPresentationの変換
        PresentationHolder presentationHolder
        = (PresentationHolder)diagramEditor.getSelectedModels()[0];
        // Only the first selected model is converted. It must be a PresentationHolder wrapping a
        // classifier presentation, or the casts throw.
        IClassifierPresentation holderedPresentation
        = (IClassifierPresentation)presentationHolder.getPresentation();
        try {
            // The whole subclass conversion is one transaction, so every model change it makes is
            // either committed together or undone by abortTransaction below.
            entityStore.beginTransaction();
            convertPresentation(holderedPresentation);
            entityStore.endTransaction();

            // 変換完了後、選択状態を解除
            while (diagramEditor.getSelectedPresentation() != null) {
                // The loop repeats until the view reports no selected presentation, so each
                // setSelected(false) must change what getSelectedPresentation returns next.
                diagramEditor.getSelectedPresentation().setSelected(false);
            }
            // The refresh comes after deselection so the redrawn diagram shows the converted
            // shapes unselected.
            diagramEditor.refresh();
        } catch (BadTransactionException e) {
            MessageDialogs.showError(e);
            // Both failure branches show the error and roll back, so a half-finished conversion is
            // not kept.
            entityStore.abortTransaction();
        } catch (Exception e) {
            entityStore.abortTransaction();
            MessageDialogs.showError(e);
        }

    }

    /**
     * プレゼンテーション を変換する。
     *
     * @param presentation プレゼンテーション
     */
    protected abstract void convertPresentation(
    IClassifierPresentation presentation);

    /**
     * プリミティブ型かどうかを返す。
     *
     * @param s 文字列
     * @return boolean 結果
     */
    protected boolean isPrimitiveType(String s) {
        // Only the first element of the parsed type expression is looked up. A non-null
        // JUPrimitive means the type text names a primitive.
        JUPrimitive primitive
        = JUPrimitive.getPrimitive(TypeExpression.parseType(s)[0].toString());
        return (primitive != null);
    }

    /**
     * コネクタ終端を新プロパティに付け替える。
     *
     * 旧プロパティに接続されているコネクタ終端すべてが対象である。
     *
     * @param oldProperty 旧Property
     * @param newProperty 新Property
     */
    protected void reassignConnectorEnds(
    UProperty oldProperty,
    UProperty newProperty) {
        // 旧プロパティのコネクタ終端
        List connectorEnds = oldProperty.getConnectorEnds();
        // The walk goes from the last index down, so if giving an end a new role drops it from
        // this list, the lower indices still to visit stay valid.
        for (int i = connectorEnds.size() - 1; i >= 0; i--) {
            UConnectorEnd connectorEnd
            = (UConnectorEnd)connectorEnds.get(i);
            SimpleConnectorEnd simple
            = (SimpleConnectorEnd)SimpleUmlUtil.getSimpleUml(connectorEnd);
            simple.setRole(newProperty);
            // The end also moves into the new property's namespace, so it sits beside its new
            // role.
            simple.setNamespace(newProperty.getNamespace(), connectorEnd);
        }

        // Port
        List ports = oldProperty.getType().getOwnedPorts();
        // This needs oldProperty to have a type. Only connector ends on ports of that type whose
        // partWithPort is the old property are relinked.
        for (int i = 0; i < ports.size(); i++) {
            UPort port = (UPort)ports.get(i);
            // This walk is also backwards, so changing an end's partWithPort cannot shift the
            // indices still to visit.
            for (int j = port.getConnectorEnds().size() - 1; j >= 0; j--) {
                SimpleConnectorEnd simple
                = (SimpleConnectorEnd)SimpleUmlUtil.getSimpleUml(
                (UConnectorEnd)port.getConnectorEnds().get(j));
                // Ends that attach to the port through some other part are left untouched.
                if (simple.getPartWithPort() != oldProperty) {
                    continue;
                }

                // 現在の partWithPort との関連を削除
                simple.removePartWithPort(simple.getPartWithPort());

                // partWithPort に新Property を関連付け
                simple.setPartWithPort(newProperty);
            }
        }
    }

    /**
     * 関連を生成して、その関連を返す。
     *
     * @param property 旧プロパティ
     * @param classifier クラス
     * @return 関連
     */
    protected UAssociation createAssociation(
    UProperty property,
    UClassifier[] classifier) {
        // associationの生成
        UAssociation association
        = new SimpleAssociation(entityStore).createAssociation(classifier);

        // UAssociationEnd
        UAssociationEnd endSource = association.getConnection(0);
        // Connection 0 is treated as the source, which takes the aggregation. Connection 1 is the
        // target, which takes the property's name and multiplicity.
        UAssociationEnd endTarget = association.getConnection(1);

        // source の設定
        SimpleAssociationEnd source
        = (SimpleAssociationEnd)SimpleUmlUtil.getSimpleUml(endSource);
        // Only a composite property changes the source end. Otherwise the aggregation set by
        // createAssociation stays.
        if (property.isComposite()) {
            source.setAggregation(UAggregationKind.COMPOSITE);
        }

        // target の設定
        SimpleAssociationEnd target
        = (SimpleAssociationEnd)SimpleUmlUtil.getSimpleUml(endTarget);
        // The target end's name comes from the old property, so the association end takes over the
        // property's name.
        target.setName(property.getNameString());
        // A null multiplicity is skipped, leaving the end's default.
        if (property.getMultiplicity() != null) {
            target.setMultiplicity(property.getMultiplicity());
        }
        return association;
    }

    /**
     * 属性を生成して、その属性を返す。
     *
     * @param property 旧プロパティ
     * @param classifier クラス
     * @return 属性
     */
    protected UAttribute createAttribute(
    UProperty property,
    UClassifier classifier) {

        // The attribute is created in the given classifier with the old property's type. The
        // SimpleAttribute wrapper then copies the name, aggregation and multiplicity.
        SimpleAttribute attribute = new SimpleAttribute(entityStore);
        UAttribute newAttribute
        = attribute.createAttribute(classifier, property.getType());

        attribute.setName(property.getNameString());
        // The property's aggregation kind is passed as is to setComposite.
        attribute.setComposite(property.getAggregation());
        if (property.getMultiplicity() != null) {
            attribute.setMultiplicity(property.getMultiplicity());
        }
        // The model element from createAttribute is returned, not the SimpleAttribute wrapper.
        return newAttribute;
    }

    /**
     * 適切なサイズに変更する。
     * @param presentation プレゼンテーション
     */
    protected void resizeToDefault(IClassifierPresentation presentation) {
        double h = presentation.getDefaultHeight();
        double w = presentation.getDefaultWidth();
        // setSize takes width first, so the two defaults are passed in swapped order from how they
        // were read.
        presentation.setSize(w, h);
        // resize is called after setSize so the presentation recomputes its layout at the new
        // size.
        presentation.resize();
    }

    /**
     * プレゼンテーション（Client）を削除
     *
     * @param presentation プレゼンテーション
     */
    protected void removeClientPresentations(IJomtPresentation presentation) {
        // SimpleDiagram
        SimpleDiagram simpleDiagram
        = new SimpleDiagram(entityStore, diagramEditor.getDiagram());

        // Clients are removed from the last one down, so removals that shrink this list do not
        // skip entries.
        List clients = presentation.getClients();
        for (int j = clients.size() - 1; j >= 0; j--) {
            IUPresentation client = (IUPresentation)clients.get(j);

            // Port の場合、１階層下を削除
            if (client instanceof IPortPresentation) {
                // For a port, the presentations attached to the port go first, so none is left
                // pointing at a deleted port.
                for (int k = client.getClients().size() - 1;
                k >= 0;
                k--) {
                    IUPresentation target
                    = (IUPresentation)client.getClients().get(k);
                    simpleDiagram.removePresentation(target);
                }
            }

            // Client本体を削除
            simpleDiagram.removePresentation(client);
        }
    }
}
