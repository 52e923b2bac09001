/*
 * Creates a mind-map diagram by copying one loaded from a template file instead of building an
 * empty one. An argument string may name an existing file. newDiagram passes that file, or null,
 * to TemplateLoader.selectTemplateFile, checks that the result is readable, loads it, and copies
 * the template diagram into the store. It records the template's name and the resulting diagram
 * for getDiagramName and addNewFrame. The new diagram is not opened after creation.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapUtilities;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.io.File;

/**
 * テンプレート図を開くコマンドです。
 *
 */
public class CreateMindmapFromTemplateCommand
		extends CreateMindMapDiagramFromPrjCommand{
	private File templateFile = null;
	/**
	 * Holds the result of newDiagram so addNewFrame can refresh it; it stays null when any step
	 * fails.
	 */
	UMindMapDiagram mindMapDiagram = null;
	private String diagramName = "";
    private TemplateLoader templateLoader = new TemplateLoader("MindMap");
	@Override
	public void setArgumentString(String arguments) {
		// An empty argument leaves the field unchanged, and a path that does not exist resets it
		// to null before selection.
		if (!arguments.equals("")) {
			templateFile = new File(arguments);
			if(!templateFile.exists()){
				templateFile = null;
			}
		}
	}
	@Override
	protected UDiagram newDiagram(EntityStore doc, UModelElement element){

        // When the loader returns null, no diagram is created and no message is shown.
        templateFile = templateLoader.selectTemplateFile(templateFile);
        if(templateFile==null){
            return null;
        }

		if(!templateFile.canRead()){
			MessageDialogs.showError("app","tell_open_fail.message");
			return null;
		}
		UDiagram diagram = templateLoader.loadDiagram(templateFile);
		if(diagram==null){
			MessageDialogs.showWarning("app","not_contain_mindmap_in_template.message");
			return null;
		}
		// The name, current directory and last file path are recorded only after a successful
		// load.
		diagramName = diagram.getNameString();
		AppContext.setCurrentDirectory(templateFile.getParent());
		String inputFile = templateFile.getAbsolutePath();

		AppContext.ProjectHolder.setLastFilePath(inputFile);

		mindMapDiagram = (UMindMapDiagram)templateLoader.createDiagram(doc,element,diagram);
		return mindMapDiagram;
  	}

	private void refreshMindMap(UMindMapDiagram mmd){
		if(mmd!=null)MindMapUtilities.refresh(mmd);
	}

	@Override
	protected void addNewFrame() throws IllegalModelTypeException{
		// No root topic is added here, unlike the parent class; the loaded diagram is only
		// refreshed, and only when the loader reports a template was applied.
		if(templateLoader.isTemplateApplied()==true){
			refreshMindMap(mindMapDiagram);
		}
	}
	/**
	 * 新規作成された図をオープンするかを取得します。
	 */
	@Override
	protected boolean isOpenAfterCreate(){
		return false;
	}
	/**
	 * 基底クラスから呼び出されるメソッド
	 */
	@Override
	protected String getDiagramName() {
		// The template's name is followed by the project counter, which is incremented after use;
		// "Plan" with a counter of 2 gives "Plan2".
		return diagramName
				+ AppContext.ProjectHolder.getCurrentProject()
						.mindMapDiagramNum++;
	}

}
