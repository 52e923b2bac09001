/*
 * Hands out the editing API objects. Each getter first refuses certain product edition codes
 * reported by ResourceManager.getEdition. Otherwise it creates its editor on the first request and
 * returns the same instance afterwards. The SysML editor is loaded by class name through
 * reflection rather than constructed directly.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;

import com.fenralia.jude.api.inf.editor.BasicModelEditor;
import com.fenralia.jude.api.inf.editor.CompositeStructureModelEditor;
import com.fenralia.jude.api.inf.editor.ERModelEditor;
import com.fenralia.jude.api.inf.editor.IModelEditorFactory;
import com.fenralia.jude.api.inf.editor.MindmapDiagramEditor;
import com.fenralia.jude.api.inf.editor.SysmlModelEditor;
import com.fenralia.jude.api.inf.editor.UseCaseModelEditor;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * 編集APIを取得するファクトリークラスの実装
 *
 */
public class ModelEditorFactoryImpl implements IModelEditorFactory{
	
	final EditorContext context;
	
	private BasicModelEditor basicModelEditor;
	
	private ERModelEditor erModelEditor;
	
	private UseCaseModelEditor useCaseModelEditor;
	
	private CompositeStructureModelEditor compositeStructureModelEditor;
	
	private SysmlModelEditor sysmlModelEditor;
	
	private MindmapDiagramEditor mindmapDiagramEditor;
	
	public ModelEditorFactoryImpl(EditorContext context) {
		this.context = context;
	}

    /**
     * The edition "J" is refused. Otherwise the first call creates the editor and later calls
     * reuse it.
     */
    public BasicModelEditor getBasicModelEditor() throws InvalidEditingException{
    	if(ResourceManager.getEdition().equals("J")){
    		throw new InvalidEditingException("illegalVersionError", "Editing API is not available in Astah community.");        		
    	}
    	if (basicModelEditor == null) {
			basicModelEditor = new ModelEditor2();
		}
        return basicModelEditor;
    }

	public ERModelEditor getERModelEditor() throws InvalidEditingException {
		// Two edition codes, "J" and "U", are refused for the ER editor.
		if(ResourceManager.getEdition().equals("J") || ResourceManager.getEdition().equals("U")){
    		throw new InvalidEditingException("illegalVersionError", "Editing API is not available in Astah community.");
    	}
    	if (erModelEditor == null) {
			erModelEditor = new AstahERModelEditor();
		}
        return erModelEditor;
	}

	public UseCaseModelEditor getUseCaseModelEditor() throws InvalidEditingException {
		if(ResourceManager.getEdition().equals("J")){
    		throw new InvalidEditingException("illegalVersionError", "Editing API is not available in Astah community.");
    	}
    	if (useCaseModelEditor == null) {		
			// Use case editing is served by a DiagramEditorImpl2 instance.
			useCaseModelEditor = new DiagramEditorImpl2();
		}
        return useCaseModelEditor;
	}

	public CompositeStructureModelEditor getCompositeStructureModelEditor()
			throws InvalidEditingException {
		if(ResourceManager.getEdition().equals("J")){
    		throw new InvalidEditingException("illegalVersionError", "Editing API is not available in Astah community.");
    	}
    	if (compositeStructureModelEditor == null) {
			compositeStructureModelEditor = new CompositeStructureModelEditorImpl();
		}
        return compositeStructureModelEditor;
	}

	public MindmapDiagramEditor getMindmapDiagramEditor() throws InvalidEditingException {
		if(ResourceManager.getEdition().equals("J")){
    		throw new InvalidEditingException("illegalVersionError", "Editing API is not available in Astah community.");
    	}
    	if (mindmapDiagramEditor == null) {
			mindmapDiagramEditor = new MindmapDiagramEditorImpl();
		}
        return mindmapDiagramEditor;
	}

	public SysmlModelEditor getSysmlModelEditor() throws InvalidEditingException {
		// Three edition codes are refused for SysML editing.
		if(ResourceManager.getEdition().equals("J") || ResourceManager.getEdition().equals("U") || ResourceManager.getEdition().equals("P")){
    		throw new InvalidEditingException("illegalSysMLVersionError", "Editing API for SysML is not available in Astah community, UML, professional.");
    	}
    	if (sysmlModelEditor == null) {
    		String editorName = "com.fenralia.jude.api.imp.editor.SysmlModelEditorImp";
	        // If loading fails, the field stays null and null is returned, so the next call tries
	        // to load the class again.
	        sysmlModelEditor = (SysmlModelEditor)loadEditorClass(editorName);
	   	}
	   	return sysmlModelEditor;
	}
	
/**
 * Class.forName followed by newInstance needs an accessible no-argument constructor. The exception
 * types listed below make this return null; an exception thrown by the constructor itself still
 * propagates.
 */
private static Object loadEditorClass(String className){
    	
		Object editor;
		try{
			Class clazz = Class.forName(className);
			editor = clazz.newInstance();
			return editor;
		}catch(IllegalArgumentException e){
		}catch(ClassNotFoundException e){
		}catch(SecurityException e){
		}catch(IllegalAccessException e){
		}catch(InstantiationException e){
		}
		return null;
    }
}
