/*
 * Writes the tagged values edited in a use-case print view back onto that view's use case. When
 * the active view is a use-case print view, each key in the view's map is compared with the use
 * case's tagged value for that key. A missing tag with empty text is skipped, a missing tag with
 * text is created, and an existing tag whose body differs is overwritten. A transaction is opened
 * only when none is already running; it is then committed if anything changed and aborted if
 * nothing did.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.UseCasePrintView;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.Map;
import java.util.Set;

import unnamed.AbstractCommand;

public class UCDescriptionUpdateCommand extends AbstractCommand {


    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        // With no project store there is nothing to write to, so the command returns without doing
        // anything.
        EntityStore es = AppContext.ProjectHolder.getCurrentProject().doc;
        if (es == null) {
            return;
        }
        boolean localTransaction = false;
        boolean needCommit = false;
        try {
            ActiveView activeView = AppContext.application.getActiveView();
            if (activeView instanceof UseCasePrintView) {
                // A transaction the caller already opened is joined; localTransaction records that
                // this method owns the transaction, so only a transaction begun here is ended or
                // aborted here.
                if (!es.isInTransaction()) {
                    localTransaction = true;
                    es.beginTransaction();
                }
                UUseCase uc = ((UseCasePrintView) activeView).getUseCase();

                // Registers the store with SimpleUmlUtil before getSimpleUml is used on existing
                // tags below.
                SimpleUmlUtil.setEntityStore(es);
                Map tags = ((UseCasePrintView)activeView).getTaggedValues();
                for (String key : (Set<String>)tags.keySet()) {
                    String newUCContent = (String)tags.get(key);
                    UTaggedValue tag = SimpleModelElement.getTaggedValue(uc, key);
                    // Example: a key with "" and no existing tag is skipped, while the same key
                    // with "abc" and no tag gets a new tagged value holding "abc".
                    if (newUCContent.equals("") && tag == null) {
                        continue; //no value before or after
                    } else if (tag == null) {
                        SimpleTaggedValue stag = new SimpleTaggedValue(es);
                        stag.createTaggedValue(uc);
                        stag.setTag(key);
                        stag.setValue(newUCContent);
                        needCommit = true;
                    } else if (!tag.getValue().getBody().equals(newUCContent)) {
                        ((SimpleTaggedValue)SimpleUmlUtil.getSimpleUml(tag)).setValue(newUCContent);
                        needCommit = true;
                    }
                }
                if (localTransaction) {
                    // An owned transaction that made no change is aborted rather than committed,
                    // so the store is left untouched.
                    if (needCommit) {
                        es.endTransaction();
                    } else {
                        es.abortTransaction();
                    }
                }


            }
        } catch (UMLSemanticsException e) {
            // Each failure path aborts only an owned transaction; semantic errors show just their
            // message, while other errors show the whole exception.
            if (localTransaction) {
                es.abortTransaction();
            }
            MessageDialogs.showError("uml", e.getMessage()); // NOI18N
        } catch (BadTransactionException e) {
            MessageDialogs.showException(e);
            if (localTransaction) {
                es.abortTransaction();
            }
        } catch (Exception e) {
            if (localTransaction) {
                es.abortTransaction();
            }
            MessageDialogs.showException(e);
        }
    }

}
