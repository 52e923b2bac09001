/*
 * Creates a floating topic presentation on a mind map diagram at a given point, then scrolls the
 * current view to it and selects it. The point can come from setLocation or from an "x,y" argument
 * string parsed in execute. The diagram falls back to the current view's diagram when that is a
 * mind map. createFloatingTopic runs inside an optional transaction, committed with the view
 * controller temporarily in keep-selection mode. The created topic is stored in the presentation
 * field only after success.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.DiagramFilter;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.view.CanvasAutoScroller;
import JP.co.obnevio.caddies.jomt.jview.ClassifierViewController;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import unnamed.AbstractCommand;

/**
 * 新規MMTopic (presentation) を作成するコマンド.
 * 
 */
public class CreateFloatingMMTopicCommand extends AbstractCommand {

	private String argumentString;

	private UMindMapDiagram diagram;

	private boolean refreshView = false;
	
	private String text = null;
	
	private IMMTopicPresentation presentation = null;

	private Pnt2d location;


	@Override
	public void setArgumentString(String argString){
		argumentString = argString;
	}


	public void setText(String text) {
		this.text = text;
	}
	

	public void setDiagram(UMindMapDiagram diagram) {
		this.diagram = diagram;
	}

	public void setLocation(Pnt2d povit) {
		this.location = povit;
	}

	public void setRefreshView(boolean refreshView) {
		this.refreshView = refreshView;
	}

	/**
	 * コマンドの実行.
	 */
	@Override
	public void execute() {
		// Input such as "120.5,40" gives x 120.5 and y 40. The string must contain a comma and two
		// numbers; otherwise substring or Double.valueOf throws here, before the try block.
		if(argumentString != null){
			double x = Double.valueOf(argumentString.substring(0, argumentString.indexOf(',')));
			double y = Double.valueOf(argumentString.substring(argumentString.indexOf(',')+1));
			setLocation(new Pnt2d(x, y));
		}

		try{
			Project project = AppContext.ProjectHolder.getCurrentProject();
			EntityStore doc = project.doc;

			DiagramView diagramView = AppContext.application.getCurrentDiagramView();
			// An explicitly set diagram takes precedence. Otherwise the command silently does
			// nothing unless the current view shows a mind map.
			if (diagram == null) {
				// diagramが指定されていない場合は現在のダイアグラムビューから取得する
				if (diagramView == null) {
					return;
				}
				UDiagram diagram2 = diagramView.getDiagram();
				if (!DiagramFilter.isMindMap(diagram2)) {
					return;
				}
				diagram = (UMindMapDiagram) diagram2;
			}

			if (doc == null || diagram == null) {
				return;
			}

            // ビューがアクティブでない場合、アクティブビューをアクティブにする
            if(!AppContext.application.isViewActive()) {
            	ActiveView activeView = AppContext.application.getActiveView();
            	if (activeView != null) {
	            	if (activeView instanceof DiagramView) {
		            	((DiagramView) activeView).getCanvas().activate();
	            	} else {
	            		activeView.activate();
	            	}
            	}
            }

			try{
				if (useTransaction) {
					doc.beginTransaction();
				}

				IMMTopicPresentation newlyCreated = createFloatingTopic(project, doc);

				if (useTransaction) {
					// 一時的にモードを切り替えてコミットし、元のモードに戻す
					ClassifierViewController ctl =
						AppContext.application.getMainWindow().getClassifierViewController();
					// The previous mode is saved and restored in finally, so a failing commit
					// still leaves the controller in its original mode.
					int mode = ctl.getMode();
					ctl.setMode(ClassifierViewController.MODE_KEEP_SELECTION);

					try {
						doc.endTransaction();
					} finally {
						ctl.setMode(mode);
					}
				}
				// Notifier may be null here, so it is checked.
				if (AppContext.Notifier != null){
					AppContext.Notifier.refresh(refreshView);
				}
        
				// Scrolling and selection happen after the commit and refresh, so they act on the
				// committed topic.
				centerOnPresentation(newlyCreated);
				// 選択する
				selectPresentation(newlyCreated);
        
				// On a handled exception this assignment is skipped, and presentation keeps its
				// earlier value.
				presentation = newlyCreated;
			} catch(UMLSemanticsException e) {
				MessageDialogs.showMessage("uml", e.getMessage());
				if (useTransaction) {
					doc.abortTransaction();
				}
			} catch (BadTransactionException e)	{
				MessageDialogs.showError(e);
				if (useTransaction) {
					doc.abortTransaction();
				}
			} catch (IllegalModelTypeException e) {
				MessageDialogs.showError(e);
				if (useTransaction) {
					doc.abortTransaction();
				}
			} catch (Exception e){
				if (useTransaction) {
					doc.abortTransaction();
				}
				throw e;
        	}
		} catch(Exception e) {
			MessageDialogs.showError(e);
		}
	}

	public IMMTopicPresentation createFloatingTopic(Project project,
										EntityStore store)
		throws IllegalModelTypeException {
		SimpleDiagram simpleDiagram
			= new SimpleDiagram(store, diagram);

		IMMTopicPresentation topic = new MMTopicPresentation();
		topic.setLocation(location);
		topic.setPosition("center");
		
		// The diagram is marked modified before the floating topic is added to it.
		EntityStore.markModified(diagram);

		// 前もってdiagramにfloatingTopicを追加
		diagram.addFloatingTopic(topic);

		String title = this.text;
		// The counter is consumed only when no text was supplied. For example, mmTopicNum 5 yields
		// the label plus "5" and leaves 6.
		if (title == null) {
				title = ResourceManager.getInstance().getString("uml.mmtopic_presentation.label")
									+ project.mmTopicNum++;
			}

		topic.setDiagram(diagram);
		topic.setText(title);
		
		// The depth is one below the diagram's current minimum. If the minimum is 0, the new topic
		// gets -1.
		topic.setDepth(PresentationUtil.getMinDepth(diagram) -1);
		
		// topicをリポジトリに一旦登録
		store.addEntity(topic);
		// リポジトリに登録したtopicをdiagramに乗せる
		simpleDiagram.addPresentation(topic, null);

		return topic;
	}
	
	
	/**
	 * プレゼンテーションの位置へビューをスクロールする.
	 @param presentation スクロールさせる対象となるプレゼンテーション.
	 */
	private void centerOnPresentation(IMMTopicPresentation presentation) {
		
		DiagramView view = null;
		if (AppContext.application != null) {
			view = AppContext.application.getCurrentDiagramView();
		}
		if (presentation == null || view == null) {
			return;
		}
		// The topic's center is converted through the view transform before being passed to the
		// scroller.
		double x = view.getViewTransform().transformX(presentation.getCenterX());
		double y = view.getViewTransform().transformY(presentation.getCenterY());
		
		CanvasAutoScroller scroller = new CanvasAutoScroller(view);
		scroller.scrollToRectsAt(
							new IUPresentation[] {presentation},
							x, y);
	}
	
	
	/**
	 * プレゼンテーションを選択状態にする.
	 @param presentation 選択されるプレゼンテーション.
	 */
	private void selectPresentation(IMMTopicPresentation presentation) {
		
		DiagramView view = null;
		if (AppContext.application != null) {
			view = AppContext.application.getCurrentDiagramView();
		}
		if (presentation == null || view == null) {
			return;
		}
		
		// Selection is followed by a forced refresh so the highlight is redrawn.
		view.select(presentation);
		view.refresh(true);

	}
	
}
