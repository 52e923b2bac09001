/*
 * Places a GSN module shape on a diagram and ties it to a module package. The package is either a
 * new one from GsnModelFactory or an existing packageElement. The parent package is the container
 * shape's model, or else the nearest package enclosing the diagram. The work runs in a store
 * transaction when useTransaction is set. A UMLSemanticsException aborts the attempt and starts it
 * again, up to 100 times, while other known errors show a dialog and stop.
 */
package com.fenralia.astah.extension.gsn.control;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePackageCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.DefaultSize;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import com.fenralia.astah.extension.gsn.model.GsnModelFactory;

/*******************************************************************************
 * This class create module analyze.
 */
public class CreateModuleCommand extends CreatePackageCommand {
    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        // The test uses post-decrement, so the body runs with retryCount from 99 down to 0:
        // exactly 100 passes. Only a UMLSemanticsException leads to another pass, and after the
        // last one the method ends with no message.
        int retryCount = 100;
        while (retryCount-- > 0) {
            try {
                Project prj = AppContext.ProjectHolder.getCurrentProject();
                EntityStore doc = prj.doc;
                // Without a packagePresentation, store or target diagram there is nothing to create, so
                // it returns quietly.
                if (packagePresentation == null || doc == null || diagram == null) {
                    return;
                }

                // This local shadows the field. this.diagram is the target diagram, wrapped here
                // by SimpleDiagram for the namespace lookup and for adding the presentation.
                SimpleDiagram diagram = new SimpleDiagram(doc, this.diagram);
                UPackage packageModel = null;

                // Walks up the diagram's namespaces to the first UPackage; packageModel stays null
                // if none is found.
                if (container == null) {
                    UNamespace n = diagram.getNamespace();
                    while (n != null) {
                        if (n instanceof UPackage) {
                            break;
                        }
                        n = n.getNamespace();
                    }
                    packageModel = (UPackage) n;
                } else {
                    // A container shape's model is cast to UPackage outside the inner try, so a
                    // ClassCastException is caught by the outer handler, shown, and ends the
                    // command.
                    packageModel = (UPackage) container.getModel();
                }
                try {
                    if (useTransaction) {
                        doc.beginTransaction();
                    }
                    // The shape is attached to its container inside the transaction.
                    if (container != null) {
                        // Both sides of the link are set: the shape records its container, and the
                        // container lists the shape.
                        packagePresentation.setContainer(container);
                        ((IPackagePresentation) container)
                                .addSubElement(packagePresentation);
                    }

                    UPackage module = null;

                    // With no packageElement, a new module is made in packageModel with a null
                    // name. An existing one is cast to UModel and moved under packageModel only
                    // when there is a container shape.
                    if (packageElement == null) {
                        module = GsnModelFactory.createModule(doc,
                                packageModel, null);
                    } else {
                        module = (UModel) packageElement;
                        if (container != null) {
                            new SimplePackage(doc, module)
                                    .setNamespace(packageModel, module);
                        }
                    }

                    // The packagePresentation must be in the store before the diagram links it to the
                    // module.
                    doc.addEntity(packagePresentation);
                    diagram.addPresentation(packagePresentation,
                            module);

                    // The color is set and both packages are checked for well-formedness before
                    // the transaction ends, so any exception from these calls still leads to an
                    // abort.
                    packagePresentation.setBodyColorWithDefault();
                    packageModel.ensureWellFormed();
                    module.ensureWellFormed();

                    // The cast requires the package shape to also be an ILabelPresentation.
                    applyDefaultSize((ILabelPresentation) packagePresentation);

                    if (useTransaction) {
                        doc.endTransaction();
                    }
                    // Views are refreshed only after a successful attempt, and only when a
                    // notifier exists.
                    if (AppContext.Notifier != null) {
                        AppContext.Notifier.refresh(refreshView);
                    }
                    return;
                } catch (UMLSemanticsException e1) {
                    // retried on the next loop pass
                    if (useTransaction) {
                        doc.abortTransaction();
                    }
                } catch (BadTransactionException e2) {
                    // Transaction errors and model-type errors are each shown once and end the
                    // command without a retry.
                    MessageDialogs.showException(e2);
                    if (useTransaction) {
                        doc.abortTransaction();
                    }
                    return;
                } catch (IllegalModelTypeException ex) {
                    MessageDialogs.showException(ex);
                    if (useTransaction) {
                        doc.abortTransaction();
                    }
                    return;
                } catch (Exception ex) {
                    if (useTransaction) {
                        doc.abortTransaction();
                    }
                    // Unexpected errors are aborted, then rethrown to the outer handler, which
                    // shows them and returns.
                    throw(ex);
                }
            } catch (Exception e3) {
                MessageDialogs.showException(e3);
                return;
            }
        }
    }

    /**
     * When the default size is enabled, uses the configured width and height and turns auto-resize
     * off. Otherwise it turns auto-resize on and calls resize() so the shape sets its own size.
     */
    private void applyDefaultSize(ILabelPresentation pp) {
        DefaultSize ds =
                ReflectionUtil.getJomtDefaultSizeUtilities(pp);
        if (ds.getDefaultUse()) {
            pp.setAutoResize(false);
            pp.setWidth(ds.getDefaultWidth());
            pp.setHeight(ds.getDefaultHeight());
        } else {
            pp.setAutoResize(true);
            pp.resize();
        }
    }
}
