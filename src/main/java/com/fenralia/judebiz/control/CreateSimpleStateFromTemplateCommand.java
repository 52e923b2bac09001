/*
 * Base command that places a simple state built from a stereotype template on the current state
 * chart diagram. The subclass's presentation locates the enclosing composite state. Inside one
 * transaction (when useTransaction is set), the template's stereotype is registered and the
 * subclass creates the state. The template's stereotypes are then attached, and an icon or sized
 * stereotype notation is chosen. Callers set the template, a non-zero index and the location
 * first.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.view.swing.SwingCanvas;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateFactory;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.StereotypeDef;
import JP.co.obnevio.caddies.jomt.jview.DiagramEditorPeer;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleStereotype;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfile;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import com.fenralia.judebiz.model.ActivityTemplateProperties;
import com.fenralia.judebiz.model.StereotypeTemplate;

import unnamed.AbstractCommand;

public abstract class CreateSimpleStateFromTemplateCommand extends AbstractCommand {
    /**
     * Selects one entry of the template; 0 makes execute return at once.
     */
    private int templateIndex;
    protected UDiagram diagram;
    private StereotypeTemplate template;
    protected DiagramView diagramView;
    /**
     * When true, restoreDefaultCommand leaves the current tool in place after creation.
     */
    private boolean keepDefaultCommand = false;
    protected EntityStore store;
    protected Pnt2d location;
    private ActivityTemplateProperties templateProperties = ActivityTemplateProperties
    .getInstance();

    protected final double defaultWidth = 50;
    protected final double defaultHeight = 50;

    
    public void setTemplate(StereotypeTemplate selectedTemplate) {
        template = selectedTemplate;
    }

    @Override
    public void execute() {
        if (templateIndex == 0) {
            return;
        }
        store = AppContext.ProjectHolder.getCurrentProject().doc;
        diagramView = AppContext.application.getCurrentDiagramView();
        diagram = diagramView.getDiagram();
        // The subclass builds the presentation first. Its location picks the parent composite
        // state, and the same object is passed to createSimpleState. A null result cancels the
        // command.
        ISimpleStatePresentation dummy = createPresentation(null, null);
        try {
            if (dummy == null) {
                return;
            }
            if (store == null || diagram == null) {
                return;
            }
            if (!(diagram instanceof UStateChartDiagram)) {
                return;
            }
            UStateChartDiagram stateChartDiagram = (UStateChartDiagram) diagram;
            UCompositeState parent = CompositeStateFactory.findCompositeState(
                    stateChartDiagram, dummy.getLocation());
            // Drop templates whose file is gone.
            if (!template.templateFileExists()) {
                // The stale entry is removed from the stored template properties and the
                // properties are saved. The customize toolbar is rebuilt, and nothing is created.
                MessageDialogs.showWarning("app",
                        "remove_missing_template_file.message");
                templateProperties.removeElement(template);
                templateProperties.store();
                JomtUtilities.updateCustomizeToolBar();
                return;
            }
            try {
                if (useTransaction) {
                    store.beginTransaction();
                }
                // Runs inside the transaction before the state exists. An empty result means no
                // icon notation is applied below.
                String stereotypeName = ensureStereotypeDefinition();
                USimpleState simpleState = createSimpleState(dummy, parent);
                // The subclass must have attached a presentation to the state; the first one is
                // used.
                ISimpleStatePresentation simpleStatePresentation = (ISimpleStatePresentation) simpleState
                        .getPresentations().get(0);
                // Stereotypes are attached before the notation is chosen, because the else branch
                // reads the state's stereotype.
                applyStateStereotypes(simpleState, simpleStatePresentation);
                // A registered template stereotype wins, and notation type 2 shows its icon.
                // Otherwise, a state stereotype that has a StereotypeDef gets notation type 1.
                // That definition's size and auto-resize setting are applied, plus its body color
                // when it has one.
                if (stereotypeName.length() > 0) {
                    simpleStatePresentation.setNotationType(2);
                    simpleStatePresentation.setIconID(stereotypeName);
                }else if (simpleState.getStereotype() != null) { 
              StereotypeDef templeteSize = 	StereotypeDef.find(simpleStatePresentation.getStereotype());
                    if(templeteSize != null){
                       simpleStatePresentation.setWidth(templeteSize.getSize().x);
                       simpleStatePresentation.setHeight(templeteSize.getSize().y);
                       simpleStatePresentation.setNotationType(1);
                       simpleStatePresentation.setAutoResize(templeteSize.isAutoSize());
    
                    if(templeteSize.getBodyColor()!=null)simpleStatePresentation.setBodyColor(templeteSize.getBodyColor());
                    	
                    }

            }
            // Resizing and the label hook run after notation and size are set, still inside the
            // transaction.
            simpleStatePresentation.resize();
                adjustLabel(simpleStatePresentation);
                if (useTransaction) {
                    store.endTransaction();
                }
                // Runs only after a successful commit. Any caught failure skips it and leaves the
                // tool as it was.
                restoreDefaultCommand(keepDefaultCommand);
            } catch (UMLSemanticsException e) {
                // Semantic errors show only their message, while the other two show the whole
                // exception. All three abort the transaction.
                MessageDialogs.showError("uml",e.getMessage() );
                store.abortTransaction();
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                store.abortTransaction();
            } catch (IllegalModelTypeException e) {
                MessageDialogs.showException(e);
                store.abortTransaction();
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }
    
    /**
     * Hook for subclasses to adjust the label after resizing; it does nothing by default.
     */
    protected void adjustLabel(ILabelPresentation presentation) {
    }
    
    /**
     * Subclasses create the state under parent and attach the presentation, so execute can read it
     * back as the state's first presentation.
     */
    protected abstract USimpleState createSimpleState(
    		ISimpleStatePresentation dummy, UCompositeState parent) throws IllegalModelTypeException;

    protected abstract ISimpleStatePresentation createPresentation(ISimpleStatePresentation dummy,
        UCompositeState parent);

    private void applyStateStereotypes(USimpleState simpleState,
            ISimpleStatePresentation presentation) {
        applyStereotypes(simpleState);
    }

    

    private void applyStereotypes(USimpleState simpleState) {
        addStereotypes(simpleState);
    }

    // Registers the template's stereotype in the profile if missing and returns its name.
    private String ensureStereotypeDefinition() {
        // An empty key skips registration and returns an empty name.
        String stereotype = template.getStereotypeKey(templateIndex);
        if ("".equals(stereotype)) {
            return "";
        }
        String iconID = template.getStereotype(stereotype);
        String iconContent = template.getIconContent(stereotype);
        String baseClassName = template.getDefinition(stereotype);
        // The key's "stereotype." prefix is stripped. For example, the key stereotype.Approval
        // gives the name Approval.
        String stereotypeName = stereotype.substring("stereotype.".length());
        UMLProfile profile = UMLProfileManager.instance().getProfile(
                "jude.profiles");
        StereotypeDefinition definition = profile
                .getStereotypeDefinition(stereotypeName);
        // A definition already in the profile is reused untouched, keeping its first icon and base
        // class.
        if (definition != null) {
            return stereotypeName;
        }
        definition = new StereotypeDefinition(stereotypeName);
        definition.setStereotype(iconID);
        // Action-state templates get the action state metamodel; every other template is
        // registered as a class stereotype.
        if (template.isActionState(stereotype)) {
            definition.setMetaModel(StereotypeDefinition.ACTION_STATE_INT);
        } else {
            definition.setMetaModel(StereotypeDefinition.CLASS_INT);
        }
        definition.setIconContent(iconContent);
        definition.setDefinition(baseClassName);
        profile.addStereotypeDefinition(definition);
        UMLProfileManager.instance().store(store);
        return stereotypeName;
    }


    private void addStereotypes(USimpleState simpleState) {
        // Each non-empty name at this template index becomes a new stereotype on the state and is
        // checked for well-formedness. Empty entries are skipped.
        String[] aStereo = template.getStereotypes(templateIndex);
        for (int i = 0; i < aStereo.length; i++) {
            String stereotype = aStereo[i];
            if ("".equals(stereotype)) {
                continue;
            }
            JSimpleStereotype stereotypeUML = new JSimpleStereotype(store);
            UStereotype uStereotype = stereotypeUML
                    .createStereotype(simpleState);
            stereotypeUML.setName(stereotype);
            simpleState.ensureWellFormed();
            uStereotype.ensureWellFormed();
        }
    }
    
    // Returns to the selection tool unless the mode is locked or kept.
    private void restoreDefaultCommand(boolean forceToDefault) {
        DiagramEditorPeer peer = (DiagramEditorPeer) diagramView.getUiViewPeer();
        // The mode toolbar's lock button keeps the current tool between creations.
        boolean isLockMode = peer.isButtonSelected("diagramview.modetoolbar.lock");
        if(forceToDefault || isLockMode) return;
        ((SwingCanvas) peer.getCanvas()).resetTool();
        AppContext.application.setCommand(diagramView,
                getDefaultSelectionCommand(), false);
    }
    
    private String getDefaultSelectionCommand() {
        return ResourceManager.getInstance().getString(
                "jude.default_selection_command_manager");
    }

    protected String getTemplateName() {
        return template.getName(templateIndex);
    }
    
    /**
     * Must be non-zero for execute to do anything. It also picks the template name and stereotype
     * entries.
     */
    public void setTemplateIndex(int index) {
        templateIndex = index;
    }

    public void setLocation(final Pnt2d loc) {
        location = loc;
    }

    public void setKeepDefaultCommand(boolean keep) {
        keepDefaultCommand = keep;
    }
}
