/*
 * Creates a UML classifier together with its diagram presentation inside an entity-store
 * transaction. Callers set the presentation and diagram, and optionally a parent presentation, a
 * name or an existing classifier, then call execute. execute finds the namespace and has the
 * subclass build the model element through createClassifier. It then registers the presentation on
 * the diagram, runs the afterCreate hook, sizes the label and checks well-formedness. When a
 * parent exists it links both model and presentation to it. Semantic and ER errors are retried up
 * to 100 times, other failures stop at once, and listeners are refreshed afterwards.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StereotypeColors;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.DefaultSize;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleArtifact;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComponent;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleElementResidence;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import unnamed.AbstractCommand;

/**
 * UMLモデルをプロジェクトに作成する基底クラス
 */
public abstract class CreateClassifierCommand extends AbstractCommand{
    /**
     * Presentation to place on the diagram; execute does nothing while it is null, and later steps
     * cast it to IRectPresentation and ILabelPresentation.
     */
    protected IUPresentation presentation;
    /**
     * Diagram that receives the presentation; its namespace is the starting point when no parent
     * shape decides the namespace.
     */
    protected UDiagram diagram;
    /**
     * Passed to the notifier's refresh once execute finishes.
     */
    protected boolean fromPrjTree = false;
    /**
     * Shape the new element is dropped into; when set it decides the namespace and triggers owner
     * and container linking, when null only the diagram's namespace is used.
     */
    private IJomtPresentation parentPresentation;
    
    /**
     * When true execute begins and ends its own transaction; when false the caller is expected to
     * have one open.
     */
    private boolean useOwnTransaction = true;
    /**
     * Only checked together with useOwnTransaction; false leaves the command's own transaction
     * open after a successful run.
     */
    private boolean commitOnSuccess = true;
    /**
     * Name for the new element, read by subclasses in createClassifier; it is overwritten with an
     * existing classifier's name when one is preset and a parent is given.
     */
    protected String name = null;
    /**
     * Optional existing model element; when non-null execute places a presentation for it instead
     * of creating a new element.
     */
    protected UClassifier classifier;
    
    /**
     * プレゼンテーションをセットします。
     * @param p プレゼンテーション
     */
    public void setPresentation(IUPresentation p){
        presentation = p;
    }
    
    /**
     * ダイアグラムをセットします。
     * @param d ダイアグラム
     */
    public void setDiagram(UDiagram d){
        diagram = d;
    }
    
    /**
     * 親プレゼンテーションをセットします。
     * @param p プレゼンテーション
     */
    public void setParentPresentation(IJomtPresentation p){
        parentPresentation = p;
    }
    
    /**
     * プロジェクトツリーからの生成の時にtrueをセットします。
     * @param fromPrjTree
     */
    public void setFromPrjTree(boolean fromPrjTree){
        this.fromPrjTree = fromPrjTree;
    }
    
    /**
     * トランザクションを使う場合trueをセットします。
     */
    public void setUseOwnTransaction(boolean useOwnTransaction){
        this.useOwnTransaction = useOwnTransaction;
    }
    
    /**
     * 成功時にコミットする場合trueをセットします。
     */
    public void setCommitOnSuccess(boolean commitOnSuccess){
        this.commitOnSuccess = commitOnSuccess;
    }
    
