/*
 * Builds a mind-map diagram owned by the project model, gives it a central root topic, and can
 * then scroll the view so that root is visible. execute sets the template context name and then
 * hands over to the inherited execution, which relies on the hook methods overridden here.
 * newDiagram creates the bare diagram and applies style settings. addNewFrame adds the root topic
 * and repaints if the diagram is being shown. onDiagramCreated centres that root when the
 * configuration asks for it. Style values come from AppContext.ConfigSettings and are keyed by the
 * applied template name.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapUtilities;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.DiagramFilter;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMindMapDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MindMap図を生成するコマンドです。
 */
public class CreateMindMapDiagramFromPrjCommand
	extends CreateDiagramFromPrjCommand {
	private static final Logger logger = LoggerFactory.getLogger( CreateMindMapDiagramFromPrjCommand.class );

	/**
	 * コンストラクタ
	 */
	public CreateMindMapDiagramFromPrjCommand() {
	}

	/**
	 * Command を実行します。
	 */
	@Override
	public void execute() {
		// The context name is set first so that it is already in place when the inherited
		// execution runs.
		setMindMapContextName();
		super.execute();
	}

	/**
	 * テンプレートのコンテクスト名をMindMapにします。
	 */
	private void setMindMapContextName(){
		validModelContext = "MindMap";
	}

	@Override
	protected boolean isAllowedTarget(Object target){
		// A target passes only if the base class check succeeds and it is a classifier or a
		// package.
		if(!super.isAllowedTarget(target))return false;
		if(!(target instanceof UClassifier) && !(target instanceof UPackage)){
			return false;
		}
		return true;
	}

	/**
	 * UMLモデル要素を生成します。
	 */
	@Override
	protected UModelElement createElement(){
		// The diagram is always owned by the project model, whatever target was chosen; newDiagram
		// casts this element to UNamespace.
		return ModelAccess.getProjectModel();
	}

	/**
	 * 純粋な図を生成します。
	 * @param doc
	 * @param element
	 */
	@Override
	protected UDiagram newDiagram(EntityStore doc, UModelElement element){
		SimpleMindMapDiagram simpleDiagram = new SimpleMindMapDiagram(doc);
		UDiagram diagram = simpleDiagram.createDiagram((UNamespace)element);
		simpleDiagram.setDiagramType("MindMap");

		// MindMapのスタイルの初期値の適用
		if(getAppliedTemplateName()==null || getAppliedTemplateName().equals("")){
			// プロパティの選択項目で、テンプレート名がセットできない場合、basicをデフォルトとする。
			AppContext.ConfigSettings.setString("mindmap_style.applied", "basic");
			AppContext.ConfigSettings.save();
		}

		// The name is read again after the fallback above, so applied is "basic" whenever no
		// template name had been set.
		String applied = getAppliedTemplateName();
		String[] built_ins = AppContext.ConfigSettings.getStringArray(
				"mindmap_style.built_in.template");
		for(int i=0;i<built_ins.length;i++){
			// For each built-in style item, the key is the applied name, a dot and the item name.
			// For example, applied "basic" and item "node" read "basic.node".
			String stylestr = AppContext.ConfigSettings.getString(applied+"."+built_ins[i]);
			MindMapUtilities.applyStyle(diagram,built_ins[i],stylestr);
		}
		return diagram;
	}

	private String getAppliedTemplateName(){
		return AppContext.ConfigSettings.getString("mindmap_style.applied");
	}

	@Override
	protected String getDiagramName() {
		if(getLabel()!=null){
			return getLabel();
		}
		// Without a label, the name is the resource label followed by the project's
		// mindMapDiagramNum, which is incremented after use. A counter of 3 gives label+"3" and
		// leaves the counter at 4.
		return ResourceManager.getInstance().getString("uml.mindmap_diagram.label")
				+ AppContext.ProjectHolder.getCurrentProject()
						.mindMapDiagramNum++;
	}

	/**
	 * MindMapルートを追加します。
	 */
	@Override
	protected void addNewFrame() throws IllegalModelTypeException{
		IMMTopicPresentation topic = new MMTopicPresentation();
		topic.setLocation( new Pnt2d(200.0,200.0) );
		// The root's depth is one less than the smallest depth already in the created diagram, so
		// it is lower than every existing one.
		topic.setDepth(PresentationUtil.getMinDepth(getCreatedDiagram())-1);
		EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
		// The cast assumes the created diagram is a UMindMapDiagram.
		UMindMapDiagram diagram =  (UMindMapDiagram)getCreatedDiagram();
		SimpleMindMapDiagram simpDiag = new SimpleMindMapDiagram(doc,diagram);
		// The root is linked both ways, takes the diagram's name as its text, and is stored in the
		// entity store before it is added as a presentation with no model element.
		diagram.setRoot(topic);
		topic.setDiagram(diagram);
		topic.setPosition("center");
		topic.setText(diagram.getNameString());
		doc.addEntity(topic);
		simpDiag.addPresentation(topic,null);

		// 作成した図が表示中であれば、ビューの再描画指示を出す。
		if ( AppContext.application != null && SwingUtilities.isEventDispatchThread() ) {
			DiagramView view = AppContext.application.getCurrentDiagramView();
			if ( view != null && view.getDiagram() == getCreatedDiagram() ) {
	            view.repaintView(true);
	        }
		}
	}

	@Override
	protected void onDiagramCreated(UDiagram diagram){
    	// 設定が有効な場合、MindMapルートをビュー中央に表示する。
    	if(!AppContext.ConfigSettings.getBoolean("basic.show_root_at_the_center")){
    		return;
    	}
    	DiagramView view = AppContext.application.getCurrentDiagramView();
    	if(view==null){
    		return;
    	}
    	if(!DiagramFilter.isMindMap(view.getDiagram())){
    		return;
    	}
    	UMindMapDiagram mmd = (UMindMapDiagram)view.getDiagram();
		IMMTopicPresentation pres = mmd.getRoot();
		if(pres!=null){
			// The usable width is the display area minus the scroll bar width. Only when the view
			// is wider than that does centring go through the thread check, with ViewRepainter
			// deferred by invokeLater off the event dispatch thread.
			double margin = AppContext.application.getDiagramPane().getScrollBarMetrics().getWidthValue();
			if((AppContext.application.getDiagramPane().getDisplayArea().getWidth()-margin)<view.getViewSize().getWidth()){
				// イベントディスパッチスレッド以外からはinvokeLaterで中央表示を行う。
				try{
					if ( SwingUtilities.isEventDispatchThread()) {
						view.centerPresentation(pres);
					}else{
						SwingUtilities.invokeLater(new ViewRepainter(this,view,pres));
					}
				}catch(Exception e){
					logger.error("error has occurred.", e);
				}
			}else{
				view.centerPresentation(pres);
			}
		}
	}
}
