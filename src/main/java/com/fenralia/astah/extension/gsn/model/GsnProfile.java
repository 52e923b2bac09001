/*
 * Decides which UML elements are GSN nodes, links or modules, and which link endpoints are
 * allowed. An element counts as a kind only when it has the right UML type, the matching
 * stereotype string, and a tagged value with that kind's tag whose body is exactly "true". The
 * connection rules and the aggregate checks combine these kind tests. The remaining helpers
 * recognise statement and description tagged values and GSN diagrams. All members are static.
 */
package com.fenralia.astah.extension.gsn.model;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

public class GsnProfile {
    /**
     * Marker tags whose value must read "true" for a kind test to pass. TAG_GSN_STATEMENT and
     * TAG_GSN_DESCRIPTION instead name the content tags that isStatement and isDescription look
     * for.
     */
    public static final String TAG_GSN_STATEMENT = "jude.gsn.statement";
    public static final String TAG_GSN_ISUNDEVELOPED = "jude.gsn.isundeveloped";
    public static final String TAG_GSN_DESCRIPTION = "jude.gsn.description";
    public static final String TAG_GSN_GOAL = "jude.gsn.goal";
    public static final String TAG_GSN_STRATEGY = "jude.gsn.strategy";
    public static final String TAG_GSN_SOLUTION = "jude.gsn.solution";
    public static final String TAG_GSN_CONTEXT = "jude.gsn.context";
    public static final String TAG_GSN_JUSTIFICATION = "jude.gsn.justification";
    public static final String TAG_GSN_ASSUMPTION = "jude.gsn.assumption";
    public static final String TAG_GSN_SUPPORTEDBY = "jude.gsn.supportedby";
    public static final String TAG_GSN_INCONTEXTOF = "jude.gsn.incontextof";
    public static final String TAG_GSN_ID = "jude.gsn.id";
    public static final String TAG_GSN_MODULE = "jude.gsn.module";
    
    /**
     * Compared exactly, case included, with getStereotypeString; the relation names are
     * camel-cased.
     */
    public static final String GSN_STEREOTYPE_GOAL = "goal";
    public static final String GSN_STEREOTYPE_STRATEGY = "strategy";
    public static final String GSN_STEREOTYPE_SOLUTION = "solution";
    public static final String GSN_STEREOTYPE_CONTEXT = "context";
    public static final String GSN_STEREOTYPE_JUSTIFICATION = "justification";
    public static final String GSN_STEREOTYPE_ASSUMPTION = "assumption";
    public static final String GSN_STEREOTYPE_SUPPORTEDBY = "supportedBy";
    public static final String GSN_STEREOTYPE_INCONTEXTOF = "inContextOf";
    public static final String GSN_STEREOTYPE_MODULE = "module";




    /**
     * Each kind test accepts any object and returns false for anything that is not a classifier
     * carrying both markers.
     */
    public static boolean isGoal(Object obj){
        return isGsnModel(obj,GSN_STEREOTYPE_GOAL, TAG_GSN_GOAL);
    }
    public static boolean isStrategy(Object obj) {
        return isGsnModel(obj,GSN_STEREOTYPE_STRATEGY, TAG_GSN_STRATEGY);
    }
    public static boolean isSolution(Object obj) {
        return isGsnModel(obj,GSN_STEREOTYPE_SOLUTION, TAG_GSN_SOLUTION);
    }
    public static boolean isContext(Object obj){
        return isGsnModel(obj,GSN_STEREOTYPE_CONTEXT, TAG_GSN_CONTEXT);
    }
    public static boolean isJustification(Object obj){
        return isGsnModel(obj,GSN_STEREOTYPE_JUSTIFICATION, TAG_GSN_JUSTIFICATION);
    }
    public static boolean isAssumption(Object obj){
        return isGsnModel(obj, GSN_STEREOTYPE_ASSUMPTION,TAG_GSN_ASSUMPTION);
    }
    /**
     * obj(UClassifier)で指定されたUClassifierのステレオタイプ／タグの値が
     * stereoType／tagNameと一致するか否かを判断する。
     * @param obj
     * @param stereoType
     * @param tagName
     * @return
     */
    private static boolean isGsnModel(Object obj,String stereoType,String tagName){
        // Both checks must pass. A matching stereotype with no tag, or with a value such as "TRUE"
        // or "yes", gives false.
        if (obj instanceof UClassifier) {
            UClassifier model = (UClassifier) obj;
            if(!stereoType.equals(model.getStereotypeString())){
                return false;
            }
            UTaggedValue taggedValue =  ClassifierTypes.getTaggedValue(model, tagName);
            if(taggedValue != null){
               return "true".equals(taggedValue.getValue().getBody());
            }
        }
        return false;
    }