    @Override
    public void execute(){
        // Attempt budget: the loop tests and then decrements, so 100 passes run; after a retried
        // failure in the last pass counter is 0, the error is shown and execute returns without
        // notifying listeners.
        int counter = 100;
        EntityStore es = AppContext.ProjectHolder.getCurrentProject().doc;
        
        // Missing inputs end the command silently, with no notification.
        if(presentation == null || es == null || diagram == null){
            return;
        }
        
        // 意味上のエラーの場合は最大100回までリトライする
        while(counter-- > 0){
            try{
                if(useOwnTransaction){
                    es.beginTransaction();
                }
                // The SimpleUml helpers used below work on this store.
                SimpleUmlUtil.setEntityStore(es);
                UNamespace namespace = findNamespace();

                // The result is kept only in this local; the classifier field still holds what
                // setClassifier gave.
                UClassifier classifier = getClassifier();
                // No preset classifier: the subclass creates one in the namespace found above.
                if (classifier == null) {
                    classifier = createClassifier(es,namespace);
                } else if (parentPresentation != null) {
                    // Reusing a classifier under a parent copies its current name into the name
                    // field.
                    name = classifier.getNameString();
                    if (classifier == null) {
                        classifier = createClassifier(es, (UPackage) parentPresentation.getModel());
                    }
                }
                SimpleDiagram simpleDgm = (SimpleDiagram)SimpleUmlUtil.getSimpleUml(diagram);
                // The presentation is added to the store before the diagram links it to the
                // classifier; an exception in either step abandons this attempt.
                es.addEntity(presentation);
                simpleDgm.addPresentation(presentation, classifier); // <== if some exception may occur abort.
                ((IRectPresentation)presentation).setBodyColorWithDefault();
                // Runs after the default body colour is set, so the stereotype colour can replace
                // it.
                StereotypeColors.setStereotypeColor(classifier);
                // The hook runs with the presentation already on the diagram, so subclasses can
                // read the model back from it.
                afterCreate();
                
                // After sizing, the namespace and classifier are checked; a UMLSemanticsException
                // from these checks rolls back this attempt and the loop tries again.
                resizeLabel((ILabelPresentation)presentation);
                namespace.ensureWellFormed();
                classifier.ensureWellFormed();
                
                // Model ownership is linked before the presentation container, and both only when
                // a parent shape was given.
                if(parentPresentation != null){
                    attachToOwner(es, classifier);
                    attachToParent();
                }
                
                JomtUtilities.compareStereotypeAndsetTagValue(classifier);
                // With commitOnSuccess false the transaction stays open for the caller to end.
                if(useOwnTransaction && commitOnSuccess){
                    es.endTransaction();
                }
                
                break;  // job finished.
            }catch(UMLSemanticsException e){
                // Semantic error: roll back this attempt; when the caller owns the transaction a
                // new one is begun, so later work still has one open.
                es.abortTransaction();
                if(!useOwnTransaction){
                    es.beginTransaction();
                }
                if(counter == 0){
                    MessageDialogs.showError(e);
                    return;
                }
            }catch(ERException e){
                // ER errors get the same rollback-and-retry handling as semantic errors.
                es.abortTransaction();
                if(!useOwnTransaction){
                    es.beginTransaction();
                }
                if(counter == 0){
                    MessageDialogs.showError(e);
                    return;
                }
            } catch (BadTransactionException ex) {
                MessageDialogs.showError(ex);
                es.abortTransaction();
                break;
            } catch (IllegalModelTypeException ex) {
                MessageDialogs.showError(ex);
                es.abortTransaction();
                break;
            } catch(Exception e){
                es.abortTransaction();
                MessageDialogs.showError(e);
                break;
            }
        }
        // Reached after success or after a failure that is not retried.
        notifyListener();
    } 
    
    /**
     * Makes the new classifier presentation a child of the parent shape by setting its container
     * and adding it as a sub-element, for component, node, package, node-instance and
     * component-instance parents; other parent kinds and non-classifier presentations are left
     * alone.
     */
    private void attachToParent() {
        if(presentation instanceof IClassifierPresentation){
            IClassifierPresentation classifierPresentation = (IClassifierPresentation)presentation;
                          
            if(parentPresentation instanceof IComponentPresentation){
                IComponentPresentation component = (IComponentPresentation)parentPresentation;
                classifierPresentation.setContainer(component);
                component.addSubElement(classifierPresentation);
            }else if(parentPresentation instanceof INodePresentation){
                INodePresentation node = (INodePresentation)parentPresentation;
                classifierPresentation.setContainer(node);
                node.addSubElement(classifierPresentation);
            }else if(parentPresentation instanceof IPackagePresentation){
                IPackagePresentation package_ = (IPackagePresentation)parentPresentation;
                classifierPresentation.setContainer(package_);
                package_.addSubElement(classifierPresentation);

                // Inside the package branch, a subsystem parent also gets addElementsDueToLocation
                // for the new presentation.
                if(parentPresentation instanceof ISubsystemPresentation){
                    ((ISubsystemPresentation) parentPresentation).addElementsDueToLocation(classifierPresentation);
                }
            }else if(parentPresentation instanceof INodeInstancePresentation){
                INodeInstancePresentation nodeInstance = (INodeInstancePresentation)parentPresentation;
                classifierPresentation.setContainer(nodeInstance);
                nodeInstance.addSubElement(classifierPresentation);
            }else if(parentPresentation instanceof IComponentInstancePresentation){
                IComponentInstancePresentation componentInstance = (IComponentInstancePresentation)parentPresentation;
                classifierPresentation.setContainer(componentInstance);
                componentInstance.addSubElement(classifierPresentation);
            }
        }
    }
    
