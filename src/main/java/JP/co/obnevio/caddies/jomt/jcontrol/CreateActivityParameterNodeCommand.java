/*
 * Creates an activity parameter node, its classifier-in-state type and its presentation, attached
 * to a label presentation as server. setPresentation, setDiagram and setLabelPresentation must be
 * called before execute, or execute does nothing. Each attempt runs inside a store transaction
 * when the inherited useTransaction is set. A UMLSemanticsException aborts that attempt and
 * retries, up to 100 times. After the commit, the presentation is scrolled into view and the
 * notifier is refreshed with notifyFlag.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateFactory;
import JP.co.obnevio.caddies.jomt.jmodel.IActivityParameterNodePresentaion;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.DefaultSize;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jview.ActiveViewFrame;
import JP.co.obnevio.caddies.jomt.view.CanvasAutoScroller;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityParameterNode;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityParameterNode;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierInState;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import unnamed.AbstractCommand;

/**
 * アクティビティパラメータノードを作成するコマンドです。
 */
public class CreateActivityParameterNodeCommand
		extends AbstractCommand {

	/**
	 * アクティビティパラメータノードのプレゼンテーションです。
	 * 
	 * @set
	 */
	protected IActivityParameterNodePresentaion presentation;

	/**
	 * 作成されたアクティビティパラメータノードを表示するダイアグラムです。
	 * 
	 * @set
	 */
	protected UDiagram diagram;

	/**
	 * コミット後の通知に渡すフラグです。
	 * 
	 * @set
	 */
	private boolean notifyFlag = false;


	/**
	 * アクティビティパラメータノードが含まれるコンポジットステートです。
	 */
	protected UCompositeState compositeState = null;

	/**
	 * アクティビティパラメータノードのサーバとして追加するラベルです。
	 */
	protected ILabelPresentation labelPresentation = null;


	/**
	 * 作成したアクティビティパラメータノードです。
	 */
	protected UActivityParameterNode parameterNode;

	/**
	 * 作成されるアクティビティパラメータノードの名前です。
	 */
	protected String name = null;

	/**
	 * アクティビティパラメータノードのプレセンテーションを設定します。
	 * 
	 * @param presentation プレセンテーション
	 */
	public void setPresentation(IActivityParameterNodePresentaion presentation) {
		this.presentation = presentation;
	}

	/**
	 * アクティビティパラメータノードを表示するダイアグラムを設定します。
	 * 
	 * @param diagram ダイアグラム
	 */
	public void setDiagram(UDiagram diagram) {
		this.diagram = diagram;
	}

	/**
	 * コミット後の通知に渡すフラグを設定します。
	 * 
	 * @param notifyFlag 通知に渡すフラグ
	 */
	public void setNotify(boolean notifyFlag) {
		this.notifyFlag = notifyFlag;
	}


	/**
	 * アクティビティパラメータノードのサーバとして追加するラベルを設定します。
	 * 
	 * @param labelPresentation サーバとして追加するラベル
	 */
	public void setLabelPresentation(ILabelPresentation labelPresentation) {
		this.labelPresentation = labelPresentation;
	}

	/**
	 * 処理を実行します。
	 */
	@Override
	public void execute() {
		Project proj = AppContext.ProjectHolder.getCurrentProject();
		EntityStore doc = proj.doc;
		try {
			// Any missing precondition returns silently, without a message.
			if (presentation == null || doc == null || diagram == null) {
				return;
			}
			
		    if (labelPresentation == null) return;
			
			// 指定位置のCompositeState内に作成
			if (compositeState == null) {
				// Looked up once from the presentation's location and kept across retries. A value
				// set beforehand is used as is.
				compositeState =
					CompositeStateFactory.findCompositeState(
						(UStateChartDiagram) diagram,
						presentation.getLocation());
			}

			// i counts down from 100 to 1. Only the last attempt, where i is 1, shows the
			// semantics error.
			for (int i = 100; i > 0; i--) {
				try {
					if (useTransaction) {
						doc.beginTransaction();
					}

					SimpleActivityDiagram simpleDiagram = new SimpleActivityDiagram(doc, diagram);

					SimpleActivityParameterNode simpleParameterNode =
						new SimpleActivityParameterNode(doc);
					parameterNode =
						simpleParameterNode.createActivityParameterNode(
							compositeState);

					// 名前の設定
					assignDefaultName(proj);
					// Must follow assignDefaultName, because the classifier-in-state is created
					// under the node's name.
					attachState(doc);

					simpleParameterNode.setName(name);

					// The presentation is added to the store before it is bound to the node on the
					// diagram.
					doc.addEntity(presentation);

					simpleDiagram.addPresentation(presentation, parameterNode);

					// The depth is set to one less than the label's depth, and the label becomes
					// the server at index 0.
					presentation.setDepth(labelPresentation.getDepth()-1);
					presentation.addServer(labelPresentation, 0);

					presentation.setBodyColorWithDefault();

					// Tagged-value display follows the global diagram setting.
					boolean isShowStereotype = PresentationUtil.isShowTaggedValueOnDiagram();
					presentation.setShowTaggedValues(isShowStereotype);

					// Both the node and its namespace, when there is one, are made well-formed
					// before the presentation is sized.
					parameterNode.ensureWellFormed();

					UNamespace pNamespace = parameterNode.getNamespace();
					if (pNamespace != null){
						pNamespace.ensureWellFormed();
					}


					// With a configured default size, auto-resize is turned off and that size is
					// used. Otherwise auto-resize is turned on and the size is computed from the
					// label.
					DefaultSize dise = ReflectionUtil.getJomtDefaultSizeUtilities(presentation);
					if (dise.getDefaultUse()){
						Rectangle2d d1 = presentation.getRect();
						presentation.setAutoResize(false);
						presentation.setWidth(dise.getDefaultWidth());
						presentation.setHeight(dise.getDefaultHeight());
						Pnt2d point = presentation.getLocation();
						// The location moves by half the change in size. For example, a width of
						// 60 changed to 80 gives dx 20, so x moves 10 to the left, which is the
						// shift that keeps the centre fixed.
						double dx = dise.getDefaultWidth() - d1.width;
						double dy = dise.getDefaultHeight() - d1.height;
						point.x = point.x - dx/ 2;
						point.y = point.y - dy / 2;
					}else{
						Rectangle2d d1 = presentation.getRect();
						presentation.setAutoResize(true);
						double width = presentation.getDefaultWidth();
						// A padding of 5 above and 3 below the label. For example, a label height
						// of 12 gives a height of 20.
						double height = 5.0 + presentation.getDefaultLabelHeight() + 3.0;
						presentation.setWidth(width);
						presentation.setHeight(height);
						Pnt2d point = presentation.getLocation();
						double dx = width - d1.width;
						double dy = height - d1.height;
						point.x = point.x - dx / 2;
						point.y = point.y - dy / 2;
					}

					JomtUtilities.compareStereotypeAndsetTagValue(parameterNode);

					// Committed before the canvas scroll and the refresh, so both see the finished
					// node.
					if (useTransaction) {
						doc.endTransaction();
					}

					// キャンバス上に表示させる
					showOnCanvas(presentation);

					AppContext.Notifier.refresh(notifyFlag);


					return;
				} catch (UMLSemanticsException e) {
					// Aborts this attempt only; the loop then tries again with the same name and
					// composite state.
					if (useTransaction) {
						doc.abortTransaction();
					}
					if (i == 1) {
						MessageDialogs.showException(e);
					}
				} catch (BadTransactionException ex) {
						// Shown at once and aborted, with no retry.
						MessageDialogs.showException(ex);
						if (useTransaction) {
							doc.abortTransaction();
						}
						return;
					} catch (Exception ex) {
						// Any other failure aborts the transaction and is rethrown to the outer
						// handler, which shows it.
						if (useTransaction) {
							doc.abortTransaction();
						}
						throw ex;
					}
			}
		} catch (Exception ex) {
			MessageDialogs.showException(ex);
		}
	}

	/**
	 * アクティビティパラメータノード名が設定されていない場合デフォルトの名前を設定します。
	 */
	protected void assignDefaultName(Project proj) {

		// Generated only while name is null, so retries reuse the name and do not advance the
		// counter again. For example, a counter of 2 gives the label text followed by 2 and moves
		// the counter to 3.
		if (name == null) {
			name =
				ResourceManager.getInstance().getString(
					"uml.activity_parameter_node.label")
					+ proj
						.activityParameterNodeNum
						++;
		}

	}

	/**
	 * アクティビティパラメータノードのステートを作成します。
	 * 
	 * @param store JP.co.obnevio.caddies.golf.model.EntityStore 
	 */
	protected void attachState(EntityStore store) {
		// The classifier-in-state gets a null first argument and the node's name. The link is set
		// in both directions, the inverse first and then the node's type.
		UClassifierInState clfientInState = new SimpleClassifierInState(store).
				 createClassifierInState(null,name);
		clfientInState.addTypeInv(parameterNode);
		parameterNode.setType(clfientInState);

	}


	/**
	 * キャンバス上に表示させます。
	 * 
	 * @param pre アクティビティパラメータノードのプレゼンテーション
	 */
	protected void showOnCanvas(IActivityParameterNodePresentaion pre) {
		ActiveViewFrame frame = AppContext.application.getActiveViewFrame();
		// With no active view frame, the node is created but nothing is scrolled.
		if (pre == null || frame == null) {
			return;
		}
		new CanvasAutoScroller(frame).fitRects(new IUPresentation[] {pre});
	}


}
