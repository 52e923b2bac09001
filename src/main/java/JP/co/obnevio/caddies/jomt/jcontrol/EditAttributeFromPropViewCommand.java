/*
 * Runs an attribute edit chosen in the property view inside one entity-store transaction and
 * leaves the change itself to subclasses. execute takes the attribute selected in an AttributeView
 * tab and wraps its owner in a simple-UML wrapper: a classifier namespace, or else an association
 * end. It passes both to the matching abstract hook, ends the transaction and refreshes the view.
 * getSelectedAttribute also stores the view that refreshView uses, so it must run first.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.AttributeView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;

import java.awt.Component;
import java.util.Iterator;

import unnamed.AbstractCommand;

/**
 * 属性ビューから属性を編集するコマンドの抽象クラス
 *
 */
public abstract class EditAttributeFromPropViewCommand extends AbstractCommand {
    
    /**
     * 属性ビュー
     */
    protected AttributeView attributeView;
    
    /**
     * {@inheritDoc} 
     */
    @Override
    public void execute() {
        
        try {
            EntityStore store =
                    ProjectHolder.getCurrentProject().doc;
            UAttribute attribute = getSelectedAttribute();
            if (attribute == null) {
                return;
            }
            // A BadTransactionException is shown and then rolled back. Any other failure is rolled
            // back and rethrown to the outer catch, which shows it.
            try {
                store.beginTransaction();
                // The namespace branch wins when both owners exist. With neither, the transaction
                // ends empty and the view is still refreshed.
                if (attribute.getNamespace() != null) {
                    // The namespace is cast to UClassifier; a failed cast is caught and rolled
                    // back like any other exception.
                    UClassifier classifier =
                            (UClassifier) attribute.getNamespace();
                    attachToClassifier(attribute, new SimpleClassifier(
                            store, classifier));
                } else if (attribute.getAssociationEnd() != null) {
                    UAssociationEnd end = attribute.getAssociationEnd();
                    attachToAssociationEnd(attribute, new SimpleAssociationEnd(store, end));
                }
                store.endTransaction();
                refreshView(attribute);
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
     * 属性を分類子に付与します。
     * 
     * @param attribute 属性
     * @param classifier 分類子
     */
    protected abstract void attachToClassifier(UAttribute attribute,
            SimpleClassifier classifier);
    
    /**
     * 属性を関連端点に属性を付与します。
     * 
     * @param attribute 属性
     * @param associationEnd 関連端点
     */
    protected abstract void attachToAssociationEnd(UAttribute attribute,
            SimpleAssociationEnd associationEnd);
    
    /**
     * 属性ビューから選択されている属性を取得します。
     * 
     * @return 選択されている属性。<br>
     *         選択されていないときや属性ビューがウィンドウに表示されていない
     *         場合はnullを返します。
     */
    protected UAttribute getSelectedAttribute() {
        
        // Only the currently selected property tab is checked, and only the first selected
        // attribute is used, even when several are selected.
        Component c = AppContext.application.getProjectView().getPropertyView().getTabbedPane().getSelectedComponent();
        if (c instanceof AttributeView) {
            this.attributeView = (AttributeView) c;
            Iterator attrbs = attributeView.selectedIterator();
            if (attrbs.hasNext()) {
                return (UAttribute) attrbs.next();
            }
        }
        return null;
    }
    
    /**
     * 属性ビューをリフレッシュします。
     * 
     * @param attribute
     *            リフレッシュする属性
     */
    protected void refreshView(UAttribute attribute) {
        
        // Stays null when no AttributeView tab was found by getSelectedAttribute.
        if (this.attributeView != null) {
            this.attributeView.refresh(attribute);
        }
    }
}
