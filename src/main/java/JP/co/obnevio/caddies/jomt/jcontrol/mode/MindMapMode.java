/*
 * Translates keyboard and mouse input on a mind map diagram into topic navigation, topic commands
 * and named actions. keyPressed decides per key whether to move the selection among topics, run a
 * reorder, level-change or open/close command through executeCommand, or look up a Swing Action in
 * the action map and invoke it. When it handles a key it sets actionPending so that keyTyped
 * consumes the character event that follows. Navigation walks the topic tree through parents,
 * same-side children and top-level topics, and each move ends in selectTopic, which selects a
 * visible topic and scrolls it into view. Double clicks on a topic's connector point fold or
 * unfold that topic.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.MMChangeTopicLevelCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MMChangeTopicOrderCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenCloseMMTopicCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMindMapElementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapUtilities;
import JP.co.obnevio.caddies.jomt.jutil.DiagramFilter;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.view.CanvasAutoScroller;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jviewElement.NodeElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.CommandEvent;
import unnamed.ElementView;

/**
 * マインドマップダイアグラムにおいてキー入力やマウス操作で発生するイベントを処理します。
 * キー入力に応じてアクションやコマンドを呼び出します。<br>
 * トピック作成以外のアクションを呼び出した場合は、ここで KeyEvent を消費することで
 * そのキーイベントの処理が終了するように振る舞います。
 */
public class MindMapMode extends DiagramMode {

	/**
	 * Maps action names such as "CreateMMTopic" or "CreateMMBrotherTopic%next" to Action objects;
	 * callAction looks entries up by these exact strings and silently skips names with no entry.
	 */
	private Map actionMap;

	/**
	 * イベント処理中に次の KeyTyped をキャンセルする場合は true
	 */
	private boolean actionPending = false;

	/** The hit area of createHitArea, one rectangle reused on every call. */
	private Rectangle hitArea = new Rectangle();

	private static final Logger logger = LoggerFactory
			.getLogger(MindMapMode.class);

	/**
	 * コンストラクタです。
	 * 
	 * @param actionMap アクション名とアクションの対応表
	 */
	public MindMapMode(Map actionMap) {
		this.actionMap = actionMap;
	}

	/**
	 * ダイアグラムに選択が無いか、選択にマインドマップ要素が含まれる場合に true
	 * を返します。
	 */
	private boolean hasMindMapSelection() {

		UPresentation[] sele = diagramView.getSelectedPresentations();
		// An empty selection counts as a mind map selection so that arrow keys can still pick the
		// central topic in keyPressed.
		if (sele.length == 0) {
			return true;
		}
		for (int i = 0; i < sele.length; i++) {
			if (sele[i] instanceof IMindMapElementPresentation) {
				return true;
			}
		}
		return false;
	}

