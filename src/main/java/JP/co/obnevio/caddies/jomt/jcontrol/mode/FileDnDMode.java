/*
 * Handles files dropped from outside the application. enableFileDrop attaches a copy-action
 * DropTarget with this mode as listener, and only drop does any work. It ignores local transfers
 * and reads the file list. It then acts on the first file that is either a project file, which is
 * opened, or a file the plugin handler recognises, which is installed. The loop stops after that
 * one file.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * システム外からのファイルドロップをハンドリングするクラス。
 */
public class FileDnDMode extends JomtMode implements DropTargetListener {

	private DataFlavor fileFlavor = DataFlavor.javaFileListFlavor;

	/** log */
	private static final Logger logger = LoggerFactory.getLogger(FileDnDMode.class);

    @Override
    public void dragEnter(DropTargetDragEvent dtde) {

    }

    @Override
    public void dragOver(DropTargetDragEvent dtde) {
    }

    @Override
    public void dragExit(DropTargetEvent dte) {
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

	@Override
	public void drop(DropTargetDropEvent dtde){
        // システム内からなら何もしない
    	if (dtde.isLocalTransfer()) {
    		// Transfers from inside the application are marked complete without reading their
    		// data.
    		dtde.dropComplete(true);
    		return;
    	}
    	List<File> list;
		try {
			// On a flavour or I/O failure the error is logged and the method returns without
			// calling dropComplete.
			list = DropSupport.getTransferData(dtde,fileFlavor);
    	}
    	catch (UnsupportedFlavorException e) {
    		logger.error("error has occurred.", e);
    		return;
    	}
    	catch (IOException e) {
    		logger.error("error has occurred.", e);
    		return;
    	}
    	for (File file : list) {
    		if (file == null) {
    			continue;
    		}
    		// The project-file test comes before the plugin test, so a file that passes both is
    		// opened as a project.
    		if (JomtUtilities.isJudeProjectFile(file)) {
    			DropSupport.openProjectFile(dtde,file);
    			break;
    		}
    		DnDModeHandler mr =
    			AppContext.dndModeHandler;
    		// With no handler set, files are checked only as project files.
    		if (mr != null
    				&& mr.isPluginFile(file)) {
    			mr.installPluginFile(file);
    			break;
    		}
    	}
	}

    public void enableFileDrop(Component comp) {
        // The DropTarget constructor registers itself on the component, so the new instance needs
        // no reference kept here.
        new DropTarget(comp, DnDConstants.ACTION_COPY, this).setActive(true);
    }
}
