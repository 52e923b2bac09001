package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

/**
 * This class represents the action of creating an deployment diagram from
 * tree view.
 * 
 */
public class CreateDeploymentDiagramFromPrjCommand extends CreateDiagramFromPrjCommand {

    /**
     * Determines if the namespace is a valid location for an deployment diagram.
     * 
     * @param obj The namespace to test.
     * @return True if an deployment diagram can be added.
     */
    @Override
    protected boolean isAllowedTarget( Object obj ) {        
        // The superclass rules apply first; this method only narrows them.
        if ( !super.isAllowedTarget(obj) ) {
            return false;
        }
        // Only packages and classifiers may hold a deployment diagram. newDiagram relies on this
        // when it casts the element to UNamespace.
        if ( !( obj instanceof UPackage ||
        	    obj instanceof UClassifier ) ) {
            return false;
        }
        return true;
    }

    /**
     * Returns the element for which the Diagram is to be created.
     *
     * @return The element for the diagram.
     */
    @Override
    protected UModelElement createElement() {    
        return ModelAccess.getProjectModel();
    }
    
    /**
     * Creates a deployment diagram.
     *
     * @param store The UML store in which the diagram is created.
     * @param element The namespace in which the diagram is created.
     * @return The newly created deployment diagram.
     */
    @Override
    protected UDiagram newDiagram( EntityStore store, UModelElement element ) {
        SimpleDiagram dgm = new SimpleDiagram( store );
        UDiagram diagram = dgm.createDiagram( (UNamespace) element );
        dgm.setDiagramType( "Deployment Diagram" );
        return diagram;
    }

    /**
     * Returns the default Diagram name.
     *
     * @return The default name for the diagram.
     */
    @Override
    protected String getDiagramName() {
        // The counter is post-incremented: if it holds 3, this name ends in 3 and the next
        // diagram's name ends in 4.
        return  ResourceManager.getInstance().getString( "uml.deployment_diagram.label" )
            + AppContext.ProjectHolder.getCurrentProject().deploymentDiagramNum++;
    }

}
