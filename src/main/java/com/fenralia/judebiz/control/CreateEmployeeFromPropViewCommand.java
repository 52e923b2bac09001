/*
 * Creates an employee inside a store transaction, with an id and a name taken from the project's
 * packageNum counter. findTargetElement decides the namespace. When the project view has a
 * selection, only the project model itself qualifies. With nothing selected there, it ends any
 * diagram edit and takes the model of the property view's tab when that tab is a ModelRootTab. A
 * missing target ends the command. A semantics error aborts and loops, looking the target up
 * again, up to 100 passes. Transaction and runtime errors are shown, aborted and end the command.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleEmployee;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import com.fenralia.judebiz.model.Employee;

import unnamed.AbstractCommand;
import unnamed.ModelRootTab;
import unnamed.ModelTab;

public class CreateEmployeeFromPropViewCommand extends AbstractCommand {

    private UModelElement m_selectedModel;
   
    /**
     * 実行処理です。
     */
    @Override
    public void execute() {
        
        // 処理しているプロジェクトを取得
        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
        int counter = 100;
        
        // counter-- > 0 tests 100 down to 1, so the body runs at most 100 times.
        while (counter-- > 0) {

            try{

                // 対象モデルを取得
                m_selectedModel = findTargetElement(doc);
                
                if (m_selectedModel != null) {
                        
                    // The cast relies on every element findTargetElement returns being a
                    // namespace.
                    UNamespace namespace = (UNamespace) m_selectedModel;
                    
                    try {
                        // トランザクション開始
                        doc.beginTransaction();
                        
                        SimpleEmployee simpleEmployee = new SimpleEmployee(doc);
                        Employee employee = simpleEmployee.createEmployee(namespace);
                        // The id and the name share one packageNum value because only the name
                        // expression increments it; 12 gives id "12", name employee12, and leaves
                        // 13.
                        simpleEmployee.setString("id", ""+AppContext.ProjectHolder.getCurrentProject().packageNum);
                        simpleEmployee.setName("employee" + AppContext.ProjectHolder.getCurrentProject().packageNum++);
                        
                        // well-formedにする
                        namespace.ensureWellFormed();
                        employee.ensureWellFormed();
                        
                        // コミット
                        doc.endTransaction();

                        // Success leaves the loop at once; only the semantics-error path below
                        // falls through to another pass.
                        return;

                    } catch (UMLSemanticsException use) {
                        // ロールバック
                        doc.abortTransaction();
                    } catch (BadTransactionException bte) {
                        MessageDialogs.showException(bte);
                        // ロールバック
                        doc.abortTransaction();
                        return;
                    } catch (RuntimeException re) {
                        MessageDialogs.showException(re);
                        // ロールバック
                        doc.abortTransaction();
                        return;
                    }
                }else{
                    return;
                }
            } catch (Exception ex) {
                // Other exceptions are shown and the loop runs another pass while passes remain.
                MessageDialogs.showException(ex);
            }
        }
       
    }

    /**
     * 対象モデルを見つけます。
     * 
     * @param doc 処理しているプロジェクト
     * @return 対象モデル
     */
    private UModelElement findTargetElement(EntityStore doc) {
    	
        // 最上位パッケージが選択されている場合はここに登録され得る
        m_selectedModel = AppContext.application.getSelectedModelElementFromProjectView();
        // A project-view selection other than the project model gives null, so the property view
        // is read only when nothing is selected in the project view.
        if (m_selectedModel != null) {
            if (m_selectedModel == ModelAccess.getProjectModel()) {
                return m_selectedModel;
            }
        }else{
            // 右サイドのプロパティビューからモデルに取得
            // 現在、開いているダイアグラムを取得
            DiagramView view = AppContext.application.getCurrentDiagramView();
            if (view != null) {
                view.stopEditing();
            }
            ModelTab currentTab = AppContext.application.getPropertyView().getCurrentModelTab();
            // No current tab, or a tab that is not a ModelRootTab, gives null.
            if (currentTab == null) {
                return null;
            } else if (currentTab instanceof ModelRootTab) {
                UModel model = (UModel) currentTab.getModel();
                return model;
            }
        }
        return null;
    }
}
