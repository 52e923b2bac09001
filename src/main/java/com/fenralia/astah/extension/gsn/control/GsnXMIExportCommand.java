/*
 * Exports a package the user picks as a SACM argumentation XMI file. execute asks for a package,
 * then for a save file, builds the Argumentation, locks the file and writes it through a SacmStore
 * addressed by the file's URI. Cancelling either dialog stops quietly, and a locked file shows a
 * message without writing anything. The protected helpers let subclasses change how the namespace,
 * file and store are obtained.
 */
package com.fenralia.astah.extension.gsn.control;

import JP.co.obnevio.caddies.golf.util.PropertyCallback;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import SACM.Argumentation.Argumentation;

import com.fenralia.astah.extension.gsn.xmi.SacmStore;

import java.io.File;
import java.io.IOException;

import unnamed.AbstractCommand;
import unnamed.FileSaveDialog;
import unnamed.LockedFile;
import unnamed.ModelChooser;
import unnamed.SacmArgumentationBuilder;

public class GsnXMIExportCommand extends AbstractCommand {
  
  private LockedFile fileLocker;
  private ModelChooser namespaceFinder;
  private FileSaveDialog fileChooser;
  private SacmArgumentationBuilder argumentationConverter;
  
  public GsnXMIExportCommand() {
    fileLocker = new LockedFile();
    namespaceFinder = new ModelChooser();
    fileChooser = new FileSaveDialog();
    argumentationConverter = new SacmArgumentationBuilder();
    
    // The extension and description are read from the resource properties once, at construction,
    // so every execute shows the same file filter.
    PropertyCallback properties = ResourceManager.getInstance();  
    String fileExtension = properties.getString("gsn.xmi.file_extension");
    String fileExtensionName = properties.getString("gsn.xml.file_extension_name");
    fileChooser.setExtension(fileExtension);
    fileChooser.setDescription(fileExtensionName);
  }
  
  @Override
  public void execute() {
    initFileChooser();
    UNamespace namespace = loadNamespace();
    if (isNamespaceMissing(namespace)) { return; }
    File file = fileChooser.askForSaveFile();
    if (isMissingFile(file)) { return; }
    
    // The argumentation is built before the lock is tried, so a locked file is detected only after
    // the conversion has already run.
    Argumentation argumentation =
        argumentationConverter.buildArgumentation(namespace);
    // When open fails, storeArgumentation is not reached, so close is not called for this file.
    if (!fileLocker.open(file)) {
      MessageDialogs.showMessage("app", "tell_xmi_export_fail_due_to_file_locked.message");
      return;
    }
    
    storeArgumentation(file, argumentation);
  }

  protected void storeArgumentation(File file, Argumentation argumentation) {
    SacmStore store = createStore(file);
    try {
      store.store(argumentation);
    } catch (IOException e) {
      MessageDialogs.showException(e);
    } finally {
      // The lock taken in execute is released whether or not storing succeeds. An IOException goes
      // to MessageDialogs.showException and is not rethrown.
      fileLocker.close();
    }
  }

  protected boolean isMissingFile(File file) {
    return file == null;
  }
  
  protected boolean isNamespaceMissing(UNamespace namespace) {
    return namespace == null;
  }
  
  protected UNamespace loadNamespace() {
    namespaceFinder.show();
    return namespaceFinder.selectPackage();
  }

  protected void initFileChooser() {
    fileChooser.loadDefaultName();
    
  }

  /**
   * SacmStore is given the file's URI string rather than the File or its path.
   */
  protected SacmStore createStore(File file) {
    String uri = file.toURI().toString();
    return new SacmStore(uri); 
  }
}
