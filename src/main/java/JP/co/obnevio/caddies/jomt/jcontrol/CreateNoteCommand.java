/*
 * Creates a comment model element and registers a note presentation supplied by the caller for it
 * on a diagram. The presentation and the diagram must be set before execute; with no presentation
 * or no store the error is reported and nothing changes. Inside an optional transaction the
 * comment is created and annotated with the diagram's parent, named if a name was set, and bound
 * to the presentation. The presentation is then coloured and sized, and stereotypes and tagged
 * values are registered before the application is told to update. Failures abort the transaction
 * and are shown; badTransaction and failed tell the caller which kind of failure occurred.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.ErrorUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.DefaultSize;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;

/**
 * 注釈プレゼンテーションを生成する操作クラス。<BR>
 */
public class CreateNoteCommand extends AbstractCommand {

    /** Logger */
    private static final Logger LOGGER =
        LoggerFactory.getLogger(CreateNoteCommand.class);
    
    /**
     * 注釈プレゼンテーション。<BR>
     */
    private INotePresentation notePresentation = null;
    
    /**
     * 注釈を保持するダイアグラム。<BR>
     */
    private UDiagram diagram;
    
    /**
     * 通知フラグ。<BR>
     */
    private boolean notifyFlag = false;
    
    /**
     * 作成された注釈。<BR>
     */
    private UComment createdComment;
    
    /**
     * 作成するオブジェクトの名前。<BR>
     */
    private String name = null;
    
    /**
     * トランザクションの不一致フラグ。<BR>
     */
    private boolean badTransaction = false;
    
    /**
     * フラグ。実行中に例外が発生したかどうか
     */
    private boolean failed = false;
    
    /**
     * 作成するオブジェクトの名前を設定します。<BR>
     * 
     * <BR>[機能説明]<BR>
     * 作成するオブジェクトの名前を設定します。<BR>
     * 
     * <BR>[引数]<BR>
     * @param newName 作成するオブジェクトの名前
     */
    public void setName(String newName) {
        // A null name, the default, leaves the comment's name as createComment set it.
        name = newName;
    }
    
    /**
     * 作成する注釈を取得します。<BR>
     * 
     * <BR>[機能説明]<BR>
     * 作成する注釈を取得します。
     * 
     * @return 作成する注釈
     */
    public UComment getCreatedComment() {
        // Null until execute reaches createComment; it is assigned before the later steps run.
        return createdComment;
    }
    
    /**
     * 注釈プレゼンテーションを設定します。<BR>
     * 
     * <BR>[機能説明]<BR>
     * 注釈プレゼンテーションを設定します。
     * 
     * <BR>[引数]<BR>
     * @param np INotePresentation
     *           注釈プレゼンテーション
     */
    public void setNotePresentation(INotePresentation np) {
        notePresentation = np;
    }
    
    /**
     * 通知フラグを設定します。<BR>
     * 
     * <BR>[機能説明]<BR>
     * 通知フラグを設定します。
     * 
     * <BR>[引数]<BR>
     * @param notify boolean
     *        通知フラグ
     */
    public void setNotifyFlag(boolean notify) {
        // Forwarded to fireUpdate only after creation succeeds.
        notifyFlag = notify;
    }
    
    /**
     * 注釈が使用されるダイアグラムを設定します。<BR>
     * 
     * <BR>[機能説明]<BR>
     * 注釈が使用されるダイアグラムを設定します。
     * 
     * <BR>[引数]<BR>
     * @param diagram UDiagram
     *                ダイアグラム
     */
    public void setDiagram(UDiagram diagram) {
        // Required before execute: the presentation is added to this diagram's SimpleUml wrapper,
        // and the diagram's parent becomes the annotated element.
        this.diagram = diagram;
    }

