/*
 * Creates a business under an Organization inside a store transaction and names it from the
 * project's packageNum counter. findOrganization returns the organization cached in the field.
 * Failing that, it ends any edit in the current diagram view and uses the model of the property
 * view's current tab when that tab is an OrganizationTab. When no organization is found, nothing
 * happens. Transaction and semantics errors are shown and the transaction is aborted, with no
 * retry.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleBusiness;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.Organization;

import unnamed.AbstractCommand;
import unnamed.ModelTab;
import unnamed.OrganizationTab;

public class CreateBusinessFromPropViewCommand extends AbstractCommand {
    
    /** 業務組織です。 */
    private Organization organization;
   
    /**
     * 実行処理です。<br>
     */
    @Override
    public void execute() {
        
        // 処理しているプロジェクトを取得
        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
        
        try {
            
            // Storing the result in the field means a later execute on the same instance reuses
            // this organization without reading the property view again.
            organization = findOrganization();
            
            if (organization != null) {
                try {
                    // トランザクション開始
                    doc.beginTransaction();
                    
                    // 業務を作成
                    SimpleBusiness simpleBusiness = new SimpleBusiness(doc);
                    // The name takes packageNum before the increment, so 3 gives business3 and
                    // leaves 4.
                    Business business = simpleBusiness.createBusiness(organization);
                    // 業務の名前を新しくする
                    simpleBusiness.setName("business" + AppContext.ProjectHolder.getCurrentProject().packageNum++);
                    
                    // well-formedにする
                    organization.ensureWellFormed();
                    business.ensureWellFormed();
                    
                    // コミット
                    doc.endTransaction();
                    
                } catch ( BadTransactionException | UMLSemanticsException bte ) {
                    MessageDialogs.showException(bte);
                    // ロールバック
                    doc.abortTransaction();
                }
            }

        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }
    
    /**
     * 業務組織を見つけます。<br>
     * 
     * @return 業務組織
     */
    private Organization findOrganization() {
        
        // すでに指定している場合は、これを適用
        if (organization != null) {
            return organization;
        }
        
        // 組織タブの組織モデルを取得
        DiagramView view = AppContext.application.getCurrentDiagramView();
        if (view != null) {
            // Any edit in progress in the diagram is stopped before the property view's current
            // tab is read.
            view.stopEditing();
        }
        ModelTab currentTab = AppContext.application.getPropertyView().getCurrentModelTab();
        if (currentTab instanceof OrganizationTab) {
            // Only an OrganizationTab gives a model; any other tab gives null, and execute then
            // does nothing.
            return (Organization) currentTab.getModel();
        }
        return null;
    }
}
