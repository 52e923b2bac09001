/*
 * Updates models saved at version 20 or earlier. It adds frames to diagrams that need them, puts
 * each activity graph's partitions under a new top partition, and then shifts swimlanes and
 * diagram elements to fit. doCorrect reads the model version, assuming 14 when no management info
 * exists, and does nothing for versions above 20. correctStore runs adjustFrames before
 * adjustActivityGraphs. Both methods record the diagrams and contexts they touch in
 * changedElements and the owner package ids in packageIds, each entry held only once.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManageInfo;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jutil.PartitionFactory;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.List;

/**<p>UML2対応修正コマンド</p>
 * @see CorrectModelCommand
 */
public class CorrectUML2Command extends CorrectModelCommand {
    //処理中のモデルに対するpackage Id 格納用
    private List packageIds = new ArrayList();
    /**
     * Diagrams and activity graph contexts touched during correction, each held once.
     */
    private List changedElements = new ArrayList();
    private List pendingList = new ArrayList();
    /**
     * Set to true only after correctForVersion returns; an early return or an exception leaves it
     * false.
     */
    private boolean done = false;

    @Override
    protected void doCorrect() throws IllegalModelTypeException {
        if (project == null) {
            return;
        }

        // Version assumed when the store has no model management info; since it is at most 20,
        // such models are always corrected.
        int mVersion = 14;
        ModelManageInfo mInfo = project.doc.getModelManageInfo();
        if (mInfo != null) {
        	mVersion = mInfo.getCurrentModelVersion();
        	// Models above version 20 are left untouched: version 21 returns here, while version
        	// 20 is corrected.
        	if (mVersion > 20) {
        		return;
        	}
        }
        JomtEntityStore store = project.doc;

        SimpleUmlUtil.setEntityStore(store);
        correctForVersion(store, mVersion);
        done = true;
    }

    /**
     * <p>モデルバージョンが 20 以下の場合に補正する</p>
     * @param store 補正対象の JomtEntityStore
     * @param version モデル情報に格納されたモデルバージョン
     */
    private void  correctForVersion(JomtEntityStore store, int version) {
        if (version <= 20) {
            correctStore(store);
        }
    }

    private void  correctStore(JomtEntityStore store) {
        adjustFrames(store);
        adjustActivityGraphs(store);
    }

    /**
     * 必要なダイアグラムにフレームを追加します。
     */
    private void  adjustFrames(JomtEntityStore store) {
        // The loop runs over an array snapshot of the root, so entities created while frames are
        // added are not visited here.
        Object[] arrayModelElements = store.getRoot().toArray();
        for (int j = 0; j < arrayModelElements.length; j++) {
            Object element = arrayModelElements[j];
            if (! (element instanceof UDiagram)) {
                continue;
            }
            UDiagram diag = (UDiagram)element;
            SimpleDiagram sDiag = (SimpleDiagram)SimpleUmlUtil.getSimpleUml(diag);
            // Only when this call returns true is the diagram recorded, its owner package id noted
            // and its frame presentation resized.
            if (sDiag.addNewFrameIfNeed()) {
                if (!changedElements.contains(diag)) {
                    changedElements.add(diag);
                }

                UPackage parentPkg = ModelAccess.getOwnerPackage(store.getRoot(), diag);
                if (parentPkg != null && !packageIds.contains(parentPkg.getId())) {
                    packageIds.add(parentPkg.getId());
                }

                IUPresentation udp = SimpleDiagram.getFramePresentation(diag);
                udp.resize();
            }
        }

    }

