/*
 * Creates a business under the Organization selected in the project view, inside a store
 * transaction, and names it from the project's packageNum counter. A missing or non-Organization
 * selection ends the command with no change. The isFromPrjTree flag on the application is set to
 * true just for the commit. A semantics error aborts and tries again, while a transaction or
 * runtime error is shown, aborted and ends the command.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleBusiness;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.Organization;

import unnamed.AbstractCommand;

public class CreateBusinessFromPrjCommand extends AbstractCommand {

    private UModelElement m_selectedModel;
   
    /**
     * 実行処理です。<br>
     */
    @Override
    public void execute(){
        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
        int counter = 100;

        // Tries up to 100 times; only semantic errors and exceptions outside the transaction retry,
        // and the chosen model is kept between tries.
        while ( counter-- > 0 ) {

            try{

                // The field lives on the command object, so a second execute on the same instance
                // also reuses the first selection.
                if(m_selectedModel == null){
                    // プロジェクトビューで選択されているモデルを取得
                    m_selectedModel = AppContext.application.getSelectedModelElementFromProjectView();
                }

                // instanceof binds tighter than ==, so any selection that is not an Organization
                // returns here, before a transaction begins.
                if (m_selectedModel == null || m_selectedModel instanceof Organization == false) {
                    return;
                }

                Organization organization = (Organization)m_selectedModel;

                try {
                    // トランザクション開始
                    doc.beginTransaction();

                    // 業務の作成
                    SimpleBusiness simpleBusiness = new SimpleBusiness(doc);
                    // The name uses packageNum and then increments it, so 7 gives business7 and
                    // leaves 8; each retried pass takes a new number.
                    Business business = simpleBusiness.createBusiness(organization);
                    // 業務の名前を新しくする
                    simpleBusiness.setName("business" + AppContext.ProjectHolder.getCurrentProject().packageNum++);

                    // well-formedにする
                    organization.ensureWellFormed();
                    // A UMLSemanticsException from these checks is caught below: the transaction
                    // is aborted and the loop runs another pass.
                    business.ensureWellFormed();

                    // The flag is set only around the commit; if the commit throws, it is reset
                    // to false.
                    AppContext.application.setIsFromPrjTree(true);

                    // コミット
                    doc.endTransaction();

                    AppContext.application.setIsFromPrjTree(false);

                    return;

                } catch ( UMLSemanticsException use ) {
                    // ロールバック
                    doc.abortTransaction();
                } catch ( BadTransactionException bte ) {
                    AppContext.application.setIsFromPrjTree(false);
                    MessageDialogs.showException(bte);
                    // ロールバック
                    doc.abortTransaction();
                    // Transaction and runtime errors end the command after the abort, without a
                    // further try.
                    return;
                } catch ( RuntimeException re ) {
                    MessageDialogs.showException(re);
                    // ロールバック
                    doc.abortTransaction();
                    return;
                }
            } catch ( Exception ex ){
                MessageDialogs.showException(ex);
            }
        }
    }

}
