/*
 * Creates a port, or reuses one the caller supplies, and places its presentation in a diagram
 * attached to a parent presentation. execute first resolves the parent model. For a classifier
 * presentation it is that classifier; for a part presentation it is the part's type, or null if
 * the type is undefined. Then, inside an optional transaction, it registers the presentation,
 * creates the port through createPort2 when none is set, and adds the presentation to the diagram.
 * It then links it below its parent, makes the port well formed, calls the onPortCreated hook,
 * syncs tagged values and commits. Subclasses can override createPort2 and onPortCreated to change
 * how the port is made and what follows.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePort;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AbstractCommand;

/**
 * 
 * The command to create a port with a port presentation in a
 * diagram. This command is used by presentations.
 *  
 */

public class CreatePortCommand extends AbstractCommand {
    /**
     * ダイアグラム.
     */
    private UDiagram diagram;

    /**
     * 親プレゼンテーション.
     */
    private ILabelPresentation parentPresentation;

    /**
     * ポートのプレゼンテーション.
     */
    private IPortPresentation portPresentation;

    /**
     * プロパティダイアログを更新するかのフラグ. <br><br>
     * 
     * このフラグが<code>true</code>の場合、プロパティダイアログを更新します。<br>
     * デフォルト値は<code>false</code>です。
     */
    private boolean refresh;
    
    /**
     * Whether this command begins and ends its own transaction.
     */
    private boolean transactional = true;
    
    /**
     * Whether the transaction is committed.
     */
    private boolean commitEnabled = true;
    
    /**
     * ポート.
     */
    private UPort port = null;

    /**
     * ポートをセットします。<br>
     * 	 ポートを既に所有している場合、このメソッドでセットします。<br><br>
     * 
     * このメソッドでポートをセットした場合、コマンド実行時にポートの新規作成は行われません。<br>
     * また、以下のアクションは行われません。<br>
     * 	<ul>
     * 	<li>親ノードの設定</li>
     * 	</ul>
     * 	
     * 
     * @param port
     */
    public void setPort(UPort port) {
    	// execute also stores a newly created port in this field, so running the same command
    	// again reuses that port instead of creating another.
    	this.port = port;
    }

    /**
     * Sets whether this command begins and ends its own transaction.
     */
    public void setTransactional(boolean transaction) {
        // When false, execute neither begins, commits nor aborts a transaction, leaving all of
        // that to its caller.
        this.transactional = transaction;
    }
    
