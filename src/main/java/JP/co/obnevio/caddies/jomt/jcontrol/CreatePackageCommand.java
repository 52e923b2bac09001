/*
 * Creates a package model element, or re-homes a given one, and places a package presentation for
 * it on a diagram inside one transaction. The enclosing package comes from the container
 * presentation when one is set; otherwise it is the nearest package above the diagram's namespace.
 * Callers set the presentation and diagram, and optionally the container, package element,
 * stereotype and refresh flag, before execute. A UMLSemanticsException rolls back and restarts the
 * whole attempt, while other failures are shown in a dialog and end the command.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.DefaultSize;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AbstractCommand;

/**
 *
 * パッケージ生成コマンドです。
 *
 */
public class CreatePackageCommand extends AbstractCommand {

    /**
     *
     * パッケージプレゼンテーションです。
     *
     */
    protected IPackagePresentation packagePresentation = null;

    /**
     *
     * ダイアグラムです。
     *
     */
    protected UDiagram diagram;

    /**
     *
     * コンテナです。
     *
     */
    protected IRectPresentation container = null;

    /**
     *
     * アウトラインを再描画します。
     *
     */
    protected boolean refreshView = false;

    /**
     *
     * パッケージです。
     *
     */
    protected UPackage packageElement = null;

    /**
     *
     * ステレオタイプです。
     *
     */
    private String stereotype;

    /**
     *
     * コンストラクタです。
     *
     */
    public CreatePackageCommand() {
    }

    /**
     *
     * ステレオタイプを設定します。
     *
     * @param argumentString
     */
    @Override
    public void setArgumentString(String argumentString) {
        // A non-empty string becomes a stereotype of the package in execute, but only when execute
        // itself creates or re-homes the package.
        stereotype = argumentString;
    }

    /**
     *
     * パッケージプレゼンテーションを設定します.
     *
     * @param newPresentation
     */
    public void setPackagePresentation(IPackagePresentation newPresentation) {
        packagePresentation = newPresentation;
    }

    /**
     *
     * ダイアグラムを設定します.
     *
     * @param newDiagram
     */
    public void setDiagram(UDiagram newDiagram) {
        diagram = newDiagram;
    }

    /**
     *
     * コンテナを設定します.
     *
     * @param newContainer
     */
    public void setContainer(IRectPresentation newContainer) {
        // When set, execute casts its model to UPackage and the container itself to
        // IPackagePresentation, and nests the new presentation inside it.
        container = newContainer;
    }

    /**
     *
     * アウトラインのリフレッシュフラグを設定します.
     *
     * @param refresh
     */
    public void setRefreshView(boolean refresh) {
        // Passed to AppContext.Notifier.refresh after a successful commit.
        refreshView = refresh;
    }

