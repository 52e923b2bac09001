/*
 * Moves each element in a set of model elements and diagrams under one new parent, making every
 * edit through the SimpleUml wrappers. Callers set the elements and the new parent, and optionally
 * the store and the transactional flag, before calling execute. execute wraps reparentElements in
 * a store transaction and an application update bracket, and turns known exceptions into error
 * dialogs. For each element whose parent really changes, reparentElements picks a path by kind:
 * diagram parent, ER entity namespace, classifier or plain namespace, or the root. It then runs
 * finishReparent and ensureWellFormed.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.FeatureUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.table.ModelElementTableUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import java.util.Iterator;
import java.util.List;

import unnamed.AbstractCommand;

/**
 * 親要素を変更(=新しい親要素を設定)するためのコマンド。
 */
public class ChangeParentCommand extends AbstractCommand {
	/** Entity Store。 */
    private EntityStore entityStore = ProjectHolder.getCurrentProject().doc;
    /** 新しい親インスタンス。 */
    protected UModelElement newParent;
    /** 変更対象のインスタンス。 */
    private UModelElement[] elements;
    /** トランザクション開始・終了を行う場合は true。 */
    private boolean transactional = true;

    /**
     * Documentを設定します。
     * 
     * @param entityStore
     *            Document
     */
    public void setEntityStore(EntityStore entityStore) {
        // Replaces the store that was taken from the current project when the command was built;
        // reparentElements and execute both use whichever store is set here.
        this.entityStore = entityStore;
    }

    /**
     * transactionalを設定します。
     * 
     * @param transactional
     *            トランザクション開始・終了を行う場合 true
     */
    public void setTransactional(boolean transactional) {
        // With false, execute neither begins, ends nor aborts a transaction, and does not bracket
        // the application update, so the caller owns the transaction and its rollback.
        this.transactional = transactional;
    }

    /**
     * newParentを設定します。
     * 
     * @param newParent
     *            新しい親インスタンス
     */
    public void setNewParent(UModelElement newParent) {
        // May be null or a non-namespace element, in which case reparentElements moves elements to
        // the root; the field can also be replaced during reparenting by an ER model's schema
        // package.
        this.newParent = newParent;
    }

    /**
     * elementsを設定します。
     * 
     * @param elements
     *            変更対象の要素
     */
    public void setElements(UModelElement[] elements) {
        // The array is read directly by reparentElements and must be non-null; an element whose
        // current parent already equals newParent is skipped.
        this.elements = elements;
    }