    /**
     * Same stereotype-and-tag test as the node kinds, applied to UDependency.
     */
    public static boolean isSupportedBy(Object obj) {
        return isGsnRelation(obj,GSN_STEREOTYPE_SUPPORTEDBY, TAG_GSN_SUPPORTEDBY);
    }
    public static boolean isInContextOf(Object obj) {
        return isGsnRelation(obj,GSN_STEREOTYPE_INCONTEXTOF, TAG_GSN_INCONTEXTOF);
    }
    /**
     * obj(UDependency)のステレオタイプ/タグがstereotype/tagNameで指定されたものと一致するか否かを判定する。
     * @param obj
     * @param stereotype
     * @param tagName
     * @return
     */
    private static boolean isGsnRelation(Object obj,String stereotype,String tagName){
        if(obj instanceof UDependency){
            UDependency d = (UDependency) obj;
            if(!stereotype.equals(d.getStereotypeString())){
                return false;
            }
            UTaggedValue taggedValue =  ClassifierTypes.getTaggedValue(d, tagName);
            if(taggedValue != null){
               return "true".equals(taggedValue.getValue().getBody());
            }
        }
        return false;
    }
    /**
     * Same double test, but only a UPackage qualifies.
     */
    public static boolean isModule(Object obj) {
        if (obj instanceof UPackage) {
            UPackage pkg = (UPackage) obj;
            if(!GSN_STEREOTYPE_MODULE.equals(pkg.getStereotypeString())){
                return false;
            }
            UTaggedValue taggedValue =  ClassifierTypes.getTaggedValue(pkg, TAG_GSN_MODULE);
            if(taggedValue != null){
               return "true".equals(taggedValue.getValue().getBody());
            }
        }
        return false;
    }
    
    
    /**
     * Kinds accepted at the client end of a supportedBy link: goal, strategy or module.
     */
    public static boolean isSupportedBySourceModel(UModelElement clientModel){
        return  isGoal(clientModel) ||
                isStrategy(clientModel) ||
                isModule(clientModel) ;
    }
    
    /**
     * Allowed supportedBy pairs, client to supplier: a goal to a goal, strategy, solution or
     * module; a strategy to a goal or module; a module to a module. Self-links are rejected first.
     * Example: a strategy to a solution gives false.
     */
    public static boolean isSupportedByCorrectModel(UModelElement clientModel, UModelElement supplierModel){
        if(clientModel == supplierModel){
            return false;
        }
        
        if(isGoal(clientModel)){
            if(  isGoal(supplierModel) ||
                 isStrategy(supplierModel) ||
                 isSolution(supplierModel)||
                 isModule(supplierModel) ) {
                return true;
            }
            return false;
        }else if(isStrategy(clientModel)){
            if(  isGoal(supplierModel) || isModule(supplierModel) ){
                return true;
            }
            return false;
        }else if(isModule(clientModel) && isModule(supplierModel)){
            return true;
        }
        return false;
    }
    
    
    /**
     * Same source kinds as isSupportedBySourceModel, kept as its own check.
     */
    public static boolean isInContextOfSourceModel(UModelElement clientModel){
        return  isGoal(clientModel)  || 
                isStrategy(clientModel) || 
                isModule(clientModel) ;
    }
    
