/*
 * Imports a SACM argumentation XMI file the user chooses into the current project. execute asks
 * for a file and, if one is chosen, importFile loads the Argumentation through a SacmLoader.
 * GsnModelBuilder then builds it under the project model. All of this runs inside one transaction
 * on the project's entity store when useTransaction is set. Any failure rolls that transaction
 * back and shows one message whose key depends on the exception type.
 */
package com.fenralia.astah.extension.gsn.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import SACM.Argumentation.Argumentation;

import com.fenralia.astah.extension.gsn.xmi.SacmLoader;

import java.io.File;

import org.eclipse.emf.common.util.WrappedException;

import unnamed.AbstractCommand;
import unnamed.ArgumentBuildException;
import unnamed.FileOpenDialog;
import unnamed.GsnModelBuilder;

/**
 * GSNのXMIファイルをインポートするコマンドクラス。<br />
 * 
 * 
 */
public class GsnXMIImportCommand extends AbstractCommand {
    private GsnModelBuilder argumentationImporter;
    private FileOpenDialog fileChooser;

    /**
     * デフォルトコンストラクタ。<br />
     */
    public GsnXMIImportCommand() {
      argumentationImporter = new GsnModelBuilder();
      
        // ファイルチューザーの拡張子を設定
        String fileExtension =
                ResourceManager.getInstance().getString("gsn.xmi.file_extension");
        String fileExtensionName =
                ResourceManager.getInstance().getString("gsn.xml.file_extension_name");
        fileChooser = new FileOpenDialog();
        fileChooser.setExtension(fileExtension);
        fileChooser.setDescription(fileExtensionName);
    }

	@Override
	public void execute() {
		  File file = selectImportFile();
		  if (file == null) {
		    return;
		  }
		  importFile(file);
	}
	
	/**
	 * The three specific handlers must stay ahead of the final Exception handler. That last
	 * handler covers everything else, including a failure in commitTransaction itself.
	 */
	private void importFile(File file) {
	  JomtEntityStore model = AppContext.ProjectHolder.getCurrentProject().doc;
      try {
        beginTransaction(model);
        
        Argumentation argumentation = loadArgumentation(file);
        applyArgumentation(model, argumentation);
        
        commitTransaction(model);
      }catch(ArgumentBuildException e){
        reportImportError(model, "tell_xmi_file_relationship_error.message");
      }catch(UMLSemanticsException e){
        reportImportError(model, "tell_id_duplicate.message");
      }catch(WrappedException e){
        reportImportError(model, "tell_xmi_file_format_error.message");
      }catch(Exception e){
        reportImportError(model, "tell_xmi_file_import_error.message");
      }
	}

  /**
   * The rollback comes before the message is shown. The key is looked up in the "app" resources,
   * like every other message in this command.
   */
  protected void reportImportError(EntityStore model, String errorMessage) {
    rollbackTransaction(model);
    MessageDialogs.showMessage("app", errorMessage);
  }

  private void applyArgumentation(EntityStore model, Argumentation argumentation) {
      // The argumentation is built under the UModel that ModelAccess.getProjectModel() returns.
      UModel rootNode = ModelAccess.getProjectModel();
      argumentationImporter.build(model, rootNode, argumentation);
  }

  private File selectImportFile() {
    return fileChooser.askForFile();
  }

  private Argumentation loadArgumentation(File file) {
    return createLoader(file).getArgumentation();
  }

  /**
   * This method is protected so a subclass can supply a different loader. The loader receives the
   * file's URI string, not the File.
   */
  protected SacmLoader createLoader(File file) {
    return new SacmLoader(file.toURI().toString());
  }
  
  /**
   * All three transaction helpers check the inherited useTransaction flag, so begin, commit and
   * rollback are either all performed or all skipped.
   */
  private void beginTransaction(EntityStore model) {
    if (useTransaction) {
      model.beginTransaction();
    }
  }

  private void commitTransaction(EntityStore model) {
    if (useTransaction) {
      model.endTransaction();
    }
  }

  private void rollbackTransaction(EntityStore model) {
    if (useTransaction) {
      model.abortTransaction();
    }
  }
}
