/*
 * Writes one edited table cell value back into a UML model element inside a store transaction. A
 * caller sets the target, the column and the new value, then calls execute. Execute reads the
 * current project's store, chooses a setter from the target's kind and the column's key or type,
 * and commits. Classifiers map the keys name, visibility, parent_name, comment and static to their
 * own setters. Business, Risk and Role targets accept only string-typed columns, written under the
 * column key.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.commontable.CommonTableColumn;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleBusiness;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRisk;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRole;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.Risk;
import com.fenralia.judebiz.model.Role;

import unnamed.AbstractCommand;

public  class SetModelElementCommonTableCellValueCommand extends AbstractCommand {

    private UModelElement target;
    private Object value;
    private CommonTableColumn cell;
    private EntityStore store;

    @Override
    public void execute() {
        // The store is read again on every execute, so the command acts on whichever project is
        // current at that moment.
        store = AppContext.ProjectHolder.getCurrentProject().doc;
        try {
            // Any missing input makes the call a silent no-op, and no transaction is begun.
            if (target == null || value == null || cell == null) {
                return;
            }
            if (!(target instanceof UClassifier) 
                    && !(target instanceof Business)
                    && !(target instanceof Risk)
                    && !(target instanceof Role)) {
                return;
            }
            // A locked store is left untouched, again without any message.
            if (store.isLocked()) {
                return;
            }
            try {

                // Every branch below runs inside this one transaction. An unknown key or a
                // non-string column still begins and ends it without changing anything.
                store.beginTransaction();
                if (target instanceof UClassifier) {
                    SimpleClassifier classifier = new SimpleClassifier(store, (UClassifier) target);
                    String name = cell.getKey();
                    if (name.equals("name")) {
                        classifier.setName(value.toString());
                    } else if (name.equals("visibility")) {
                        // The value must already be a UVisibilityKind. Anything else throws
                        // ClassCastException, which aborts the transaction and is then reported by
                        // the outer handler.
                        classifier.setVisibility((UVisibilityKind) value);
                    } else if (name.equals("parent_name")) {
                        // parent_name renames the target's namespace, not the target itself.
                        SimpleUmlUtil.getSimpleUml(target.getNamespace()).setName(value.toString());
                    } else if (name.equals("comment")) {
                        classifier.setDefinition(value.toString());
                    } else if (name.equals("static")) {
                        // The flag is stored as the value's text, so Boolean.TRUE becomes the
                        // tagged value "true".
                        classifier.setTaggedValue("jude.c_sharp.static", value.toString());
                    }
                } else if (target instanceof Business) {
                    if (cell.getType().equals("string")) {
                        ((SimpleBusiness) SimpleUmlUtil.getSimpleUml(target)).setString(
                                cell.getKey(), value.toString());
                    }
                } else if (target instanceof Risk) {
                    if (cell.getType().equals("string")) {
                        ((SimpleRisk) SimpleUmlUtil.getSimpleUml(target)).setString(cell.getKey(),
                                value.toString());
                    }
                } else if (target instanceof Role) {
                    if (cell.getType().equals("string")) {
                        ((SimpleRole) SimpleUmlUtil.getSimpleUml(target)).setString(cell.getKey(),
                                value.toString());
                    }
                }
                store.endTransaction();

            } catch (BadTransactionException bte) {
                MessageDialogs.showError(bte);
                store.abortTransaction();
            } catch (RuntimeException re) {
                // Other runtime failures are rolled back here and rethrown, so the outer catch
                // reports them after the abort.
                store.abortTransaction();
                throw re;
            } finally {
            }

        } catch (Exception e) {
            MessageDialogs.showError(e);
        }
    }

    /**
     * The setters only store references; nothing is checked until execute runs.
     */
    public void setCell(CommonTableColumn c) {
        cell = c;
    }

    public void setTarget(UModelElement element) {
        target = element;
    }

    public void setValue(Object object) {
        value = object;
    }
}
