/*
 * Creates an ER index, either an alternate key or an inversion entry, on an entity. execute finds
 * the entity with the resolveEntity hook when none was set, then asks the isReady hook, which
 * subclasses may use to fill the fields. It requires at least one attribute and builds the index
 * through createIndex, inside a transaction when useTransaction is set. buildIndex uses the given
 * name, or else a label plus a counter kept on the project. Errors are shown in dialogs after any
 * transaction is aborted.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.er.simpleER.SimpleERIndex;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewFacade;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.List;

/**
 * <p>ERインデックスの作成者である Command</p>
 *
 */
public class CreateERIndexCommand
    extends unnamed.AbstractCommand {

    /**
     * These fields are set through the setters or by a subclass's isReady before buildIndex reads
     * them.
     */
    protected EREntity entity;
    protected boolean unique;
    protected boolean alternateKey;
    protected List attributes;
    protected String name;

	/**
	 * コンストラクタです。
	 */
	public CreateERIndexCommand() {}

	/**
     * <p>コマンドを実行します。</p>
     */
    @Override
    public void execute() {
		EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;

        try {
            // The hook runs only when setEntity was not called; a null result ends execute with no
            // message.
            if (entity == null) {
                entity = resolveEntity();
                if (entity == null) {
                    return;
                }
            }
            // Runs after the entity is known, because a subclass may need it, for example to build
            // a dialog.
            if (!isReady()) {
                return;
            }
            // Without attributes an error dialog is shown and nothing is created.
            if (attributes == null || attributes.isEmpty()) {
                MessageDialogs.showErrorMessage("app", "index_at_least_have_one_attribute.message");
                return;
            }

            if (AppContext.application != null) {
                // Editing in the property view is stopped before the model changes, and only when
                // an application window exists.
                ViewFacade.getInstance().getPropertyView().stopEditing();
            }
            try {
                if (useTransaction){
                	doc.beginTransaction();
                }

                createIndex(doc);

                if (useTransaction) {
					doc.endTransaction();
				}
            } catch (UMLSemanticsException e) {
				if ( useTransaction ) {
					doc.abortTransaction();
				}
				MessageDialogs.showErrorMessage("uml",e.getMessage());
			} catch (ERException e) {
				if ( useTransaction ) {
					doc.abortTransaction();
				}
				MessageDialogs.showErrorMessage("uml", e.getMessage());
			} catch (BadTransactionException e) {
				MessageDialogs.showException( e );
				if ( useTransaction ) {
					doc.abortTransaction();
				}
            } catch (Exception e) {
                if (useTransaction) {
					doc.abortTransaction();
                }
                // Other exceptions are rethrown after the abort, so the outer catch below shows
                // them exactly once.
                throw e;
            }
        }
        catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * <p>エンティティを選択します。</p>
     * @return エンティティを返します。
     */
    protected EREntity resolveEntity() {
        // The base hook finds nothing, so without setEntity execute returns early.
        return null;
    }

    /**
     * <p>インデックスを生成します。</p>
     * @return ERインデックス
     */
    public ERIndex createIndex(EntityStore doc) {
        ERIndex index = buildIndex(doc);
        // Checked after the index is added; a failure propagates to execute, which aborts the
        // transaction when one is used.
        entity.ensureWellFormed();
        return index;
    }

    protected boolean isReady() {
        return true;
    }

    protected ERIndex buildIndex(EntityStore doc) {
        SimpleERIndex simpleIndex = new SimpleERIndex(doc);

        String indexName;
        // A non-empty explicit name wins. Otherwise, for example with alternateKey true and akNum
        // 2, the name is the AK label followed by "2" and akNum becomes 3; ieNum is used the same
        // way for non-alternate indexes.
        if (name != null && !"".equals(name)) {
        	indexName = name;
        } else if (alternateKey) {
        	indexName = ResourceManager.getInstance().getString(
                    "er.index.ak.label") +
                AppContext.ProjectHolder.getCurrentProject().akNum++;
        } else {
        	indexName = ResourceManager.getInstance().getString(
                    "er.index.ie.label") +
                AppContext.ProjectHolder.getCurrentProject().ieNum++;
        }

        return simpleIndex.createERIndex(
            indexName, entity, alternateKey, unique,
            attributes);
    }

    public void setEntity(EREntity entity) {
        this.entity = entity;
    }

    public void setAlternateKey(boolean alternateKey){
    	this.alternateKey = alternateKey;
    }

    public void setUnique(boolean unique) {
        this.unique = unique;
    }

    public void setAttributes(List attributes) {
        this.attributes = attributes;
    }
    public void setName(String name) {
        this.name = name;
    }

}