	/**
	 * キーが押されたときに呼び出されます。
	 */
	@Override
	public void keyPressed(KeyEvent e) {

		int key = e.getKeyCode();

		// 読み取り専用やトレーサビリティマップでは、Alt 付きのトピック開閉キーのみ受け付ける
		if ((diagramView.getDiagram().isReadOnly() || ClassifierTypes
				.isTraceabilityMap(diagramView.getDiagram()))
				&& !(key == KeyBindings.getKeyCode(ResourceManager.getInstance(),
						"diagramview.popupmenu.open_close_mm_topic.key") && e
						.isAltDown())) {
			return;
		}

		logger.debug("MindMapMode: keyPressed: e = {}", e);

		// Keys are ignored when something is selected but none of it is a mind map element.
		if (!hasMindMapSelection()) {
			return;
		}

		NodeElement selectedNode = getSelectedNodeElement();

		// ノード要素が選択されていない時は、矢印キーで中心トピックを選択する
		if (selectedNode == null) {

			if (key == DiagramFilter.UP_KEY
					|| key == DiagramFilter.DOWN_KEY
					|| key == DiagramFilter.LEFT_KEY
					|| key == DiagramFilter.RIGHT_KEY) {

				selectTopic(((UMindMapDiagram) diagramView.getDiagram())
						.getRoot());

				// The key stops here, so the first arrow press only picks the central topic and
				// does not also move away from it.
				diagramView.setActive(true);
				return;
			}

		}

		// Cleared before each new decision so a flag left by an earlier key cannot swallow this
		// key's keyTyped; the early returns above leave it untouched.
		actionPending = false;
		String action = null;

		// The menu shortcut mask is Ctrl on most platforms and Command on macOS, so that modifier
		// plus an arrow reorders or re-levels topics while a plain arrow navigates.
		int meta = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

		// Escape skips every branch and leaves action null, so nothing is done for it here.
		if (key != KeyEvent.VK_ESCAPE) {
			if ((key == DiagramFilter.UP_KEY || key == DiagramFilter.DOWN_KEY)
					&& !e.isAltDown()) {
				// Example: Ctrl+Up without Alt goes to changeTopicOrder with "UP", while Up alone
				// or Shift+Up goes to navigateTopics.
				if (((e.getModifiers() & meta) != 0)) {
					changeTopicOrder(e, key);
				} else {
					navigateTopics(e, key);
				}
			} else if ((key == DiagramFilter.LEFT_KEY || key == DiagramFilter.RIGHT_KEY)
					&& !e.isAltDown()) {
				if (((e.getModifiers() & meta) != 0)) {
					changeTopicLevel(e, key);
				} else {
					navigateTopics(e, key);
				}
			} else if ((key == KeyEvent.VK_I
					&& ((e.getModifiers() & meta) != 0) && !e.isAltDown())
					|| (key == KeyEvent.VK_TAB && !e.isAltDown())) {
				if (selectedNode != null) {
					if (!selectedNode.isEditing()) {
						if (e.isShiftDown()) {
							action = "CreateMMParentTopic";
						} else {
							action = "CreateMMTopic";
						}
						actionPending = true;
						e.consume();
					}
				}
			} else if (key == KeyEvent.VK_E
					&& ((e.getModifiers() & meta) != 0)) {
				if (selectedNode != null) {
					if (!selectedNode.isEditing()) {
						action = "StartEditingNode";
						actionPending = true;
						e.consume();
					}
				}
			} else if (DiagramFilter.isCreateTopicKey(e)) {
				// For the dedicated create keys the event is not consumed and actionPending stays
				// false, so the following keyTyped passes through.
				if (selectedNode != null) {
					if (!selectedNode.isEditing()) {
						action = "CreateMMTopic";
					}
				}
			} else if (DiagramFilter.isCreateParentTopicKey(e)) {
				if (selectedNode != null) {
					if (!selectedNode.isEditing()) {
						action = "CreateMMParentTopic";
					}
				}
			} else if (DiagramFilter.isCreateNextBrotherTopicKey(e) && !isEnterInput(e)) {
				if (selectedNode != null) {
					if (!selectedNode.isEditing()) {
						action = "CreateMMBrotherTopic%next";
					}
				}
			} else if (DiagramFilter.isCreatePreviousBrotherTopicKey(e) && !isEnterInput(e)) {
				if (selectedNode != null) {
					if (!selectedNode.isEditing()) {
						action = "CreateMMBrotherTopic%previous";
					}
				}
			} else if (DiagramFilter.isOpenCloseTopicKey(e)) {

				// No topic presentation is set on this command, unlike the double-click path in
				// openCloseTopicAt; returning here skips the action block below.
				OpenCloseMMTopicCommand command = new OpenCloseMMTopicCommand();
				executeCommand(new CommandEvent(e.getSource(), e.getID(),
						"OpenCloseMMTopic", command, e.getModifiers()));
				actionPending = true;

				return;
			}
		}

		// Any action other than the two topic-creation names is consumed and flagged so its
		// keyTyped is swallowed; the sibling-topic and StartEditingNode actions take this path.
		if (action != null) {
			callAction(action);

			// トピック作成のアクションではイベントを消費しない
			if (!action.equals("CreateMMTopic")
					&& !action.equals("CreateMMParentTopic")) {
				e.consume();
				actionPending = true;
			}
		}
	}

