/*
 * Changes how a shared bundle of generalization or containment lines is attached, once the setters
 * have supplied the relation, an optional new source or target classifier, new end coordinates and
 * the bundled point. execute picks one of three paths. If a new target is set, only this line's
 * child end is moved. If a new source is set, every line of the shared group is moved to the new
 * parent. Otherwise only the coordinates are updated. All model and presentation edits run in one
 * EntityStore transaction on the current project, which is aborted and reported in a dialog on any
 * exception. For ER subtype lines, execute first refuses a reconnection that would duplicate an
 * existing subtype link.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.Iterator;
import java.util.List;

import unnamed.AbstractCommand;

/**
 * 共有点変更コマンド。
 */
public class ModSharedPntsCommand extends AbstractCommand {

    /**
     * The line being edited; its shared group supplies the bundle whose common source end and
     * bundled point are changed.
     */
    private IBinaryRelationPresentation relationPresentation;
    /**
     * New parent-side classifier; null means the source is not reconnected, and execute then falls
     * back to the target or endpoint-only path.
     */
    private IClassifierPresentation sourcePresentation = null;
    /**
     * New child-side classifier; when set, it takes precedence over sourcePresentation in execute.
     */
    private IClassifierPresentation targetPresentation = null;
    /**
     * Common point where the bundled lines meet; execute does nothing while it is null.
     */
    private Pnt2d bundledPoint;
    /**
     * Source-end coordinates, applied to the shared group rather than to a single line.
     */
    private double sourceX;
    private double sourceY;
    /**
     * Target-end coordinates for this line; reconnectSource also passes them to each grouped
     * line's setSourceEnd.
     */
    private double targetX;
    private double targetY;

    public ModSharedPntsCommand() {
        super();
    }

    /**
     * 変更対象の関係プレゼンテーションを設定する。
     *
     * @param relationPresentation 関係プレゼンテーション
     */
    public void setRelationPresentation(
            IBinaryRelationPresentation relationPresentation) {
        this.relationPresentation = relationPresentation;
    }

    /**
     * Sourceの新プレゼンテーションを設定する。
     *
     * @param sourceppres 新プレゼンテーション
     */
    public void setSourcePresentation(IClassifierPresentation sourceppres) {
        sourcePresentation = sourceppres;
    }

    /**
     * Targetの新プレゼンテーションを設定する。
     *
     * @param targetpres 新プレゼンテーション
     */
    public void setTargetPresentation(IClassifierPresentation targetpres) {
        targetPresentation = targetpres;
    }

    /**
     * 新たに設定されたbundledPointを設定する。
     *
     * @param bundledPoint bundledPoint。
     */
    public void setBundledPoint(Pnt2d bundledPoint) {
        this.bundledPoint = bundledPoint;
    }

    /**
     * 新たに設定されたsourceXとsourceYを設定する。
     *
     * @param x sourceX
     * @param y sourceY
     */
    public void setSourceEnd(double x, double y) {
        sourceX = x;
        sourceY = y;
    }

    /**
     * 新たに設定されたtargetXとtargetYを設定する。
     *
     * @param x targetX
     * @param y targetY
     */
    public void setTargetEnd(double x, double y) {
        targetX = x;
        targetY = y;
    }

