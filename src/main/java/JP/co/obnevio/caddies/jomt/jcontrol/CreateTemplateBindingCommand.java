/*
 * Creates a template binding relation between two classifiers on a diagram. execute checks its
 * inputs and canExecute, optionally opens a transaction, builds or reuses the model element
 * through createElement, registers the relation presentation with its ends, normalizes both ends
 * and the binding, and commits. createElement can switch an interface end to a partner
 * presentation, which is why the ends are attached to the relation only after it runs. The
 * notifier is refreshed on every outcome, and each failure clears errorElement and aborts only
 * when this command owns the transaction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateBinding;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

/**
 * テンプレート結合作成コマンド。
 *
 */

public class CreateTemplateBindingCommand extends CreateRelationCommand {

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        Project project = AppContext.ProjectHolder.getCurrentProject();
        EntityStore doc = project.doc;
        try {
            if (relationPresentation == null) {
                return;
            }
            if (doc == null) {
                return;
            }
            if (sourcePresentation == null) {
                return;
            }
            if (targetPresentation == null) {
                return;
            }
            // Each early return happens before any transaction is opened, so nothing needs to be
            // rolled back.
            if (!canExecute()) {
                return;
            }

            try {
                if (transactional) {
                    doc.beginTransaction();
                }

                // This call must precede the two setters below: createElement may replace
                // sourcePresentation or targetPresentation with an interface partner, and the
                // relation is then re-attached to whichever presentations remain.
                UModelElement modelElement = createElement(doc);

                doc.addEntity(relationPresentation);
                relationPresentation.setSourcePresentation(sourcePresentation);
                relationPresentation.setTargetPresentation(targetPresentation);

                if (sourcePresentation instanceof ILabelPresentation) {
                    ((ILabelPresentation) sourcePresentation).resize();
                }
                if (relationPresentation instanceof ILabelPresentation) {
                    ((ILabelPresentation) relationPresentation).resize();
                }

                // Both presentations are non-null at this point, so the models behind the
                // presentations are normalized rather than sourceElement or targetElement.
                ensureEndsWellFormed();
                SimpleDiagram sd = new SimpleDiagram(doc, diagram);
                initPresentation(relationPresentation);
                // modelElement is null when an end's model is missing, and the presentation is
                // still added in that case.
                sd.addPresentation(relationPresentation, modelElement);

                // テンプレート結合
                if (modelElement != null){
                    modelElement.ensureWellFormed();
                }

                JomtUtilities.compareStereotypeAndsetTagValue(modelElement);

                if (transactional) {
                    doc.endTransaction();
                }
                if (AppContext.Notifier != null) {
                    AppContext.Notifier.refresh(notifyOnCommit);
                }
            } catch (BadTransactionException ex) {
                MessageDialogs.showException(ex);
                // When the caller owns the transaction, errorElement is left alone and nothing is
                // aborted; only the dialog is shown.
                if (transactional) {
                    errorElement = null;
                    doc.abortTransaction();
                }
            } catch (IllegalModelTypeException e) {
                MessageDialogs.showException(e);
                if (transactional) {
                    errorElement = null;
                    doc.abortTransaction();
                }
            } catch (UMLSemanticsException ex) {
                // Semantic and ER errors are shown as plain messages under their category key
                // rather than as an exception dialog.
                MessageDialogs.showError("uml", ex.getMessage());
                if (transactional) {
                    errorElement = null;
                    doc.abortTransaction();
                }
            } catch (ERException ex) {
                MessageDialogs.showError("er", ex.getMessage());
                if (transactional) {
                    errorElement = null;
                    doc.abortTransaction();
                }
            } catch (Exception ex) {
                if (transactional) {
                    errorElement = null;
                    doc.abortTransaction();
                }
                // The exception is rethrown after rollback so the outer handler shows it; the
                // finally block below still runs first.
                throw ex;
            } finally {
                // This runs on every outcome, including after the refresh already done on success.
                if (AppContext.Notifier != null) {
                    AppContext.Notifier.refresh(notifyOnCommit);
                }
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * 結合の両端のモデルを再構成します。
     */
    private void ensureEndsWellFormed() {
        // For each end, a presentation takes precedence over a bare element, and an end with
        // neither is skipped.
        if (sourcePresentation != null) {
            sourcePresentation.getModel().ensureWellFormed();
        } else if (sourceElement != null) {
            sourceElement.ensureWellFormed();
        }
        if (targetPresentation != null) {
            targetPresentation.getModel().ensureWellFormed();
        } else if (targetElement != null) {
            targetElement.ensureWellFormed();
        }
    }

    /*
     * @see CreateRelationCommand.checkWellFormed()
     */
    @Override
    protected void checkWellFormed() {
        ensureEndsWellFormed();
        createdElement.ensureWellFormed();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected UModelElement createElement(EntityStore es) {

        UClassifier newSource = null;
        if (sourcePresentation != null) {
            // Ends are cast to UClassifier, so a model of any other type throws
            // ClassCastException, which execute's generic handler reports.
            newSource = (UClassifier) sourcePresentation.getModel();
            relationPresentation.setSourcePresentation(sourcePresentation);
        } else if (sourceElement != null) {
            newSource = (UClassifier) sourceElement;
        }

        UClassifier newTarget = null;
        if (targetPresentation != null) {
            newTarget = (UClassifier) targetPresentation.getModel();
            relationPresentation.setTargetPresentation(targetPresentation);
        } else if (targetElement != null) {
            newTarget = (UClassifier) targetElement;
        }
        UModelElement ownerElement = getOwnerElement();
        // An owner that is already a template binding is returned as is, so no new binding is
        // created and no interface swap happens.
        if (ownerElement instanceof UTemplateBinding) {
            return ownerElement;
        } else if (newSource == null || newTarget == null) {
            return null;
        } else {
            UTemplateBinding binding =
               new SimpleTemplateBinding(es).createTemplateBinding(
                        newSource, newTarget);

            // ソースかターゲットのどっちはインタフェースであれば、
            // 入れ替わるの処理を行う
            if (sourcePresentation != null && PresentationCheck.isInterface(newSource)) {
                swapPartner((IClassifierPresentation)sourcePresentation);
                // icp is read after swapPartner, so the end-point change applies to the partner
                // when one was swapped in, and otherwise to the original presentation.
                IClassifierPresentation icp = (IClassifierPresentation)sourcePresentation;
                icp.changeEndPointForIF();
            }
            if (targetPresentation != null && PresentationCheck.isInterface(newTarget)) {
                swapPartner((IClassifierPresentation)targetPresentation);
                IClassifierPresentation icp = (IClassifierPresentation)targetPresentation;
                icp.changeEndPointForIF();
            }

            return binding;
        }
    }

    /**
     * ＩＦモデル要素のプレゼンテーションを入れ替わる処理を行う
     */
    private void swapPartner(IClassifierPresentation icp) {
        for (Object partner : icp.getPartner()) {
            IClassifierPresentation icp2 = (IClassifierPresentation)partner;
            // Only the first partner whose notation type is 1 is used; with no such partner, the
            // end stays unchanged.
            if (icp2.getNotationType() != 1) {
                continue;
            } else {
                // 表記タイプが1のパートナーと入れ替える
                if (icp == sourcePresentation) {
                    sourcePresentation = icp2;
                } else {
                    targetPresentation = icp2;
                }
                break;
            }
        }
    }
}
