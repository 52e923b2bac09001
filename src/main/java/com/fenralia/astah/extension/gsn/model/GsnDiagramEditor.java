/*
 * Moves a group of presentations from one diagram to another and prunes presentations a diagram
 * should not hold. movePresentation drives a move. It first strips containment links whose parent
 * package does not own the moved element. It then records each moving relationship's ends, each
 * member's package container when that package also moves, and the moving models each note
 * annotates. Only after that does move transfer the presentations, and the records are applied
 * again afterward. The two getMoveTarget methods build the group for a caller: one picks elements
 * and relationships, the other picks the notes and note anchors that go with them.
 */
package com.fenralia.astah.extension.gsn.model;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jutil.PresentationFilter;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * ダイアグラム編集に関するヘルパークラスです。
 * <p>
 * このクラスは、ダイアグラム編集に共通する処理を行います。<br>
 *</p>
 *
 */
public class GsnDiagramEditor {
   
    /**
     * 指定されたダイアグラム上の、集団の、移動のルートとなる表示要素のリストを返します。<br>
     * 返されるリストには、リレーションシップとその他の集団に含まれるモデル要素の表示要素のみが
     * 含まれます。<br>
     * <p>
     * 第二引数にダイアグラムに含まれないモデル要素を含めてもかまいません。<br>
     * </p>
     * 
     * @param diagram 表示要素を取得するダイアグラム
     * @param srcElements 移動対象のモデル要素の集団
     * @return 表示要素のリスト 
     */
    public static List getMoveTargetPresentations(UDiagram diagram, Collection srcElements) {
        List presentations = new ArrayList();
        // A null diagram or collection gives an empty list rather than an exception.
        if (diagram == null || srcElements == null) {
            return presentations;
        }
        Iterator iterator = diagram.getPresentations().iterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();
            // Relationships are tested first and judged only by their two ends, never by their own
            // model. A relationship with just one end in the group is left out.
            if (object instanceof IBinaryRelationPresentation) {
                IBinaryRelationPresentation pre = (IBinaryRelationPresentation) object;
                if (srcElements.contains(pre.getSourcePresentation().getModel())
                    && srcElements.contains(pre.getTargetPresentation().getModel())) {
                    presentations.add(pre);
                }
            } else if (object instanceof IUPresentation) {
                IUPresentation pre = (IUPresentation) object;
                if (srcElements.contains(pre.getModel())) {
                    presentations.add(pre);
                }
            }
        }
        return presentations;
    }

    /**
     * 指定されたダイアグラム上の、集団の移動に伴う、ノート表示要素のリストを返します。<br>
     * <p>
     * 第二引数とヂ三引数にダイアグラムに含まれないモデル要素を含めてもかまいません。<br>
     * </p>
     * 
     * @param diagram ノートを取得するダイアグラム
     * @param movingPresentations 移動対象の表示要素のリスト
     * @param srcElements 移動対象のモデル要素の集団
     * @return 表示要素のリスト 
     */
    public static List getMoveTargetNotePresentations(UDiagram diagram,
            List movingPresentations, Collection srcElements) {
        List presentations = new ArrayList();
        if (diagram == null || movingPresentations == null || srcElements == null) {
            return presentations;
        }
        Iterator iterator = diagram.getPresentations().iterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();
            if (object instanceof INoteAnchorPresentation) {
                INoteAnchorPresentation pre = (INoteAnchorPresentation) object;
                IUPresentation source = pre.getSourcePresentation();
                IUPresentation target = pre.getTargetPresentation();
                // First case: the anchor's source is already among the moving presentations and
                // the target's model is in the group.
                if (movingPresentations.contains(source)
                    && srcElements.contains(target.getModel())) {
                    presentations.add(pre);
                } else if (srcElements.contains(source.getModel())
                    && movingPresentations.contains(target)) {
                    presentations.add(pre);
                } else if (srcElements.contains(source.getModel())
                    && srcElements.contains(target.getModel())) {
                    presentations.add(pre);
                }
            } else if (object instanceof INotePresentation) {
                INotePresentation pre = (INotePresentation) object;
                if (srcElements.contains(pre.getModel())) {
                    presentations.add(pre);
                }
            }
        }
        return presentations;
    }

    /**
     * 指定した表示要素の集団を、指定したコピー元のダイアグラムから、
     * 指定のコピー先のダイアグラムに移動させます。<br>
     * 集団に含まれるパッケージをコンテナとする要素は、元のコンテナを維持します。<br>
     * 集団のノートを、コメントとしてモデルを持ち直します。<br>
     * 集団のリレーションシップの始点と終点を維持します。<br>
     * ノートの注釈対象を、コピー先のダイアグラムと、移動対象のモデル要素に付け替えます。<br>
     * 
     * <p>
     * コピー元ダイアグラムから移動対象以外のモデル要素を削除しません。<br>
     * </p>
     * 
     * @param model モデルストア
     * @param pkgDiagram コピー元のダイアグラム
     * @param copyDiagram コピー先のダイアグラム
     * @param srcElements 移動対象の集団
     * @throws IllegalModelTypeException 不正なモデルがコピーされそうになったときのエラー
     */
    public static void movePresentation(EntityStore model, UDiagram pkgDiagram, UDiagram copyDiagram,
            List srcElements) throws IllegalModelTypeException {
        // Any null argument makes the whole move a no-op.
        if (model == null || pkgDiagram == null || copyDiagram == null || srcElements == null) {
            return;
        }
        // Containment links are pruned before anything is recorded, so the records never refer to
        // links that would be judged illegal.
        GsnDiagramEditor.removeIllegalContainmentPresentations(srcElements);

        // These four maps capture the relationship ends, package containers and note annotations
        // before move changes the diagrams. For notes this must happen first, because move gives
        // each note a new comment model.
        Map sourceMap = getReconnectSources(srcElements);
        Map targetMap = getReconnectTargets(srcElements);
        Map containerMap = getContainers(srcElements);
        Map usecaseMap = getRestAnnotatedElements(srcElements);

        // The group is taken from pkgDiagram and placed on copyDiagram.
        move(model, pkgDiagram, copyDiagram, srcElements);

        // Each moved relationship gets back the source and target presentations recorded before
        // the move.
        reconnectRelationship(srcElements, sourceMap, targetMap);

        // Package containers are set again, then note annotations. The annotation step re-points
        // each recorded note at the copy diagram's namespace and its moving models.
        resetContainer(srcElements, containerMap);
        resetAnnotatedElements(model, pkgDiagram, copyDiagram, usecaseMap);
    }

    /**
     * 指定のダイアグラムから、不正である表示要素を削除します。<br>
     * 
     * @param model モデルストア
     * @param diagram ダイアグラム
     * 
     */
    public static void removeIllegalPresentations(EntityStore model,
            UDiagram diagram) {
        List illegalPres = getIllegalPresentations(diagram);
        SimpleDiagram sDiagram = new SimpleDiagram(model, diagram);
        Iterator iterator = illegalPres.iterator();
        while (iterator.hasNext()) {
            IUPresentation pre = (IUPresentation) iterator.next();
            // The presentation is isolated before it is removed from the diagram.
            pre.isolate();
            sDiagram.removePresentation(pre);
        }
    }

    private static List getIllegalPresentations(UDiagram diagram) {
        List illegalPres = new ArrayList();
        if (diagram == null || diagram.getPresentations() == null
            || diagram.getPresentations().size() == 0) {
            return illegalPres;
        }
        // Starts from a copy of every presentation on the diagram, so the diagram's own list is
        // not altered by removeAll.
        illegalPres.addAll(diagram.getPresentations());
        // Whatever PresentationFilter.getValidPresentations keeps counts as legal; everything else on the diagram is removed.
        List legalPres = PresentationFilter.getValidPresentations(
            illegalPres, true);
        // The remainder is everything the filter did not keep; a null or empty diagram gives an
        // empty list.
        illegalPres.removeAll(legalPres);
        return illegalPres;
    }

    private static Map getReconnectTargets(List srcElements) {
        // Keys are the relationship presentations and values their current targets. Every entry of
        // srcElements is cast to IUPresentation, so the list must hold only those.
        Map targetMap = new HashMap();
        Iterator iterator = srcElements.iterator();
        while (iterator.hasNext()) {
            IUPresentation pre = (IUPresentation) iterator.next();
            if (pre instanceof IBinaryRelationPresentation) {
                IBinaryRelationPresentation rel = (IBinaryRelationPresentation) pre;
                targetMap.put(rel, rel.getTargetPresentation());
            }
        }
        return targetMap;
    }

    private static Map getReconnectSources(List srcElements) {
        // Same as getReconnectTargets but records each relationship's current source.
        Map sourceMap = new HashMap();
        Iterator iterator = srcElements.iterator();
        while (iterator.hasNext()) {
            IUPresentation pre = (IUPresentation) iterator.next();
            if (pre instanceof IBinaryRelationPresentation) {
                IBinaryRelationPresentation rel = (IBinaryRelationPresentation) pre;
                sourceMap.put(rel, rel.getSourcePresentation());
            }
        }
        return sourceMap;
    }

    private static Map getContainers(List srcElements) {
        Map containerMap = new HashMap();
        Iterator iterator = srcElements.iterator();
        while (iterator.hasNext()) {
            IUPresentation pre = (IUPresentation) iterator.next();
            if (pre instanceof IJomtPresentation) {
                IJomtPresentation jpre = (IJomtPresentation) pre;
                IRectPresentation container = jpre.getContainer();
                // A container is recorded only if it is a package presentation that is itself part
                // of the moving group. Members of packages that stay behind get no entry.
                if (container instanceof IPackagePresentation
                    && srcElements.contains(container)) {
                    containerMap.put(jpre, (IPackagePresentation)container);
                }
            }
        }
        return containerMap;
    }

    private static void reconnectRelationship(List srcElements, Map sourceMap,
            Map targetMap) {
        Iterator iterator = srcElements.iterator();
        while (iterator.hasNext()) {
            IUPresentation pre = (IUPresentation) iterator.next();
            if (pre instanceof IBinaryRelationPresentation) {
                IBinaryRelationPresentation rel = (IBinaryRelationPresentation) pre;
                // If a relationship is missing from the maps, get returns null and that null is
                // passed to the setter.
                rel.setSourcePresentation((IUPresentation) sourceMap.get(rel));
                rel.setTargetPresentation((IUPresentation) targetMap.get(rel));
            }
        }
    }

    private static void resetContainer(List srcElements, Map containerMap) {
        Iterator iterator = srcElements.iterator();
        while (iterator.hasNext()) {
            IUPresentation pre = (IUPresentation) iterator.next();
            if (pre instanceof IJomtPresentation) {
                IJomtPresentation jpre = (IJomtPresentation) pre;
                IPackagePresentation container = (IPackagePresentation) containerMap.get(jpre);
                // Members without a recorded package container keep whatever container they have
                // after the move.
                if (container == null) {
                    continue;
                }
                jpre.setContainer(container);
                // The link is set from both sides: the member points at the package and the
                // package lists the member.
                container.addSubElement(jpre);
            }
        }
    }

    private static void move(EntityStore model, UDiagram pkgDiagram,
            UDiagram copyDiagram, List srcElements) throws IllegalModelTypeException {
        SimpleDiagram sourceSDiagram = new SimpleDiagram(model, pkgDiagram);
        SimpleDiagram copySDiagram = new SimpleDiagram(model, copyDiagram);

        Iterator iterator = srcElements.iterator();
        while (iterator.hasNext()) {
            IUPresentation pre = (IUPresentation) iterator.next();
            // The model is read before a note's model is replaced, so addPresentation below
            // receives the note's previous model.
            UModelElement element = pre.getModel();
            if (pre instanceof INotePresentation) {
                setDummyUComment(model, pre, element);
            }
            // Each presentation is taken off the source diagram, added to the entity store and
            // then added to the copy diagram, in that order.
            sourceSDiagram.removePresentation(pre);
            model.addEntity(pre);
            copySDiagram.addPresentation(pre, element);
        }
    }

    private static void setDummyUComment(EntityStore model,
            IUPresentation pre, UModelElement element)
            throws IllegalModelTypeException {
        UComment comment = 
            new SimpleComment(model).createComment(element.getNamespace());
        pre.setModel(comment);
    }

    private static void removeIllegalContainmentPresentations(List srcElements) {
        Iterator iterator = srcElements.iterator();
        while (iterator.hasNext()) {
            IUPresentation pre = (IUPresentation) iterator.next();
            if (pre instanceof IJomtPresentation) {
                IJomtPresentation jpre = (IJomtPresentation) pre;
                UModelElement element = jpre.getModel();
                List containments = getContainmentPresentations(element);
                Iterator it = containments.iterator();
                while (it.hasNext()) {
                    IContainmentPresentation contain = (IContainmentPresentation) it.next();
                    // Each containment is tested against the moving element's model and removed
                    // when its parent package does not own that element.
                    if (isIllegalContainment(contain, element)) {
                        contain.remove();
                    }
                }
            }
        }
    }

    private static boolean isIllegalContainment(IContainmentPresentation contain,
            UModelElement element) {
        UModelElement model = contain.getParentPresentation().getModel();
        // Containments whose parent is not a package, or whose parent is the element itself, are
        // never treated as illegal.
        if (!(model instanceof UPackage) || model == element) {
            return false;
        }
        UPackage pkg = (UPackage) model;
        List list = pkg.getAllOwnedElements();
        // Ownership is checked through getAllOwnedElements, so any element found in the package's
        // full owned list keeps its containment.
        if (list.contains(element)) {
            return false;
        }
        return true;
    }

    private static List getContainmentPresentations(UModelElement element) {
        List result = new ArrayList();
        if (element == null) {
            return result;
        }
        // Scans every presentation of the model, not only the moving one, so containments on any
        // diagram showing this element are collected.
        List presentations = element.getPresentations();
        Iterator iterator = presentations.iterator();
        while (iterator.hasNext()) {
            Object presentation = iterator.next();
            if (!(presentation instanceof IUPresentation)) {
                continue;
            }
            IUPresentation pre = (IUPresentation) presentation;
            // Containment links are found among each presentation's clients; other client types
            // are skipped.
            List clients = pre.getClients();
            Iterator iterator2 = clients.iterator();
            while (iterator2.hasNext()) {
                Object object = iterator2.next();
                if (object instanceof IContainmentPresentation) {
                    IContainmentPresentation contain = (IContainmentPresentation) object;
                    result.add(contain);
                }
            }
        }
        return result;
    }

    private static Map getRestAnnotatedElements(List srcElements) {
        Map result = new HashMap();
        // The models of all moving presentations; an annotated element is recorded only if it
        // appears here.
        List list = getMoveAllModels(srcElements);
        Iterator iterator = srcElements.iterator();
        while (iterator.hasNext()) {
            IUPresentation pre = (IUPresentation) iterator.next();
            if (pre instanceof INotePresentation) {
                // The cast assumes each note presentation's model is a UComment.
                UComment note = (UComment) pre.getModel();
                List annotatedModels = note.getAnnotatedElement();
                Iterator it = annotatedModels.iterator();
                while (it.hasNext()) {
                    UModelElement annotated = (UModelElement) it.next();
                    if (list.contains(annotated)) {
                        // Builds one list per comment in annotation order. A note with no moving
                        // annotated element gets no entry and is left untouched by
                        // resetAnnotatedElements.
                        if (result.containsKey(note)) {
                            ((List) result.get(note)).add(annotated);
                        } else {
                            List list2 = new ArrayList();
                            list2.add(annotated);
                            result.put(note, list2);
                        }
                    }
                }
            }
        }
        return result;
    }

    private static List getMoveAllModels(List srcElements) {
        List models = new ArrayList();
        Iterator iterator = srcElements.iterator();
        while (iterator.hasNext()) {
            IUPresentation pre = (IUPresentation) iterator.next();
            UModelElement element = pre.getModel();
            // Presentations with a null model add nothing, so they cannot match an annotated
            // element.
            if (element != null) {
                models.add(element);
            }
        }
        return models;
    }

    private static void resetAnnotatedElements(EntityStore model, UDiagram pkgDiagram,
            UDiagram copyDiagram, Map annotatedMap) {
        Iterator iterator = annotatedMap.keySet().iterator();
        while (iterator.hasNext()) {
            UComment note = (UComment) iterator.next();
            List elements = (List) annotatedMap.get(note);
            // Drops the source diagram's namespace from the recorded list, so the copy diagram's
            // namespace, added next, takes its place.
            elements.remove(pkgDiagram.getNamespace());
            SimpleComment comment = new SimpleComment(model, note);
            // All annotations are cleared first, then the copy diagram's namespace is added,
            // followed by each recorded moving model.
            comment.removeAllAnnotatedElements();
            comment.addAnnotatedElement(copyDiagram.getNamespace());
            Iterator it = elements.iterator();
            while (it.hasNext()) {
                UModelElement element = (UModelElement) it.next();
                comment.addAnnotatedElement(element);
            }
        }
    }

}
