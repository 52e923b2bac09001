/*
 * Presents a UML template binding: the class it binds, the template it binds to, and a map from
 * each formal template parameter to its actual value, given either as model elements or as name
 * strings. Adding an actual runs checks for validity, editability, wrapper type and ownership by
 * the binding's signature. It then turns the actual into a classifier, a type expression or a
 * literal expression, merges it into all current substitutions and writes the whole map back
 * through SimpleTemplateBinding.setParameters on the current project's entity store. Removing
 * writes a null actual in the same way. Type modifiers are read and written on the substitution of
 * a parameter that belongs to this binding.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateBinding;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IClassifierTemplateParameter;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.ISubsystem;
import com.fenralia.jude.api.inf.model.ITemplateBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * TemplateBinding
 *
 * @see ITemplateBinding
 */
public class TemplateBinding extends ModelElementWrapper implements ITemplateBinding {

    /**
     * Holds the same element passed to the superclass, typed as a template binding so
     * binding-specific accessors need no cast.
     */
    UTemplateBinding templateBinding = null;

    public TemplateBinding(UTemplateBinding elem) {
        super(elem);
        templateBinding = elem;
    }

     public IClass getBoundElement() {
         // Returns null when nothing is bound; otherwise the factory wrapper is cast to IClass.
         UTemplateableElement elem = templateBinding.getBoundElement();
         if (elem != null) {
             return (IClass)ModelElementFactory.getInstance().toElement((UElement)elem);
         }
         return null;
    }

     public IClass getTemplate() {
         // Null is returned only when there is no signature; a signature's template is handed to
         // the factory as is.
         UTemplateSignature signature = templateBinding.getSignature();
         if (signature != null) {
		      UTemplateableElement tem = signature.getTemplate();
             return (IClass)ModelElementFactory.getInstance().toElement((UElement)tem);
         }
         return null;
    }

    @Override
    public Map getQualifiedActualMap() {
        // In the qualified form, class and array actuals come back as name strings built by
        // JomtUtilities.getNameString.
        return buildActualMap(true);
    }

    @Override
    public Map getActualMap() {
        // In the unqualified form, class actuals stay IClass wrappers, and array actuals become
        // IClass only when they have no dimension.
        return buildActualMap(false);
    }

    private Map buildActualMap(boolean qualified) {
        // Keys are the formal parameters converted by the factory. Substitutions whose actual list
        // is empty are skipped, so unbound parameters are absent rather than mapped to null. An
        // actual expression of any kind other than the three handled below is stored as null.
        Map actualMap = new HashMap();
        
        List parametaterSubstitutions = templateBinding.getParameterSubstition();

        for (Iterator ite = parametaterSubstitutions.iterator(); ite.hasNext(); ) {
            UTemplateParameterSubstition subst = (UTemplateParameterSubstition) ite.next();
            UTemplateParameter parameter = subst.getFormal();
            // A substitution with no actual never becomes a key.
            if ((subst.getActual()).size() == 0) {
                continue;
            }

            Object actualObject = null;

            // The simplified view yields a single actual expression, and its runtime type chooses
            // the branch below.
            SimpleTemplateParameterSubstition simpSubst = (SimpleTemplateParameterSubstition) SimpleUmlUtil.getSimpleUml(subst);
            Object actual = simpSubst.getActualExpression();
            if (actual instanceof UClassifier) { // Class
                actualObject = (IClass)ModelElementFactory.getInstance().toElement((UElement)(UClassifier) actual);
                if (qualified) {
                    // Here getNameString receives the IClass wrapper, while the array branch
                    // passes it the raw classifier.
                    actualObject = JomtUtilities.getNameString(actualObject, qualified);
                }
            } else if (actual instanceof UExpression) { // Literal
                // Literal actuals are stored as their uninterpreted body text.
                actualObject = ((UExpression) actual).getBody().getBody();
            } else if (actual instanceof TypeExpression) { // Array
                TypeExpression type = (TypeExpression) actual;
                if (qualified) {
                    // The dimension text derived from the multiplicity is appended to the
                    // classifier's name string.
                    actualObject = JomtUtilities.getNameString(type.getClassifier(), qualified) + TypeExpression.getDimention(type.getMultiplicity());
                } else {
                    // An empty dimension string marks a plain, non-array type, which is returned
                    // as an IClass as in the class branch. Otherwise the expression's string form
                    // is used.
                    if (TypeExpression.getDimention(type.getMultiplicity()).equals("")) {
                        actualObject = (IClass)ModelElementFactory.getInstance().toElement((UElement)type.getClassifier());
                    } else {
                        actualObject = actual.toString();
                    }
                }
            }
            // A parameter that appears in several substitutions keeps only the last actual,
            // because each put replaces the earlier one.
            actualMap.put(ModelElementFactory.getInstance().toElement((UElement)parameter), actualObject);
        }
        return actualMap;
    }
    
