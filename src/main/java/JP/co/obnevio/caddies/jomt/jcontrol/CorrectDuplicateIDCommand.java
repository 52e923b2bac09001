/*
 * Gives a new ID to every model element or presentation whose ID was already taken by an earlier
 * one, and merges primitive types that exist as separate objects with the same name. doCorrect
 * walks every entity once. Elements are registered, with actions first registering their actual
 * arguments; the primitive types of parameters and attributes are gathered by name; and default or
 * initial value expressions are queued. Presentations register their own ID and the IDs of their
 * labels. Queued expressions are registered only after the walk, and unifyPrimitiveTypes runs last
 * on the gathered primitives. All registration goes through objectsById, where the first holder of
 * an ID keeps it.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.IdGenerator;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.PathPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UArgument;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ID が重複しているモデルを訂正するためのコマンドクラス
 * 重複した ID を持つ要素には新しく ID を付け直す．<br>
 *
 */
public class CorrectDuplicateIDCommand extends CorrectModelCommand {
    /**
     * Maps each ID to the first element or presentation registered under it; later holders of the
     * same ID get a fresh ID from IdGenerator and are not stored here.
     */
    private Map objectsById = new HashMap();
    //変更対象となるノード
    private JomtEntityStore entityStore = null;
    //ロガー
    private static final Logger logger = LoggerFactory.getLogger(
            CorrectDuplicateIDCommand.class);
    @Override
    protected void doCorrect() throws IllegalModelTypeException {
        // Without a project nothing is changed and entityStore stays null.
        if (project == null) {
            return;
        }
        entityStore = project.doc;
        // The SimpleUmlUtil wrappers used later to create the primitive package and classifiers
        // and to retype parameters and attributes work against this store.
        SimpleUmlUtil.setEntityStore(entityStore);
        List defaultValues = new ArrayList();
        // Primitive name to the first UPrimitive object seen with that name, filled by
        // unifyPrimitiveType during the walk.
        Map primitives = new HashMap();
        Iterator itr = entityStore.entityIterator();
        while (itr.hasNext()) {
            Object obj = itr.next();
            if (obj instanceof UElement) {
                // For one element, its ID is registered first, then its primitive type is merged,
                // then its value expression is queued.
                prepareElement(obj);
                unifyPrimitiveType(primitives, obj);
                collectDefaultValues(defaultValues, obj);
            } else if (obj instanceof IUPresentation) {
                registerPresentationIds(obj);
            }
        }
        // Expressions are registered only after all elements and presentations, so when an
        // expression shares an ID with one of them, the expression is the one renumbered.
        itr = defaultValues.iterator();
        while (itr.hasNext()) {
            UExpression ue = (UExpression) itr.next();
            registerIdentifier(ue.getId(), ue);
        }
        // Runs last, once primitives holds one representative per name and each parameter or
        // attribute typed by it is listed among its type users.
        unifyPrimitiveTypes(primitives);
    }

    /**
     * Adds the value expressions attached to parameters (default value), properties (initial
     * value), template parameters (default, only when it is an expression) and template parameter
     * substitutions (each actual that is an expression). Null values are never added.
     */
    private void collectDefaultValues(Collection defaultValues, Object indobj) {
        if (indobj instanceof UParameter){
            UParameter ue = (UParameter) indobj;
            if (ue.getDefaultValue() != null) {
                defaultValues.add(ue.getDefaultValue());
            }
        }else if(indobj instanceof UProperty){
            UProperty ue = (UProperty) indobj;
            if (ue.getInitialValue() != null) {
                defaultValues.add(ue.getInitialValue());
            }
        }else if(indobj instanceof UTemplateParameter){
            UTemplateParameter ut = (UTemplateParameter)indobj;
            if(ut.getDefault() instanceof UExpression){
                defaultValues.add(ut.getDefault());
            }
        }else
        if(indobj instanceof UTemplateParameterSubstition){
            UTemplateParameterSubstition us = (UTemplateParameterSubstition) indobj;
            for(Object obj : us.getActual()){
                if(obj instanceof UExpression){
                    defaultValues.add(obj);
                }
            }
        }
    }

