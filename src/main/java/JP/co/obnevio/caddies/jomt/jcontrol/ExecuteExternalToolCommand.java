/*
 * Launches an external program configured in the settings under the tool name given by
 * setArgumentString. execute reads the tool's .program setting, quotes it on Windows or trims it
 * elsewhere, and appends the argument string built from the .arguments setting. The whole command
 * line goes to Runtime.exec as one string. In the arguments, ${current_project} becomes the
 * current project's file path and ${current_diagram} the current diagram's id, each quoted on
 * Windows. Launch failures are reported with a resource-keyed error dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.io.IOException;

import unnamed.AbstractCommand;

/**
 * 外部ツールを実行するコマンドの実装。
 * 
 * 
 */
public class ExecuteExternalToolCommand extends AbstractCommand {

    /**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * 外部ツールを実行します。実行する外部ツールは、{@link #setArgumentString(String)}
	 * メソッドで指定された文字列から決定します。
	 * 
	 */
    @Override
    public void execute() {
    	// Nothing runs until setArgumentString has supplied a tool name, nor when no program is
    	// configured for that name.
    	if (toolName == null) {
    		return;
    	}
    	String program = ConfigSettings.getString(
			toolName + ".program");
    	if (program == null) {
    		return;
    	}
    	try {
    		String osName = System.getProperty("os.name");
            // Windows is detected from the first three letters of os.name; for example "Windows
            // 10" gives "Win".
            if (osName.substring(0, 3).equals("Win")) {
                // Windows───ツール名をダブルクォートで囲む。これによって
                // パス名中にスペースが含まれる場合にも対処できる。
				program = "\"" + program.trim() + "\"";
			} else {
				program = program.trim();
			}
			// Only IOException from exec is caught here; any other runtime exception propagates to
			// the caller.
			Runtime.getRuntime().exec(appendArguments(program));
    	} catch (IOException ex) {
    		MessageDialogs.showErrorMessage("app", "cannot_run_external_tool.message");
    	}
    }
    
    /**
     * ツールの引数文字列をプログラム名とともにコマンドライン文字列に付け加え
     * ます。
     * 
     * @param toolName
     *            プログラム文字列
     * @return オプションを含むコマンドライン文字列
     */
    private String appendArguments(String toolName) {
        // buildArguments runs twice when its result is non-empty, rereading settings and views
        // each time; program "tool" with arguments "-p x" gives "tool -p x".
        if (buildArguments().equals("")) {
            return toolName;
        } else {
			return toolName + " " + buildArguments();
		}
	}
    
    /**
     * 引数文字列を組み立てます。
     * 
     * @return 引数文字列
     */
    private String buildArguments() {

    	String arguments = ConfigSettings.getString(toolName
    		+ ".arguments");

        // 引数文字列が保存されていなければ、空文字を返す。
        if (arguments == null) {
            // With no arguments configured, the command line is the program alone.
            return "";
        }

        Project project = ProjectHolder.getCurrentProject();
        if (project == null) {
        	// Without an open project the arguments come back with no placeholder replaced,
        	// ${current_diagram} included.
        	return arguments;
        }

        String projectFileName;
        String osName = System.getProperty("os.name");
        if (osName.substring(0, 3).equals("Win")) {
            // プロジェクト名も二重引用符で囲む。
            projectFileName = "\""
            	+ project.doc.getFilePath() + "\"";
        } else {
        	projectFileName = project.doc.getFilePath();
        }
        arguments = replaceAllOccurrences(arguments, "${current_project}",
        		projectFileName);

        DiagramView diagramView = AppContext.application.getCurrentDiagramView();
        // With no current diagram, ${current_diagram} is left as typed, while the project
        // placeholder has already been replaced.
        if( diagramView == null || diagramView.getDiagram() == null ) {
        	return arguments;
        }

        String diagramId;
        if (osName.substring(0, 3).equals("Win")) {
            // 図IDを二重引用符で囲む。
        	diagramId = "\"" + diagramView.getDiagram().getId() + "\"";
        } else {
        	diagramId = diagramView.getDiagram().getId();
        }

        arguments = replaceAllOccurrences(arguments, "${current_diagram}",
        		diagramId);
    	return arguments;
    }

    /**
     * 文字列text中のすべてのtargetの出現をaliasで置き換えます。
     * 
     * @param text
     *            テキスト
     * @param target
     *            置き換えられる文字列
     * @param alias
     *            置き換える文字列
     * @return alias で置換された後の文字列
     */
    private String replaceAllOccurrences(String text, String target,
    		String alias) {

    	// textを保持しておく。
    	String sourceText = text;

    	while (true) {
    		// Each pass searches the updated text from its start, so the loop stops only when no
    		// occurrence remains; text "a ${x} b" with target "${x}" and alias "y" becomes "a y b"
    		// after one pass.
    		int index = text.indexOf(target);
    		if (index == -1) {
    			break;
    		}
    		// sourceText equals text at this point, so the index found in text applies to it.
    		String beforeText = sourceText.substring(0, index);
    		String afterText = sourceText.substring(index + target.length());
    		text = beforeText + alias + afterText;
    		sourceText = text;
    	}

    	return text;
    }

   /**
    * {@inheritDoc}
    * 
    * <p>
    * アクションを識別する文字列を設定します。
    * 
    */
    @Override
    public void setArgumentString(String arg) {
        // Stored as the key prefix for the .program and .arguments settings read by execute.
        toolName = arg;
    }

    /**
     * ツール名。<code>setArgumentString</code> メソッドで与えられた文字列
     * をツール名として保持する。
     */
    private String toolName;
}
