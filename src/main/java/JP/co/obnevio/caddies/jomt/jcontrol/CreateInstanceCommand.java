/*
 * Base for commands that add a model instance and its presentation to a diagram. Given a
 * presentation, a diagram and an open store, execute runs one optional transaction. Inside it,
 * createInstance from the subclass makes the instance in a namespace derived from the diagram. The
 * presentation is then stored, bound to the instance, coloured and sized, and nested in a
 * container presentation if one is set. The loop body runs once; each exception is shown and
 * aborts the transaction, and the view is refreshed afterwards whether creation succeeded or not.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.StereotypeColors;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.DefaultSize;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComponentInstance;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AbstractCommand;

public abstract class CreateInstanceCommand extends AbstractCommand {
    /**
     * execute casts it to IRectPresentation and ILabelPresentation, and resizeLabel to
     * LabelPresentation; any other type fails with a ClassCastException that is caught and shown.
     */
    protected IUPresentation presentation;
    protected UDiagram diagram;
    protected boolean replaceExisting = false;
    /**
     * Optional; it is used only when the presentation is an IInstancePresentation.
     */
    private IJomtPresentation container;
    /**
     * Assigned from createInstance, so getInstance returns null before execute or when creation
     * did not get that far.
     */
    protected UInstance instance;
    protected String name = null;
    
    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }
    /**
     * @param presentation The presentation to set.
     */
    public void setPresentation(
            IUPresentation presentation) {
        this.presentation = presentation;
    }
    /**
     * @param diagram The diagram to set.
     */
    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }
    /**
     * @param container The container to set.
     */
    public void setContainer(IJomtPresentation container) {
        this.container = container;
    }
    /**
     * @param replaceExisting The replaceExisting to set.
     */
    public void setReplaceExisting(boolean replaceExisting) {
        this.replaceExisting = replaceExisting;
    }
    /**
     * @return the created instance
     */
    public UInstance getInstance() {
        return instance;
    }

    @Override
    public void execute() {
        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
        // Without all three, nothing is created and no refresh happens.
        if (presentation != null && doc != null && diagram != null) {
            try {
                // Every exit, including a UMLSemanticsException, reports the failure where needed
                // and breaks out of the loop.
                while (true) {
                    try {
                        if (useTransaction) {
                            doc.beginTransaction();
                        }
                        
                        // The store is set in SimpleUmlUtil before getSimpleUml, so the diagram
                        // proxy works on this document.
                        SimpleUmlUtil.setEntityStore(doc);
                        SimpleDiagram sdm = (SimpleDiagram)SimpleUmlUtil.getSimpleUml(diagram);
                        UNamespace ns = findNamespace(doc, sdm);
                        instance = createInstance(doc, ns);
                        // The presentation is stored before addPresentation binds it to the new
                        // instance.
                        doc.addEntity(presentation);
                        sdm.addPresentation(presentation, instance);
                        
                        ((IRectPresentation)presentation)
                                .setBodyColorWithDefault();
                        StereotypeColors.setStereotypeColor(instance);
                        
                        resizeLabel((ILabelPresentation)presentation);
                        
                        // Checked after everything is attached; a UMLSemanticsException here
                        // aborts the whole creation.
                        ns.ensureWellFormed();
                        instance.ensureWellFormed();
                        
                        // Container kinds are tested in order. Each branch links both ways: the
                        // instance presentation records its container and the container lists it
                        // as a sub-element.
                        if (container != null
                                && presentation instanceof IInstancePresentation) {
                            IInstancePresentation insPre = (IInstancePresentation) presentation;
                            if (container instanceof IComponentPresentation) {
                                IComponentPresentation comPre = (IComponentPresentation) container;
                                insPre.setContainer(comPre);
                                comPre.addSubElement(insPre);
                            } else if (container instanceof INodePresentation) {
                                INodePresentation nodePre = (INodePresentation) container;
                                insPre.setContainer(nodePre);
                                nodePre.addSubElement(insPre);
                            } else if (container instanceof IComponentInstancePresentation) {
                                IComponentInstancePresentation comInsPre = (IComponentInstancePresentation) container;
                                insPre.setContainer(comInsPre);
                                comInsPre.addSubElement(insPre);
                            } else if (container instanceof INodeInstancePresentation) {
                                INodeInstancePresentation nodeInsPre = (INodeInstancePresentation) container;
                                insPre.setContainer(nodeInsPre);
                                nodeInsPre.addSubElement(insPre);
                                // Only a component instance placed in a node instance is also
                                // linked at model level.
                                if (insPre instanceof IComponentInstancePresentation) {
                                    linkNodeInstance(doc,
                                            (UComponentInstance) insPre.getModel());
                                }
                            }
                        }
                        // ユーザ・プロファイルのステレオタイプが設定されているか
                        JomtUtilities.compareStereotypeAndsetTagValue(instance);
                        if (useTransaction) {
                            doc.endTransaction();
                        }
                        break;
                    } catch (UMLSemanticsException e) {
                        if (useTransaction) {
                            doc.abortTransaction();
                        }
                        MessageDialogs.showException(e);
                        break;
                    } catch (BadTransactionException e) {
                        MessageDialogs.showException(e);
                        if (useTransaction) {
                            doc.abortTransaction();
                        }
                        break;
                    } catch (IllegalModelTypeException e) {
                        MessageDialogs.showException(e);
                        if (useTransaction) {
                            doc.abortTransaction();
                        }
                        break;
                    } catch (Exception e) {
                        if (useTransaction) {
                            doc.abortTransaction();
                        }
                        MessageDialogs.showException(e);
                        break;
                    }
                }
            } finally {
            }
            // Runs after a failure as well, so the view reflects the rolled-back state.
            refreshView();
        }
    }
    
    private UNamespace findNamespace(EntityStore doc, SimpleDiagram sdm) {
        UNamespace ns = sdm.getNamespace();
        // Because && binds tighter than ||, a classifier is redirected only when it is a
        // requirement or a test case, while use cases, nodes and components always are. Those
        // namespaces are replaced by their owner found from the root, so the instance is created
        // beside that element rather than inside it.
        if (ns instanceof UUseCase || ns instanceof UNode
                || ns instanceof UComponent
                || ns instanceof UClassifier
                && ClassifierTypes.isRequirement((UClassifier)ns) || ns instanceof UClassifier
                && ClassifierTypes.isTestCase((UClassifier)ns)) {
            ns = ModelAccess.findOwnerNamespace(doc.getRoot(), ns);
        }
        return ns;
    }
    
    private void linkNodeInstance(EntityStore doc,
            UComponentInstance comIns) {
        SimpleComponentInstance comProxy =
                new SimpleComponentInstance(
                        doc, comIns);
        // The container must be a node-instance presentation here, which holds because the only
        // call comes from that branch.
        UNodeInstance node =
                (UNodeInstance) ((INodeInstancePresentation) container).getModel();
        comProxy.setNodeInstance(node);
    }
    
    /**
     * Call methods on AppContext.Notifier for refreshing view.
     */
    protected void refreshView() {
        if (AppContext.Notifier != null) {
            AppContext.Notifier.refresh(replaceExisting);
        }
    }
    
    protected abstract UInstance createInstance(EntityStore doc,
            UNamespace ns);
    
    /**
     * Without a running application, or when the default size is off, auto-resize is on and the
     * width is the larger of the default label width and the minimum width, plus 20. For example,
     * default 80 and minimum 100 give 120, then resize. With the default size on, a fixed width
     * and height are used instead.
     */
    protected void resizeLabel(ILabelPresentation pre) {
        if (AppContext.application == null) {
            pre.setAutoResize(true);
            pre.setWidth(Math.max(((LabelPresentation)pre).getDefaultLabelWidth(),
                    pre.getMinWidth())
                    + 20);
            pre.resize();
        }else {
        	//  サイズ設定
            DefaultSize defaultSize = ReflectionUtil.getJomtDefaultSizeUtilities(pre);
            if (defaultSize.getDefaultUse()) {
                  pre.setAutoResize(false);
                  pre.setWidth(defaultSize.getDefaultWidth());
                  pre.setHeight(defaultSize.getDefaultHeight());
            } else {
			    pre.setAutoResize(true);
			    pre.setWidth(Math.max(((LabelPresentation)pre).getDefaultLabelWidth(),
			            pre.getMinWidth())
			            + 20);
			    pre.resize();
            }
        }
    }
}
