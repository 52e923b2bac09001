/*
 * Writes a text alias onto the element behind a tree node, using the first or second alias
 * according to aliasKind. Before execute, the caller sets the text through setArgumentString, the
 * kind through setAliasKind and the node through setTreeNode. The node's PresentationHolder
 * supplies a model element, or its presentation when it has no element. ER attributes are written
 * through SimpleERAttribute; other model elements and presentations go through LabelAliasAccessor.
 * The write runs in one EntityStore transaction, which is aborted on failure.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.JomtTreeNode;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.AbstractCommand;
import unnamed.LabelAliasAccessor;



public class SetAliasCommand extends AbstractCommand {

    /**
     * Starts empty, so executing without an argument writes an empty alias.
     */
    private String alias = "";
    private int aliasKind;
    /**
     * When no node is set, nothing is written: the instanceof test below is false for null.
     */
    private JomtTreeNode treeNode;


    @Override
    public void setArgumentString(String arg0) {
        this.alias = arg0;
    }

    @Override
    public void execute() {

        try {
            EntityStore model = ProjectHolder.getCurrentProject().doc;
            Object target = null;

            if (treeNode instanceof JomtTreeNode) {

                    PresentationHolder holder =
                            (PresentationHolder) treeNode.getUserObject();

                    // The element is preferred; the presentation is used only when the holder has
                    // no element.
                    target = holder.getElement();
                    if (target == null) {
                    target = holder.getPresentation();
                    }
            }

            // 2 selects the first alias, 3 the second
            if (target == null || aliasKind != 2 && aliasKind != 3) {
                return;
            }
            try {
                model.beginTransaction();

                // A target that is neither a model element nor a presentation passes through beginTransaction and
                // endTransaction with nothing changed.
                if (target instanceof UModelElement) {


                            if (aliasKind == 2) {

                                // ER attributes go through a SimpleERAttribute wrapper over the
                                // model instead of LabelAliasAccessor.
                                if (target instanceof ERAttribute) {
                                    SimpleERAttribute sera =
                                        new SimpleERAttribute(
                                            model,
                                            (ERAttribute) target);
                                    sera.setAlias1(alias);

                                } else {

                                LabelAliasAccessor
                                    .setAlias1((UModelElement)
                                    target, alias);
                                }

                            } else {

                                if (target instanceof ERAttribute) {

                                    SimpleERAttribute sera =
                                        new SimpleERAttribute(
                                            model,
                                            (ERAttribute) target);
                                    sera.setAlias2(alias);

                                } else {

                                        LabelAliasAccessor
                                       .setAlias2((UModelElement)
                                          target, alias);
                                        }

                            }

                } else if (target instanceof IUPresentation) {

                    // Presentations use the separate presentation alias setters, with the same 2
                    // or 3 choice.
                    if (aliasKind == 2) {

                        LabelAliasAccessor
                            .setPresentationAlias1((IUPresentation) target, alias);
                    } else {
                        LabelAliasAccessor
                            .setPresentationAlias2((IUPresentation) target, alias);
                    }

                }
                model.endTransaction();
            } catch (BadTransactionException ex) {
                // A BadTransactionException is shown here. Other exceptions run abortTransaction and go to the
                // outer catch.
                MessageDialogs.showException(ex);
                model.abortTransaction();
            } catch (Exception ex) {
                model.abortTransaction();
                throw ex;
            }
            finally {
            }
        }

        catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }

    /**
     * Any value other than 2 or 3 makes execute return before a transaction is opened.
     */
    public void setAliasKind(int arg0) {
        aliasKind = arg0;
    }

    public void setTreeNode(JomtTreeNode arg0) {
        treeNode = arg0;
    }

}