    /**
     * 注釈の生成を開始します。<BR>
     * 
     * <BR>[機能説明]<BR>
     * 注釈の生成を開始します。
     * 
     * <BR>[処理概要]<BR>
     * 1) エンティティストアの取得
     * 2) SimpleUmlUtilへのエンティティストアの設定
     * 3) トランザクション開始
     * 4) 注釈の生成
     *	  　a) UDiagramへSimpleUmlをキャスト
     *	  　b) SimpleCommentのインスタンス生成（生成時にnullを指定）
     *	  　c) コメントに対して、注釈付与要素をaddAnnotatedElementを呼び出し設定
     *	  　d) 当コマンドの「name」が設定されていた場合はコメントのnameに設定
     *	  　e) エンティティストアへのプレゼンテーションの登録
     *	  　f) ダイアグラムへのコメント追加
     *	  　g) プレゼンテーションの色設定
     *	  　h) プレゼンテーションのラベルサイズ設定
     *	  　i) タグ付き値、ステレオタイプの登録
     * 5) トランザクション終了
     * 6) 通知
     */
    @Override
    public void execute() {
        try {
            EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
            // The check runs before any store change, so a missing input leaves the model
            // untouched.
            if (notePresentation == null || store == null) {
                ErrorUtil.reportError(
                    "impossible action.  CreateNoteCommand#execute(): parameter error");
                return;
            }
            // The store is registered with SimpleUmlUtil before getSimpleUml is called on the
            // diagram below.
            SimpleUmlUtil.setEntityStore(store);
            try {
                // useTransaction is inherited; when it is false, begin, end and abort are all
                // skipped.
                if (useTransaction) {
                    store.beginTransaction();
                }
                // Create and add model to store.
                SimpleDiagram sDiagram =
                    (SimpleDiagram)SimpleUmlUtil.getSimpleUml(diagram);
                SimpleComment npNote = new SimpleComment(store);

                // Create model added it to entity store simultaneously.
                createdComment = npNote.createComment(null);

                // コメントとモデルとの関係付け
                npNote.addAnnotatedElement(sDiagram.getParent());

                /* Additional initialization */
                initComment(store, npNote);

                if (name != null) {
                    npNote.setName(name);
                }

                // Notation semantics.
                store.addEntity(notePresentation);
                // The presentation enters the store first, then is attached to the diagram with
                // the new comment as its model.
                sDiagram.addPresentation(
                    notePresentation, createdComment);

                // 成果物の色を初期設定した色に応じた色にする
                notePresentation.setBodyColorWithDefault();

                // 成果物のラベルのサイズを設定する
                resizeLabel((ILabelPresentation)notePresentation);

                /* 成果物の作成時にタグ付き値、ステレオタイプを比較し同じ場合はモデルに登録する。
                 * */
                JomtUtilities.compareStereotypeAndsetTagValue(createdComment);

                if (useTransaction) {
                    store.endTransaction();
                }

                // application may be null, and in that case no update is fired.
                if (AppContext.application != null) {
                    // The update fires only after the transaction has ended, and only when an
                    // application exists.
                    AppContext.application
                        .fireUpdate(notifyFlag);
                }
            } catch (BadTransactionException ex) {
                LOGGER.error("error has occurred.", ex);
                MessageDialogs.showException(ex);
                if (useTransaction) {
                    store.abortTransaction();
                }
                // Only this path sets badTransaction; failed stays false because the exception is
                // handled here.
                badTransaction = true;
            } catch (IllegalModelTypeException ex) {
                LOGGER.error("error has occurred.", ex);
                MessageDialogs.showException(ex);
                // A model type error is shown and the transaction aborted, but neither flag is
                // set.
                if (useTransaction) {
                    store.abortTransaction();
                }
            } catch (Exception ex) {
                if (useTransaction) {
                    store.abortTransaction();
                }
                // Other exceptions abort first and then reach the outer handler, which shows them
                // and sets failed.
                throw ex;
            }

        } catch (Exception ex) {
            MessageDialogs.showException(ex);
            // Also catches exceptions thrown before the inner try, such as those from looking up
            // the current project.
            failed = true;
        }
    }

    /**
     * アクションの実行中に注釈を初期化します。<BR>
     * 
     * <BR>[機能説明]<BR>
     * アクションの実行中に注釈を初期化します。
     * サブクラス向け。
     * 
     * <BR>[引数]<BR>
     * @param store EntityStore
     *        エンティティストア
     * @param comment SimpleComment
     *        コメント
     */
    protected void initComment(EntityStore store, SimpleComment comment) {
    }
	
	/**
	 * ラベルのサイズを調整します。<BR>
	 * 
	 * <BR>[機能説明]<BR>
	 * ラベルのサイズを調整します。
	 * 
	 * <BR>[処理概要]<BR>
	 * 1) 成果物からコネクターラベルまたはインスタンスラベルの
	 * 　　JomtDefaultSizeUtilitiesを取得
	 * 2) デフォルトのサイズのjomtDefaultSizeUtilitiesの場合は
	 * 　　成果物にて当該メソッドにより設定されているデフォルトのサイズを適用
	 * 3) それ以外ののjomtDefaultSizeUtilitiesの場合は
	 * 　　コネクターラベルまたはインスタンスラベルの内容に応じた大きさに調整 
	 * 
	 * <BR>[引数]<BR>
	 * @param resizeStyle 成果物
	 */
	private void resizeLabel(ILabelPresentation resizeStyle){
		// With a configured default size the label gets that fixed width and height. Otherwise
		// auto-resize is switched on only for the resize call, which fits the label, and then
		// switched off again.
		DefaultSize jomtDefaultSizeUtilities = 
        ReflectionUtil.getJomtDefaultSizeUtilities(resizeStyle);
    
		/* ラベルのデフォルトサイズが設定値を使用する場合 */
		if(jomtDefaultSizeUtilities.getDefaultUse()){
			resizeStyle.setAutoResize(false);
			resizeStyle.setWidth(jomtDefaultSizeUtilities.getDefaultWidth());
			resizeStyle.setHeight(jomtDefaultSizeUtilities.getDefaultHeight());
		}else{
			resizeStyle.setAutoResize(true);
			resizeStyle.resize();
			resizeStyle.setAutoResize(false);
		}
	}

    /**
     * トランザクションの不一致をチェックします。<BR>
     * 
     * <BR>[機能説明]<BR>
     * トランザクションの不一致をチェックします。
     * 
     * @return true: トランザクションが不正だった場合
     */
    public boolean isBadTransaction() {
        // True only after a BadTransactionException was caught in execute.
        return badTransaction;
    }

    /**
     * フラグを取得します。<BR>
     *
     * <BR>[機能説明]<BR>
     * フラグを取得します。<BR>
     * @return boolean 異常終了の場合はtrue
     */
    public boolean isFailed() {
        // True only when an exception reached the outer handler in execute.
        return failed;
    }
}
