/*
 * Changes one tagged value inside a transaction on the current project's store. Callers set the
 * tagged value, a new tag name and/or value and optionally the owning element, then call execute
 * and read isSucceeded. For the object-node tag names, the value is not stored on the tagged value
 * itself. It goes instead to the element returned by getInvTaggedValue, handled as a
 * SimpleObjectFlowState.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AbstractCommand;

/**
 * uml:UTaggedValue を変更するためのコマンド。<br>
 */
public class ChangeTaggedValueCommand extends AbstractCommand {
	/** 対象とする UModelElement。 */
    private UModelElement modelElement;
    /** 対象とする UTaggedValue。 */
    private UTaggedValue taggedValue;
    /** 変更後のタグ名。 */
    private String tagName;
    /** 変更後の値。 */
    private String tagValue;
    /** コマンドが成功したかどうかを表すフラグ。 */
    private boolean succeeded = true;

    /**
     * modelElement を設定します。
     * 
     * @param modelElement
     *            modelElement
     */
    public void setModelElement(UModelElement modelElement) {
        this.modelElement = modelElement;
    }

    /**
     * taggedValue を設定します。
     * 
     * @param taggedValue
     *            taggedValue
     */
    public void setTaggedValue(UTaggedValue taggedValue) {
        this.taggedValue = taggedValue;
    }

    /**
     * tagName を設定します。
     * 
     * @param tagName
     *            tagName
     */
    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /**
     * tagValue を設定します。
     * 
     * @param tagValue
     *            tagValue
     */
    public void setTagValue(String tagValue) {
        this.tagValue = tagValue;
    }

    /**
     * コマンドが成功したかどうかを返します。
     * 
     * @return コマンドが成功したかどうか
     */
    public boolean isSucceeded() {
        return succeeded;
    }

    /**
     * タグ付き値を変更する。tagName と tagValue の両方が null の場合は何もしない。
     * オブジェクトノードのタグの場合は、対応するオブジェクトフロー状態の値を変更する。
     */
    @Override
    public void execute() {
        // When both are null there is nothing to change; no transaction is started and succeeded
        // keeps its current value.
        if ((tagName == null) && (tagValue == null)) {
            return;
        }

        EntityStore doc = ProjectHolder.getCurrentProject().doc;
        try {
            try {
                doc.beginTransaction();

                // The wrappers of the tagged value and of its owner are both fetched up front,
                // though each path below uses only one of them.
                SimpleTaggedValue simple = (SimpleTaggedValue) SimpleUmlUtil
                        .getSimpleUml(taggedValue);
                String name = taggedValue.getTag().getName();
                SimpleUml simpObjFlowSt = SimpleUmlUtil.getSimpleUml(taggedValue.getInvTaggedValue());
                // For the object-node tags only tagValue is used and tagName is ignored; control
                // becomes true when the value is exactly "control" or "true" in any case, so
                // "TRUE" gives true and "false" or null gives false.
                if ("jude.uml.objectnode.ordering".equals(name)) {
					((SimpleObjectFlowState) simpObjFlowSt).setOrdering(tagValue);
                } else if ("jude.uml.objectnode.upperbound".equals(name)) {
					((SimpleObjectFlowState) simpObjFlowSt).setUpperBound(tagValue);
                } else if ("jude.uml.objectnode.control".equals(name)) {
					((SimpleObjectFlowState) simpObjFlowSt).setControl("control"
							.equals(tagValue)
							|| Boolean.parseBoolean(tagValue));
                } else if ("jude.uml.objectnode.effect".equals(name)) {
					((SimpleObjectFlowState) simpObjFlowSt).setEffect(tagValue);
                } else if ("jude.uml.objectnode.stream".equals(name)) {
					((SimpleObjectFlowState) simpObjFlowSt).setStream(tagValue);
                } else {
                	// Name and value change independently, so a null leaves that part as it was;
                	// the element is marked modified only when one is given.
                	if (tagName != null) {
						simple.setTag(tagName);
                	}
                	if (tagValue != null) {
						simple.setValue(tagValue);
                	}
                    if (modelElement != null) {
						EntityStore.markModified(modelElement);
                    	modelElement.setChanged();
                    }
                }
                doc.endTransaction();
            }
            catch (UMLSemanticsException e) {
                // succeeded starts true and is only ever set to false, so isSucceeded reports
                // whether any run of this instance failed.
                succeeded = false;

                MessageDialogs.showError("uml", e.getMessage());

                doc.abortTransaction();
            }
            catch (BadTransactionException e) {
                succeeded = false;

                MessageDialogs.showException(e);

                doc.abortTransaction();
            }
            catch (Exception e) {
                // Unexpected exceptions abort the transaction here and are rethrown; the outer
                // handler shows them, along with anything thrown by the dialog or abort calls in
                // the handlers above.
                succeeded = false;

                doc.abortTransaction();
                throw e;
            }
        }
        catch (Exception e) {
            succeeded = false;

            MessageDialogs.showException(e);
        }
    }

}
