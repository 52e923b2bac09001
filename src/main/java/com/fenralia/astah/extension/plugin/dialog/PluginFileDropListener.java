/*
 * Accepts plugin files dropped onto the plugin list dialog. Only drop does any work; the drag
 * callbacks are empty, so there is no drag feedback or rejection. A drop from the same application
 * is marked complete and ignored. Otherwise the file list is read, and the first file the
 * application's drag-and-drop handler recognises as a plugin is installed and, on success, added
 * to the dialog's information list.
 */
package com.fenralia.astah.extension.plugin.dialog;

import com.fenralia.astah.extension.plugin.model.PluginFile;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.List;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.DropSupport;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DnDModeHandler;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

/**
 * Dialog drop listener.
 */
final class PluginFileDropListener implements DropTargetListener {
    
    final PluginListDialog dialog;
    
    PluginFileDropListener(PluginListDialog pluginListDialog) {
        this.dialog = pluginListDialog;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void dragEnter(DropTargetDragEvent dtde) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void dragExit(DropTargetEvent dte) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void dragOver(DropTargetDragEvent dtde) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void drop(DropTargetDropEvent dtde) {
        // A local transfer is completed as a success without its data being read, so dragging
        // within the application installs nothing.
        if (dtde.isLocalTransfer()) {
            dtde.dropComplete(true);
            return;
        }

        List<File> list = null;
        try {
            // If the data is not a file list or cannot be read, the drop ends quietly and nothing
            // is installed.
            list = DropSupport.getTransferData(dtde, DataFlavor.javaFileListFlavor);
        } catch (UnsupportedFlavorException e1) {
            return;
        } catch (IOException e1) {
            return;
        }

        for (File file : list) {
            
            if (file == null) {
                continue;
            }
            
            // The handler is read from a static field for each file; while it is null, no file
            // counts as a plugin and the loop ends without action.
            DnDModeHandler pluginHandler = AppContext.dndModeHandler;
            if (pluginHandler != null && pluginHandler.isPluginFile(file)) {
                pluginHandler.installPluginFile(file);
                // The entry is added only once the handler reports the install succeeded; adding
                // fires the event that puts the row in the table.
                if (pluginHandler.isInstalled()) {
                    dialog.informationList.add(new PluginFile(file));
                }
                // Returns after the first plugin file whether or not it installed, so in a drop of
                // three plugin jars only the first is tried.
                return;
            }
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {
    }
    
}