    @Override
    public void execute() {
        UClassifier parentModel = null;
        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
        // Returns without touching the store if the diagram, the port presentation or the parent
        // presentation is missing.
        if (diagram == null || portPresentation == null
                || parentPresentation == null) {
            return;
        }
        
        // 親モデルを取得
        if (parentPresentation instanceof IClassifierPresentation) {
            // For a classifier presentation, the port is owned by that classifier itself.
            parentModel = (UClassifier) parentPresentation.getModel();
        } else if (parentPresentation instanceof IPartPresentation) {
            // For a part, the port goes on the part's type. Any parent presentation that is
            // neither a classifier nor a part also leaves parentModel null.
            SimpleProperty sProperty = (SimpleProperty)
            		(SimpleUmlUtil.getSimpleUml(
            		(UProperty)parentPresentation.getModel()));
            if (sProperty.isTypeUndefined()) {
            	// An untyped part yields a null parent, which is passed on to createPort2 as is.
            	parentModel = null;
            } else {
                parentModel = 
            		((UProperty) parentPresentation.getModel()).getType();
            }
        }
        
        try {
            try {
				if (transactional) {
				    doc.beginTransaction();
				}
				// The presentation is registered in the store before it is added to the diagram
				// and linked to its parent.
				doc.addEntity(portPresentation);
                if (port == null) {
                	port = createPort2(doc, parentModel);
                    
                }
                
                ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram))
                    .addPresentation(portPresentation, port);
                // The port sits one depth below its parent: for example, a parent at depth 5 gives
                // the port depth 4.
                portPresentation.setDepth(parentPresentation.getDepth() - 1);
                // Links the port presentation to its parent presentation, with index 0 as the
                // second argument.
                portPresentation.addServer(parentPresentation, 0);
                portPresentation.setBodyColorWithDefault();
                
                // These three steps run after the presentation is placed and before the commit, so
                // changes made by an overriding onPortCreated fall inside the same transaction.
                port.ensureWellFormed();
                onPortCreated(port);
                JomtUtilities.compareStereotypeAndsetTagValue(port);
				// The commit happens only when this command opened the transaction itself.
				if (transactional && commitEnabled) {
					doc.endTransaction();
				}
				// The refresh runs only after a successful commit, or after the steps above when
				// the command is not transactional, and only if a notifier exists.
				if (AppContext.Notifier != null) {
				    AppContext.Notifier.refresh(refresh);
				}
			} catch (UMLSemanticsException e1) {
			    // UML semantics errors appear as a plain message under the "uml" key rather than
			    // as an error dialog.
			    MessageDialogs.showMessage("uml", e1.getMessage());
				if (transactional) {
				    doc.abortTransaction();
				}
			} catch (BadTransactionException e2) {
                MessageDialogs.showError(e2);
				if (transactional) {
				    doc.abortTransaction();
				}
            } catch (IllegalModelTypeException e) {
			    MessageDialogs.showError(e);
				if (transactional) {
				    doc.abortTransaction();
				}
            } catch (Exception e) {
				// Unexpected exceptions abort this command's own transaction and are rethrown to
				// the outer catch, which shows them.
				if (transactional) {
				    doc.abortTransaction();
				}
				throw e;
			} finally {
			}
		} catch (Exception e) {
		    MessageDialogs.showError(e);
		}
    }
    
    /**
     * <br>ポートの生成完了時に呼ばれます。<br>
     *
     * @param port 生成されたポート
     */
    protected void onPortCreated(UPort port) {
    }

    /**
     * <br>ポートを生成します。<br>
     * 
     * @param doc ドキュメント
     * @param parent 親モデル
     * @return 生成されたポートを返します。
     */
    protected UPort createPort2(EntityStore doc, UClassifier parent) {
    	// Builds the port through a SimplePort helper on the given store. parent may be null when
    	// the parent part has no type.
    	return new SimplePort(doc).createPort(parent);
    }

    /**
     * ポートのプレゼンテーションをセットします。<br><br>
     * 
     * このメソッドはPort作成時にのみ使用されます。<br><br>
     * 
     * @param p The port presentation.
     */
    public void setPortPresentation(IPortPresentation p) {
        portPresentation = p;
    }

    /**
     * <br>ダイアグラムをセットします。<br><br>
     * 
     * @param d ポートを配置するダイアグラム
     */
    public void setDiagram(UDiagram d) {
        diagram = d;
    }

    /**
     * <br>ダイアグラムを返します。<br><br>
     * 
     * @see JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram
     * @return ポートを配置するダイアグラムを返します。
     */
    protected UDiagram getDiagram() {
        return diagram;
    }

    /**
     * <br>ポートのプレゼンテーションを返します。<br><br>
     * 
     * @see JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation
     * @return このクラスで保持しているプレゼンテーションを返します。
     */
    protected IPortPresentation getPortPresentation() {
        return portPresentation;
    }

    /**
     * <br>プロパティダイアログを更新す場合は<code>true</code>をセットします。<br>
     * <br>
     * このメソッドで更新フラグがセットされると、コマンド実行時にプロパティダイアログの内容が更新されます。
     * 
     * @param b プロパティダイアログを更新する（true:更新する）
     */
    public void setRefresh(boolean b) {
    	refresh = b;
    }
    
    /**
     * 親プレゼンテーションをセットします。
     * 
     * @param parent 親プレゼンテーション
     */
    public void setParentPresentation(ILabelPresentation parent) {
    	// Only classifier and part presentations yield a parent model in execute; any other kind
    	// leaves the new port without one.
    	parentPresentation = parent;
    }
}