    /**
     * Adds the qualified template parameter in to the templatebinding.
     *
     * @param parameter The parameter
     * @param actual    The actual
     */
    @Override
    public void addQualifiedActualParameter(IClassifierTemplateParameter parameter, Object actual) throws InvalidEditingException {
        // Names are resolved with getQualifiedExistedType instead of getExistedType. Unlike
        // addActualParameter, this leaves the dialog silent mode as it is.
        applyActualParameter(parameter, actual, true);
    }

    /**
     * Adds the template parameter in to the templatebinding.
     *
     * @param parameter The parameter
     * @param actual    The actual
     */
    @Override
    public void addActualParameter(IClassifierTemplateParameter parameter, Object actual) throws InvalidEditingException {
        // Saves the current silent mode and forces it on for this edit. The finally block restores
        // it even when the edit throws, so dialogs are suppressed only while the edit runs.
        boolean tmpShowErrors = MessageDialogs.isSilentMode();
        MessageDialogs.setSilentMode(true);
        try {
            applyActualParameter(parameter, actual, false);
        } finally {
            MessageDialogs.setSilentMode(tmpShowErrors);
        }
    }

    /**
     * Checks run in a fixed order before any conversion: validity, editability, a non-null
     * parameter, wrapper type, then ownership by this binding's signature. The parameter's
     * declared type expression then chooses the path. With no type, any existing class is
     * accepted. A primitive type takes a literal string. Any other type needs that class or one of
     * its subclasses, with a matching array depth. A null actual skips all conversion and is
     * written as null.
     */
    private void applyActualParameter(IClassifierTemplateParameter parameter,
            Object actual, boolean qualified) throws InvalidEditingException {
        checkValid();
        checkEditable();
        if (parameter == null) {
            throw new InvalidEditingException("parameterError",
            "Parameter should be set correctly.");
        }
        checkModelType(parameter);

        // The cast requires a TemplateParameterAdapter, which is narrower than the ElementWrapper
        // check above.
        UClassifierTemplateParameter templ = (UClassifierTemplateParameter) ((TemplateParameterAdapter) parameter).getUmlElement();
        checkParameterOwned(templ);

        // Null when the parameter declares no type, which selects the unrestricted class path.
        TypeExpression type = SimpleTemplateParameter.getTypeExpression(templ);
        
        UUninterpreted intAct = null;
        int numArrays = 0;
        Object actualObject = null;


        // The array depth is taken only from a string actual and stays zero for anything else. The
        // typed path reduces a resolved TypeExpression to its bare classifier, and this count
        // restores the depth when that classifier is wrapped again at the write.
        if (actual instanceof String) {
            numArrays = TypeExpression.getArrayDimension((String)actual);
        }

        if (actual != null) {
            // Untyped parameter: an existing class that is not a subsystem is accepted, given as a
            // wrapper or by name.
            if (type == null) { // Class
                validateActualValue(templ, actual, qualified);
                actualObject = actual;

                if (actualObject instanceof String) {
                    // A name becomes a TypeExpression carrying its array depth. It becomes null
                    // when the type found is not a classifier.
                    actualObject = resolveActualType((String)actualObject, templ, qualified);
                }

            } else {
                UClassifier elem = type.getClassifier();
                // Primitive-typed parameter: only a string is accepted, and it is stored verbatim
                // as a literal expression with no type lookup.
                if (elem instanceof JUPrimitive) { // Literal
                    if (actual instanceof String) {
                        actualObject = new UExpression(new UUninterpreted(actual.toString()));
                    } else {
                        throw new InvalidEditingException(
                                "templateParamActualError", // TODO: i18n
                                "This actual value cannot be set to the template parameter.");
                    }
                } else { // Class
                    validateActualValue(templ, actual, qualified);
                    actualObject = actual;

                    // actual value must be the same or sub class of the parameter type.
                    if (actual instanceof String) {
                        // The declared type and the given name must have exactly the same array
                        // depth. For example, a name of depth 2 against a declared type of depth 1
                        // throws.
                        if (TypeExpression.getArrayDimension(type.toString()) != TypeExpression.getArrayDimension((String)actual)) {
                            throw new InvalidEditingException(
                                    "templateParamActualError", // TODO: i18n
                                    "This actual value cannot be set to the template parameter.");
                        }

                        // Resolved from the original string. If the lookup finds something that is
                        // not a classifier, actualObject becomes null and the subclass check below
                        // is skipped.
                        actualObject = resolveActualType((String)actual, templ, qualified);

                        if (actualObject instanceof TypeExpression) {

                            // check if actualObject is  the same or sub class of the parameter type.
                            UClassifier template = (UClassifier) templ.getSignatrue().getTemplate();

                            // Collects the subclasses of the declared type within its search
                            // scope, then removes the owner template's own parameters from that
                            // list.
                            List allInheritedElems = ClassifierTypes.collectSubclasses(elem, new ArrayList(), ClassifierTypes.getSearchScope(elem));
                            // If template is specified, the classifiers which has specified template parameters must be excluded.
                            allInheritedElems.removeAll(JomtUtilities.getOwnerTemplateParameters(template));

                            // From here on actualObject is the bare classifier, and its depth is
                            // reapplied from numArrays at the write.
                            actualObject = ((TypeExpression) actualObject).getClassifier();
                            // The parameter type itself is accepted here as well as its subclasses.
                            if (!(elem == actualObject || allInheritedElems.contains(actualObject))) {
                                throw new InvalidEditingException(
                                        "mustBeSubClass", // TODO: i18n
                                        "It must be a sub class of parameter type");
                            }
                        }
                    } else if (actual instanceof IClass) {

                        // A wrapper carries no array depth, so an IClass is accepted only when the
                        // declared type has no dimension.
                        if (!TypeExpression.getDimention(type.getMultiplicity()).equals("")) {
                            throw new InvalidEditingException(
                                    "templateParamActualError", // TODO: i18n
                                    "This actual value cannot be set to the template parameter.");
                        }

                        List allInheritedElems = ClassifierTypes.collectSubclasses(elem, new ArrayList(), ClassifierTypes.getSearchScope(elem));
                        // If template is specified, the classifiers which has specified template parameters must be excluded.
                        allInheritedElems.removeAll(JomtUtilities.getOwnerTemplateParameters(templateBinding.getSignature().getTemplate()));


                        // Unwrapped to the raw classifier so that the identity and list-membership
                        // tests compare UML elements. The cast requires a ClassifierWrapper.
                        actualObject = ((ClassifierWrapper) actual).getUmlElement();


                        // Rejects an actual that isSelfAnonymousClassBindingRelationship reports
                        // as looping back to this binding's bound element.
                        if (JomtUtilities.isSelfAnonymousClassBindingRelationship((UClassifier)actualObject , templateBinding.getBoundElement())) {
                            throw new InvalidEditingException(
                                    "anonymousBoundClassLoopError", // TODO: i18n
                                    "AnonymousBoundClass relationship loops are not permitted.");
                        }

                        // The parameter type itself and the collected subclasses pass here.
                        if (!(elem == actualObject || allInheritedElems.contains(actualObject))) {
                            throw new InvalidEditingException(
                                    "mustBeSubClass",
                                    "It must be a sub class of parameter type");
                        }
                    }

                }
            }
        }

        try {
            // Starts from every current substitution, so setParameters receives the full set with
            // only this parameter's entry replaced.
            Map substitutionMap = buildSubstitutionMap();
            // Normalises the stored value. An IClass becomes its raw classifier, and a bare
            // classifier becomes a TypeExpression with numArrays dimensions. Any other value, such
            // as a TypeExpression, a UExpression or null, goes in unchanged.
            substitutionMap.put(templ, (actualObject instanceof IClass) ? ((ClassifierWrapper)actualObject).getUmlElement() : ((actualObject instanceof UClassifier) ? new TypeExpression((UClassifier) actualObject, numArrays) : actualObject));

            Map map = new HashMap();
            // The substitution map is passed under this fixed key in the parameter map given to
            // setParameters.
            map.put("a32", substitutionMap);
            JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
            new SimpleTemplateBinding(doc, this.templateBinding).setParameters(map);
        } catch (BadTransactionException btex) {
            throw new InvalidEditingException("badTransaction",
                    "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    /**
     * Looks up the base name, qualified or not as requested, and wraps a found classifier in a
     * TypeExpression with the name's array depth. Any other lookup result, including none, yields
     * null.
     */
    private Object resolveActualType(String typeName, UClassifierTemplateParameter templ, boolean qualified) {

        Object actualObject;

        if (qualified) {
            actualObject = JomtUtilities.getQualifiedExistedType(TypeExpression.getTypeName(typeName), templ);
        } else {
            actualObject = JomtUtilities.getExistedType(TypeExpression.getTypeName(typeName), templ);
        }

        if (actualObject instanceof UClassifier) {
            int numArrays = TypeExpression.getArrayDimension(typeName);
            actualObject = new TypeExpression((UClassifier) actualObject, numArrays);
        } else {
            actualObject = null;
        }

        return actualObject;
    }

    /**
     * Build the substitution map
     *
     * @return The substitution map.
     */
    private Map buildSubstitutionMap() {
        // Keys are the raw formal parameters and values are their current actual expressions.
        // Every substitution is included, unlike buildActualMap, which skips those with an empty
        // actual list.
        Map actualMap = new HashMap();
        List parametaterSubstitutions = templateBinding.getParameterSubstition();

        for (Iterator ite = parametaterSubstitutions.iterator(); ite.hasNext(); ) {
            UTemplateParameterSubstition subst = (UTemplateParameterSubstition) ite.next();
            SimpleTemplateParameterSubstition simpSubst = (SimpleTemplateParameterSubstition) SimpleUmlUtil.getSimpleUml(subst);
            actualMap.put(subst.getFormal(), simpSubst.getActualExpression());
        }
        return actualMap;
    }

    /**
     * Remove the actual parameter from the template binding.
     *
     * @param parameter The template binding parameter to remove.
     */
    @Override
    public void removeActualParameter(IClassifierTemplateParameter parameter) throws InvalidEditingException {
        // Runs the same checks as applyActualParameter. It then sends a one-entry map, unlike
        // adding, which resends every current substitution.
        checkValid();
        checkEditable();
        if (parameter == null) {
            throw new InvalidEditingException("parameterError",
            "Parameter should be set correctly.");
        }
        checkModelType(parameter);

        UClassifierTemplateParameter templ = (UClassifierTemplateParameter) ((TemplateParameterAdapter) parameter).getUmlElement();
        checkParameterOwned(templ);

        try {
            Map substitutionMap = new HashMap();
            // A null value is how the removal of this parameter's actual is expressed to
            // setParameters.
            substitutionMap.put(templ, null);
            Map map = new HashMap();
            map.put("a32", substitutionMap);
            JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
            new SimpleTemplateBinding(doc, templateBinding).setParameters(map);
        } catch (BadTransactionException btex) {
            throw new InvalidEditingException("badTransaction",
                    "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    /**
     * Checks that the actual parameter is valid.
     *
     * @param actual the 'value' of the parameter.
     * 
     * @throws InvalidEditingException
     */
    private void validateActualValue(UClassifierTemplateParameter templ, Object actual, boolean qualified) throws InvalidEditingException {
        // A string actual is checked by looking up its base name with any array suffix stripped.
        // For example, a name with no matching type throws noTargetClassifier, and a name that
        // resolves to a subsystem throws cannotSetSubsystem. Any other value must be an IClass
        // that is not an ISubsystem.
        if (actual instanceof String) {
            
            String name = TypeExpression.getTypeName((String)actual);

            Object actualObject;
            if (qualified) {
                actualObject = JomtUtilities.getQualifiedExistedType(name, templ);
            } else {
                actualObject = JomtUtilities.getExistedType(name, templ);
            }

            if(actualObject==null){
                throw new InvalidEditingException(
                        "noTargetClassifier",
                        "Target classifier doesn't exist.");
            } else if(actualObject instanceof USubsystem){
                throw new InvalidEditingException(
                        "cannotSetSubsystem",
                        "Subsystem cannot be set to a template paramter.");
            }
        } else {
            if (!(actual instanceof IClass)) {
                throw new InvalidEditingException(
                        "templateParamActualError", // TODO: i18n
                        "This actual value cannot be set to the template parameter.");
            }else if(actual instanceof ISubsystem){
                throw new InvalidEditingException(
                        "cannotSetSubsystem",
                        "Subsystem cannot be set to a template paramter.");
            }
        }
    }

    /**
     * This method checks whether the template binding owns the specified parameter.
     * @param templParameter The template binding parameter to check.
     */
    private void checkParameterOwned(UClassifierTemplateParameter templParameter) throws InvalidEditingException {
        UTemplateSignature sig = templateBinding.getSignature();
        // Ownership is tested by the contains method of the signature's owned-parameter list, and
        // the signature must be non-null at this point.
        if (!sig.getOwnedParameters().contains(templParameter)) {
            throw new InvalidEditingException(
                    "invalidParameter", // TODO: i18n
                    "This parameter is not set in the template class.");
        }
    }

    /**
     * This method checks that the model is one of this program's own element implementations.
     * @param model The model to check.
     */
    private void checkModelType(IElement model) throws InvalidEditingException {
        // The instanceof IElement test holds for every non-null argument, so every non-null
        // element that is not an ElementWrapper is rejected, and null passes.
        if (model instanceof IElement && !(model instanceof ElementWrapper)) {
            throw new InvalidEditingException(
                    "illegalModelType",
                    "Please check the model type.");
        }
    }

    @Override
    protected boolean isNameEditable() {
        return false;
    }

    public void setActualParameterTypeModifier(IClassifierTemplateParameter parameter, String modifierValue) throws InvalidEditingException {
        checkValid();
        checkEditable();

        // Both the parameter and the modifier text must be non-null. An empty modifier string
        // passes this check.
        if (parameter == null || modifierValue == null) {
            throw new InvalidEditingException("parameterError",
            "Parameter should be set correctly.");
        }

        UClassifierTemplateParameter templ = (UClassifierTemplateParameter) ((TemplateParameterAdapter) parameter).getUmlElement();

        // Walks the substitutions that use this parameter as their formal, looking for the one
        // owned by this binding. If none is found, the method throws.
        Iterator itr=templ.getFormalInv().iterator();

        while(itr.hasNext()) {
            UTemplateParameterSubstition ps = (UTemplateParameterSubstition)itr.next();
            // The identity test picks only this binding's substitution among all those that use
            // the parameter.
            if( ps.getTemplateBinding() == templateBinding ) {
                ActualTypeModifierSetter s = new ActualTypeModifierSetter(this, ps);
                s.setTypeModifier(modifierValue);
                return;
            }
        }
        throw new InvalidEditingException("invalidTypeModifierModelError",
                                          "Type Modifier can not be set to the model.");
    }

    public String getActualParameterTypeModifier(IClassifierTemplateParameter parameter) throws InvalidEditingException {
        // Read-only counterpart of the setter: only validity is checked, and an empty string is
        // returned when this binding has no substitution for the parameter.
        checkValid();

        if (parameter == null) {
            throw new InvalidEditingException("parameterError",
                                              "Parameter should be set correctly.");
        }

        UClassifierTemplateParameter templ = (UClassifierTemplateParameter) ((TemplateParameterAdapter) parameter).getUmlElement();

        Iterator itr=templ.getFormalInv().iterator();

        while(itr.hasNext()) {
            UTemplateParameterSubstition ps = (UTemplateParameterSubstition)itr.next();
            if( ps.getTemplateBinding() == templateBinding ) {
                ActualTypeModifierGetter g = new ActualTypeModifierGetter(this, ps);
                return g.getTypeModifier();
            }
        }
        return "";
    }
}
