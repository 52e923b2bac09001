/*
 * Creates a block definition diagram from the project tree when the selection is a block or a
 * package. The new diagram is placed in the project model, named from a resource label plus a
 * per-project counter, typed as a block definition diagram, and given an initial visibility
 * preset. The argument non_detailed switches to the auto-create preset. After the base command
 * adds the frame, the frame's element-type and diagram-name visibility are set from configuration.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class CreateBlockDefinitionDiagramFromPrjCommand extends
        CreateDiagramFromPrjCommand {
    
    /**
     * Starts as true; only setArgumentString can set it to false, and nothing here sets it back to
     * true.
     */
    protected boolean detailed = true;
    
    @Override
    public void setArgumentString(String ags) {
        // The comparison ignores case, so NON_DETAILED also works; a null or any other string
        // leaves the current value.
        if (ags != null && ags.equalsIgnoreCase("non_detailed")) {
            detailed = false;
        }
    }
    
    @Override
    protected boolean isAllowedTarget(Object selected) {
        if (!super.isAllowedTarget(selected)) return false;
        // The base check must pass as well, and packages are accepted here even though they are
        // not blocks.
        if (!isBlockElement(selected)) {
            if (!(selected instanceof UPackage)) return false;
        }
        return true;
    }
    
    private boolean isBlockElement(Object target) {
        if (SysMLUtil.isBlock(target)) return true;
        return false;
    }
    
    @Override
    protected UModelElement createElement() {
        // Returns the project model root rather than the selected element.
        return ModelAccess.getProjectModel();
    }
    
    @Override
    protected String getDiagramName() {
        String bdDiagramLabel = ResourceManager.getInstance().getString("sysml.blockdefinition_diagram.label");
        // The post-increment uses the current counter and advances the stored one, so a counter of
        // 3 names the diagram label+3 and leaves 4 for the next diagram.
        int num = AppContext.ProjectHolder.getCurrentProject().blockDefinitionDiagramNum++;
        String ret = bdDiagramLabel + num;
        return ret;
    }
    
    @Override
    public UDiagram newDiagram(EntityStore doc, UModelElement namespace) {
        SimpleDiagram sd = new SimpleDiagram(doc);
        UDiagram dgm = sd.createDiagram((UNamespace) namespace);
        sd.setDiagramType("BlockDefinition Diagram");
        // detailed chooses which visibility preset the new diagram starts with.
        if (detailed) {
            SysMLUtil.setInitialValueVisibility(dgm);
        } else {
            SysMLUtil.setAutoCreateBlockDefnitionDiagramInitialValueVisibility(dgm);
        }
        return dgm;
    }
    
    private void setFrameVisibility(UDiagram dgm) {
        IFramePresentation framePres = SimpleDiagram.getFramePresentation(dgm);
        // With no frame on the diagram there is nothing to style.
        if (framePres == null) return;
        framePres.addStyleMap("frame.model_element_type_visibility",
                AppContext.ConfigSettings.getString("sysml.frame.model_element_type_visibility"));
        framePres.addStyleMap("frame.diagram_name_visibility",
                AppContext.ConfigSettings.getString("sysml.frame.diagram_name_visibility"));
    }
    
    @Override
    protected void addNewFrame() throws IllegalModelTypeException {
        super.addNewFrame();
        // Runs after the base call, because the frame must exist before it can receive the style
        // entries.
        setFrameVisibility(getCreatedDiagram());
    }
}
