/*
 * Wraps a selected run of sibling swimlanes of an activity diagram in a new parent swimlane backed
 * by a new super partition. execute gathers the selected swimlane presentations and rejects
 * invalid selections through validateLanes. It then sorts them, fills in any unselected lanes
 * lying between the first and the last, and maps them to their UPartition models. Inside one
 * transaction, the new presentation is sized from those lanes, spliced into the sibling chain in
 * their place, named and attached to the super partition, and the lanes are rearranged.
 * updateMaxLevels then records the diagram's new nesting depth.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveViewFrame;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePartition;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import com.fenralia.judebiz.model.FlowChartUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * パーティションの親を作成COMMAND
 */
public class CreateParentSwimlaneCommand extends CreateSwimlaneCommand {

	protected final double baseOffset = 0;

	/**
	 * 選択されたスイムレーンの親となるスイムレーンを新たに追加します
	 */
	public void execute() {

		try {

			Project project = AppContext.ProjectHolder.getCurrentProject();
			EntityStore store = project.doc;

			if (store == null) {
				return;
			}

			ActiveViewFrame view = AppContext.application.getActiveViewFrame();
			UDiagram dgm = view == null ? null : view.getDiagram();

			if (view == null || dgm == null) {
				return;
			}

			// 選択中のプレゼンテーション
			UPresentation[] presentations = view.getSelectedPresentations();

			if (presentations == null || presentations.length == 0) {
				return;
			}

			// Only swimlane presentations are kept, each one once; any other selected
			// presentations are ignored.
			List partitions = collectSwimlanes(presentations);

			// validateLanes returns true when the command must stop, after it has already shown
			// any error message.
			if (validateLanes(partitions)) {
				return;
			}

			partitions = sortLanes(partitions);
			// Sorting must come first, because completeLaneChain treats the first and last list
			// entries as the ends of the run.
			partitions = completeLaneChain(partitions);

			List models = toPartitions(partitions);

			// After sorting, the first lane is the reference whose location, orientation and
			// length the parent takes.
			ISwimlanePresentation refPresentation = (ISwimlanePresentation) partitions
					.get(0);

			ISwimlanePresentation swimlanePresentation = new SwimlanePresentation();
			swimlanePresentation.setLocation((Pnt2d) refPresentation
					.getLocation().clone());
			swimlanePresentation.setHorizontal(refPresentation.isHorizontal());
			// The parent spans all child lanes together, and its length adds room for its own name
			// block; for example, children of span 100 and 150 with length 400 give span 250 and
			// length 400 plus the name block height.
			swimlanePresentation.setSpan(totalSpan(partitions));
			swimlanePresentation.setLength(refPresentation.getLength()
					+ swimlanePresentation.getMyNameBlockHeight());

			try {

				store.beginTransaction();

				ISwimlanePresentation tail = (ISwimlanePresentation) partitions
						.get(partitions.size() - 1);

				// The parent takes over the neighbours outside the run: the lane after the last
				// child and the lane before the first child are relinked to it, and the run's own
				// ends are cut loose so the children no longer sit in the sibling chain.
				ISwimlanePresentation next = tail.getNextLane();
				if (next != null) {
					swimlanePresentation.setNextLane(next);
					next.setPreviousLane(swimlanePresentation);
				}
				tail.setNextLane(null);

				ISwimlanePresentation previous = refPresentation
						.getPreviousLane();
				if (previous != null) {
					swimlanePresentation.setPreviousLane(previous);
					previous.setNextLane(swimlanePresentation);
				}
				refPresentation.setPreviousLane(null);

				SimpleActivityDiagram sDiagram = new SimpleActivityDiagram(
						store, dgm);
				UActivityDiagram fDiagram = (UActivityDiagram) dgm;

				// Both level counts are read before the super partition is created, so
				// updateMaxLevels can tell whether the nesting depth grew.
				int ox = fDiagram.getVerticalMaxLevel();
				int oy = fDiagram.getHorizontalMaxLevel();

				SimplePartition sPartition = new SimplePartition(store);
				UPartition parent = sPartition.createSuperPartition(fDiagram
						.getActivityGraph(), models);

				// Flowchart diagrams use a different label resource; in both cases the project's
				// swimlane counter supplies the numeric suffix and is incremented.
				String partitionName = "";
				if (FlowChartUtil.isFlowChart(dgm)) {
					partitionName = ResourceManager.getInstance().getString(
							"uml.partition.flowchart.label")
							+ project.swimlaneNum++;
				} else {
					partitionName = ResourceManager.getInstance().getString("uml.partition.label")
							+ project.swimlaneNum++;
				}
				sPartition.setName(partitionName);

				store.addEntity(swimlanePresentation);
				sDiagram.addPresentation(swimlanePresentation, parent);
				parent.ensureWellFormed();

				// The reference lane is shifted by the parent's name block height, along x for
				// horizontal lanes and along y otherwise, before the lanes are rearranged and
				// attached to the parent.
				Vec2d move = null;
				if (swimlanePresentation.isHorizontal()) {
					move = new Vec2d(swimlanePresentation
							.getMyNameBlockHeight(), 0);
				} else {
					move = new Vec2d(0, swimlanePresentation
							.getMyNameBlockHeight());
				}
				refPresentation.move(move, false, false, false);
				swimlanePresentation.setNameBlockHeight(swimlanePresentation
						.getMyNameBlockHeight());

				PartitionUtil.arrangeLanes(fDiagram,
						swimlanePresentation.isHorizontal());
				PartitionUtil.attachChildLanes(fDiagram, swimlanePresentation, partitions);

				updateMaxLevels(fDiagram, ox, oy, swimlanePresentation);

				store.endTransaction();

				// The view is updated only after the transaction has committed.
				showInView(swimlanePresentation);

			} catch (UMLSemanticsException e) {
				// A semantic error is reported with its own message as a "uml" error rather than
				// as an exception dialog.
				MessageDialogs.showError("uml", e.getMessage());
				store.abortTransaction();
			} catch (BadTransactionException e) {
				MessageDialogs.showException(e);
				store.abortTransaction();
			} catch (IllegalModelTypeException e) {
				MessageDialogs.showException(e);
				store.abortTransaction();
			} catch (Exception e) {
				// Unexpected failures roll back and are rethrown to the outer handler, which
				// reports them.
				store.abortTransaction();
				throw e;
			}
		} catch (Exception e) {
			MessageDialogs.showException(e);
		}
	}