    /**
     * コマンドを実行する。
     */
    @Override
    public void execute() {
        // The store is read before the null check, so a current project must exist even when the
        // command returns early.
        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
        // Both the relation and the bundled point are required; without them no transaction is
        // started and nothing changes.
        if (relationPresentation == null || bundledPoint == null) return;
        // For ER subtype lines, every line in the shared group is checked, because a source
        // reconnection moves all of them.
        if (relationPresentation instanceof IERSubtypeRelationshipPresentation) {
            IGeneralizationGroupPresentation compositePres = (IGeneralizationGroupPresentation) findSharedGroup(relationPresentation);
            for (int i = 0; i < compositePres.getSharedPresentations().size(); i++) {
                IERSubtypeRelationshipPresentation stPres = (IERSubtypeRelationshipPresentation) compositePres.getSharedPresentations().get(i);
                // One conflicting line is enough to stop the whole command before any transaction
                // begins.
                if (hasExistingSubtypeLink(stPres)) {
                    MessageDialogs.showError("er", "knob_bad_location.message");
                    // 既にサブタイプリレーションが存在します。
                    return;
                }
            }
        }
        try {
            // Grouping the edits in one transaction lets abortTransaction undo a partial
            // reconnection if a later step throws.
            doc.beginTransaction();

            // Only one path runs: a new target wins over a new source, and the endpoint-only
            // update is used when neither is set.
            if (targetPresentation != null) {
                reconnectTarget();
            } else if (sourcePresentation != null) {
                reconnectSource();
            } else {
                updateEndpoints();
            }
            doc.endTransaction();
        } catch (BadTransactionException e) {
            MessageDialogs.showException(e);
            doc.abortTransaction();
        } catch (UMLSemanticsException e1) {
            MessageDialogs.showError("uml", e1.getMessage());
            doc.abortTransaction();
        } catch (Exception e) {
            doc.abortTransaction();
            MessageDialogs.showException(e);
        }

    }

    /**
     * Returns the shared group of a generalization or containment line, and null for any other
     * relation type.
     */
    private ICompositeJomtPresentation findSharedGroup(IBinaryRelationPresentation pres) {
        ICompositeJomtPresentation group = null;
        if (pres instanceof IGeneralizationPresentation) {
            group = ((IGeneralizationPresentation) pres).getSharedGroup();
        } else if (pres instanceof IContainmentPresentation) {
            group = ((IContainmentPresentation) pres).getSharedGroup();
        }
        return group;
    }

    /**
     * エンドポイントを更新する。
     */
    private void updateEndpoints() {
        // The target end belongs to this line alone, but the source end and bundled point belong
        // to the group, so they are set there and shared by every line in it.
        relationPresentation.setTargetEnd(targetX, targetY);
        if (relationPresentation instanceof IGeneralizationPresentation) {
            IGeneralizationGroupPresentation gpres = ((IGeneralizationPresentation) relationPresentation).getSharedGroup();
            gpres.setSourceEnd(sourceX, sourceY);
            gpres.setBundledPoint(bundledPoint);
        } else if (relationPresentation instanceof IContainmentPresentation) {
            IContainmentGroupPresentation cpres = ((IContainmentPresentation) relationPresentation).getSharedGroup();
            cpres.setSourceEnd(sourceX, sourceY);
            cpres.setBundledPoint(bundledPoint);
        }
    }

    /**
     * Targetを結合する。
     */
    private void reconnectTarget() {
        // Rewires the model first and then the presentation, so the well-formedness checks at the
        // end see the new child on both sides.
        if (relationPresentation instanceof IGeneralizationPresentation) {
            UGeneralization gene = (UGeneralization) relationPresentation.getModel();
            SimpleGeneralization sgene = (SimpleGeneralization) SimpleUmlUtil.getSimpleUml(gene);
            UGeneralizableElement child = (UGeneralizableElement) targetPresentation.getModel();
            // ER subtype relationships get changeChild before the generic setChild, so their
            // ER-specific link is updated as well.
            if (sgene instanceof SimpleERSubtypeRelationship) {
                ((SimpleERSubtypeRelationship) sgene).changeChild((EREntity) child);
            }
            sgene.setChild(child);
            relationPresentation.setTargetPresentation(targetPresentation);
            relationPresentation.setTargetEnd(targetX, targetY);
            // The new child and the generalization are validated after the rewiring; a
            // UMLSemanticsException from here makes execute abort the transaction.
            child.ensureWellFormed();
            gene.ensureWellFormed();
        } else if (relationPresentation instanceof IContainmentPresentation) {
            // For containment, reconnecting the child means moving it into the namespace of the
            // line's existing parent.
            UGeneralizableElement child = (UGeneralizableElement) targetPresentation.getModel();
            UModelElement parent = ((IContainmentPresentation) relationPresentation).
                    getParentPresentation().getModel();
            SimpleModelElement schild = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(child);
            schild.setNamespace((UNamespace) parent, child);

            relationPresentation.setTargetPresentation(targetPresentation);
            relationPresentation.setTargetEnd(targetX, targetY);

            child.ensureWellFormed();
        }
    }