    /**
     * Goals and strategies may point to a context, justification, assumption or module; modules
     * only to modules; self-links give false. Example: a goal to a solution gives false here,
     * although supportedBy allows it.
     */
    public static boolean isInContextOfCorrectModel(UModelElement clientModel, UModelElement supplierModel){
        if(clientModel == supplierModel){
            return false;
        }
        if(isGoal(clientModel)){
            if( isContext(supplierModel) || 
                isJustification(supplierModel) ||
                isAssumption(supplierModel) || 
                isModule(supplierModel) ) {
                return true;
            }
            return false;
        }else if(isStrategy(clientModel)){
            if( isContext(supplierModel) || 
                    isJustification(supplierModel) ||
                    isAssumption(supplierModel) || 
                    isModule(supplierModel) ) {
                return true;
            }
            return false;
        }else if(isModule(clientModel) && isModule(supplierModel)){
            return true;
        }
        return false;
    }
    
    
    /**
     * Matches a tagged value by tag name only; the value is not inspected.
     */
    public static boolean isStatement(UElement te){
        return isTargetTaggedValue(te,TAG_GSN_STATEMENT);
    }
        
    public static boolean isDescription(UElement te){
        return isTargetTaggedValue(te,TAG_GSN_DESCRIPTION);
    }
    /**
     * Non-tagged-value elements and tags without a name give false.
     */
    private static boolean isTargetTaggedValue(UElement te, String targetName) {
        if(!(te instanceof UTaggedValue)){
            return false;
        }
        UTaggedValue utv = (UTaggedValue) te;
        UName tagName = utv.getTag();
        if(tagName == null){
            return false;
        }
        // Compares against the UName's toString form.
        return targetName.equals(tagName.toString());
    }


    
    /**
     * True for any GSN node kind or either GSN link kind.
     */
    public static boolean isGsnModel(Object model){
        if(isGoal(model) || isStrategy(model) || isSolution(model) || isContext(model) ||
           isJustification(model) || isAssumption(model) || 
           isSupportedBy(model)  || isInContextOf(model) ||
           isModule(model) )  {
            return true;
        }
        return false;
    }
    
    
    /**
     * Same as isGsnModel minus the two link kinds.
     */
    public static boolean isGsnNodeModel(Object model){
        if(isGoal(model) || isStrategy(model) || isSolution(model) || isContext(model) ||
           isJustification(model) || isAssumption(model) || isModule(model) )  {
            return true;
        }
        return false;
    }
    
    /**
     * Identifies GSN diagrams by the exact diagram type string; any other object gives false.
     */
    public static boolean isGsnDiagram(Object obj){
    	boolean isGsnModel = false;
    	if( obj instanceof UDiagram ){    		
            if(((UDiagram)obj).getDiagramType().equals("Gsn Diagram")){
                isGsnModel = true;
            }
        }
    	return isGsnModel;
    }
    
    /**
     * True when both objects are of the same GSN node kind; the first kind both share decides.
     * Example: two goals give true, a goal and a strategy give false, and two links give false
     * because links are not tested.
     */
    public static boolean isSameGsnNodeModel(Object sourceModel, Object targetModel){
        if(isGoal(sourceModel) && isGoal(targetModel) ){
            return true;
        }else if( isStrategy(sourceModel) && isStrategy(targetModel)) {
            return true;
        }else if(isSolution(sourceModel) && isSolution(targetModel)){
            return true;
        }else if( isContext(sourceModel) && isContext(targetModel) ){
            return true;
        }else if(isJustification(sourceModel) && isJustification(targetModel)) {
            return true;
        }else if(isAssumption(sourceModel) && isAssumption(targetModel)){
            return true;
        }else if(isModule(sourceModel) && isModule(targetModel) ){
            return true;
        }        
        return false;
    }


}
