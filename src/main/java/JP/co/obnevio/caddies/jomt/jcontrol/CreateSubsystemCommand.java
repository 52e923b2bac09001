/*
 * Creates a subsystem, or places an existing one given as packageElement, on a diagram and binds
 * the package presentation to it, inside an optional store transaction. The owning package is the
 * container presentation's model when a container is set, and otherwise the nearest package
 * enclosing the diagram's namespace. With an owner, the subsystem and the owner are made well
 * formed, the default size is applied, the presentation is attached to its container, tag values
 * are updated, the transaction is committed and the view is refreshed. A UMLSemanticsException
 * restarts the whole attempt, up to 100 times, while other failures are shown in dialogs and end
 * the run.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.DefaultSize;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubsystem;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

/**
 * サブシステムを作成するコマンドクラス。
 *
 */
public class CreateSubsystemCommand extends CreatePackageCommand {
    
    /**
     * execute a action.
     */
    public void execute() {
            // UMLSemanticsException の場合は再試行する
            int i = 100;
            // The post-decrement test runs the body for i from 100 down to 1, so there are at most
            // 100 attempts; after the last failed attempt the method returns without a message.
            while (i-- > 0) {
        try{
            Project pj = AppContext.ProjectHolder.getCurrentProject();
            EntityStore es = pj.doc;
    
            // A missing presentation, store or diagram ends execute at once, without retrying.
            if (packagePresentation == null || es == null || diagram == null) {
                  return;
            }
    
            try{
                if (useTransaction) {
                    es.beginTransaction();
                }
                SimpleDiagram simpleDgm =
                    new SimpleDiagram(es, diagram);
                UPackage parent = null;
                if (container == null) {
                    //パッケージが配置されていない場合には、ダイアグラム内に作成。
                    UNamespace namespace = simpleDgm.getNamespace();
                    // Walks outward through the enclosing namespaces until a package is found or
                    // the chain ends in null.
                    while (namespace != null
                            && !(namespace instanceof UPackage) ) {
                        namespace = namespace.getNamespace();
                    }
                        // May be null; in that case the creation is rolled back, as for a
                        // package.
                        parent = (UPackage)namespace;
                } else { //パッケージ上に配置されている場合
                    parent = (UPackage)container.
                            getModel();
                }
                USubsystem subsystem = null;
                // A new subsystem gets a generated name, the label plus the project's subsystem
                // counter. A given element is reused, and its namespace is set to the owning
                // package only when a container is set.
                if (packageElement == null) {
                    // サブシステムの作成
                    SimpleSubsystem simpleSubsystem =
                        new SimpleSubsystem(es);
                    subsystem = simpleSubsystem.createSubsystem(parent);
                    // 名前の設定
                    simpleSubsystem.setName(
                        ResourceManager.getInstance().getString("uml.subsystem.label") +
                            pj.subsystemNum++);
                } else {
                    subsystem = (USubsystem) packageElement;
                    if (container != null) {
                        new SimpleSubsystem(es, subsystem).
                            setNamespace(parent, subsystem);
                    }
                }
                es.addEntity(packagePresentation);
                simpleDgm.addPresentation(packagePresentation, subsystem);
                packagePresentation.setBodyColorWithDefault();
    
                // With no owning package, the transaction is aborted when one was begun and
                // execute returns without a message.
                if (parent != null) {
                    parent.ensureWellFormed();
    
                    subsystem.ensureWellFormed();
                    
                    // サイズ指定
                    applyDefaultSize((ILabelPresentation) packagePresentation);
                    
                    if (container != null) {
                        packagePresentation.setContainer(container);
                        ((IPackagePresentation) container).
                            addSubElement(packagePresentation);
                        // A subsystem container also takes in elements based on the new
                        // presentation's location.
                        if (container instanceof ISubsystemPresentation) {
                            ((ISubsystemPresentation) container).
                                addElementsDueToLocation(packagePresentation);
                        }
                    }
                    JomtUtilities.compareStereotypeAndsetTagValue(subsystem);
                    if (useTransaction) {
                        es.endTransaction();
                    }
                    // The refresh happens only after the commit, and only when a notifier exists.
                    if (AppContext.Notifier != null) {
                        AppContext.Notifier.refresh(refreshView);
                    }
                } else if (useTransaction) {
                    es.abortTransaction();
                }
                // Both success and the no-owner case end the retry loop here.
                return;
            } catch (UMLSemanticsException e) {
                if (useTransaction) {
                    es.abortTransaction();
                }
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                if (useTransaction) {
                    es.abortTransaction();
                }
                return;
            } catch (IllegalModelTypeException e) {
                MessageDialogs.showException(e);
                if (useTransaction) {
                    es.abortTransaction();
                }
                return;
            } catch (Exception e) {
                if (useTransaction) {
                    es.abortTransaction();
                }
                throw e;
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
            return;
        }
            }
    }
    
    // デフォルトサイズを適用する
    private void applyDefaultSize(ILabelPresentation pkg) {
        // Without default sizing, auto-resize is turned on just long enough for resize to compute
        // a size, then turned off again so that size stays fixed.
        DefaultSize ds =
            ReflectionUtil.getJomtDefaultSizeUtilities(pkg);
        if (ds.getDefaultUse()) {
            pkg.setAutoResize(false);
            pkg.setWidth(ds.getDefaultWidth());
            pkg.setHeight(ds.getDefaultHeight());
        } else {
            pkg.setAutoResize(true);
            pkg.resize();
            pkg.setAutoResize(false);
        }
    }
}