	/**
	 * Sends "RIGHT" for the right arrow key and "LEFT" for any other key; with Shift held it
	 * returns without consuming the event.
	 */
	private void changeTopicLevel(KeyEvent e, int key) {

		if (e.isShiftDown()) {
			return;
		}

		AbstractCommand command = new MMChangeTopicLevelCommand();

		if (key == DiagramFilter.RIGHT_KEY) {
			command.setArgumentString("RIGHT");
		} else {
			command.setArgumentString("LEFT");
		}

		executeCommand(new CommandEvent(e.getSource(), e.getID(),
				"MMChangeTopicLevel", command, e.getModifiers()));

		e.consume();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Only even click counts toggle: counts 2 and 4 do, while 1 and 3 do nothing, so a triple
		// click does not undo the double click it contains.
		if (e.getClickCount() >= 2 && e.getClickCount() % 2 == 0) {
			onDoubleClick(e);
		}
	}

	void onDoubleClick(MouseEvent e) {
		openCloseTopicAt(e);

	}

	private void openCloseTopicAt(MouseEvent movedTo) {
		IMMTopicPresentation closingTopic = null;

		Rectangle rect = toHitRect(movedTo);
		// The rectangle grows by 12 pixels to the left and upward while its right and bottom edges
		// stay put, so figures just left of or above the pointer area are also searched.
		rect.setBounds(rect.x - 12, rect.y - 12, rect.width + 12,
				rect.height + 12);
		if (closingTopic == null) {
			List es = findFigures(rect,
					1, false);

			if (es != null && es.size() > 0) {
				closingTopic = findTopicAt(es, movedTo);
			}
			// A candidate still needs the pointer on its connector point; otherwise nothing is
			// toggled.
			if (!isMouseOnTopicConnector(closingTopic, movedTo)) {
				closingTopic = null;
			}
		}

		// The central topic and topics without children are never folded or unfolded; the event is
		// consumed only when a command is actually sent.
		if (closingTopic != null && (!closingTopic.isTop())
				&& (closingTopic.getChildren().size() > 0)) {
			OpenCloseMMTopicCommand command = new OpenCloseMMTopicCommand();
			command.setTopicPresentation(closingTopic);

			executeCommand(new CommandEvent(movedTo.getSource(),
					movedTo.getID(), "OpenCloseMMTopic", command, movedTo
							.getModifiers()));
			movedTo.consume();
		}
	}

	/**
	 * The connector point is on the right edge for right-side topics and the left edge otherwise,
	 * at the bottom for the "line" shape style and at mid-height for other styles. Example: a
	 * right-side box topic at (100, 50) sized 80×20 gives (180, 60), and the result is whether the
	 * pointer's hit rectangle contains that point.
	 */
	private boolean isMouseOnTopicConnector(IMMTopicPresentation topic,
			MouseEvent e) {

		if (topic == null) {
			return false;
		}

		Rectangle mousePos = toHitRect(e);

		double x = 0;
		double y = 0;

		if (topic.getPosition().equals("right")) {
			x = topic.getLocation().x + topic.getWidth();
		} else {
			x = topic.getLocation().x;
		}

		if (MindMapUtilities.getShapeStyle((UPresentation) topic).equals("line")) {
			y = topic.getLocation().y + topic.getHeight();
		} else {
			y = topic.getLocation().y + topic.getHeight() / 2.0;
		}

		if (mousePos.contains(x, y)) {
			return true;
		}
		return false;
	}

	/**
	 * For an edge figure the edge's parent topic is tested instead. When several figures match,
	 * the last one in list order wins because later matches overwrite the result.
	 */
	private IMMTopicPresentation findTopicAt(List es, MouseEvent e) {

		IMMTopicPresentation at = null;

		for (ElementView elView : (List<ElementView>) es) {
			IUPresentation pre = ((PresentationHolder) elView.getHolder())
					.getPresentation();
			if (pre instanceof IMMTopicPresentation) {
				if (isMouseOnTopicConnector((IMMTopicPresentation) pre, e)) {
					at = (IMMTopicPresentation) pre;
				}
			} else if (pre instanceof IMMEdgePresentation) {
				if (isMouseOnTopicConnector(
						((IMMEdgePresentation) pre).getParentTopic(), e)) {
					at = ((IMMEdgePresentation) pre).getParentTopic();
				}
			}
		}

		return at;
	}

