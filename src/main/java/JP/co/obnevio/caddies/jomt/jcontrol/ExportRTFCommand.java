/*
 * Runs an RTF export through a dialog, which is shown again until a legal file name is given that
 * either doesn't exist yet or may be overwritten. Each round stores the chosen packages in
 * SelectedPackages and runs a PackageWriter for each. After the loop, an existing target is moved
 * to a ".bak" backup, or else an empty file is created. The file is then passed to
 * RTFConvertCommand. The finally block re-enables UpdateSuspender on every exit, including early
 * returns.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.UpdateSuspender;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.RtfExportDialog;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JOptionPane;

import unnamed.AbstractCommand;
import unnamed.AppWindow;
import unnamed.PackageWriter;
import unnamed.PackageWriterFactory;
import unnamed.SelectedPackages;

/**
 * RTFエクスポートを行うコマンドクラス。
 */
public class ExportRTFCommand extends AbstractCommand {
  
  /**
   * コンストラクタ
   */
  public ExportRTFCommand() {
  }

  @Override
  public void execute() {
    try{
      Project prj = AppContext.ProjectHolder.getCurrentProject();
      if (prj == null) return;
      if (prj.doc == null) return;
      
      Frame owner = ( ( AppWindow ) AppContext.application.getAppWindow().getComponent() ).getFrame ();
      String defaultFileName = null;
      java.io.File file = null;      
      for(;;){
        RtfExportDialog dialog = new RtfExportDialog(owner, defaultFileName);
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
        // Any dialog result other than 1 ends the command with nothing written.
        if ( dialog.getResult() != 1 ) return;
        defaultFileName = dialog.getFileName();
        // Clearing first keeps packages picked in an earlier round of the loop out of this export.
        SelectedPackages.clear();
        SelectedPackages.add( dialog.getSelectedPackages());
        if(SelectedPackages.getAll().isEmpty()){
          return;
        }
        // Writers run for the selected packages before the file name is checked, so they also run
        // in a round that later ends on an illegal name.
        processSelectedPackages();  

        if (!JomtUtilities.isLegalPathName(defaultFileName)){
          MessageDialogs.showError("app","tell_save_fail_illegal_file_name.message");
          file = null;
          return;
        }

        file = new java.io.File(defaultFileName);
        
        // バッチ処理中であるか、存在しないファイルの場合は無条件に出力
        if (MessageDialogs.isQuiet() || !file.exists()) {
          break;
        }
        
        // Answering No does not end the command; the loop shows the dialog again, filled with the
        // last file name.
        int result = MessageDialogs.askChoiceWithCancel("app", "ask_overwrite_file.message");
        if (result == JOptionPane.YES_OPTION) {
          break;
        }else if (result == JOptionPane.CANCEL_OPTION
            || result == JOptionPane.CLOSED_OPTION){
          return;
        }
      }
      //書き込み予定ファイルが存在する場合、リネームする。
      if(file.exists()){
        
        if(!file.canWrite()){
          MessageDialogs.showError("app", "read_only.message");
          return;
        }
        
        // The backup path adds ".bak" to the full name, so "doc.rtf" becomes "doc.rtf.bak"; any
        // existing backup is deleted first.
        String oldPath = file + ".bak";
        java.io.File oldFile = new java.io.File(oldPath);
        if(oldFile.exists()){
          oldFile.delete();
        }
        file.renameTo(oldFile);
      }else{
        if (file.getParentFile() != null
            && !file.getParentFile().exists()) {
          file.getParentFile().mkdirs();
        }
        file.createNewFile();
      }
      RTFConvertCommand subCommand = 
        new RTFConvertCommand();
      subCommand.setFile(file);      
      
      callCommand(subCommand);

    }catch(IOException e){
        MessageDialogs.showError("app","tell_save_fail.message");
    }catch(Exception e){
        MessageDialogs.logException(e);
    }finally{
        UpdateSuspender.getInstance().setEnabled(true);
        
    }
  }
  
  private void processSelectedPackages(){
    List list = SelectedPackages.getAll();
    for( int i = 0; i < list.size(); i++ ){
      PackageWriter writer = PackageWriterFactory.create((UPackage)list.get(i),null);
      if(writer != null){
        writer.write();
      }
      
    }
  }
}