	/**
	 * 親スイムレーンを加えた後の階層数を図に記録し、階層数が変わった場合はレーンを並べ直します。
	 *
	 * @param diagram アクティビティ図
	 * @param verticalLevels 作成前の縦のレーンの階層数
	 * @param horizontalLevels 作成前の横のレーンの階層数
	 * @param swimlane 作成した親スイムレーン
	 */
	private void updateMaxLevels(UActivityDiagram diagram, int verticalLevels,
			int horizontalLevels, ISwimlanePresentation swimlane) {
		// Only the count for the new lane's orientation is recomputed. For example, vertical lanes
		// that had one level and now group into two layers raise the vertical maximum to 2; since
		// that differs from the recorded 1, restoreMaxLevels is then called with the new values.
		boolean horizontal = swimlane.isHorizontal();
		List lanes = PartitionUtil.getSwimlanes(diagram, horizontal);
		int levels = PartitionUtil.groupByLayer((ISwimlanePresentation[]) lanes
				.toArray(new ISwimlanePresentation[lanes.size()]), horizontal).size();
		if (horizontal) {
			// The stored maximum is only ever raised here, never lowered.
			if (levels > horizontalLevels) {
				diagram.setHorizontalMaxLevel(levels);
			}
		} else if (levels > verticalLevels) {
			diagram.setVerticalMaxLevel(levels);
		}
		if (diagram.getVerticalMaxLevel() != verticalLevels
				|| diagram.getHorizontalMaxLevel() != horizontalLevels) {
			PartitionUtil.restoreMaxLevels(diagram, diagram.getVerticalMaxLevel(),
					diagram.getHorizontalMaxLevel());
		}
	}