	/**
	 * Sends "UP" for the up key and "DOWN" otherwise; with Shift held it returns without consuming
	 * the event.
	 */
	private void changeTopicOrder(KeyEvent e, int key) {

		if (e.isShiftDown()) {
			return;
		}

		AbstractCommand command = new MMChangeTopicOrderCommand();

		if (key == DiagramFilter.UP_KEY) {
			command.setArgumentString("UP");
		} else {
			command.setArgumentString("DOWN");
		}

		executeCommand(new CommandEvent(e.getSource(), e.getID(),
				"ChangeMMTopicOrder", command, e.getModifiers()));
		e.consume();
	}

	@Override
	public void keyTyped(KeyEvent e) {

		// In read-only diagrams the pending flag is neither checked nor cleared.
		if (diagramView.getDiagram().isReadOnly()) {
			return;
		}

		// keyPressed で処理したキーの KeyTyped を消費する
		if (actionPending) {
			e.consume();
			actionPending = false;
		}
	}

	/**
	 * True only for a newline character typed with the menu shortcut key or Alt; keyPressed uses
	 * it to keep those Enter combinations from creating sibling topics.
	 */
	private boolean isEnterInput(KeyEvent e) {
		if ((e.getKeyChar() == '\n') && (MouseEventFilter.isShortcutKeyDown(e) || e.isAltDown())) {// MAC CTRL-ENTER
			return true;
		}
		return false;
	}

