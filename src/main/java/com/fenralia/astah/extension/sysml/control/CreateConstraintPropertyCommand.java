/*
 * Diagram command that creates a new constraint block in the parent package of the classifier
 * shown by the container presentation, then a constraint property from that block and classifier,
 * and places the supplied presentation for it inside the container. The setters inject the
 * presentation, diagram, container and refresh flag before execute runs. execute wraps all model
 * and view changes in one transaction, retries on semantics conflicts and ends with
 * notifyCompletion. Subclasses can swap the block through newConstraintBlock or the property
 * through createConstraintProperty.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePropertyCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.DefaultSize;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import com.fenralia.astah.extension.sysml.model.IConstraintPropertyPresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class CreateConstraintPropertyCommand extends CreatePropertyCommand {

    /**
     * Supplied by the caller; execute adds it to the store and diagram and casts it to rectangle,
     * label and constraint property presentation types, so it has to implement all three or a
     * ClassCastException follows.
     */
    protected IUPresentation presentation;

    protected UDiagram diagram;

    /**
     * Forwarded as the refresh flag in afterAddPresentation.
     */
    protected boolean continuous = false;

    /**
     * Its model supplies the classifier handed to createConstraintProperty; only an
     * IClassifierPresentation also receives the new presentation as a sub-element.
     */
    protected IJomtPresentation parentPresentation;

    /**
     * When non-null, createConstraintProperty returns it instead of creating a property.
     */
    private UProperty presetProperty = null;

    /**
     * Written by prepareConstraintBlock on each attempt and read right afterwards in execute.
     */
    protected UClassifier constraintBlock;

    @Override
    public void setNewPresentation(IUPresentation pre) {
        presentation = pre;
    }

    @Override
    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    @Override
    public void setContainerPresentation(IJomtPresentation presentation) {
        parentPresentation = presentation;
    }

    @Override
    public void setUpdateFlag(boolean arg) {
        continuous = arg;
    }

    @Override
    public void execute() {
        EntityStore entityStore = AppContext.ProjectHolder.getCurrentProject().doc;
        // All four inputs must be set beforehand; otherwise nothing is created and notifyCompletion() is not
        // called either.
        if (parentPresentation == null
                || presentation == null
                || entityStore == null
                || diagram == null) {
            return;
        }

        // This cast sits outside the try block, so a container whose model is not a classifier
        // throws before any transaction starts.
        UClassifier classifier = (UClassifier) parentPresentation.getModel();

        // retried while the model reports a semantics conflict
        int i = 100;
        // At most 100 attempts: each UMLSemanticsException aborts that attempt's transaction and
        // starts over with a fresh constraint block, while any other exception is shown and ends
        // the loop.
        while (i-- > 0) {
            Object result = null;
            try {
                if (useTransaction) {
                    entityStore.beginTransaction();
                }

                SimpleUmlUtil.setEntityStore(entityStore);
                final SimpleDiagram dgm = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);

                UNamespace pack = SimpleModelElement.getParentPackage(classifier);

                // A new block is made on every attempt, inside the same transaction as the
                // property.
                prepareConstraintBlock(entityStore, pack);

                UProperty property = createConstraintProperty(entityStore, pack,
                        constraintBlock, classifier);

                // A null property rolls back and returns without notifyCompletion().
                if (property == null) {
                    if (useTransaction) {
                        entityStore.abortTransaction();
                    }
                    return;
                }

                // The presentation is registered in the store before the diagram binds it to the
                // property.
                entityStore.addEntity(presentation);
                dgm.addPresentation(presentation, property);

                afterAddPresentation();

                ((IRectPresentation) presentation).setBodyColorWithDefault();
                // Size comes from defaultSizeOf: an enabled default size fixes width and height,
                // otherwise the label resizes itself.
                applyDefaultSize((ILabelPresentation) presentation);

                pack.ensureWellFormed();
                property.ensureWellFormed();

                // Done last inside the transaction, after colouring and sizing.
                attachToParentPresentation();

                if (useTransaction) {
                    entityStore.endTransaction();
                }
                break;

            } catch (UMLSemanticsException ex) {
                if (useTransaction) {
                    entityStore.abortTransaction();
                }
            } catch (BadTransactionException ex) {
                MessageDialogs.showException(ex);
                if (useTransaction) {
                    entityStore.abortTransaction();
                }
                break;
            } catch (IllegalModelTypeException ex) {
                MessageDialogs.showException(ex);
                if (useTransaction) {
                    entityStore.abortTransaction();
                }
                break;
            } catch (Exception ex) {
                MessageDialogs.showException(ex);
                if (useTransaction) {
                    entityStore.abortTransaction();
                }
                break;
            }
        }
        // Reached after success, after any error that broke the loop, or once all 100 attempts
        // fail.
        notifyCompletion();
    }

    /**
     * Stores the block in constraintBlock for execute and checks that the package and block are
     * well formed; the tag value step also already ran inside newConstraintBlock.
     */
    protected void prepareConstraintBlock(EntityStore entityStore,
            UNamespace pack) {
        constraintBlock = newConstraintBlock(entityStore, pack);
        pack.ensureWellFormed();
        constraintBlock.ensureWellFormed();
        JomtUtilities.compareStereotypeAndsetTagValue(constraintBlock);
    }

    /**
     * Hook for subclasses; the block is created with a null name.
     */
    protected UClassifier newConstraintBlock(EntityStore entityStore, UNamespace pack) {
        UClassifier c = SysMLUtil.createConstraintBlock(entityStore, pack,
                null);
        JomtUtilities.compareStereotypeAndsetTagValue(c);
        return c;
    }

    /**
     * Only an IClassifierPresentation container gets the link in both directions, with the new
     * presentation's container set and the presentation added as its sub-element; other containers
     * get neither.
     */
    private void attachToParentPresentation() {
        if (parentPresentation instanceof IClassifierPresentation) {
            final IClassifierPresentation parent = (IClassifierPresentation) parentPresentation;
            final IConstraintPropertyPresentation cp = (IConstraintPropertyPresentation) presentation;
            cp.setContainer(parent);
            parent.addSubElement(cp);
        }
    }

    @Override
    protected void afterAddPresentation() {
        // Skipped when no notifier is registered.
        if (JP.co.obnevio.caddies.jomt.jsystem.AppContext.Notifier != null) {
            JP.co.obnevio.caddies.jomt.jsystem.AppContext.Notifier.refresh(continuous);
        }
    }

    /**
     * Returns null; execute here builds the property through createConstraintProperty, which also
     * takes the constraint block.
     */
    @Override
    protected UProperty createProperty(EntityStore entityStore,
            UNamespace space, UClassifier typeClsf) {
        return null;
    }

    /**
     * A null result makes execute abort the transaction and return without notifyCompletion.
     */
    protected UProperty createConstraintProperty(EntityStore entityStore,
            UNamespace space, UClassifier block, UClassifier propertyType) {
        if (presetProperty != null) {
            return presetProperty;
        }

        return SysMLUtil.createConstraintProperty(entityStore, space, block,
                propertyType);
    }

    /**
     * Example: a default size with getDefaultUse() true and 80 by 40 turns auto-resize off and
     * sets exactly 80 by 40; otherwise resizeLabel turns auto-resize on and resizes.
     */
    private void applyDefaultSize(ILabelPresentation srcPresentation) {
        DefaultSize def = defaultSizeOf(srcPresentation);
        if (def.getDefaultUse()) {
            srcPresentation.setAutoResize(false);
            srcPresentation.setWidth(def.getDefaultWidth());
            srcPresentation.setHeight(def.getDefaultHeight());
        } else {
            resizeLabel(srcPresentation);
        }
    }

    @Override
    protected void resizeLabel(ILabelPresentation p) {
        p.setAutoResize(true);
        p.resize();
    }

    /**
     * Ignores its argument and reads the size for the presentation field; applyDefaultSize passes
     * that same object, so the result matches there.
     */
    @Override
    protected DefaultSize defaultSizeOf(ILabelPresentation presentation) {
        return ReflectionUtil.getJomtDefaultSizeUtilities(this.presentation);
    }

}
