/*
 * Creates a GSN diagram from the project view. It sets the command's model context to the GSN
 * diagram type, accepts as target only the top-level model or a GSN module, and builds the diagram
 * with SimpleDiagram typed as a GSN diagram. The diagram is named from a resource label plus a
 * per-project counter.
 */
package com.fenralia.astah.extension.gsn.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

import com.fenralia.astah.extension.gsn.model.GsnProfile;

public class CreateGsnDiagramFromPrjCommand extends CreateDiagramFromPrjCommand {
    @Override
    public void execute() {
        // validModelContext is assigned before super.execute() so that the inherited flow runs
        // with it.
        setGsnDiagramName();
        super.execute();
    }

    private void setGsnDiagramName() {
        final String typeOfGsn = "Gsn Diagram";
        validModelContext = typeOfGsn;
    }

    @Override
    protected boolean isAllowedTarget(Object ret) {
        // Keeps the parent's checks, then narrows targets to a UModel with no enclosing namespace
        // or a GSN module.
        if (!super.isAllowedTarget(ret)) {
            return false;
        }
        if (!isTopLevelModel(ret) && !GsnProfile.isModule(ret)) {
            return false;
        }
        return true;
    }

    @Override
    protected UModelElement createElement() {
        return ModelAccess.getProjectModel();
    }

    @Override
    protected String getDiagramName() {
        // The counter is post-incremented: with gsnDiagramNum at 3, the name is the label followed
        // by 3, and the next diagram gets 4. Each call uses up one number.
        return ResourceManager.getInstance().getString("gsn.gsn_diagram.label")
                + AppContext.ProjectHolder.getCurrentProject().gsnDiagramNum++;
    }


    @Override
    public UDiagram newDiagram(EntityStore doc, UModelElement model) {
        SimpleDiagram sys = new SimpleDiagram(doc);
        UDiagram diagram = sys.createDiagram((UNamespace) model);
        sys.setDiagramType("Gsn Diagram");
        return diagram;
    }


    /**
     * A model counts as top level only when getNamespace() returns null.
     */
    private boolean isTopLevelModel(Object obj) {
        if (obj instanceof UModel && ((UModel) obj).getNamespace() == null) {
            return true;
        } else {
            return false;
        }
    }
}
