/*
 * Adapts a UML generalization so API callers can read and change both of its ends. The getters
 * convert the stored supertype or subtype through the shared element factory and return null when
 * that end is unset. Both setters follow the same order: edit check, null check, model-type check,
 * then a check for duplicate or reversed relations. The change is then made in the current
 * project's document, followed by a well-formedness check. UML semantic errors raised at that
 * point are translated from their message keys into the API's error codes.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IGeneralization;

/**
 * GeneralizationImpl クラスです。
 */
public class GeneralizationImpl extends ModelElementWrapper implements IGeneralization {
    UGeneralization generalization = null;

    /**
     * GeneralizationImpl クラスのインスタンスを作成します。
     *
     * @param gen 汎化関係
     */
    public GeneralizationImpl(UGeneralization gen) {
        super(gen);
        generalization = gen;
    }

    /**
     * 親クラスを取得します。
     *
     * @return 親クラス
     */
    @Override
    public IClass getSuperType() {
        UClassifier supertype = (UClassifier) generalization.getSupertype();
        if (supertype != null) {
            return (IClass) ModelElementFactory.getInstance().toElement((UElement) supertype);
        }
        return null;
    }

    /**
     * 子クラスを取得します。
     *
     * @return 子クラス
     */
    @Override
    public IClass getSubType() {
        UClassifier substype = (UClassifier) generalization.getSubtype();
        if (substype != null) {
            return (IClass) ModelElementFactory.getInstance().toElement((UElement) substype);
        }
        return null;
    }

    /**
     * 子クラスを設定します。
     * <p>
     * 以下の場合、例外を返します。<br>
     * - トランザクションが開始されていない場合<br>
     * - パラメータにnullがセットされた場合<br>
     * </p>
     *
     * @param parent 子クラス
     * @throws InvalidEditingException 編集中に例外が発生した
     */
    @Override
    public void setSubType(IClass parent) throws InvalidEditingException {
        checkEditable();

        // A null argument is rejected before checkModelType, so the cast further down only ever
        // sees a non-null classifier wrapper.
        if (parent == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }

        // Rejects any argument that is not a ClassifierWrapper, which lets the cast to
        // ClassifierWrapper below succeed.
        checkModelType(parent);

        // The current supertype stays fixed and only the subtype end is replaced, so validation
        // pairs the existing supertype with the new classifier.
        UGeneralizableElement supertype = generalization.getSupertype();

        UGeneralizableElement uClassifier = (UGeneralizableElement) ((ClassifierWrapper) parent).getUmlModelElement();

        validateNewGeneralization(supertype, uClassifier);

        try {
            JomtEntityStore doc = ProjectHolder.getCurrentProject().doc;
            SimpleGeneralization simpleGeneralization = new SimpleGeneralization(doc, generalization);
            // setChild changes the model first and ensureWellFormed checks the new subtype
            // afterwards, so a loop created by the change surfaces here as a
            // UMLSemanticsException.
            simpleGeneralization.setChild(uClassifier);
            uClassifier.ensureWellFormed();
        } catch (UMLSemanticsException ex) {
            // Both loop message keys map to the same classfierLoopError code; any other semantic
            // message falls through to hasException with its raw message.
            if (ex.getMessage().equals("classifier_loop_error.message")) {
                throw new InvalidEditingException("classfierLoopError", "Generalization relationship loops are not permitted.");
            } else if (ex.getMessage().equals("realization_loop_error.message")) {
                throw new InvalidEditingException("classfierLoopError", "Generalization relationship loops are not permitted.");
            }
            throw new InvalidEditingException("hasException", ex.getMessage());
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    /**
     * 親クラスを設定します。
     * <p>
     * 以下の場合、例外を返します。<br>
     * - トランザクションが開始されていない場合<br>
     * - パラメータにnullがセットされた場合<br>
     * - パラメータのクラスが終端のクラスの場合<br>
     * - 循環参照になる場合<br>
     * - 不正なモデル型を設定しようとした場合<br>
     * </p>
     *
     * @param child 親クラス
     * @throws InvalidEditingException 編集中に例外が発生した
     */
    @Override
    public void setSuperType(IClass child) throws InvalidEditingException {
        checkEditable();
        if (child == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }

        checkModelType(child);

        // Mirror of setSubType: the subtype end is kept, and the new classifier becomes the
        // supertype.
        UGeneralizableElement subtype = generalization.getSubtype();
        UGeneralizableElement uClassifier = (UGeneralizableElement) ((ClassifierWrapper) child).getUmlModelElement();

        validateNewGeneralization(uClassifier, subtype);

        try {
            JomtEntityStore doc = ProjectHolder.getCurrentProject().doc;
            SimpleGeneralization simpleGeneralization = new SimpleGeneralization(doc, generalization);
            simpleGeneralization.setParent(uClassifier);
            uClassifier.ensureWellFormed();
        } catch (UMLSemanticsException ex) {
            // Unlike setSubType, this path also maps the leaf error, which is raised when the new
            // supertype may not have child elements.
            if (ex.getMessage().equals("classifier_leaf_error.message")) {
                throw new InvalidEditingException("leafError", "Leaf elements cannot have child elements.");
            } else if (ex.getMessage().equals("classifier_loop_error.message")) {
                throw new InvalidEditingException("classfierLoopError", "Generalization relationship loops are not permitted.");
            } else if (ex.getMessage().equals("realization_loop_error.message")) {
                throw new InvalidEditingException("classfierLoopError", "Generalization relationship loops are not permitted.");
            }
            throw new InvalidEditingException("hasException", ex.getMessage());
        } catch (BadTransactionException e2) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    /**
     * Asks the utility for a generalization related to the proposed pair. If that relation runs
     * the other way, with the proposed subtype as its supertype and vice versa, the change would
     * close a loop and is refused. For example, if A is already the parent of B and the lookup
     * returns that relation when B is proposed as A's parent, classfierLoopError is thrown. If the
     * proposed subtype already lists the relation among its generalizations, generalizationExists
     * is thrown. A null lookup result passes without error.
     */
    private void validateNewGeneralization(UGeneralizableElement supertype, UGeneralizableElement subtype) throws InvalidEditingException {
        UGeneralization generalizableRelation = JomtUtilities.getGeneralizableRelation(supertype, subtype);
        if (generalizableRelation != null) {
            if (generalizableRelation.getSupertype() == subtype && generalizableRelation.getSubtype() == supertype) {
                throw new InvalidEditingException("classfierLoopError", "Generalization relationship loops are not permitted.");
            }
            if (subtype.getGeneralizations().contains(generalizableRelation)) {
                throw new InvalidEditingException("generalizationExists", "The generalization relationship already exists.");
            }
        }
    }

    /**
     * Throws illegalModelType for any non-null element that is not a ClassifierWrapper; a null
     * argument passes, because instanceof is false for null.
     */
    private void checkModelType(IElement clazz) throws InvalidEditingException {
        if (clazz instanceof IElement && !(clazz instanceof ClassifierWrapper)) {
            throw new InvalidEditingException("illegalModelType", "Please check the model type.");
        }
    }
}
