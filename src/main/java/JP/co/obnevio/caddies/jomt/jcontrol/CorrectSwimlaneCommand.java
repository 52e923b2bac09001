/*
 * Repairs activity-diagram swimlanes for every diagram in the store. For each diagram, partitions
 * with no presentations are removed first. The swimlanes whose partition has a super partition are
 * then grouped by layer twice, once with each flag value, and the lanes in every group are chained
 * to their next and previous neighbours. SimpleUmlUtil is given the project store before any of
 * this runs.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagramImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePartition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * スイムレーンの補正コマンドです。
 */
public class CorrectSwimlaneCommand extends CorrectModelCommand {

    /**
     * スイムレーンを補正します。
     * @throws IllegalModelTypeException モデルの型が不正な場合
     */
    @Override
    protected void doCorrect() throws IllegalModelTypeException {
        if (project == null) {
            return;
        }
        JomtEntityStore doc = project.doc;
        SimpleUmlUtil.setEntityStore(doc);
        Iterator iterator = doc.getAllEntities().iterator();
        while (iterator.hasNext()) {
            Object element = iterator.next();
            if (element instanceof UDiagram) {
                correctSwimlanes((UDiagram) element);
            }
        }
    }

    /**
     * Returns the diagram's partitions that have no presentations, in the order PartitionUtil
     * gives them; the list is empty when there are none.
     */
    private List getEmptyPartitions(UActivityDiagram diagram) {
        List emptyList = new ArrayList();
        List allPartitions = PartitionUtil.getPartitions(diagram);
        for (int i = 0; i < allPartitions.size(); i++) {
            UPartition partition = (UPartition) allPartitions.get(i);
            if (partition.getPresentations().size() == 0) {
                emptyList.add(partition);
            }
        }
        return emptyList;
    }

    private void removeEmptyPartitions(UActivityDiagram diagram) {
        List emptyList = getEmptyPartitions(diagram);
        for (int i = 0; i < emptyList.size(); i++) {
            UPartition partition = (UPartition) emptyList.get(i);
            // Each empty partition is removed through a SimplePartition wrapper over the project
            // store instead of being removed directly.
            SimplePartition sp = new SimplePartition(project.doc, partition);
            sp.remove();
        }
    }

    private void correctSwimlanes(UDiagram diagram) {
        // Only diagrams typed "Activity Diagram" are changed, and the cast assumes that type
        // string always comes with a UActivityDiagramImp.
        if ((diagram.getDiagramType()).equals
            ("Activity Diagram")) {
            removeEmptyPartitions((UActivityDiagramImp) diagram);
            List presentations = diagram.getPresentations();
            List swimlanes = new ArrayList();
            for (Iterator iterator = presentations.iterator(); iterator.hasNext(); ) {
                Object presentation = iterator.next();
                if (presentation instanceof ISwimlanePresentation) {
                    ISwimlanePresentation swimlane = (ISwimlanePresentation) presentation;
                    UModelElement element = swimlane.getModel();
                    // Only lanes whose partition, cast to UPartition, has a super partition are
                    // linked; top-level partitions are left out.
                    if (((UPartition) element).getSuperPartition() != null) {
                        swimlanes.add(swimlane);
                    }
                }
            }
            ISwimlanePresentation[] swimlaneArray = (ISwimlanePresentation[]) swimlanes.
                toArray(new ISwimlanePresentation[swimlanes.size()]);
            // The same lanes are linked once per grouping, first with the flag true and then with
            // false, so a lane can get neighbour links from both groupings.
            Map desc = PartitionUtil.groupByLayer(swimlaneArray, true);
            // 階層ごとのレーン一覧を連結する
            linkSwimlanes(desc);
            desc = PartitionUtil.groupByLayer(swimlaneArray, false);
            linkSwimlanes(desc);
        }
    }

    /**
     * Within each layer's list, consecutive lanes are linked in both directions: lanes A, B, C get
     * next links A to B and B to C, and previous links C to B and B to A. The first lane's
     * previous and the last lane's next are not set here, and a group of one lane gets no links.
     */
    private void linkSwimlanes(Map desc) {
        for (Iterator iterator = desc.keySet().iterator(); iterator.hasNext(); ) {
            Integer base = (Integer) iterator.next();
            List swimlanes = (List) desc.get(base);
            for (int i = 0; i < swimlanes.size() - 1; i++) {
                ISwimlanePresentation lane1 =
                    (ISwimlanePresentation) swimlanes.get(i);
                ISwimlanePresentation lane2 =
                    (ISwimlanePresentation) swimlanes.get(i + 1);
                lane1.setNextLane(lane2);
                lane2.setPreviousLane(lane1);
            }
        }
    }
}