	private void callAction(String action) {
		logger.debug("MindMapMode: callAction: actionName = {}", action);

		// The Action's "Name" value becomes the event's command string, with this mode as the
		// event source.
		Action a = (Action) actionMap.get(action);
		if (a == null) {
			return;
		}
		a.actionPerformed(new ActionEvent(this,
				ActionEvent.ACTION_PERFORMED, (String) a
						.getValue("Name")));
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	/**
	 * Returns the first NodeElement in the selection model's order, or null when none is selected;
	 * keyPressed treats null as no selected node.
	 */
	private NodeElement getSelectedNodeElement() {

		for (Object obj : diagramView.getSelectionModel().getSelectedElements()) {
			if (obj instanceof NodeElement) {
				return (NodeElement) obj;
			}
		}

		return null;
	}

	/**
	 * With one selected topic the move starts from it; with several it starts from the extreme
	 * topic in the key's direction (topmost for Up, bottommost for Down, rightmost for Right,
	 * leftmost for Left); with no topic selected the central topic is chosen.
	 */
	private void navigateTopics(KeyEvent e, int key) {

		UDiagram diagram = diagramView.getDiagram();

		if (!DiagramFilter.isMindMap(diagram)) {
			return;
		}

		UMindMapDiagram mindmap = (UMindMapDiagram) diagram;
		UPresentation[] selected = diagramView.getSelectedPresentations();
		IMMTopicPresentation pre = null;

		boolean withShiftKey = false;

		// Shift counts only as the sole modifier, so Shift+Alt leaves this false. Shift keeps the
		// current edit open and, for left and right moves, extends the move over whole subtrees.
		if (e.getModifiers() == InputEvent.SHIFT_MASK) {
			withShiftKey = true;
		}

		// 1枚の時
		if (selected.length == 1
				&& selected[0] instanceof IMMTopicPresentation) {
			pre = (IMMTopicPresentation) selected[0];
			if (key == DiagramFilter.UP_KEY) {
				moveToPrevious(pre, withShiftKey);
			} else if (key == DiagramFilter.DOWN_KEY) {
				moveToNext(pre, withShiftKey);
			} else if (key == DiagramFilter.RIGHT_KEY) {
				moveToChildren(pre, withShiftKey);
			} else if (key == DiagramFilter.LEFT_KEY) {
				moveToLeftChildren(pre, withShiftKey);
			}
		} else {
			List topics = new ArrayList();
			for (int i = 0; i < selected.length; i++) {
				if (selected[i] instanceof IMMTopicPresentation) {
					topics.add(selected[i]);
				}
			}
			if (topics.size() > 0) {

				// The moveTo methods end editing themselves when they change the selection; this
				// call covers the multi-selection case before the start topic is chosen.
				if (!withShiftKey) {
					finishEditing();
				}

				if (key == DiagramFilter.UP_KEY) {
					moveToPrevious(getTopmost(topics),
							withShiftKey);
				} else if (key == DiagramFilter.DOWN_KEY) {
					moveToNext(getBottommost(topics), withShiftKey);
				} else if (key == DiagramFilter.RIGHT_KEY) {
					moveToChildren(getRightmost(topics),
							withShiftKey);
				} else if (key == DiagramFilter.LEFT_KEY) {
					moveToLeftChildren(getLeftmost(topics),
							withShiftKey);
				}

			} else {
				// トピックが選択されていない時は中心トピックを選択する
				if (!withShiftKey) {
					finishEditing();
				}
				selectTopic(mindmap.getRoot());
			}
		}
	}

	/**
	 * Builds a list of locations, not topics, starting from the smallest x. Each later location is
	 * appended when its x is greater than the current last entry's, otherwise inserted just before
	 * that last entry, and locations already present are skipped. Example: x values 30, 10, 20
	 * give [10], then [10, 30], 10 skipped, then [10, 20, 30].
	 */
	private List sortTopicsByX(List allTopics) {

		// topicsを座標xの順番でソートする
		Pnt2d minimum = null;
		for (int i = 0; i < allTopics.size(); i++) {
			Pnt2d loc = ((IMMTopicPresentation) allTopics
					.get(i)).getLocation();
			if (minimum == null) {
				minimum = loc;
			} else if (loc.x < minimum.x) {
				minimum = loc;
			}
		}

		// sort
		List sorted = new ArrayList();
		sorted.add(minimum);
		for (int i = 0; i < allTopics.size(); i++) {
			Pnt2d loc = ((IMMTopicPresentation) allTopics
					.get(i)).getLocation();
			if (sorted.contains(loc)) {
				continue;
			}
			if (((Pnt2d) sorted.get(sorted.size() - 1)).x < loc.x) {
				sorted.add(loc);
			} else {
				sorted.add(sorted.size() - 1, loc);
			}
		}

		return sorted;
	}

	/**
	 * Same procedure as sortTopicsByX applied to y; getTopmost and getBottommost read its first
	 * and last entries.
	 */
	private List sortTopicsByY(List allTopics) {

		// topicsを座標yの順番でソートする
		Pnt2d minimum = null;
		for (int i = 0; i < allTopics.size(); i++) {
			Pnt2d loc = ((IMMTopicPresentation) allTopics
					.get(i)).getLocation();
			if (minimum == null) {
				minimum = loc;
			} else if (loc.y < minimum.y) {
				minimum = loc;
			}
		}

		// sort
		List sorted = new ArrayList();
		sorted.add(minimum);
		for (int i = 0; i < allTopics.size(); i++) {
			Pnt2d loc = ((IMMTopicPresentation) allTopics
					.get(i)).getLocation();
			if (sorted.contains(loc)) {
				continue;
			}
			if (((Pnt2d) sorted.get(sorted.size() - 1)).y < loc.y) {
				sorted.add(loc);
			} else {
				sorted.add(sorted.size() - 1, loc);
			}
		}

		return sorted;
	}

	/**
	 * Matches topics to the ordered locations with equals, so two topics at the same location
	 * resolve to the earlier one in allTopics.
	 */
	private IMMTopicPresentation getTopmost(List allTopics) {

		IMMTopicPresentation topmost = null;

		List sorted = sortTopicsByY(allTopics);

		// Get a topmost IMMTopicPresentation
		for (int i = 0; i < allTopics.size(); i++) {
			IMMTopicPresentation pre = (IMMTopicPresentation) allTopics
					.get(i);
			if (pre.getLocation().equals(sorted.get(0))) {
				topmost = pre;
				break;
			}
		}
		return topmost;
	}

	private IMMTopicPresentation getBottommost(List allTopics) {

		IMMTopicPresentation bottommost = null;

		List sorted = sortTopicsByY(allTopics);

		// Get a bottommost IMMTopicPresentation
		for (int i = 0; i < allTopics.size(); i++) {
			IMMTopicPresentation pre = (IMMTopicPresentation) allTopics
					.get(i);
			if (pre.getLocation().equals(sorted.get(sorted.size() - 1))) {
				bottommost = pre;
				break;
			}
		}
		return bottommost;
	}

	private IMMTopicPresentation getRightmost(List allTopics) {

		IMMTopicPresentation rightmost = null;

		List sorted = sortTopicsByX(allTopics);

		// Get a rightmost IMMTopicPresentation
		for (int i = 0; i < allTopics.size(); i++) {
			IMMTopicPresentation pre = (IMMTopicPresentation) allTopics
					.get(i);
			if (pre.getLocation().equals(sorted.get(sorted.size() - 1))) {
				rightmost = pre;
				break;
			}
		}
		return rightmost;
	}

	private IMMTopicPresentation getLeftmost(List allTopics) {

		IMMTopicPresentation leftmost = null;

		List sorted = sortTopicsByX(allTopics);

		// Get a leftmost IMMTopicPresentation
		for (int i = 0; i < allTopics.size(); i++) {
			IMMTopicPresentation pre = (IMMTopicPresentation) allTopics
					.get(i);
			if (pre.getLocation().equals(sorted.get(0))) {
				leftmost = pre;
				break;
			}
		}
		return leftmost;
	}

	/**
	 * Nothing changes when there is no previous topic, for example Up on the first top-level
	 * topic. withMeta carries the Shift flag and, when set, leaves the edit in progress.
	 */
	private void moveToPrevious(IMMTopicPresentation from, boolean withMeta) {
		IMMTopicPresentation prev = findPrevious(from);
		if (prev != null) {

			if (!withMeta) {
				finishEditing();
			}
			selectTopic(prev);
		}
	}

	/**
	 * When from is first among its siblings, findPreviousSibling climbs to the nearest earlier
	 * sibling of an ancestor and getLastChildWithSameHierarchy, given from's topic index, picks
	 * the topic inside that branch, so Up can cross into the preceding branch.
	 */
	private IMMTopicPresentation findPrevious(IMMTopicPresentation from) {

		IMMTopicPresentation previous = null;
		List siblings = getSiblings(from);

		if (siblings.isEmpty()) {
			return null;
		}

		// Get the previous sibling from the selected IMMTopicPresentation
		int index = siblings.indexOf(from);
		if (index > 0) {
			previous = (IMMTopicPresentation) siblings
					.get(index - 1);
		} else {
			// Search the previous sibling of the parent
			previous = findPreviousSibling(from);
			if (previous != null) {
				previous = previous
						.getLastChildWithSameHierarchy(from
								.getTopicIndex());
			}
		}

		return previous;
	}

	/**
	 * Siblings are the parent's children on the same side as from, so the left and right branches
	 * of one parent are navigated separately. A topic without a parent gets the central topic plus
	 * the floating topics, ordered by topicOrder.
	 */
	private List getSiblings(IMMTopicPresentation from) {
		IMMTopicPresentation parent = from.getParent();

		if (parent == null) {
			return getTopLevelTopics((UMindMapDiagram) from
					.getDiagram());
		}

		return parent.getChildren(from.getPosition());
	}

	/**
	 * One comparator instance shared by all modes, used only by getTopLevelTopics.
	 */
	private static final Comparator topicOrder = new TopicComparator();

	private List getTopLevelTopics(UMindMapDiagram mindMap) {
		List topLevel = new ArrayList();
		topLevel.add(mindMap.getRoot());
		topLevel.addAll(mindMap.getFloatingTopics());
		Collections.sort(topLevel, topicOrder);
		return topLevel;

	}

	/**
	 * Example: with same-side siblings [A, B, C], from B gives C; from C the check 3 < 3 fails, so
	 * findNextSibling climbs upward and getFirstChildWithSameHierarchy enters the branch it finds.
	 */
	private IMMTopicPresentation findNext(IMMTopicPresentation from) {

		IMMTopicPresentation selected = null;
		List siblings = getSiblings(from);

		if (siblings.isEmpty()) {
			return null;
		}

		// Get the next sibling from the selected IMMTopicPresentation
		int index = siblings.indexOf(from);
		if (index + 1 < siblings.size()) {
			selected = (IMMTopicPresentation) siblings
					.get(index + 1);
		} else {
			// Search the next sibling of the parent
			selected = findNextSibling(from);
			if (selected != null) {
				selected = selected
						.getFirstChildWithSameHierarchy(from
								.getTopicIndex());
			}
		}

		return selected;
	}

	/**
	 * Each recursion level looks for an earlier same-side sibling of the current topic; reaching a
	 * topic without a parent ends the search with null, so top-level topics never yield a result
	 * here.
	 */
	private IMMTopicPresentation findPreviousSibling(
			IMMTopicPresentation from) {

		IMMTopicPresentation selected = null;

		// Get the parent of the selected IMMTopicPresentation.
		IMMTopicPresentation parent = from.getParent();

		// The parent is null, so there is no previous sibling.
		if (parent == null) {
			return null;
		}

		// Get siblings.
		List siblings = parent
				.getChildren(from.getPosition());

		// Find a previous of the selected IMMTopicPresentation.
		int index = siblings.indexOf(from);
		if (index > 0) {
			selected = (IMMTopicPresentation) siblings
					.get(index - 1);
		} else {
			// Search the previous sibling of the parent
			selected = findPreviousSibling(parent);
		}

		return selected;
	}

	private IMMTopicPresentation findNextSibling(IMMTopicPresentation from) {

		IMMTopicPresentation selected = null;

		// Get the parent of the selected IMMTopicPresentation.
		IMMTopicPresentation parent = from.getParent();

		// The parent is null, so there is no next sibling.
		if (parent == null) {
			return null;
		}

		// Get siblings.
		List siblings = parent
				.getChildren(from.getPosition());

		// Find a next of the selected IMMTopicPresentation.
		int index = siblings.indexOf(from);
		if (index + 1 < siblings.size()) {
			selected = (IMMTopicPresentation) siblings
					.get(index + 1);
		} else {
			// Search the next sibling of the parent
			selected = findNextSibling(parent);
		}

		return selected;
	}

	private void moveToNext(IMMTopicPresentation from, boolean withMeta) {
		IMMTopicPresentation selected = findNext(from);
		if (selected != null) {

			if (!withMeta) {
				finishEditing();
			}
			selectTopic(selected);
		}
	}

	/**
	 * A right-side topic selects its first child, a left-side topic moves to its parent, and the
	 * central topic, whose position is neither, selects its first right-side child. Without Shift
	 * the loop stops after the first child, and nothing happens when there are no children. With
	 * Shift each child and, recursively, each descendant is passed to selectTopic depth-first.
	 */
	private void moveToChildren(IMMTopicPresentation topic, boolean withMetaKey) {
		if (topic.getPosition().equals("right")) {
			List children = topic.getChildren();
			for (int i = 0; i < children.size(); i++) {
				IMMTopicPresentation pre = (IMMTopicPresentation) children
						.get(i);

				if (!withMetaKey) {
					finishEditing();
				}
				selectTopic(pre);

				if ((!withMetaKey) && (i == 0)) {
					break;
				}
				moveToChildren(pre, withMetaKey);
			}

		} else if (topic.getPosition().equals("left")) {
			IMMTopicPresentation parent = topic.getParent();

			if (!withMetaKey) {
				finishEditing();
			}
			selectTopic(parent);
			// With Shift the move continues into the parent's subtree through moveToChildren.
			if (withMetaKey) {
				moveToChildren(parent, withMetaKey);
			}
			return;
		} else {
			// for Root Topic select right
			List children = topic.getChildren("right");
			for (int i = 0; i < children.size(); i++) {
				IMMTopicPresentation pre = (IMMTopicPresentation) children
						.get(i);

				if (!withMetaKey) {
					finishEditing();
				}
				selectTopic(pre);

				if ((!withMetaKey) && (i == 0)) {
					break;
				}
				moveToChildren(pre, withMetaKey);
			}
		}
	}

	/**
	 * Left-arrow counterpart of moveToChildren with the sides swapped, except that a right-side
	 * topic moves to its parent and returns even with Shift, without walking the parent's subtree.
	 */
	private void moveToLeftChildren(IMMTopicPresentation topic,
			boolean withMetaKey) {
		if (topic.getPosition().equals("right")) {
			IMMTopicPresentation parent = topic.getParent();

			if (!withMetaKey) {
				finishEditing();
			}
			selectTopic(parent);
			return;
		} else if (topic.getPosition().equals("left")) {
			List children = topic.getChildren();
			for (int i = 0; i < children.size(); i++) {
				IMMTopicPresentation pre = (IMMTopicPresentation) children
						.get(i);

				if (!withMetaKey) {
					finishEditing();
				}
				selectTopic(pre);

				if ((!withMetaKey) && (i == 0)) {
					break;
				}
				moveToLeftChildren(pre, withMetaKey);
			}
		} else {
			// for root topic select left
			List children = topic.getChildren("left");
			for (int i = 0; i < children.size(); i++) {
				IMMTopicPresentation pre = (IMMTopicPresentation) children
						.get(i);

				if (!withMetaKey) {
					finishEditing();
				}
				selectTopic(pre);

				if ((!withMetaKey) && (i == 0)) {
					break;
				}
				moveToLeftChildren(pre, withMetaKey);
			}
		}

	}

	private void finishEditing() {

		// In batch mode nothing is stopped; otherwise a DiagramView stops through its editor and
		// any other active view through its own stopEditing.
		if (AppContext.isBatchMode()) {
			return;
		}

		ActiveView av = AppContext.application.getActiveView();
		if (av != null) {
			if (av instanceof DiagramView) {
				((DiagramView) av).getEditor().stopEditing();
			} else {
				av.stopEditing();
			}
		}
	}

	private void selectTopic(IMMTopicPresentation selected) {

		// A topic hidden inside a folded branch cannot be shown as selected, so its parent is
		// selected instead, or the central topic if it has no parent. This goes up as many levels
		// as needed.
		while (!selected.isShowWithFolded()) {
			IMMTopicPresentation parent = selected.getParent();
			if (parent != null) {
				selected = parent;
			} else {
				selected = ((UMindMapDiagram) diagramView
						.getDiagram()).getRoot();
				break;
			}
		}
		diagramView.selectPresentation(selected);
		scrollViewTo(diagramView);
	}

	/**
	 * The scroll centre comes from the last IMMTopicPresentation in the selection, because later
	 * ones overwrite earlier values; with none it stays at (0, 0). It is converted to view
	 * coordinates before CanvasAutoScroller scrolls to the selected presentations around it.
	 */
	private void scrollViewTo(DiagramView dgView) {

		if (dgView == null) {
			return;
		}

		double centerX = 0.0;
		double centerY = 0.0;

		UPresentation[] presentations = dgView
				.getSelectedPresentations();
		for (int i = 0; i < presentations.length; i++) {
			if (presentations[i] instanceof IMMTopicPresentation) {
				IMMTopicPresentation selected = (IMMTopicPresentation) presentations[i];
				centerX = selected.getCenterX();
				centerY = selected.getCenterY();
			}
		}

		double offsetedcenterX = coordinateConverter.toViewX(centerX);
		double offsetedcenterY = coordinateConverter.toViewY(centerY);

		CanvasAutoScroller scroller = new CanvasAutoScroller(dgView);
		scroller.scrollToRectsAt(presentations, offsetedcenterX,
				offsetedcenterY);
	}

	/**
	 * 指定座標を中心とした 20×20 の当たり判定領域を返します。
	 * 
	 * @return 当たり判定領域
	 */
	@Override
	protected Rectangle createHitArea(int x, int y) {
		// Example: (50, 40) gives the square from (40, 30) to (60, 50); the next call overwrites
		// this shared rectangle, so callers must finish with it first.
		hitArea.setBounds(x - 10, y - 10, 20, 20);
		return hitArea;
	}

}
