/*
 * Creates the risk control matrix diagram of a business. newDiagram supplies RiskControlMatrixImp
 * as the diagram class, and createRiskControlMatrix builds the diagram for the business and then
 * sets its type name.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.matrix.simpleMatrix.SimpleMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.RiskControlMatrix;
import com.fenralia.judebiz.model.RiskControlMatrixImp;

/**
 * Editing helper of the risk control matrix of a business.
 */
public class SimpleRiskControlMatrix extends SimpleMatrixDiagram {

    public SimpleRiskControlMatrix() {
    }

    public SimpleRiskControlMatrix(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleRiskControlMatrix(EntityStore entityStore, UDiagram diagram) {
        super(entityStore, diagram);
    }

    @Override
    protected UDiagramImp newDiagram() {
        return new RiskControlMatrixImp();
    }

    /** Creates the risk control matrix of the business (owned by it). */
    public RiskControlMatrix createRiskControlMatrix(Business business) {
        // The cast throws ClassCastException unless createPlainDiagram returns a
        // RiskControlMatrix.
        RiskControlMatrix m = (RiskControlMatrix) createPlainDiagram(business);
        // The literal "RiskControlMatrix" is set as the diagram type only after the diagram has
        // been created.
        setDiagramType("RiskControlMatrix");
        return m;
    }
}
