/*
 * Base class for converting a diagram between a class diagram and an ER diagram; subclasses supply
 * the source diagram and the ConvertCommand to run. execute gathers the diagram and the models of
 * its classifier presentations. It asks whether same-named elements should be merged, runs the
 * conversion over the project model, and opens an editor for each converted diagram. Known
 * failures show a message and abort the transaction only when the inherited useTransaction flag is
 * set.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AbstractCommand;
import unnamed.CoordinateConverter;

/**
 * クラス図をER図に、または、ER図をクラス図に変換するコマンドクラス。
 *
 */
@SuppressWarnings({"rawtypes","unchecked"})
public abstract class ConvertBetweenClassDgmAndERDgmCommand extends
	AbstractCommand {

    /**
     * コンストラクタ。<br>
     */
    public ConvertBetweenClassDgmAndERDgmCommand() {
    }

    @Override
    public void execute() {
    	try {
    		// The store and the diagram must both exist, or the command returns before asking the
    		// user anything.
    		EntityStore doc = ProjectHolder.getCurrentProject().doc;

    		// 図を取得する。
    		UDiagram diagram = getDiagram();
    		// 実行可能チェック
    		if (doc == null || diagram == null) {
    	    	return;
    		}

    		// 変換対象となるモデル要素を取得する。
    		List elements = new ArrayList();
    		// The diagram goes first in the list, then the model of each classifier presentation;
    		// presentations with no model are skipped.
    		elements.add(diagram);
    		List list = diagram.getPresentations();
    		for (Iterator it = list.iterator(); it.hasNext(); ) {
    		    Object obj = it.next();
    		    if (obj instanceof IClassifierPresentation) {
    				Object modelObject = ((IClassifierPresentation) obj)
    					.getModel();
    				if (modelObject != null) {
    				    elements.add(modelObject);
    				}
    		    }
    		}

    		// 確認ダイアログ表示
    		int answer = 0;
    		// In silent mode no dialog is shown and answer stays 0, so same-named elements merge.
    		// Answer 2 cancels; any answer other than 0 or 2 converts without merging.
    		if (!MessageDialogs.isSilentMode()) {
    			answer = MessageDialogs.showConfirmDialog("app",
    				"ask_merge_in_er_uml_convert.message");
    			if (answer == 2) {
    				return;
    			}
    		}

    		// 変換処理を開始する。
    		try {
    			ConvertCommand command = createConvertCommand();
    			if (command != null) {
    			    command.setElements(elements);
    			    command.setNamespace(ModelAccess.getProjectModel());
    			    command.setUseLogicalNames(answer == 0);
    			    callCommand(command);
    			    // Each entry of the returned diagrams is later used as a key into the
    			    // converted map to find the diagram to open.
    			    Collection newDiagrams = command.getDiagrams();
    			    Map diagramMap = command.getConvertedMap();
    			    // エディタオープン
    			    if (!newDiagrams.isEmpty()) {
    				openDiagramEditors(newDiagrams, diagramMap);
    			    }
    			}
    		} catch (UMLSemanticsException ex) {
    		    MessageDialogs.showErrorMessage("uml", ex.getMessage());
    		    // The transaction is aborted only when this command manages one; otherwise the
    		    // error message is the only effect.
    		    if (useTransaction) { doc.abortTransaction(); }
    		} catch (BadTransactionException ex) {
    		    MessageDialogs.showException(ex);
    		    if (useTransaction) { doc.abortTransaction(); }

	    	// 上記では予期せぬエラーとみなされる
    		} catch (Exception ex) {
    			if (useTransaction) { doc.abortTransaction(); }
    		    MessageDialogs.showException(ex);
    		}
    	} catch (Throwable ex) {
    		// Also catches failures before the conversion starts, such as in getDiagram or the
    		// confirm dialog, and only shows them.
    		MessageDialogs.showException(ex);
    	}
    }

    /** 変換元の図を取得する。 */
    protected abstract UDiagram getDiagram();

    /** ER変換コマンドを作成する。 */
    protected abstract ConvertCommand createConvertCommand();

    /** Diagram Editorを開きます。 */
    private void openDiagramEditors(Collection newDiagrams, Map diagramMap) {
	// エディタオープン用コマンドをつくり、コマンドを実行する。
	for (Iterator it = newDiagrams.iterator(); it.hasNext(); ) {
	    // The element is a source diagram, and the map gives its converted counterpart; a
	    // counterpart with no diagram type gets no editor.
	    UDiagram oldDiagram = (UDiagram) it.next();
	    UDiagram newDiagram = (UDiagram) diagramMap.get(oldDiagram);
	    if (newDiagram.getDiagramType() == null) {
		continue;
	    }
	    OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
	    // Each editor gets its own new CoordinateConverter.
	    CoordinateConverter converter = new CoordinateConverter();
	    command.setDiagramViewInfo(new DiagramViewInfo(newDiagram,
		    converter));
	    callCommand(command);
	}
    }
}