    /**
     *
     * コマンドを実行します。
     *
     */
    @Override
    public void execute() {

        // Allows up to 100 attempts, since retry-- > 0 tests the value before decrementing; if
        // every attempt ends in UMLSemanticsException, the command ends with nothing shown.
        int retry = 100;

        // A UMLSemanticsException starts another attempt. The generic catch below is also inside
        // the loop, but after its dialog the command ends.
        while (retry-- > 0) {
            try {

                EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;

                // A missing presentation, store or diagram ends the command before any transaction
                // starts.
                if (packagePresentation == null || doc == null
                        || diagram == null) {
                    return;
                }

                try {

                    if (useTransaction) {
                        doc.beginTransaction();
                    }

                    SimpleDiagram sdiagram = new SimpleDiagram(doc, diagram);

                    SimplePackage simplePackage = null;

                    UPackage newPackage = null;
                    
                    UNamespace namespace = null;
                    // Without a container, the namespace is the first UPackage found walking up
                    // from the diagram's namespace; for a diagram owned by a class inside package
                    // P, that is P. If none is found, namespace stays null and the attempt is
                    // rolled back further down.
                    if (container == null) {
                        namespace = sdiagram.getNamespace();
                        while (namespace != null
                                && !(namespace instanceof UPackage)) {
                            namespace = namespace.getNamespace();
                        }
                    } else {
                        namespace = (UPackage) container.getModel();
                        packagePresentation.setContainer(container);
                        ((IPackagePresentation) container)
                                .addSubElement(packagePresentation);

                        if (container instanceof ISubsystemPresentation) {
                            ((ISubsystemPresentation) container)
                                    .addElementsDueToLocation(packagePresentation);
                        }
                    }

                    // パッケージの作成
                    newPackage = packageElement;
                    // With no packageElement, a new package is created in namespace and named from
                    // the uml.package.label resource plus the project's packageNum counter, which
                    // is incremented each time. A counter of 3 gives a name ending in 3 and leaves
                    // 4 behind.
                    if (newPackage == null) {
                        simplePackage = new SimplePackage(doc);
                        newPackage = simplePackage
                                .createPackage((UPackage) namespace);
                        simplePackage.setName(ResourceManager.getInstance().getString(
                                "uml.package.label")
                                + AppContext.ProjectHolder.getCurrentProject().packageNum++);
                    } else if (container != null) {
                        // An existing package is moved only when a container is given; with
                        // packageElement set and no container, simplePackage stays null, so the
                        // stereotype below is not applied.
                        simplePackage = new SimplePackage(doc, newPackage);
                        simplePackage.setNamespace((UPackage) namespace,
                                newPackage);
                    }
                    if (stereotype != null && !stereotype.equals("")) {
                        if (simplePackage != null) {
                            simplePackage.addStereotype(stereotype);
                        }
                    }

                    doc.addEntity(packagePresentation);
                    sdiagram.addPresentation(packagePresentation, newPackage);

                    // 本体色をデフォルト値に設定します。
                    packagePresentation.setBodyColorWithDefault();

                    if (namespace != null) {
                        namespace.ensureWellFormed();
                        newPackage.ensureWellFormed();
                        // デフォルト値の設定を行います
                        resizeToDefault(packagePresentation);
                        JomtUtilities.compareStereotypeAndsetTagValue(newPackage);
                    } else {
                        // With no enclosing package the method rolls back and returns here, before
                        // the commit step and the outline notification.
                        if (useTransaction) {
                            doc.abortTransaction();
                        }
                        return;
                    }
                    // トランザクションをコミットします。
                    if (useTransaction) {
                        doc.endTransaction();
                    }

                    // アウトラインを更新します。
                    if (AppContext.Notifier != null) {
                        AppContext.Notifier.refresh(refreshView);
                    }
                    return;

                } catch (UMLSemanticsException uMLSemanticsException) {
                    // ロールバックします。
                    if (useTransaction) {
                        // Rolls back and falls out of both try blocks, so the while loop starts a
                        // fresh attempt, reading the store and recomputing the namespace again.
                        doc.abortTransaction();
                    }
                } catch (BadTransactionException badTransactionException) {
                    // Transaction and model-type failures show a dialog, roll back and end the
                    // command without retrying.
                    MessageDialogs.showException(badTransactionException);
                    if (useTransaction) {
                        doc.abortTransaction();
                    }
                    return;
                } catch (IllegalModelTypeException illegalModelTypeException) {
                    MessageDialogs.showException(illegalModelTypeException);
                    if (useTransaction) {
                        doc.abortTransaction();
                    }
                    return;
                } catch (Exception e) {
                    if (useTransaction) {
                        doc.abortTransaction();
                    }
                    // Passed to the catch inside the loop, which shows it and ends the
                    // command.
                    throw e;
                }

            } catch (Exception e) {
                // Reached from exceptions rethrown above, and from any thrown before the inner
                // try, such as while reading the current project.
                MessageDialogs.showException(e);
                return;
            }
        }
    }

    /**
     *
     * デフォルトサイズでパッケージプレゼンテーションをリサイズします.
     *
     * @param presentation
     */
    private void resizeToDefault(ILabelPresentation presentation) {

        // The DefaultSize settings for this presentation decide between a fixed configured size
        // and a size fitted to the content.
        DefaultSize u = ReflectionUtil.getJomtDefaultSizeUtilities(presentation);

        if (u.getDefaultUse()) {
            presentation.setAutoResize(false);
            presentation.setWidth(u.getDefaultWidth());
            presentation.setHeight(u.getDefaultHeight());
        } else {
            // Auto-resize is enabled only for the single resize call and is left off afterwards,
            // as in the other branch.
            presentation.setAutoResize(true);
            presentation.resize();
            presentation.setAutoResize(false);
        }

    }

    /**
     *
     * パッケージ要素を設定します。
     *
     * @param pckg
     */
    public void setPackageElement(UPackage pckg) {
        // When set, execute places this package instead of creating a new one.
        packageElement = pckg;
    }
}
