/*
 * Creates an ER diagram from the project tree and adds ER-specific placement and settings to
 * CreateDiagramFromPrjCommand. createElement finds the schema package that will own the diagram,
 * based on the current selection. When no ER model exists yet, it creates one first through a
 * nested CreateERModelCommand. newDiagram builds the diagram and sets its notation, model type and
 * display level from the configuration settings. getDiagramName numbers each new diagram with a
 * counter kept on the current project.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.simpleER.SimpleERDiagram;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

public class CreateERDiagramFromPrjCommand
	extends CreateDiagramFromPrjCommand {


	@Override
	protected boolean isAllowedTarget(Object target) {
        // Only packages whose SimpleUML wrapper reports itself as a schema are valid targets.
        return isSchemaPackage( (UElement) target);
    }

    @Override
    protected UModelElement createElement() {
        Object target = null;
        UModelElement modelElem = getTarget();
        if (modelElem != null) {
            // Case 1: an ER model is selected, so its schema package becomes the owner.
            if (isValidModelChange(modelElem)) {
                target = ModelAccess.getSchemaPackage( (UModel) modelElem);
            } else //Schemaパッケージが選択されている場合
            if (isSchemaPackage( (UElement) modelElem.getNamespace())) {
                target = modelElem.getNamespace();
            } else { //Schemaパッケージが作成されていない場合など
                target = getOrCreateTarget();
            }
        } else {
            // Nothing is selected, so the same fallback applies as when no schema package fits.
            target = getOrCreateTarget();
        }
        return (UModelElement) target;
    }

    private UModelElement getOrCreateTarget() {
        if (isERModelMissing()) {
            CreateERModelCommand createModelCommand = new CreateERModelCommand();
            // The nested model command runs through callCommand with its own transaction handling
            // switched off.
            createModelCommand.setUseTransaction(false);
            callCommand(createModelCommand);
        }
        // Reads the ER model again after any creation above, so a newly created model's schema
        // package is returned.
        return getERPackage();
    }

    private UPackage getERPackage() {
        return ModelAccess.getSchemaPackage(ModelAccess.getERModel());
    }

    private boolean isValidModelChange(UModelElement modelElem) {
        if (modelElem instanceof UModel) {
            // Assumes that a UModel's SimpleUML wrapper is a SimpleModel.
            return ( (SimpleModel) SimpleUmlUtil.getSimpleUml(modelElem)).isERModel();
        }
        return false;
    }

    private boolean isERModelMissing() {
        return (ModelAccess.getERModel() == null);
    }

    private boolean isSchemaPackage(UElement packageElem) {
        if (packageElem instanceof UPackage) {
            return ( (SimplePackage) SimpleUmlUtil.getSimpleUml(packageElem)).isSchema();
        }
        return false;
    }

    @Override
    protected UDiagram newDiagram(EntityStore es, UModelElement ns) {
    	SimpleERDiagram sm = new SimpleERDiagram(es);
        UERDiagram diagram = (UERDiagram) sm.createDiagram( (UNamespace) ns);
        sm.setDiagramType("ER Diagram");

        // A true setting selects IDEF1X notation; false selects IE.
        if (AppContext.ConfigSettings.getBoolean("basic.er_default_notation.selected")){
            sm.setNotation("IDEF1X");
        } else {
            sm.setNotation("IE");
        }

        // A true setting selects "Logical Model"; false selects "Physical Model", which
        // CreateEREntityCommand checks when it sets alias3.
        if (AppContext.ConfigSettings.getBoolean("basic.er_default_modeltype.selected")) {
            sm.setModelType("Logical Model");
        } else {
            sm.setModelType("Physical Model");
        }

        // The configured int indexes the array: 0 gives "entity", 1 "primarykey", 2 "attribute";
        // any other value throws ArrayIndexOutOfBoundsException.
        sm.setDisplayLevel(
        	new String[] {"entity", "primarykey", "attribute"}[
        	AppContext.ConfigSettings.getInt("basic.er_displaylevel.selected")]);

        return (UDiagram) diagram;
    }

    @Override
    protected String getDiagramName() {
        // Post-increment: if erDiagramNum is 3, the name is the label followed by "3" and the
        // counter becomes 4, so each call uses up one number.
        return ResourceManager.getInstance().getString("uml.er_diagram.label") +
        AppContext.ProjectHolder.getCurrentProject().erDiagramNum++;
    }

}