    /**
     * elements で指定された要素の親要素を、全て newParent に変更する。
     * 
     * @throws Exception
     *             何かしらの例外が発生した場合
     */
    public void reparentElements() throws Exception {
        // Points SimpleUmlUtil at this command's store before any wrapper is fetched in the loop
        // below.
        SimpleUmlUtil.setEntityStore(entityStore);

        UModelElement currentParent = null;
        SimpleUml simple = null;
        for (int i = 0; i < elements.length; i++) {
            UModelElement element = elements[i];
            simple = SimpleUmlUtil.getSimpleUml(element);
            // getCurrentParent gives a diagram's diagram parent rather than its namespace, so each
            // kind is compared against its own kind of owner.
            currentParent = getCurrentParent(element);
            // 親が変わる場合のみ処理する
            if (currentParent == null ? newParent != null : !currentParent
                    .equals(newParent)) {

                // The test above is null-safe: with no current parent the element is processed
                // only when newParent is non-null, so a root package moved to null is skipped.
                if (element instanceof UDiagram) {
                    if (element instanceof UERDiagram) {
                        if ((newParent instanceof UModel)
                                && ((SimpleModel) SimpleUmlUtil
                                        .getSimpleUml(newParent)).isERModel()) {
                            // An ER model is never used directly as a parent; its schema package
                            // is substituted. Because the field itself is replaced, later elements
                            // in this loop and the ensureWellFormed call below also see the schema
                            // package.
                            newParent = ModelAccess.getSchemaPackage(
                                    (UModel) newParent);
                        }
                    }
                    else {
                        // Non-ER diagrams ask canReparentDiagram first; a false answer skips this
                        // element entirely, without finishReparent or ensureWellFormed, and the
                        // loop moves on to the next one.
                        if (!canReparentDiagram((UDiagram) element, newParent)) {
                            continue;
                        }
                    }
                    ((SimpleDiagram) simple).setParent(newParent);
                }
                else if (element instanceof EREntity) {
                    // This branch catches every EREntity, so the following EREntity branch is
                    // never reached.
                    if ((newParent instanceof UModel)
                            && ((SimpleModel) SimpleUmlUtil
                                    .getSimpleUml(newParent)).isERModel()) {
                        // After the ER model has been swapped for its schema package, newParent
                        // must be a package or null. Any other parent fails the UPackage cast
                        // below with a ClassCastException, which execute handles as a general
                        // exception.
                        newParent = ModelAccess.getSchemaPackage((UModel) newParent);
                    }
                    ((SimpleEREntity) simple).setNamespace(
                            (UPackage) newParent, element);
                }
                else if (element instanceof EREntity) {
                    if ((newParent instanceof UModel)
                            && ((SimpleModel) SimpleUmlUtil
                                    .getSimpleUml(newParent)).isERModel()) {
                        newParent = ModelAccess.getSchemaPackage((UModel) newParent);
                    }
                    ((SimpleEREntity) simple).setNamespace(
                            (UPackage) newParent, element);
                }
                else if (element instanceof UClassifier) {
                    // The ordinary path runs unless both the element and newParent are domain
                    // classifiers; in that case the nested classifiers are walked and only the
                    // namespace is updated, with no refresh of the requirement tables.
                    if (!ClassifierTypes.isDomain((UClassifier) element)
                            || !(newParent instanceof UClassifier)
                            || !ClassifierTypes
                                    .isDomain((UClassifier) newParent)) {
                        // A namespace parent goes through updateNamespace; any other parent,
                        // including null, detaches the element to the root by setting a null
                        // namespace.
                        if (newParent instanceof UNamespace) {
                            updateNamespace(currentParent, element, simple);
                        }
                        else {
                            // The name check throws UMLSemanticsException before the namespace is
                            // cleared, so execute shows the error and aborts with the package
                            // still in place.
                            if (element instanceof UPackage) {
                                // 同名のルートパッケージが既に存在しないか確認する
                                checkRootPackageName(entityStore, element
                                        .getNameString());
                            }
                            ((SimpleModelElement) simple).setNamespace(null,
                                    element);
                        }
                        // Requirement tables linked to the element are refreshed after each move
                        // that does not take the domain-to-domain path.
                        ModelElementTableUtilities
                                .updateRelatedRequirementTables(entityStore,
                                        element);
                    }
                    else {
                        moveNestedClassifiers((UClassifier) element,
                                (UClassifier) newParent);
                        updateNamespace(currentParent, element, simple);
                    }
                }
                else {
                    // Elements that are not classifiers follow the same rule: namespace or root,
                    // with the same root package name check.
                    if (newParent instanceof UNamespace) {
                        updateNamespace(currentParent, element, simple);
                    }
                    else {
                        if (element instanceof UPackage) {
                            // 同名のルートパッケージが既に存在しないか確認する
                            checkRootPackageName(entityStore, element
                                    .getNameString());
                        }
                        ((SimpleModelElement) simple).setNamespace(null, element);
                    }
                    ModelElementTableUtilities
                            .updateRelatedRequirementTables(entityStore, element);
                }

                // Runs for every moved element; an overriding hook may do more, and the default
                // only removes containment presentations that no longer match.
                finishReparent(element);

                // Both the moved element and its new parent are checked; the old parent is not,
                // and a null new parent is skipped.
                element.ensureWellFormed();
                if (newParent != null) {
                    newParent.ensureWellFormed();
                }
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void execute() {
        // The outer try catches failures from beginTransaction, reparentElements and
        // endTransaction; the inner finally closes the update bracket before any catch below
        // aborts.
        try {
            if (transactional) {
                entityStore.beginTransaction();
            }

            try {
                if (transactional) {
                    AppContext.application.beginUpdate();
                }
                reparentElements();

                // Reached only when every element was moved without an exception; a failure
                // partway leaves the earlier moves to be rolled back by abortTransaction below.
                if (transactional) {
                    entityStore.endTransaction();
                }
            }
            finally {
                if (transactional) {
                    AppContext.application.endUpdate();
                }
            }

        }
        catch (UMLSemanticsException e) {
            // Semantic errors, such as a duplicate root package name, are shown under the uml
            // message group before the transaction is aborted.
            MessageDialogs.showError("uml", e.getMessage());

            if (transactional) {
                entityStore.abortTransaction();
            }
        }
        catch (BadTransactionException e) {
            MessageDialogs.showException(e);

            if (transactional) {
                entityStore.abortTransaction();
            }
        }
        catch (ERException e) {
            MessageDialogs.showError("er", e.getMessage());

            // Like the other handlers, this aborts only when transactional is true.
            if (transactional) {
                entityStore.abortTransaction();
            }
        }
        catch (Exception e) {
            // For any other exception the transaction is aborted before the dialog appears, the
            // reverse of the order used by the handlers above.
            if (transactional) {
                entityStore.abortTransaction();
            }

            MessageDialogs.showException(e);
        }

    }

    /**
     * 図の親要素を変更して良いかどうかを返す。サブクラスで上書きできる。
     * 
     * @param element
     *            チェック対象の図
     * @param parent
     *            親要素
     * @return 親要素の変更を行って良い場合は true
     */
    protected boolean canReparentDiagram(UDiagram element,
            UModelElement parent) {
        // The default allows every diagram move; an overriding class can veto single diagrams,
        // which reparentElements then skips.
        return true;
    }

    /**
     * 親要素の変更が終わった後に必要な処理をここで行う。
     * 
     * @param element
     *            変更された要素
     */
    protected void finishReparent(UModelElement element) {
        // An override that does not call this default leaves in place the containment
        // presentations that still point at the old parent.
        removeStalePresentations(element);
    }

    /**
     * element の表示を子に持つ包含表示のうち、親の表示が新しい親要素に対応しないものを削除する。
     * @param element 要素
     */
    private void removeStalePresentations(UModelElement element) {
        // Each presentation's clients are copied to an array, so removing a containment
        // presentation inside the loop does not disturb the iteration over them.
        Iterator<IUPresentation> i = element.getPresentations().iterator();
        while (i.hasNext()) {
            IUPresentation presentation = i.next();
            Object[] clients = presentation.getClients().toArray();
            for (int j = 0; j < clients.length; j++) {
                if (clients[j] instanceof IContainmentPresentation) {
                    IContainmentPresentation containPre = (IContainmentPresentation) clients[j];
                    // Only containment presentations that have this presentation as their child
                    // are considered. One is kept when its parent presentation's model is, by
                    // identity, the namespace of this presentation's model, and is removed
                    // otherwise. For example, a class moved from package A to package B loses its
                    // nesting inside A's figure.
                    if (containPre.getChildPresentation() == presentation) {
                        if (containPre.getParentPresentation().getModel() == presentation
                                .getModel().getNamespace()) {
                        }
                        else {
                            containPre.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * element が所有する分類子を再帰的にたどります。
     * 
     * @param element
     *            変更対象要素
     * @param newParent
     *            新しい親要素
     */
    private void moveNestedClassifiers(UClassifier element,
            UClassifier newParent) {
        Iterator<?> iter = element.getAllOwnedElements().iterator();
        while (iter.hasNext()) {
            Object object = iter.next();
            if (!(object instanceof UClassifier)) {
                continue;
            }
            UClassifier classifier = (UClassifier) object;
            moveNestedClassifiers(classifier, element);
        }
    }

    /**
     * namespace を newParent に変更します。
     * 
     * @param currentParent
     *            現在の親要素
     * @param element
     *            変更対象要素
     * @param simple
     *            由来要素
     */
    protected void updateNamespace(UModelElement currentParent,
            UModelElement element, SimpleUml simple) {
        // prepareFeatureMove runs before the namespace is set, so FeatureUtil sees the feature
        // while it is still owned by currentParent.
        prepareFeatureMove(currentParent, element, simple);

        ((SimpleModelElement) simple).setNamespace((UNamespace) newParent,
                element);

        // ER attributes also lose their move-feature relations and all their indexes, and have
        // their foreign keys adjusted, once they are in the new namespace.
        if (simple instanceof SimpleERAttribute) {
            ((SimpleERAttribute) simple).removeMoveFeatureRelations();
            ((SimpleERAttribute) simple).adjustFKs();
            ((SimpleERAttribute) simple).removeAllIndexes();
        }

        // 別の親へ移った属性・操作で、型がパラメータに所有されている場合は型を置き換える
        if (element instanceof UFeature) {
            UFeature feature = (UFeature) element;
            // If the namespace still equals currentParent, the move did not take effect and the
            // types are left as they are.
            if (feature.getNamespace().equals(currentParent)) {
                return;
            }
            if (feature instanceof UAttribute) {
                // An attribute keeps its type unless that type is a classifier owned by a
                // parameter; such a type is replaced by the default attribute type from
                // JomtUtilities.
                if (!(((UAttribute) feature).getType() instanceof UClassifier)
                        || ((UAttribute) feature).getType().getOwningParameter() == null) {
                    return;
                }
                SimpleAttribute simpleAttr = (SimpleAttribute) simple;
                // 属性の型をデフォルトの型にする
                simpleAttr.setType(JomtUtilities.getAttrDefType());
            }
            else if (feature instanceof UOperation) {
                // Each parameter whose type is owned by a parameter is retyped: the return
                // parameter becomes void and every other direction becomes int. For example, one
                // in parameter and a return of such a type end up as int and void.
                List<?> parameters = ((UOperation) feature).getParameters();
                for (Iterator<?> iPara = parameters.iterator(); iPara.hasNext();) {
                    JUParameter parameter = (JUParameter) iPara.next();
                    if (parameter.getType().getOwningParameter() == null) {
                        continue;
                    }

                    JSimpleParameter osParameter = (JSimpleParameter) SimpleUmlUtil
                            .getSimpleUml(parameter);
                    // 戻り値の型は void、それ以外は int にする
                    if (osParameter.getDirection().equals(
                            UParameterDirectionKind.RETURN)) {
                        osParameter.setType(JUPrimitive.VOID);
                    }
                    else {
                        osParameter.setType(JUPrimitive.INT);
                    }
                }
            }
        }
    }

    /**
     * 属性・操作の移動時の前処理をする。
     * 
     * @param currentParent
     *            現在の親要素
     * @param element
     *            移動対象
     * @param simple
     *            要素の由来元
     */
    protected void prepareFeatureMove(UModelElement currentParent,
            UModelElement element, SimpleUml simple) {
        // Only features moved into a classifier are prepared; other elements, and features moved
        // to a non-classifier, pass through unchanged.
        if (element instanceof UFeature) {
            if (!(newParent instanceof UClassifier)) {
                return;
            }
            UFeature feature = (UFeature) element;
            FeatureUtil.prepareNamespaceChange(feature,
                    (UClassifier) newParent);
        }

    }

    /**
     * 要素の現在の親要素を返します。親がない図の場合はnullを返却します。
     * 
     * @param element
     *            要素
     * @return 親要素
     */
    private UModelElement getCurrentParent(UModelElement element) {
        // A diagram gives its diagram parent, which may be null; every other element gives its
        // namespace, so a root element also yields null.
        if (element instanceof UDiagram) {
            SimpleUml simple = SimpleUmlUtil.getSimpleUml(element);
            if (((SimpleDiagram) simple).getParent() != null) {
                return ((SimpleDiagram) simple).getParent();
            }
            else {
                return null;
            }
        }
        else {
            return element.getNamespace();
        }
    }


    /**
     * 同じ名前のルートパッケージが存在しないかチェックします。
     * 
     * @param store
     *            検索対象の Entity Store
     * @param nameStr
     *            名前文字列
     */
    private void checkRootPackageName(EntityStore store, String nameStr) {
        // Scans every entity under the store root and throws UMLSemanticsException with the
        // classifier_unique_name_error message key at the first root package whose name matches.
        Iterator<?> iterator  = store.getRoot().entityIterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();
            if (object instanceof UPackage) {
                UPackage tmpPac = (UPackage) object;
                if (isRootPackageNamed(tmpPac, nameStr)) {
                    throw new UMLSemanticsException(
                    "classifier_unique_name_error.message");
                }
            }
        }
    }

    private boolean isRootPackageNamed(UPackage tmpPac, String nameStr) {
        // A package counts as root when it has no namespace; its toString value is compared as the
        // name, case-sensitively.
        if (tmpPac.getNamespace() == null) {
            String tmpPacName = tmpPac.toString();
            return nameStr.equals(tmpPacName);
        }
        return false;
    }
}
