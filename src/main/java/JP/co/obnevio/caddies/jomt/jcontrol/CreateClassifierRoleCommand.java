/*
 * Creates a classifier role on a diagram, optionally typed by a newly created base classifier.
 * When the namespace is a collaboration, createClassifier resolves an owning namespace from the
 * collaboration's diagram and lets the createRole hook build the base classifier there. The base
 * version of createRole returns null, which gives an untyped role. The role is named and linked to
 * the interaction fragments that cover it. afterCreate then sets the role presentation's depth one
 * above the deepest covering interaction use.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierRole;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.List;

public class CreateClassifierRoleCommand extends CreateClassifierCommand {
    /**
     * Presentations of the fragments covering the new role; it is empty by default, so no
     * fragments are added unless the list is set.
     */
    private List coveredPresentations = new ArrayList(0);
    
    /**
     * クラスの生成処理を行う。
     *
     * @param es  エンティティ格納域
     * @return UClassifier クラスファイア
     */
    @Override
    protected UClassifier createClassifier(EntityStore es, UNamespace namespace) {
        UClassifier type = null;
        // Only collaborations get a base type; any other namespace produces a role with a null
        // type.
        if(namespace instanceof UCollaboration){
            // Uses the collaboration's own diagram, not the command's diagram field.
            UDiagram diagram = ((UCollaboration)namespace).getDiagram();
            UNamespace namespace1 = resolveNamespace(es, diagram);
            type = createRole(es, namespace1);
            if(type != null){
                // The base type is checked and given tag values here, because execute checks only
                // the role.
                namespace1.ensureWellFormed();
                type.ensureWellFormed();
                JomtUtilities.compareStereotypeAndsetTagValue(type);
            }
        }
        UClassifier role = ClassifierFactory.createClassifierRole(es, namespace, type);
        
        // The name applies to the role, not to the base type.
        if(name != null){
            role.setNameString(name);
        }
        
        addCoveredFragments((UClassifierRole)role);
        return role;
    }
    
    /**
     * Finds where the base classifier goes. For an interaction diagram it takes the
     * collaboration's XMI owner, and if that is a feature, the feature's owner. Other diagrams
     * give their own namespace. A use case, node, component, requirement or test case is then
     * replaced by its owner namespace, found from the store root.
     */
    private UNamespace resolveNamespace(EntityStore es, UDiagram diagram) {
        UNamespace namespace = null;
        if(diagram instanceof UInteractionDiagram){
            UCollaboration collaboration = ((UInteractionDiagram)diagram).getCollaboration();
            UElement namespace1 = collaboration.getXMINamespace();
            if(namespace1 instanceof UFeature){
                namespace = ((UFeature)namespace1).getXMINamespace();
            }else if(namespace1 instanceof UNamespace){
                namespace = (UNamespace)namespace1;
            }
        }else{
            namespace = diagram.getNamespace();
        }
        
        if((namespace instanceof UUseCase) || (namespace instanceof UNode) || (namespace instanceof UComponent)
        || (namespace instanceof UClassifier && ClassifierTypes.isRequirement((UClassifier)namespace))
        || (namespace instanceof UClassifier && ClassifierTypes.isTestCase((UClassifier)namespace))){
            namespace = ModelAccess.findOwnerNamespace(es.getRoot(), namespace);
        }
        
        return namespace;
    }
    
    /**
     * クラスロールのベースとなるクラシファイアを生成する。
     *
     * @param namespace 名前空間
     * @return UClassifier
     */
    protected UClassifier createRole(EntityStore es, UNamespace namespace) {
        // Hook for subclasses; null means the role gets no base type.
        return null;
    }

    protected void addCoveredFragments(UClassifierRole role) {
        SimpleClassifierRole simpleRole = (SimpleClassifierRole)SimpleUmlUtil.getSimpleUml(role);
        for(int i = 0; i < coveredPresentations.size(); i++){
            // Each entry must be a label presentation whose model is an interaction fragment.
            UInteractionFragment fragment = (UInteractionFragment)((ILabelPresentation)coveredPresentations.get(i)).getModel();
            simpleRole.addCoveredBy(fragment);
        }
    }

    /**
     * @param coveredPresentations
     */
    public void setCoveredPresentations(List coveredPresentations) {
        this.coveredPresentations = coveredPresentations;
    }
    
    /**
     * Places the role below the interaction uses that cover it: its depth is the deepest of their
     * presentations plus one, so depths 2 and 5 give 6, and none gives 1.
     */
    @Override
    protected void afterCreate() {
        // The role is read back from the presentation, which execute has already linked to it.
        UClassifierRole classifierRole = (UClassifierRole)presentation.getModel();
        List converedBy = classifierRole.getConveredBy();
        List utems = new ArrayList();
        for(int i = 0; i < converedBy.size(); i++){
            Object o = converedBy.get(i);
            if(o instanceof UInteractionUse){
                // Only the first presentation of each covering interaction use is taken.
                utems.add((IInteractionUsePresentation)((UInteractionUse)o).getPresentations().get(0));
            }
        }
        ((IRectPresentation)presentation).setDepth(computeMaxDepth(utems) + 1);
    }
    
    private int computeMaxDepth(List utems) {
        // Starts at 0, so an empty list yields 0.
        int maxDepth = 0;
        for(int i = 0; i < utems.size(); i++){
            IInteractionUsePresentation utem = (IInteractionUsePresentation)utems.get(i);
            int depth = utem.getDepth();
            if(maxDepth < depth){
                maxDepth = depth;
            }
        }
        return maxDepth;
    }
}