	private List collectSwimlanes(UPresentation[] models) {

		List partitions = new ArrayList();
		for (int i = 0; i < models.length; i++) {
			if (models[i] instanceof ISwimlanePresentation
					&& !partitions.contains(models[i])) {
				partitions.add(models[i]);
			}
		}
		return partitions;
	}

	private List sortLanes(List partitions) {

		// An empty list is returned unchanged; otherwise the first lane's orientation decides how
		// PartitionUtil orders the list.
		if (partitions.size() > 0) {
			PartitionUtil.sortLanes(partitions, ((ISwimlanePresentation) partitions
					.get(0)).isHorizontal());
			return partitions;
		} else {
			return partitions;
		}
	}

	private List completeLaneChain(List partitions) {

		boolean horizontal = false;

		// With fewer than two lanes there is no gap to fill, and the orientation passed to the
		// sort stays false.
		if (partitions.size() > 1) {
			ISwimlanePresentation head = (ISwimlanePresentation) partitions
					.get(0);
			ISwimlanePresentation tail = (ISwimlanePresentation) partitions
					.get(partitions.size() - 1);

			horizontal = tail.isHorizontal();

			ISwimlanePresentation next = tail;
			// The walk runs backwards from the last lane through previous links until it reaches
			// the first lane, adding any lane in between that was not selected. For example,
			// selecting A and C with B between them adds B, and the sort below gives A, B, C. If
			// the first lane is never reached, the walk continues to the start of the chain.
			while (next != null && !next.equals(head)) {
				if (!partitions.contains(next)) {
					partitions.add(next);
				}
				next = next.getPreviousLane();
			}
		}

		PartitionUtil.sortLanes(partitions, horizontal);

		return partitions;
	}

	private List toPartitions(List partitions) {

		List models = new ArrayList();
		for (int i = 0; i < partitions.size(); i++) {
			ISwimlanePresentation swimlane = (ISwimlanePresentation) partitions
					.get(i);
			// Each lane's model is cast to UPartition, so every collected lane must be backed by a
			// partition.
			UPartition partition = (UPartition) swimlane.getModel();
			models.add(partition);
		}

		return models;
	}

	private boolean validateLanes(List partitions) {

		// An empty list stops the command without any message.
		if (partitions.size() == 0) {
			return true;
		}

		// A single lane is accepted unless its partition's level is 0, in which case the error is
		// shown and the command stops.
		if (partitions.size() == 1) {
			UPartition partition = (UPartition) ((ISwimlanePresentation) partitions
					.get(0)).getModel();
			if (partition.getLevel() == 0) {
				MessageDialogs.showError("app",
						"invalid_create_parent_partition_msg.message");
				return true;
			} else {
				return false;
			}
		}

		ISwimlanePresentation head = null;
		UPartition headPartition = null;

		for (int i = 0; i < partitions.size(); i++) {
			ISwimlanePresentation swimlane = (ISwimlanePresentation) partitions
					.get(i);
			UPartition partition = (UPartition) swimlane.getModel();

			if (head == null) {
				head = swimlane;
				headPartition = (UPartition) head.getModel();
				continue;
			}

			// Every later lane is compared with the first one: orientation, partition level and
			// super partition (compared by reference) must all match, otherwise the same error is
			// shown and the command stops.
			if (head.isHorizontal() != swimlane.isHorizontal()) {
				MessageDialogs.showError("app",
						"invalid_create_parent_partition_msg.message");
				return true;
			}
			if (partition.getLevel() != headPartition.getLevel()) {
				MessageDialogs.showError("app",
						"invalid_create_parent_partition_msg.message");
				return true;
			}
			if (partition.getSuperPartition() != headPartition
					.getSuperPartition()) {
				MessageDialogs.showError("app",
						"invalid_create_parent_partition_msg.message");
				return true;
			}
		}
		return false;
	}

	private double totalSpan(List partitions) {

		// The parent's span is the plain sum of the child spans, with no gap added between lanes.
		double span = 0;
		for (int i = 0; i < partitions.size(); i++) {
			span += ((ISwimlanePresentation) partitions.get(i)).getSpan();
		}

		return span;
	}
}
