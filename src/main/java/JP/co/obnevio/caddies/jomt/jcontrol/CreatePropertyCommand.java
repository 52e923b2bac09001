/*
 * Creates a property under the classifier behind a container presentation and shows it on a
 * diagram. execute has the subclass build the model in createProperty, registers newPresentation
 * for it, colors and sizes it, checks well-formedness and attaches it to a classifier container.
 * When the property sits on a connector, it also draws that connector to the presentation of the
 * other end. The caller sets the presentation, diagram and container through the setters before
 * execute, which does nothing if any of them or the project store is null. Each pass runs in one
 * transaction when useTransaction is set, and a successful or finally failed pass ends with
 * notifyCompletion.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.RelationPresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.DefaultSize;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import unnamed.AbstractCommand;

import java.util.List;

public abstract class CreatePropertyCommand extends AbstractCommand {
	
	/**
	 * 新しく表示属性
	 */
	protected IUPresentation newPresentation;
	
	
	/**
	 *図オブジェクト 
	 */
	protected UDiagram diagram;
	
	/**
	 *通知時に再描画するかどうか 
	 */
	protected boolean updateFlag = false;
	/**
	 * アクションを起こす分類子属性ノード
	 */
	protected IJomtPresentation containerPresentation;
	
	/**
	 *  新しく表示属性を 設定
	 * 
	 * @param model 新しく表示属性
	 */
	public void setNewPresentation(IUPresentation model) {
		// execute casts this presentation to IRectPresentation and ILabelPresentation, and to
		// IPartPresentation when the container is a classifier presentation, so it must implement
		// each of these.
		newPresentation = model;
	}
	
	/**
	 * 図を 設定
	 * 
	 * @param newDiagram 設定する図
	 */
	public void setDiagram(UDiagram newDiagram) {
		diagram = newDiagram;
	}
	
	/**
	 * アクションを起こす分類子属性ノードを 設定
	 * 
	 * @param model アクションを起こす分類子属性ノードを
	 */
	public void setContainerPresentation(IJomtPresentation model) {
		containerPresentation = model;
	}
	
	/**
	 * 更新フラグを 設定
	 * 
	 * @param newUpdateFlag 通知時に再描画するかどうか
	 */
	public void setUpdateFlag(boolean newUpdateFlag) {
		updateFlag = newUpdateFlag;
	}
	

    @Override
    public void execute() {
		EntityStore es =
    				AppContext.ProjectHolder.getCurrentProject().doc;
		if (containerPresentation == null
				|| newPresentation == null
				|| es == null
				|| diagram == null) {
			return;
		}
		
    	// This cast runs before the try, so a container whose model is not a UClassifier throws
    	// ClassCastException out of execute before any transaction starts.
    	UClassifier cls = (UClassifier) containerPresentation.getModel();

    	// UMLSemanticsException の場合は最初からやり直す
    	int counter = 100;
    	while (true) {
	    	// A UMLSemanticsException aborts the transaction and restarts the whole creation from
	    	// the beginning, up to 100 passes. Any other exception, or the last pass's
	    	// UMLSemanticsException, is shown, ends the loop and falls through to notifyCompletion.
	    	try {
	    		if (useTransaction) {
	    			es.beginTransaction();
	    		}

		    	// The store is handed to SimpleUmlUtil on every pass before the diagram is
		    	// wrapped, so the wrapper and the later steps use this project's store.
		    	SimpleUmlUtil.setEntityStore(es);
		    	SimpleDiagram dgrm = (SimpleDiagram)
		    							SimpleUmlUtil.getSimpleUml(diagram);
		    	
	    		// 名前空間を設定
	    		UNamespace ns = SimpleModelElement.getParentPackage(cls);
		    	// 属性を作成
		    	UProperty prp = createProperty(es, ns, cls);
		    	// A null property cancels creation: the transaction is aborted and execute returns
		    	// without notifyCompletion, so no refresh happens.
		    	if (prp == null) {
		    		if (useTransaction) {
		    			es.abortTransaction();
		    		}
		    		return;
		    	}
	    		// 新しく表示属性を追加
	    		es.addEntity(newPresentation);
	    		dgrm.addPresentation(newPresentation, prp);
	    		// Subclass hook, called once the presentation is on the diagram and before its
	    		// color, its size and the model checks.
	    		afterAddPresentation();
	    		// 属性の図形の色を設定
	    		((IRectPresentation) newPresentation).setBodyColorWithDefault();
	    		// オブジェクトの幅の設定
	    		setupLabelSize((ILabelPresentation) newPresentation);
	    		// モデルの妥当性チェック
	    		ns.ensureWellFormed();
	    		// The namespace and the property are checked only after the presentation is in
	    		// place, so with useTransaction a failing check is undone together with the
	    		// presentation by the abort in the catch blocks.
	    		prp.ensureWellFormed();
	    		// コンテナに追加
	    		attachToContainer();
	            // コネクタを追加
	            addConnector(prp, es);
	    		
				// The commit comes after the connector step, so a failure while adding the
				// connector also undoes the property and its presentation.
				if (useTransaction) {
					es.endTransaction();
				}
			} catch (UMLSemanticsException e) {
				if (useTransaction) {
					es.abortTransaction();
				}
				// Retries while passes remain; completion is notified after a pass that ends
				// without a UMLSemanticsException, or after the last one's error is shown.
				if (--counter > 0) {
					continue;
				}
				MessageDialogs.showException(e);
			} catch (BadTransactionException e) {
    			MessageDialogs.showException(e);
				if (useTransaction) {
					es.abortTransaction();
				}
			} catch (IllegalModelTypeException e) {
    			MessageDialogs.showException(e);
				if (useTransaction) {
					es.abortTransaction();
				}
			} catch (Exception e) {
				if (useTransaction) {
					es.abortTransaction();
				}
				MessageDialogs.showException(e);
			}
        	notifyCompletion();
        	return;
    	}
	}

	/**
	 * Hook for subclasses; the default does nothing. It runs inside the pass, so anything it
	 * changes is committed or aborted with the rest.
	 */
	protected void afterAddPresentation() {
		// nop
	}

	/**
	 * Links both ways only when the container is a classifier presentation: the part records its
	 * container and the container lists the part. Other containers get no link.
	 */
	private void attachToContainer() {
		// コンテナに公開する。
    	if (containerPresentation instanceof IClassifierPresentation) {
    		IClassifierPresentation clsPres = (IClassifierPresentation) containerPresentation;

    		IPartPresentation newPartPresentation = (IPartPresentation) newPresentation;
    		
    		newPartPresentation.setContainer(clsPres);
			clsPres.addSubElement(newPartPresentation);
    	}
	}

	/**
	 * Refreshes through the shared Notifier with updateFlag when a notifier exists; subclasses may
	 * override this.
	 */
	protected void notifyCompletion() {
		// モデルその他をリフレッシュする
    	if (AppContext.Notifier != null) {
    		AppContext.Notifier.refresh(updateFlag);
    	}
	}

	/**
	 * Builds the property for cls within ns, or returns null to cancel. It is called on every
	 * pass, so after a retried UMLSemanticsException it runs again, up to 100 times in all.
	 */
	protected abstract UProperty createProperty(EntityStore es, UNamespace ns,
		UClassifier cls);
		
	/**
	 * コネクタを追加するメソッド
	 * @param prp クラスの属性モデル
	 * @param es  エンティティストア
	 */
    private void addConnector(UProperty prp, EntityStore es) {
        // 属性を設定しているコネクタを取得
        if (prp != null && prp.getConnectorEnds().size() < 1
                || prp == null) {
            // Nothing is drawn when the property has no connector end; otherwise only its first
            // end is used.
            return;
        }
        
        UConnectorEnd uce = (UConnectorEnd) prp.getConnectorEnds().get(0);
        UConnector association =
        		(UConnector) uce.getAssociation();
        // The role at the opposite connection is taken: if the first end is connection 0, the
        // other property is the role of connection 1, and the reverse. Only connections 0 and 1
        // are read.
        UProperty anotherPrp =
                (association.getConnection(0).equals(uce)) ?
                (UProperty) ((UConnectorEnd) association.getConnection(1)).getRole() :
                (UProperty) ((UConnectorEnd) association.getConnection(0)).getRole();
        SimpleDiagram dgrm = (SimpleDiagram)
                			SimpleUmlUtil.getSimpleUml(diagram);
        try {
            // Sub-elements are scanned from the end of the list. The first part presentation whose
            // model is the other property gets one connector and the loop stops, so later matches
            // get none.
            List figs = ((IClassifierPresentation) containerPresentation).getAllSubElements();
            for (int i = figs.size() - 1; i >= 0; i--) {
                if (anotherPrp.equals(((IUPresentation) figs.get(i)).getModel())
                        && figs.get(i) instanceof IPartPresentation
                        ) {
                    
                    // Direction follows the model: whichever side is the role of connection 0
                    // becomes the source. If the existing part shows connection 0's role, it is
                    // the source and the new presentation is the target; otherwise the new
                    // presentation is the source.
                    UConnectableElement tmpPrp = ((UConnectorEnd) association.getConnection(0)).getRole();
                    IConnectorPresentation connector = new ConnectorPresentation();
                    es.addEntity(connector);
                    if (tmpPrp.equals(anotherPrp)) {
                        // 接続元をセット
                        connector.setSourcePresentation((IPartPresentation) figs.get(i));
                        // 接続先をセット
                        connector.setTargetPresentation(newPresentation);
                    }
                    else {
                        // 接続元をセット
                        connector.setSourcePresentation(newPresentation);
                        // 接続先をセット
                        connector.setTargetPresentation((IPartPresentation) figs.get(i));
                    }
                    // モデル、コネクタ両方セット
                    adjustPresentationUsage(connector);
                    dgrm.addPresentation(connector, association);
                    break;
                }
            }
            
            // 両端のどちらかが非表示なら
            // コネクタを非表示にする
            for (int i = 0; i < association.getPresentations().size(); i++) {
                // Every connector presentation of the association is checked, not only the one
                // just made. Any connector with a hidden server at either end is hidden too.
                Object pre = association.getPresentations().get(i);
                if (!(pre instanceof IConnectorPresentation)) {
                    continue;
                }
                IConnectorPresentation connector = (IConnectorPresentation) pre;
                for (int j = 0; j < 2; j++) {
                    if (!((ILabelPresentation) connector.getServer(j)).getVisibility()) {
                        // コネクタの表示属性を消す
                        connector.setConnectorVisibility(false);
                        break;
                    }
                }
            }
        } catch (IllegalModelTypeException ex) {
            // execute reports the failure and aborts the transaction
            throw ex;
        }
    }

	/**
	 * Called only after both ends are set, so the point adjustment sees source and target.
	 */
	private void adjustPresentationUsage(IBinaryRelationPresentation p) {
		RelationPresentationUtil.adjustPoints(p);
	}
		
	/**
	 * ラベル サイズを 設定します。
	 * 
	 * @param visual 設定するラベル
	 */
	private void setupLabelSize(ILabelPresentation visual) {
        // デフォルトサイズを使う設定なら固定サイズ、そうでなければ自動調整
        DefaultSize defaults = defaultSizeOf(visual);
        if (defaults.getDefaultUse()) {
            visual.setAutoResize(false);
            visual.setWidth(defaults.getDefaultWidth());
            visual.setHeight(defaults.getDefaultHeight());
        } else {
            resizeLabel(visual);
        }
	}

	/**
	 * Sizing used when defaults are off: auto-resize is turned on and then resize is called.
	 * Subclasses may override this.
	 */
	protected void resizeLabel(ILabelPresentation label) {
        label.setAutoResize(true);
        label.resize();
	}

	/**
	 * Looks up the default size settings for the given presentation through ReflectionUtil;
	 * subclasses may supply other defaults.
	 */
	protected DefaultSize defaultSizeOf(ILabelPresentation visual) {
		return ReflectionUtil.getJomtDefaultSizeUtilities(
				visual);
	}
}
