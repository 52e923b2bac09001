/*
 * Creates dependencies between the classifier shown in the property view and one or more model
 * elements that the user picks in a tree chooser dialog. execute first calls chooseElements, which
 * opens the chooser through showModelChooser and resolves the chosen ids into the seleleted array,
 * the shared stereotype and the reversed flag; a cancel stops there. Then, inside an optional
 * store transaction, it sets the inherited sourceElement and targetElement fields once per chosen
 * element and calls createInStore. createElement builds each dependency from those two fields.
 * Failures are shown in dialogs and roll the transaction back.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.TreeChooserModel;
import JP.co.obnevio.caddies.jomt.jview.ChooserFilter;
import JP.co.obnevio.caddies.jomt.jview.ChooserOptions;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ModelChooserDialog;
import JP.co.obnevio.caddies.jomt.jview.StructureTreeChooserDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.awt.Component;

import javax.swing.JFrame;

import unnamed.AppWindow;
import unnamed.SupplierTree;

/**
 * プロパティビューからの依存関係作成（ツリー選択）コマンド
 * CreateDependencyFromPropViewCommandクラス
 */
public class CreateDependencyFromPropViewCommand
	extends CreateDependencyCommand {
		    
    /** UML関係（依存）方向 */   
    private boolean reversed = false;
    
    /** 関連先modelElement */
    private UElement seleleted[];
    
    /** ステレオタイプ */
	private String stereotype = "";
    
    /**
     * コマンドの実行
     */
    @Override
    public void execute(){
        
        // This is the current project's entity store; the element lookups, the creations and the
        // transaction below all go through it.
        EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
        
        // The outer try catches anything thrown by the chooser or rethrown by the inner block,
        // shows it and marks the command as failed.
        try {
            
        	// 依存（Dependency）生成対象要素をユーザにチョ－ザーを表示し選択させる。
        	// キャンセル選択時は実生成処理実行不要 
        	if(!chooseElements(store)){
        		// A cancel or an empty selection leaves the store untouched: no transaction is
        		// begun and no refresh is sent.
        		return;
        	}
        	
            try {

                // Begin, end and abort are all guarded by the same inherited transactional flag,
                // so they stay paired.
                if ( transactional ) {
                    store.beginTransaction();
                }
                                	
                if(seleleted != null){
            	    // 選択要素の数だけ、ループ
                	for(int i = 0; i<seleleted.length; i++){
                		// 選択された要素とプロパティビュー上の選択元クラスの方向で
                		// 依存要素を生成
                	    if(reversed){
                            // In the reversed case the choice came from the supplier tree, so each
                            // chosen element is the source and the property-view classifier is the
                            // target. For example, with class C shown and elements A and B picked,
                            // the loop makes one dependency from A to C and one from B to C.
                            sourceElement = (UModelElement)seleleted[i];
                            targetElement = getSelectedClassifier();
                        } else {
                            // In the normal direction the property-view classifier is the source
                            // of every dependency. getSelectedClassifier is read again on each
                            // pass and returns null when the property view does not show a
                            // classifier.
                            sourceElement = getSelectedClassifier();
                            targetElement = (UModelElement)seleleted[i];
                        }
                	    // モデル, プレゼンテーション（エッジ）生成
                	    createInStore( store );
                	}
                	
                }

                if ( transactional ) {
                    store.endTransaction();
                }

                if ( AppContext.Notifier != null ) {
                    AppContext.Notifier.refresh( notifyOnCommit );
                }

            } catch ( BadTransactionException err ) {
                // BadTransactionException also sets badTransaction; the other handled exception
                // types only show the error and roll back.
                MessageDialogs.showException( err );
                if ( transactional ) {
                    errorElement = null;
                    store.abortTransaction();
                }
                badTransaction = true;
            } catch ( IllegalModelTypeException err ) {
                MessageDialogs.showException( err );
                if ( transactional ) {
                    errorElement = null;
                    store.abortTransaction();
                }
            } catch ( UMLSemanticsException err ) {
                // UML and ER rule violations are shown by their message text only, under the uml
                // and er categories.
                MessageDialogs.showErrorMessage( "uml", err.getMessage() );
                if ( transactional ) {
                    errorElement = null;
                    store.abortTransaction();
                }
            } catch ( ERException err ) {
                MessageDialogs.showErrorMessage( "er", err.getMessage() );
                if ( transactional ) {
                    errorElement = null;
                    store.abortTransaction();
                }
            } catch ( Exception err ) {
                if ( transactional ) {
                    errorElement = null;
                    store.abortTransaction();
                }
                // Unexpected exceptions are rolled back here and rethrown to the outer catch,
                // which reports them and sets failed.
                throw err;
            } finally {
                // The finally block refreshes the notifier whether creation succeeded or was
                // rolled back.
                if ( AppContext.Notifier != null ) {
                    AppContext.Notifier.refresh( notifyOnCommit );
                }
            }
        } catch ( Exception e ) {
            MessageDialogs.showException( e );
            failed = true;
        }
    }
    
    /**
     * 選択要素を判断しつつチョーザを表示
     * @param store
     * @return 選択結果
     */
	private boolean chooseElements(EntityStore store){
		
		// プロパティビューの上部：ソースか、下部：ターゲットを選択されているかを判断
		Component cpt = AppContext.application.getPropertyView().getSelectedComponent();
		boolean isTarget = false;
		if(cpt instanceof SupplierTree){
			isTarget = true;
		}
		
		// チョーザ表示（マルチ対応）
        ModelChoice[] choices = showModelChooser(null, getSelectedClassifier(), isTarget);
        // 選択結果がnull（キャンセル選択）の場合、処理中断
        if (choices == null || choices.length == 0){
            // The chooser returns null or an empty array when nothing was picked, and both count
            // as a cancel.
            return false;
        }
        
        // 選択要素ぶんのモデル要素配列作成、変換
        seleleted = new UElement[choices.length];
        // Each chosen id is resolved against the store root. The stereotype is overwritten on each
        // pass, but every choice built by showModelChooser carries the same stereotype name, so
        // the last value stands for all of them.
        for (int i = 0; i < choices.length; i++) {
            ModelChoice choice = choices[i];
            String id = choice.getId();
            // 選択の結果、stereotypeを受け取り保持
        	// ステレオタイプはすべて共通となる
            stereotype = choice.getStereotype();   	
            seleleted[i] = (UModelElement) ModelAccess.findById(store.getRoot(), id);
        }
        
        // 下部ターゲット側から選択された場合のみ方向反転
        if(isTarget){
        	// 方向反転
        	reversed = true;
        }
        
        // The reversed flag is only ever set to true here; execute's loop uses it to swap source
        // and target.
        return true;
	}
    
    /**
     * 依存の作成
     * 
     * @param store ES
     * @return 依存
     */
    @Override
    protected UModelElement createElement(EntityStore store) {
        // These are the fields that execute set for the current loop pass, so this method depends
        // on that assignment happening first.
        UModelElement source = sourceElement;
        UModelElement target = targetElement;
        SimpleDependency dependency = new SimpleDependency( store );
        // 選択された順番に従って方向を決定し関係を作成
        UDependency deps = dependency.createDependency(target, source);
        if ( relationName != null ) {
            dependency.setName( relationName );
        }
        // The stereotype field starts as the empty string, so no stereotype is added unless the
        // chooser returned a non-empty name.
        if(!stereotype.equals("")){
        	dependency.addStereotype(stereotype);
        }
        return deps;
    }

    /**
     * プロパティビューで現在選択されているモデルを得る
     *
     * @return 選択されたモデル
     */
    private UClassifier getSelectedClassifier(){

		// Anything that is not a classifier gives null, before the diagram view is touched.
		UModelElement classifier =
			AppContext.application.getPropertyView().getModelElement();
		if  (!(classifier instanceof UClassifier)) {
			return null;
		}

		// Each time the classifier is read, the diagram view is also updated as a side effect.
		DiagramView diagram = AppContext.application.getDiagramView();
		if (diagram != null) {
			diagram.update();
		}

		return (UClassifier)classifier;

    }

    /**
     * モデルチョーザーの表示
     *
     * @param stereotype 初期選択のステレオタイプ
     * @param supplier 依存先
     * @param reversed 方向
     * @return チョーザーで選択された結果
     */
    private ModelChoice[] showModelChooser(String stereotype,
									 UModelElement supplier,
                                     boolean reversed) {

    	// ModelChoiceダイアログ（拡張、ツリー表示）
        ChooserOptions option = new ChooserOptions();
        // The chooser tree is rooted at the whole project structure.
        TreeChooserModel treeModel = new TreeChooserModel(
        		StructureTreeChooserDialog.createProjectRoot());
        ChooserFilter filter = new ChooserFilter();
        // ソース側タイトルを読み込む（結果は使用しない）
        ResourceManager.getInstance().getString(
                "ui.model_chooser_from_source_tab.title");
        // The title shows which side the chosen elements will take: the target-tab title when
        // reversed, otherwise the source-tab title.
        String title;
        if (reversed) {
            title = ResourceManager.getInstance().getString(
                    "ui.model_chooser_from_target_tab.title");
        } else {
            title = ResourceManager.getInstance().getString(
                    "ui.model_chooser_from_source_tab.title");
        }
        
        // The dialog is owned by the main window's frame. It receives the property-view
        // classifier, the direction and the fixed stereotype name deriveReqt.
        ModelChooserDialog dialog =
            new ModelChooserDialog(
				(JFrame)((AppWindow)AppContext.application.getMainWindow().getComponent()).getFrame(),
				option,
				treeModel,
				filter,
				supplier,
				reversed,
				"deriveReqt",
				title); 
        // chooseElements passes null here, so on that path no initial stereotype is preset.
        if (stereotype != null) {
            dialog.setStereotype(stereotype);
        }
        dialog.setVisible( true );
        // The ids and the stereotype are read as soon as setVisible returns, and one stereotype
        // name is shared by all choices.
        String[] ids = dialog.getSelectedIds();
        String stereotypeName = dialog.getSelectedStereotype();
        ModelChoice[] output = null;
        // 戻り値を生成
        if (!(ids == null) && ids.length > 0) {
        	// Null or empty ids leave output null, which chooseElements treats as a cancel. For
        	// example, ids {a, b} with stereotype s give two choices, (a, s) and (b, s).
        	output = new ModelChoice[ids.length];
	        for (int i = 0; i < ids.length; i++) {
	        	output[i] = new ModelChoice(this, ids[i], stereotypeName);
	        }
        }
        return output;
    }
}
