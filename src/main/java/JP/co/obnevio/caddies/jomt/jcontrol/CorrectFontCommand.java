/*
 * When the current font differs from the default font, this command resets the font of every
 * non-text presentation to the font from FontUtil.getDefaultFont. It skips mind-map diagrams.
 * doCorrect binds the project's document to SimpleUmlUtil and calls applyFont. applyFont gathers
 * presentations diagram by diagram through collectPresentations and passes them all to one
 * SetFontCommand.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.TextPresentation;
import JP.co.obnevio.caddies.jomt.jutil.UnitUtil;
import JP.co.obnevio.caddies.jomt.jutil.FontUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 図要素のフォントを設定しなおす。
 * 現在のフォントがデフォルトフォントと異なる場合、図要素のフォントをデフォルトフォントにする。
 */
public class CorrectFontCommand extends CorrectModelCommand {
    /**
     * Set on each doCorrect run and read by applyFont, so applyFont must only run after doCorrect
     * has assigned it.
     */
    private JomtEntityStore entityStore = null;

    public CorrectFontCommand() {
    }

    /**
     * コマンドを実行します。
     */
    @Override
    protected void doCorrect() throws IllegalModelTypeException {
        // With no project there is no document to correct, so nothing changes.
        if (project == null) {
            return;
        }
        entityStore = project.doc;
        SimpleUmlUtil.setEntityStore(entityStore);

        applyFont();
    }

    /**
     * すべてのPresentationにフォントを設定します。
     */
    private void applyFont() {
        // When the two fonts are equal, no command is built and no presentation is touched.
        if (!UnitUtil.getCurrentFont().equals(UnitUtil.getDefaultFont())) {
            List diagrams = ModelAccess.getDiagrams(entityStore);
            List presentations = new ArrayList();
            for (Iterator iterator = diagrams.iterator(); iterator.hasNext();) {
                UDiagram diagram = (UDiagram)iterator.next();
                // Null entries in the diagram list are skipped, and so are mind-map diagrams, so
                // their presentations keep their fonts.
                if (diagram == null
                    ||diagram instanceof UMindMapDiagram) {
                    continue;
                }
                collectPresentations(presentations, diagram);
            }
            UPresentation[] pres =
                (UPresentation[])presentations.toArray(
                        new UPresentation[presentations.size()]);
            SetFontCommand cmd = new SetFontCommand();

            cmd.setFont(FontUtil.getDefaultFont());
            // The command runs without its own transaction, because the enclosing execute of
            // CorrectModelCommand already begins one around doCorrect when useTransaction is set.
            cmd.setApplyToDocument(false);
            cmd.setPresentations(pres);
            cmd.setUseTransaction(false);
            callCommand(cmd);
        }
    }

    /**
     * Appends to the caller's list rather than returning a new one, and does not filter
     * duplicates; text presentations are the only ones left out.
     */
    private void collectPresentations(List presentations, UDiagram d){
    	for( int i =0; i < d.getPresentations().size(); i++ ){
    		IUPresentation presentation =
    			(IUPresentation)d.getPresentations().get(i);
            // テキスト図要素は対象から除外する。
    		if(!(presentation instanceof TextPresentation)){
    		presentations.add(presentation);
    		}
    	}
    }
}
