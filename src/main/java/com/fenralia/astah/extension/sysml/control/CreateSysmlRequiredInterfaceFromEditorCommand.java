/*
 * Adds a required interface to a selected port and repeats it on other presentations tied to the
 * port's host classifier. execute takes the port shape, either set beforehand or the first
 * selected one, and opens one transaction on the current project. Inside it, the editor
 * sub-command creates the interface, and the method then gathers the presentations of owned parts
 * and the classifier's block presentations on other diagrams. For each of these targets and each
 * usage link of the new interface, connectInterface reuses or creates a port shape on the target
 * and shows the interface beside it. The diagram field is set in execute and read by
 * findBlockPresentations, so that helper depends on execute having run first.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRequiredInterfaceFromEditorCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.astah.extension.sysml.model.IBlockPresentation;
import com.fenralia.astah.extension.sysml.model.IInterfaceBlockPresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import unnamed.AbstractCommand;
import unnamed.PopupPositioner;

public class CreateSysmlRequiredInterfaceFromEditorCommand extends AbstractCommand {

    /**
     * Once set, this stays across runs of execute; only a null value makes execute read the
     * selection.
     */
    private IPortPresentation portPresentation;
    /**
     * Diagram of the selected port shape; block presentations on this diagram are not used as
     * targets.
     */
    private UDiagram diagram;

    @Override
    public void execute() {
        if (portPresentation == null) {
            portPresentation = findSelectedPortPresentation();
        }

        if (portPresentation == null) {
            return;
        }
        
        diagram = portPresentation.getDiagram();
        if (diagram == null) {
            return;
        }
        // All steps share this one transaction; the sub-commands are set non-transactional, so
        // their changes end or abort together with it.
        final EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
        try {
            doc.beginTransaction();
            
            List interfacePresentations = new ArrayList();
                CreateRequiredInterfaceFromEditorCommand createInterfaceCommand = createRequiredInterfaceCommand();
                createInterfaceCommand.setTransactional(false);
                // The sub-command is run through PopupPositioner, and its interface presentation
                // is the only entry in interfacePresentations.
                PopupPositioner.getInstance().execute(createInterfaceCommand);
                
                
                interfacePresentations.add(createInterfaceCommand.getInterfacePresentation());
            
            List ports = new ArrayList();
            // The host shape the selected port sits on, a part or a block presentation; its
            // classifier decides which other presentations receive the interface.
            IUPresentation partOrBlockPresentation = (IUPresentation) portPresentation.getServers().get(0);
            List presentations = findConnectedPresentations(partOrBlockPresentation, portPresentation);

            for (Iterator presentationIter = presentations.iterator(); presentationIter.hasNext();) {
                IUPresentation part = (IUPresentation) presentationIter.next();
                for (Iterator iterator = interfacePresentations.iterator(); iterator.hasNext();) {
                    IClassifierPresentation interfacePresentation = (IClassifierPresentation) iterator.next();
                    // Only usage links among the interface presentation's clients are passed on,
                    // and each one is repeated on every collected target.
                    for (Iterator dependencyIter = interfacePresentation.getClients().iterator(); dependencyIter.hasNext();) {
                        Object client = dependencyIter.next();
                        if (client instanceof IUsagePresentation) {
                            IUsagePresentation usagePres = (IUsagePresentation) client;
                            connectInterface(partOrBlockPresentation, portPresentation, usagePres, part);
                        }
                    }
                }
            }

            doc.endTransaction();

        } catch (BadTransactionException bte) {
            MessageDialogs.showException(bte);
            doc.abortTransaction();

        } catch (Exception e) {
            // The sub-command leaves this command's transaction to it, so it is aborted here too.
            doc.abortTransaction();
            MessageDialogs.showException(e);
        }
    }

    /**
     * Hook overridden by the provided-interface subclass to swap in its own sub-command.
     */
    protected CreateRequiredInterfaceFromEditorCommand createRequiredInterfaceCommand() {
        return new CreateRequiredInterfaceFromEditorCommand();
    }

    /**
     * Returns the first port shape in the current view's selection, or null when there is no view
     * or no port is selected.
     */
    private IPortPresentation findSelectedPortPresentation() {
        DiagramView view = AppContext.application.getCurrentDiagramView();
        if (view == null) {
            return null;
        }
        Object[] selected = view.getSelectedPresentations();
        // Reads view.getSelectedPresentations() again for the length while indexing the first result.
        for (int i = 0; i < view.getSelectedPresentations().length; i++) {
            if (!(selected[i] instanceof IPortPresentation)) {
                continue;
            }
            return (IPortPresentation) selected[i];
        }
        return null;
    }

    /**
     * Part and block presentations of the host's classifier, minus the host; the result is an
     * empty list when the host has no usable classifier. List.remove drops only the first
     * occurrence of the host.
     */
    private List findConnectedPresentations(IUPresentation partOrBlock, IPortPresentation pre) {
        List presentations = new ArrayList();

        UClassifier classifier = getClassifierOf(partOrBlock);
        if (classifier == null) {
            return presentations;
        }
        presentations.addAll(findPartPresentations(classifier, pre));
        presentations.addAll(findBlockPresentations(classifier, pre));
        presentations.remove(partOrBlock);
        return presentations;
    }

    /**
     * For a part, this is the part's type, or null if the type is undefined; for a block or
     * interface block it is the model itself; any other presentation yields null.
     */
    private UClassifier getClassifierOf(IUPresentation partOrBlock) {
        UClassifier classifier = null;
        if (partOrBlock instanceof IPartPresentation) {
            SimpleProperty simpleProp = (SimpleProperty) SimpleUmlUtil.getSimpleUml(((UProperty) partOrBlock.getModel()));
            if (!simpleProp.isTypeUndefined()) {
                classifier = ((UProperty) partOrBlock.getModel()).getType();
            }
        } else if (partOrBlock instanceof IBlockPresentation || partOrBlock instanceof IInterfaceBlockPresentation) {
            classifier = (UClassifier) partOrBlock.getModel();
        }
        return classifier;
    }

    /**
     * Takes the presentations from all diagrams of every part that SysMLUtil.getOwnedParts returns
     * for the classifier, then filters them by the visibility of the port on each.
     */
    private List findPartPresentations(UClassifier classifier, IPortPresentation pre) {
        List presentations = new ArrayList();

        List parts = SysMLUtil.getOwnedParts(classifier);
        for (Iterator itr = parts.iterator(); itr.hasNext();) {
            UModelElement part = (UModelElement) itr.next();
            presentations.addAll(part.getPresentations());
        }
        return filterVisiblePresentations(pre, presentations);
    }

    /**
     * Keeps block and interface block presentations of the classifier that lie on diagrams other
     * than the selected port's diagram.
     */
    private List findBlockPresentations(UClassifier classifier, IPortPresentation pre) {
        List presentations = new ArrayList();
        List classifierPresentations = classifier.getPresentations();
        for (Iterator itr = classifierPresentations.iterator(); itr.hasNext();) {
            Object obj = itr.next();
            if (!(obj instanceof IBlockPresentation) && !(obj instanceof IInterfaceBlockPresentation)) {
                continue;
            }
            IBlockPresentation ibp = (IBlockPresentation) obj;
            if (ibp.getDiagram() != diagram) {
                presentations.add(ibp);
            }
        }
        return filterVisiblePresentations(pre, presentations);
    }

    /**
     * A presentation stays when it has no shape of the port yet, because connectInterface will
     * create one, or when its port shape is visible. It is dropped only when it shows the port
     * hidden.
     */
    private List filterVisiblePresentations(IPortPresentation portPresentation, List presentations) {
        List result = new ArrayList();
        for (Iterator iter = presentations.iterator(); iter.hasNext();) {
            IUPresentation presentation = (IUPresentation) iter.next();
            IPortPresentation linkedPortPresentation = findLinkedPortPresentation((UProperty) portPresentation.getModel(), (JomtPresentation) presentation);
            if (linkedPortPresentation != null) {
                if (linkedPortPresentation.getVisibility()) {
                    result.add(presentation);
                }
            } else {
                result.add(presentation);
            }
        }
        return result;
    }

    /**
     * If the target already shows the port, the interface is placed next to that shape. Otherwise
     * a port shape is created on the target and moved by mapping its place on the host's rectangle
     * onto the target's rectangle, and then used.
     */
    private void connectInterface(IUPresentation topPresentation, IPortPresentation topPortPresentation, IUsagePresentation topInterfacePres, IUPresentation targetTopPres) {
        UPort port = (UPort) topPortPresentation.getModel();
        UDependency dep = (UDependency) topInterfacePres.getModel();
        Pnt2d location = null;

        IPortPresentation linkedTopPortPres = findLinkedPortPresentation(port, (JomtPresentation) targetTopPres);
        if (linkedTopPortPres != null) {
            showInterface(linkedTopPortPres, dep, getInterfaceLocation(linkedTopPortPres));
        } else {
            IPortPresentation portPres = createPortPresentation((IRectPresentation) targetTopPres, topPortPresentation, targetTopPres.getDiagram());
            portPres.setLocation(topPortPresentation.getLocation());
            portPres.adjustLocation(((IRectPresentation) topPresentation).getRect(), ((IRectPresentation) targetTopPres).getRect());
            location = getInterfaceLocation(portPres);
            showInterface(portPres, dep, location);
        }
    }

    /**
     * Anchor 100 units left of the port shape at the same height: a port at (300, 120) gives (200,
     * 120).
     */
    private Pnt2d getInterfaceLocation(IPortPresentation pre) {
        return new Pnt2d(pre.getLocation().x - 100, pre.getLocation().y);
    }

    /**
     * Returns the port's shape that is a client of pre, or null when there is none.
     */
    private IPortPresentation findLinkedPortPresentation(UProperty uport, JomtPresentation pre) {
        List portPreList = uport.getPresentations();
        if (portPreList == null || portPreList.isEmpty()) {
            return null;
        }
        for (Iterator iter = portPreList.iterator(); iter.hasNext();) {
            Object obj = iter.next();
            if (!(obj instanceof IPortPresentation)) {
                continue;
            }
            IPortPresentation port = (IPortPresentation) obj;
            if (pre.getClients().contains(port)) {
                return port;
            }
        }
        return null;
    }

    /**
     * Creates a shape for the selected port's model inside the target, starting 14 units left of
     * and 14 below the target's location, and returns the first created presentation as the port
     * shape.
     */
    private IPortPresentation createPortPresentation(IRectPresentation target, IPortPresentation topPortPresentation, UDiagram diagram) {
        HashSet models = new HashSet();
        models.add(topPortPresentation.getModel());

        CreateSysMLModelPresentationCommand cmd = new CreateSysMLModelPresentationCommand();
        cmd.setIsTransact(false);
        cmd.setModels(models);
        cmd.setDiagram(diagram);
        cmd.setLocation(getOffsetLocation(target));
        cmd.setContainer(target);
        callCommand(cmd);
        return (IPortPresentation) cmd.getPresentations().get(0);
    }

    private Pnt2d getOffsetLocation(IRectPresentation pre) {
        Pnt2d location = pre.getLocation();
        return new Pnt2d(location.x - 14.0, location.y + 14.0);
    }

    /**
     * Shows the interface on the given port shape with no dialog and no transaction of its own;
     * the dependency is handed over before the anchor point is set and the command is run.
     */
    private void showInterface(IPortPresentation portPresentation, UDependency dep, Pnt2d p) {
        ShowSysmlInterfaceCommand cmd = new ShowSysmlInterfaceCommand();
        cmd.setUseTransaction(false);
        cmd.setDialogVisible(false);
        cmd.setPortPresentation(portPresentation);

        cmd.removeDependencyPresentations(dep);

        cmd.setAnchorPoint(p);
        callCommand(cmd);
    }
}