    /**
     * アクティビティグラフのパーティションを新しい親パーティションの下に移し、
     * スイムレーンと図要素の位置を調整します。
     */
    private void  adjustActivityGraphs(JomtEntityStore store) {
        Object[] arrayModelElements = store.getRoot().toArray();
        List graphs = new ArrayList();
        List diagrams = new ArrayList();
        for (int j = 0; j < arrayModelElements.length; j++) {
            Object element = arrayModelElements[j];
            if (element instanceof UActivityGraph) {
                graphs.add(element);
                UModelElement context = ((UActivityGraph)element).getContext();
                // A context that is a package is not recorded in changedElements, but its owner
                // package id is still collected below.
                if (! (context instanceof UPackage)) {
                    if (!changedElements.contains(context)) {
                        changedElements.add(context);
                    }
                }

                UPackage parentPkg = ModelAccess.getOwnerPackage(store.getRoot(), context);
                if (parentPkg != null) {
                    if (!packageIds.contains(parentPkg.getId())) {
                        packageIds.add(parentPkg.getId());
                    }

                    if (!packageIds.contains(parentPkg.getId())) {
                        packageIds.add(parentPkg.getId());
                    }
                }
            } else if (element instanceof UActivityDiagram) {
                UActivityDiagram actDiag = (UActivityDiagram)element;
                diagrams.add(element);
                if (!changedElements.contains(actDiag)) {
                    changedElements.add(actDiag);
                }
            }
        }
        // First pass: for each graph that has partitions, a new top partition is created on its
        // diagram, and each existing partition is detached from the graph and re-parented under
        // it.
        for (int i = 0; i < graphs.size(); i++) {
            UActivityGraph graph = (UActivityGraph)graphs.get(i);
            UActivityDiagram diagram = (UActivityDiagram)graph.getDiagram();
            List partitions = graph.getPartitions();

            // The partitions are copied to an array first because removePartition changes the
            // graph's list during the loop.
            UPartition[] ownPartitions = (UPartition[])partitions.toArray(new UPartition[partitions.size()]);

            if (ownPartitions.length > 0) {
                UPartition parent = PartitionFactory.createTopPartition(project, store, diagram, false);
                for (int k = 0; k < ownPartitions.length; k++) {
                    UPartition partition = ownPartitions[k];

                    // Graph, partition and parent are each marked modified just before each is
                    // changed.
                    EntityStore.markModified(graph);
                    graph.removePartition(partition);

                    EntityStore.markModified(partition);
                    partition.setSuperPartition(parent);

                    EntityStore.markModified(parent);
                    // Removing before adding leaves the partition in the parent's sub groups
                    // exactly once, even if setSuperPartition already linked it.
                    parent.removeSubGroup(partition);
                    parent.addSubGroup(partition);
                }
                // This assumes createTopPartition gave the parent at least one presentation.
                // Index 0 is read without a size check.
                ISwimlanePresentation parentPresen = (ISwimlanePresentation)parent.getPresentations().get(0);
                // The new top swimlane sits above the origin by twice its name block height; with
                // a name block 20 high it is placed at (0, -40).
                parentPresen.setLocation(new Pnt2d(0, -parentPresen.getMyNameBlockHeight() * 2));
            }

        }


        // Second pass: the first root swimlane of each graph's diagram is moved vertically so its
        // top lands at minus one name block height. At y = -40 with a 20-high name block, the move
        // is (0, 40 - 20) = (0, 20), which ends at y = -20.
        for (int i = 0; i < graphs.size(); i++) {
            UActivityGraph graph = (UActivityGraph)graphs.get(i);
            UActivityDiagram diagram = (UActivityDiagram)graph.getDiagram();
            List presentations = PartitionUtil.getRootSwimlanes(diagram, false);

            if (!presentations.isEmpty()) {
                ISwimlanePresentation oneRoot = (ISwimlanePresentation)presentations.get(0);

                Pnt2d location = oneRoot.getLocation();
                oneRoot.move(new Vec2d(0, -location.y - oneRoot.getMyNameBlockHeight()), false, true, false);
            }
        }
        // Third pass: on each activity diagram that has a swimlane frame, the movable
        // presentations are shifted by the offset PartitionUtil computes from that frame, and then
        // the swimlanes are updated. A null frame or a null offset leaves the diagram as it is.
        for (int i = 0; i < diagrams.size(); i++) {
            UActivityDiagram diagram = (UActivityDiagram)diagrams.get(i);
            Rectangle2d bounds = PartitionUtil.getSwimlaneFrame(diagram);
            if (bounds != null) {
                List presentations = new ArrayList();
                List uDiagramPresentations = diagram.getPresentations();
                for (int k = 0; k < uDiagramPresentations.size(); k++) {
                    IUPresentation presentation = (IUPresentation)uDiagramPresentations.get(k);
                    if (PartitionUtil.isMovable(presentation)) {
                        presentations.add(presentation);
                    }
                }

                Vec2d offset = PartitionUtil.getOffset(bounds, presentations);

                if (offset != null) {
                    for (int k = 0; k < presentations.size(); k++) {
                        IJomtPresentation presentation = (IJomtPresentation)presentations.get(k);
                        presentation.move(offset);
                    }
                    PartitionUtil.updateSwimlanes(diagram);
                }
            }
        }
    }
}
