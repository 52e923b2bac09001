/*
 * Runs an edit on a classifier or package selected in the property view inside one entity-store
 * transaction, and leaves the change itself to attachToPackage in subclasses. execute reads both
 * selections from the currently selected tab. It prefers a classifier that has a namespace and is
 * not a USubsystem, and otherwise uses the package if it has a namespace. The owning namespace is
 * cast to UPackage and wrapped in a SimplePackage. The getters also store the views that the
 * refresh methods use, so they must run first.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.ClassifierView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.view.PackageCollector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;

import java.awt.Component;
import java.util.Iterator;

import unnamed.AbstractCommand;

/**
 * 属性や操作を持つことが出来る要素から属性や操作を編集するコマンドの抽象クラス
 */
public abstract class EditChildrenElementsFromPropViewCommand extends AbstractCommand {
    
    /**
     * 属性ビュー
     */
    protected ClassifierView classifierView;
    
    /**
     * パッケージビュー 
     */
    protected PackageCollector packageView;
    
    /**
     * {@inheritDoc} 
     */
    @Override
    public void execute() {
        
        try {
            EntityStore store =
                    ProjectHolder.getCurrentProject().doc;
            UClassifier classifier = getSelectedClassifier();
            UPackage tempPackage = getSelectedPackage();
            // With no selection nothing happens and no transaction is started.
            if (classifier == null && tempPackage == null) {
                return;
            }
            // Records which branch ran, so the matching view is refreshed after the transaction
            // ends.
            boolean isClassifier = false;
            try {
                store.beginTransaction();
                if (classifier != null
                        && classifier.getNamespace() != null
                        && !(classifier instanceof USubsystem)) {
                    UPackage parent =
                            (UPackage) classifier.getNamespace();
                    isClassifier = true;
                    attachToPackage(classifier, new SimplePackage(store, parent));
                } else
                    if (tempPackage != null
                        && tempPackage.getNamespace() != null) {
                    UPackage parent =
                            (UPackage) tempPackage.getNamespace();
                    attachToPackage(tempPackage, new SimplePackage(store, parent));
                }
                store.endTransaction();
                if (isClassifier) {
                    refreshClassifier(classifier);
                } else {
                    // This runs whenever the classifier branch did not, including when neither
                    // branch attached anything.
                    refreshPackage(tempPackage);
                }
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                store.abortTransaction();
            } catch (Exception e) {
                store.abortTransaction();
                throw e;
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }
    
    /**
     * 属性ビューから選択されている親要素を取得するメソッドです。
     * 
     * @return 選択されている要素。<br>
     *         選択されていないときや属性ビューがウィンドウに表示されていない
     *         場合はnullを返します。
     */
    public UClassifier getSelectedClassifier() {
        
        // Only the first selected classifier of the selected tab is returned.
        Component c = AppContext.application.getProjectView().getPropertyView().getTabbedPane().getSelectedComponent();
        if (c instanceof ClassifierView) {
            this.classifierView = (ClassifierView) c;
            Iterator attrbs = classifierView.selectedIterator();
            if (attrbs.hasNext()) {
                return (UClassifier) attrbs.next();
            }
        }
        return null;
    }

    /**
     * パッケージエクスプローラから選択されているパッケージを取得します。
     * 
     * @return 選択されている要素。<br>
     *         選択されていない場合はnullを返します。
     */
    public UPackage getSelectedPackage() {
        
        Component c = AppContext.application.getProjectView().getPropertyView().getTabbedPane().getSelectedComponent();
        if (c instanceof PackageCollector) {
            this.packageView = (PackageCollector) c;
            // Uses the collector's plain iterator rather than a selection iterator, so the first
            // package it yields is taken.
            Iterator attrbs = packageView.iterator();
            if (attrbs.hasNext()) {
                return (UPackage) attrbs.next();
            }
        }
        return null;
    }
    
    /**
     * 要素をパッケージに付与します。
     * 
     * @param element
     *            要素
     * @param pkg
     *            パッケージ
     */
    protected abstract void attachToPackage(UModelElement element, SimplePackage pkg);
    
    /**
     * 属性ビューをリフレッシュします。
     * 
     * @param classifier
     *            リフレッシュする要素
     */
    public void refreshClassifier(UClassifier classifier) {
        
        if (this.classifierView != null) {
            this.classifierView.refresh(classifier);
        }
    }

    /**
     * パッケージエクスプローラをリフレッシュします。
     * 
     * @param pkg
     *            追加対象のパッケージ
     */
    public void refreshPackage(UPackage pkg) {
        
        // Refreshing here means handing the package to addPackage on the stored collector.
        if (this.packageView != null) {
            this.packageView.addPackage(pkg);
        }
    }
}