    /**
     * Originを結合する。
     */
    private void reconnectSource() {
        // 親側
        UGeneralizableElement parent = (UGeneralizableElement) sourcePresentation.getModel();
        // Every line in the group shares the source, so the group's ends are moved first and then
        // each member is re-parented.
        if (relationPresentation instanceof IGeneralizationPresentation) {
            IGeneralizationGroupPresentation gpres = ((IGeneralizationPresentation) relationPresentation).getSharedGroup();
            gpres.setSourceEnd(sourceX, sourceY);
            gpres.setBundledPoint(bundledPoint);
            Iterator itor = gpres.getElements().iterator();
            while (itor.hasNext()) {
                IGeneralizationPresentation pres = (IGeneralizationPresentation) itor.next();
                UGeneralization gene = (UGeneralization) pres.getModel();
                SimpleGeneralization sgene = (SimpleGeneralization) SimpleUmlUtil.getSimpleUml(gene);
                // As with the target path, ER subtype relationships are told of the new parent
                // before the generic setParent.
                if (sgene instanceof SimpleERSubtypeRelationship) {
                    ((SimpleERSubtypeRelationship) sgene).changeParent((EREntity) parent);
                }
                sgene.setParent(parent);
                pres.setSourcePresentation(sourcePresentation);
                pres.setSourceEnd(targetX, targetY);
                gene.ensureWellFormed();
            }
        } else if (relationPresentation instanceof IContainmentPresentation) {

            // Containment groups are handled the same way: each grouped child is moved into the
            // new parent's namespace.
            IContainmentGroupPresentation cgpres = ((IContainmentPresentation) relationPresentation).getSharedGroup();
            cgpres.setSourceEnd(sourceX, sourceY);
            cgpres.setBundledPoint(bundledPoint);
            Iterator itor = cgpres.getElements().iterator();
            while (itor.hasNext()) {
                IContainmentPresentation cpres = (IContainmentPresentation) itor.next();
                UModelElement child = cpres.getChildPresentation().getModel();
                SimpleModelElement schild = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(child);
                schild.setNamespace((UNamespace) parent, child);
                cpres.setSourcePresentation(sourcePresentation);
                cpres.setSourceEnd(targetX, targetY);
            }
        }
        // The new parent is validated once, after all grouped lines point to it.
        parent.ensureWellFormed();

    }

    /**
     * Reports whether reconnecting stPres would create an ER subtype link that already exists. If
     * both a new source and a new target are set, it returns false. With a new source it scans the
     * new entity's specializations for stPres's sub entity. With a new target it scans the new
     * entity's generalizations for stPres's super entity. For example, if line A→B is dragged so
     * that its source is C, and C already has subtype B, the result is true.
     */
    private boolean hasExistingSubtypeLink(IERSubtypeRelationshipPresentation stPres) {

        if (sourcePresentation != null && targetPresentation != null) {
            return false;
        }

        if (sourcePresentation != null) {
            EREntity topPres = (EREntity) stPres.getSubPresentation().getModel();
            EREntity topEntity = (EREntity) sourcePresentation.getModel();
            List specializations = topEntity.getSpecializations();
            Iterator iter2 = specializations.iterator();
            ERSubtypeRelationship spec;
            while (iter2.hasNext()) {
                spec = (ERSubtypeRelationship) iter2.next();
                // Identity comparison: the link counts only if it refers to the same entity
                // object.
                if (spec.getSubtype() == topPres) {
                    return true;
                }
            }
        }

        if (targetPresentation != null) {
            EREntity topPres = (EREntity) stPres.getSuperPresentation().getModel();
            EREntity bottomEntity = (EREntity) targetPresentation.getModel();
            List generalizations = bottomEntity.getGeneralizations();
            Iterator iter2 = generalizations.iterator();
            ERSubtypeRelationship generalization;
            while (iter2.hasNext()) {
                generalization = (ERSubtypeRelationship) iter2.next();
                if (generalization.getSupertype() == topPres) {
                    return true;
                }
            }
        }

        return false;

    }

}
