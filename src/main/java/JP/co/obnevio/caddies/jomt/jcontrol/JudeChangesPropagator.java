package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.util.ChangesPropagator;
import JP.co.obnevio.caddies.uml.util.ExObservable;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * JUDE変更通知実装クラス。
 */
public class JudeChangesPropagator implements ChangesPropagator {

    private boolean propagatingToTyped;

    /**
     * Does nothing while no project is open, so model edits made before a project exists are never
     * registered with the entity store.
     */
    @Override
    public void setChanged(ExObservable o) {
        if (AppContext.ProjectHolder.getCurrentProject() == null) {
            return;
        }
        if (o instanceof UAttribute) {
            doSetChangedForPrimaryKey((UAttribute) o);
        } else if (o instanceof UOperation) {
            doSetChangedForPort((UOperation) o);
        } else if (o instanceof UTaggedValue) {
            doSetChangedForTaggedValue((UTaggedValue) o);
        } else if (o instanceof UGeneralization) {
            doSetChangedForGeneralization((UGeneralization) o);
        } else if (o instanceof ULinkEnd && ((ULinkEnd) o).getLink() != null) {
            // a link end's role name, navigability and aggregation are drawn by its link's line
            propagate(((ULinkEnd) o).getLink());
        } else if (o instanceof UTransition && ((UTransition) o).getInternalTransitionInv() != null) {
            // an internal transition's text is drawn in its state
            propagate(((UTransition) o).getInternalTransitionInv());
        } else if (o instanceof UAssociationEnd && ((UAssociationEnd) o).getAssociation() != null) {
            // an end's navigability and aggregation are drawn by its association's line
            propagate(((UAssociationEnd) o).getAssociation());
        } else if (o instanceof UClassifier && !(o instanceof UPrimitive) && !propagatingToTyped) {
            doSetChangedForTypedFeatures((UClassifier) o);
        }
    }

    /**
     * A classifier's name is drawn in the rows of the classes whose attributes, parameters or
     * return types it types, and in the part rows of the classes at the other end of its
     * association ends (an end's owner): those classes are notified (not the classes typed by them
     * in turn; a primitive, shared by every project and never renamed, tells none). So are the
     * typed elements and ends themselves (a part's shape), its instances and its classifier roles,
     * whose shapes draw its name after theirs, and the object flow states typed by a
     * classifier-in-state of it (a data flow diagram's external entity or data store draws its name).
     */
    private void doSetChangedForTypedFeatures(UClassifier type) {
        propagatingToTyped = true;
        try {
            List typedFeatures = new ArrayList(type.getTypeInv());
            typedFeatures.addAll(type.getAssociationEnds());
            typedFeatures.addAll(type.getClassifierInv());
            typedFeatures.addAll(type.getBaseInv());
            for (Object typed : typedFeatures) {
                Object feature = typed instanceof UParameter ? ((UParameter) typed).getBehavioralFeature() : typed;
                if (feature instanceof UFeature && ((UFeature) feature).getOwner() != null) {
                    propagate(((UFeature) feature).getOwner());
                }
                propagate((IExObservable) typed);
                if (typed instanceof UClassifierInState) {
                    for (Object state : ((UClassifierInState) typed).getTypeInv()) {
                        propagate((IExObservable) state);
                    }
                }
            }
        } finally {
            propagatingToTyped = false;
        }
    }

    /**
     * A changed generalization affects the subtype and every class below it; the supertype is not
     * notified.
     */
    private void doSetChangedForGeneralization(UGeneralization o) {
        // 継承線を取得
        UGeneralization generalization = o;
        // 継承先の取得
        Object subtype = generalization.getSubtype();
        UClassifier subE = null;
        if (subtype instanceof UClassifier) {
            subE = (UClassifier) subtype;
        }
        if (subE == null) {
            return;
        }

        // 継承先＋その子孫を取得する
        List descendances = new ArrayList();
        descendances.add(subE);
        addChilds(subE, descendances);

        // The subtype itself comes first in the list, so it is notified before its descendants.
        for (Object object : descendances) {
            // 継承先＋その子孫に変更を通知
            propagate((UClassifier) object);
        }
    }

    /**
     * Only the descendants of the owning class are notified, not the owner itself.
     */
    private void doSetChangedForPrimaryKey(UAttribute o) {
        UAttribute attr = o;
        // UAttribute の所有クラスを取得
        UClassifier _class = attr.getOwner();
        if (_class == null) {
            return;
        }

        // 子孫要素を取得する
        // 見つかったクラスの子すべてに変更を通知する
        List tmp = new ArrayList();
        addChilds(_class, tmp);

        for (Object object : tmp) {
            propagate((UClassifier) object);
        }
    }

    /**
     * 全ての子孫を追加する
     *
     * @param _class 子孫を探すクラス
     * @param descendances 子孫の追加先
     */
    private void addChilds(UClassifier _class, List descendances) {
        // Walks the specializations depth first, so every descendant is appended after its parent.
        List descendance = _class.getSpecializations();
        for (Iterator ite = descendance.iterator(); ite.hasNext();) {
            UGeneralization gen = (UGeneralization) ite.next();
            Object subtype = gen.getSubtype();
            if (subtype instanceof UClassifier) {
                // The contains check keeps a class that is reached through several generalization
                // paths from being added twice, and stops the recursion on a cycle.
                if (!descendances.contains(subtype)) {
                    // 直下の子を追加
                    descendances.add(subtype);
                    addChilds((UClassifier) subtype, descendances);
                }
            }
        }
    }

    private void doSetChangedForTaggedValue(UTaggedValue o) {
        UTaggedValue tv = o;
        // タグ付き値に対応するUMLを取得する
        Object uml = tv.getInvTaggedValue();
        // Only tagged values that belong to an attribute lead to a notification; any other tagged
        // value is ignored.
        if (uml instanceof UAttribute) {
            // UAttributeの所属するクラスを取得する
            UClassifier owner = ((UAttribute) uml).getOwner();
            if (owner == null) {
                return;
            }
            propagate(owner);
        }
    }

    private void doSetChangedForPort(UOperation o) {
        UOperation oper = o;
        UClassifier owner = oper.getOwner();
        if (owner == null) {
            return;
        }

        propagate(owner);
    }

    /**
     * The change is registered with the entity store before the element's own changed flag is set.
     */
    private void propagate(IExObservable tar) {
        // 変更を通知する
        EntityStore.markModified(tar);
        tar.setChanged();
    }
}