    /**
     * Handles each representative primitive in turn. A name that JUPrimitive recognizes keeps its
     * primitive: its ID is registered and its type-user list cleared. Otherwise a classifier of
     * that name is found or created in the project's "primitive" package, and every parameter or
     * attribute among its type users is retyped to that classifier.
     */
    private void unifyPrimitiveTypes(Map primitives) {
        Iterator itr;
        // May be null; the package is created below only when some primitive's name is not one
        // JUPrimitive recognizes, and at most once per run.
        UPackage primitivePackage = ModelAccess.findPackage(ModelAccess.getProjectModel(), "primitive");
        itr = primitives.values().iterator();
        UPrimitive primitive;
        while (itr.hasNext()) {
            primitive = (UPrimitive) itr.next();
            // A recognized primitive needs no replacement classifier, so the type users recorded
            // by unifyPrimitiveType are simply dropped.
            if (JUPrimitive.getPrimitive(primitive.getNameString()) != null) {
                registerIdentifier(primitive.getId(), primitive);
                primitive.removeAllTypeInv();
                continue;
            }
            if (primitivePackage == null) {
                SimplePackage sp = new SimplePackage(entityStore);
                primitivePackage = sp.createPackage(ModelAccess.getProjectModel(),
                        "primitive");
            }
            UClassifier actual = ModelAccess.findClassifier(primitivePackage,
                    primitive.getNameString());
            if (actual == null) {
                SimpleClassifier scl = new SimpleClassifier(entityStore);
                actual = scl.createClassifier(primitivePackage,
                        primitive.getNameString());
            }
            // Loops over an array copy of the type users while retyping; entries that are neither
            // parameters nor attributes are left as they are.
            for (Object typeInv : primitive.getTypeInv().toArray()) {
                if (typeInv instanceof UParameter) {
                    SimpleParameter sp = (SimpleParameter) SimpleUmlUtil.
                            getSimpleUml((UParameter) typeInv);
                    sp.setType(actual);
                } else if (typeInv instanceof UAttribute) {
                    SimpleAttribute sa = (SimpleAttribute) SimpleUmlUtil.
                            getSimpleUml((UAttribute) typeInv);
                    sa.setType(actual);
                }
            }
        }
    }

    /**
     * Keeps the first primitive seen for each name as the representative. A later parameter or
     * attribute whose primitive type has a stored name is set to the stored object. Either way it
     * is then recorded once among the representative's type users. Example: two parameters typed
     * by two separate "int" objects both end up typed by the first "int", and both appear in its
     * type-user list.
     */
    private void unifyPrimitiveType(Map primitives, Object obj) {
        if (obj instanceof UParameter) {
            UParameter param = (UParameter) obj;
            UClassifier classifier = param.getType();
            if (classifier instanceof UPrimitive) {
                if (primitives.containsKey(classifier.getNameString())) {
                    classifier = (UClassifier) primitives.get(
                            classifier.getNameString());
                    param.setType(classifier);
                } else {
                    primitives.put(classifier.getNameString(),
                            (UPrimitive) classifier);
                }
                // The contains check stops an element from being listed twice when its type
                // already was the representative.
                if (!classifier.getTypeInv().contains(param)) {
                    classifier.addTypeInv(param);
                }
            }
        } else if (obj instanceof UAttribute) {
            UAttribute attr = (UAttribute) obj;
            UClassifier classifier = attr.getType();
            if (classifier instanceof UPrimitive) {
                if (primitives.containsKey(classifier.getNameString())) {
                    classifier = (UClassifier) primitives.get(
                            classifier.getNameString());
                    attr.setType(classifier);
                } else {
                    primitives.put(classifier.getNameString(),
                            (UPrimitive) classifier);
                }
                if (!classifier.getTypeInv().contains(attr)) {
                    classifier.addTypeInv(attr);
                }
            }
        }
    }