    /**
     * Chooses the namespace for the new element. Without a parent, or when the parent's model is a
     * node or component, it starts at the diagram's namespace and, unless the diagram is an
     * interaction diagram, climbs owners to the nearest UPackage, giving null if none is found. A
     * parent model that is another namespace is used directly; any other parent model yields its
     * own namespace. Example: a class diagram owned by a class inside package P resolves to P.
     */
    private UNamespace findNamespace() {
        UNamespace namespace = null;

        SimpleDiagram simpleDgm = (SimpleDiagram)SimpleUmlUtil.getSimpleUml(diagram);
        if(parentPresentation == null){
            namespace = simpleDgm.getNamespace();
            if(!(diagram instanceof UInteractionDiagram)){ /* if not sequence diagram, namespace should be UPackage */
                while(namespace != null){
                    if(namespace instanceof UPackage){
                        break;
                    }else{
                        namespace = namespace.getNamespace();
                    }
                }
            }
        }else{ /* create with presentation */
            UModelElement metaObject = parentPresentation.getModel();
            if(metaObject instanceof UNamespace){
                if((metaObject instanceof UNode) || (metaObject instanceof UComponent)){
                    namespace = simpleDgm.getNamespace();
                    if(!(diagram instanceof UInteractionDiagram)){ /* if not sequence diagram, namespace should be UPackage */
                        while(namespace != null){
                            if(namespace instanceof UPackage){
                                break;
                            }else{
                                namespace = namespace.getNamespace();
                            }
                        }
                    }
                }else{
                    namespace = (UNamespace)metaObject;
                }
            }else{
                namespace = metaObject.getNamespace();
            }
        }
        return namespace;
    }
    
    /**
     * Records model-level ownership for a component or node parent. In a component, an artifact
     * gets the component as its implementation location, a component is left unlinked, and any
     * other classifier gets an element residence. In a node, only a component is linked, as
     * deployed there.
     */
    private void attachToOwner(EntityStore es, UClassifier classifier){
        if(parentPresentation instanceof IComponentPresentation){
            UComponent comp = (UComponent)parentPresentation.getModel();
            if(classifier instanceof UArtifact){
                SimpleArtifact simple = new SimpleArtifact(es, (UArtifact)classifier);
                simple.addImplementationLocation(comp);
            }else if(classifier instanceof UComponent){
                return;
            }else if(classifier != null){
                SimpleElementResidence ser = new SimpleElementResidence(es);
                ser.createElementResidence(classifier, comp);
            }
        }else if(parentPresentation instanceof INodePresentation){
            UNode node = (UNode)parentPresentation.getModel();
            if(classifier instanceof UComponent){ // component of component diagram under node
                SimpleComponent simpleComp = new SimpleComponent(es, (UComponent)classifier);
                simpleComp.addDeploymentLocation(node);
            }
        }
    }
    
    /**
     * 生成を通知します。
     */
    protected void notifyListener(){
        // The notifier is optional; when it is absent nothing is refreshed.
        if(AppContext.Notifier != null){
            AppContext.Notifier.refresh(fromPrjTree);
        }
    }
    
    /**
     * Builds the model element in the given namespace inside the open transaction; execute needs a
     * non-null result for the presentation link and checks that follow.
     */
    protected abstract UClassifier createClassifier(EntityStore es, UNamespace namespace);
    
    /**
     * ラベルの名称を設定します。
     * @param name ラベル名称
     */
    public void setName(String name){
        this.name = name;
    }
    
    /**
     * ラベルサイズを設定します。
     * @param label
     */
    protected void resizeLabel(ILabelPresentation label){
        // Size defaults are looked up for the label's type through ReflectionUtil.
        DefaultSize size = getDefaultSize(label);

        // With a configured default the label gets a fixed width and height and auto-resize off;
        // otherwise auto-resize is turned on and the label is resized at once.
        if(size.getDefaultUse()){
            label.setAutoResize(false);
            label.setWidth(size.getDefaultWidth());
            label.setHeight(size.getDefaultHeight());
        }else{
            label.setAutoResize(true);
            label.resize();
        }
    }

    /**
     * リフレクション機能をラッピングしたユーティリティクラスを取得します。
     * @return ユーティリティ
     */
    protected DefaultSize getDefaultSize(ILabelPresentation label){
        return ReflectionUtil.getJomtDefaultSizeUtilities(label);
    }

    /**
     * 要素を生成後に「何か」する。
     */
    protected void afterCreate() {
        // Empty by default; subclasses override it to adjust the presentation inside the
        // transaction.
        ;
    }
    
    public UClassifier getClassifier() {
        return classifier;
    }

    /**
     * Set before execute to place a presentation for an existing element rather than creating one.
     */
    public void setClassifier(UClassifier classifier) {
        this.classifier = classifier;
    }
}
