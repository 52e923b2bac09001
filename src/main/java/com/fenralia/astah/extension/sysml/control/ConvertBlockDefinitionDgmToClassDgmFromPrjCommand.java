/*
 * Clones a diagram into a class diagram through the hooks of CloneModelFromPrjCommand.
 * getPresentationArray removes port presentations and clones the rest, turning block presentations
 * into new classifier presentations. It then repoints the clones' references from the originals to
 * the clones and turns on association end visibility. onDiagramCloned resets the clone's styles,
 * applies initial value visibility, and resizes its labels and frame.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.CloneModelFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.FramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PortPresentation;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import com.fenralia.astah.extension.sysml.model.BlockPresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Observer;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConvertBlockDefinitionDgmToClassDgmFromPrjCommand
        extends CloneModelFromPrjCommand {

    private static final Logger logger = LoggerFactory.getLogger(ConvertBlockDefinitionDgmToClassDgmFromPrjCommand.class);

    @Override
    protected void copyDiagramType(UDiagram source, UDiagram destination) {
        // The destination type is set to the class diagram type no matter what type the source
        // has.
        destination.setDiagramType("Class Diagram");
    }

    @Override
    protected IUPresentation[] getPresentationArray(UDiagram orgDgm) {

        IUPresentation[] orgPs = super.getPresentationArray(orgDgm);
        // Ports are removed before cloning, so no clone is made for them and the reference
        // rewiring below never maps to a port.
        orgPs = removePortPresentations(orgPs);

        IUPresentation[] cloneps = clonePresentations(orgPs);

        showAssociationEndVisibility(cloneps);

        return cloneps;
    }

    @Override
    protected void onDiagramCloned(UDiagram diagram) {
        openDiagramEditor(diagram);
        // Styles are reset before resizing, so sizes are computed under the new empty style map.
        resizeFrameAndLabels(diagram);
    }

    private void openDiagramEditor(UDiagram dgm) {
        // The diagram gets a fresh empty style map, which drops any styles copied from the source.
        dgm.setStyles(new HashMap<>());
        JomtUtilities.setInitialValueVisibility(dgm);
    }

    @SuppressWarnings("rawtypes")
    private void resizeFrameAndLabels(UDiagram dgm) {
        // Labels are resized inside the loop, and only the last frame found is resized after it.
        FramePresentation frame = null;
        for (Iterator i = dgm.getPresentations().iterator(); i.hasNext(); ) {
            Object presentation = i.next();
            if (presentation instanceof FramePresentation) {
                frame = (FramePresentation) presentation;
            } else if (presentation instanceof LabelPresentation) {
                LabelPresentation label = (LabelPresentation) presentation;
                label.resize();
            }
        }
        if (frame != null) {
            frame.resize();
        }
    }

    @SuppressWarnings("rawtypes")
    private IUPresentation[] removePortPresentations(IUPresentation[] source) {
        // The relative order of the kept presentations stays the same as in the source.
        List listWithoutPorts = new ArrayList();
        for (int j = 0; j < source.length; j++) {
            IUPresentation presentation = source[j];
            if (!(presentation instanceof PortPresentation)) {
                listWithoutPorts.add(presentation);
            }
        }
        return (IUPresentation[]) listWithoutPorts.toArray(new IUPresentation[0]);
    }

    /**
     * SneakyThrows lets a checked exception, such as the one clone can declare, leave this method
     * without being declared, and the catch below only handles RuntimeException.
     */
    @SneakyThrows
    private IUPresentation[] clonePresentations(IUPresentation[] source) {

        // Indexes match the source: destination[i] is the clone of source[i], and it stays null
        // when source[i] is null or its cloning threw a RuntimeException that was logged.
        IUPresentation[] destination = new UPresentation[source.length];

        for (int i = 0; i < source.length; i++) {

            IUPresentation orgPs = source[i];
            if (orgPs == null) {
                logger.debug("orgPs==null  {}", i);
                continue;
            }

            try {
                if (orgPs instanceof BlockPresentation) {
                    destination[i] = toClassifierPresentation(orgPs);
                } else {
                    destination[i] = (IUPresentation) orgPs.clone();
                }
            } catch (RuntimeException e) {
                logger.error("error has occurred.", e);
            }
        }

        // Every clone is asked to replace references to each original with that original's clone.
        // With 3 presentations this makes 9 resetPReference calls, and pairs with a null entry are
        // left out.
        for (int i = 0; i < destination.length; i++) {
            for (int j = 0; j < destination.length; j++) {
                if (destination[i] != null && destination[j] != null && source[j] != null) {
                    destination[i].resetPReference(source[j], destination[j]);
                }
            }
        }

        return destination;
    }

    @SuppressWarnings("rawtypes")
    private IUPresentation toClassifierPresentation(IUPresentation presentation) {

        // A new ClassifierPresentation receives the original's observers, then its state through a
        // Hashtable filled by storeState and read by restoreState.
        IUPresentation cloneP = new ClassifierPresentation();
        if (presentation.getObservers() != null) {
            List observerList = presentation.getObservers();
            for (Iterator i = observerList.iterator(); i.hasNext(); ) {
                Object object = i.next();
                cloneP.addObserver((Observer) object);
            }
        }
        Hashtable hashtable = new Hashtable();
        presentation.storeState(hashtable);
        cloneP.restoreState(hashtable);

        // For models that SysMLUtil.isBlock accepts, stereotype visibility is turned on after the
        // state has been restored.
        if (SysMLUtil.isBlock(presentation.getModel())) {
            if (!cloneP.getStereotypeVisibility()) {
                cloneP.setStereotypeVisibility(true);
            }
        }

        return cloneP;
    }

    private void showAssociationEndVisibility(IUPresentation[] presentations) {

        // Only association presentations are changed, and any other kind in the array is left as
        // it is.
        for (IUPresentation ups : presentations) {
            if (ups instanceof AssociationPresentation) {
                AssociationPresentation aps = (AssociationPresentation) ups;
                aps.setAssociationEndVisibilitykindVisibility(true);
            }
        }
    }
}