    /**
     * モデル要素の id を登録します．
     * action の場合は実引数の id も登録する．
     * @param model 調査対象となるモデル要素
     */
    private void prepareElement(Object model) {
        // An action's arguments are registered before the action itself, so an argument sharing
        // the action's ID keeps it and the action is the one renumbered.
        if (model instanceof UAction) {
            registerActualArguments(model);
        } else if (model instanceof UProperty) {
            UExpression exp = ((UProperty) model).getInitialValue();
            // A property's initial value without an ID gets one here, before it is queued, so such
            // expressions are not all registered under the null key after the walk.
            if (exp != null && exp.getId() == null) {
                exp.setId(IdGenerator.generateId());
            }
        }
        registerIdentifier(((UElement) model).getId(), model);
    }
    /**
     * アクションの実引数の id を登録します．
     * @param model Object
     */
    private void registerActualArguments(Object model) {
        // Each argument is registered under its own ID in list order; a repeat within one action
        // is renumbered like any other clash.
        List arguments = ((UAction) model).getActualArguments();
        logger.debug("***size = {}" , arguments.size());
        int size = arguments.size();
        for (int i = 0; i < size; ++i) {
            UArgument argument = (UArgument) arguments.get(i);
            String acturalArgumentId = argument.getId();
            logger.debug("###acturalArgumentId = {}"
                    , acturalArgumentId);
            registerIdentifier(acturalArgumentId, argument);
        }
    }

    /**
     * プレゼンテーション要素の id を登録します．
     * @param presentation Object
     */
    private void registerPresentationIds(Object presentation) {
        // Association presentations register their role, qualifier-box and multiplicity labels,
        // skipping null ones; path presentations register their stereotype labels and their name
        // label. The two checks are separate ifs, so a presentation of both kinds registers both
        // sets. Its own ID is registered last, so a clash with one of its labels renumbers the
        // presentation itself.
        if (presentation instanceof AssociationPresentation) {
            AssociationPresentation assocPrsnt =
                    (AssociationPresentation) presentation;
            ILabelPresentation pp = assocPrsnt.getRoleAPresentation();
            if (pp != null) {
                registerIdentifier(pp.getId(), pp);
            }
            pp = assocPrsnt.getRoleBPresentation();
            if (pp != null) {
                registerIdentifier(pp.getId(), pp);
            }
            IQualifierBoxPresentation qbp =
                    assocPrsnt.getQualifierBoxAPresentation();
            if (qbp != null) {
                registerIdentifier(qbp.getId(), qbp);
            }
            qbp = assocPrsnt.getQualifierBoxBPresentation();
            if (qbp != null) {
                registerIdentifier(qbp.getId(), qbp);
            }
            pp = assocPrsnt.getMultiplicityAPresentation();
            if (pp != null) {
                registerIdentifier(pp.getId(), pp);
            }
            pp = assocPrsnt.getMultiplicityBPresentation();
            if (pp != null) {
                registerIdentifier(pp.getId(), pp);
            }
        }
        if (presentation instanceof PathPresentation) {
            ILabelPresentation pp;
            List pps = ((PathPresentation) presentation).
                      getStereotypePresentations();
            Iterator itr = pps.iterator();
            while (itr.hasNext()) {
                pp = (ILabelPresentation) itr.next();
                registerIdentifier(pp.getId(), pp);
            }
            pp = ((PathPresentation) presentation).getNamePresentation();
            if (pp != null) {
                registerIdentifier(pp.getId(), pp);
            }
        }
        IUPresentation pp = (IUPresentation) presentation;
        registerIdentifier(pp.getId(), pp);
    }

    /**
     * The first object registered for an ID owns it. Any later registration under that ID, even of
     * the same object, gets a new ID and is not stored in the map.
     */
    private void registerIdentifier(String id, Object modelorpresentation) {
        if (objectsById.containsKey(id)) {
            assignNewId(modelorpresentation);
        } else {
            objectsById.put(id, modelorpresentation);
        }
    }

    /**
     * Objects that are neither a UElement nor an IUPresentation keep their ID unchanged.
     */
    private void assignNewId(Object indobj) {
        if (indobj instanceof UElement) {
            ((UElement) indobj).setId(IdGenerator.generateId());
        } else if (indobj instanceof IUPresentation) {
            ((IUPresentation) indobj).setId(IdGenerator.generateId());
        }
    }
}
