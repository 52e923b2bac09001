/*
 * Launches an external program that configuration names for a tool. setArgumentString stores the
 * tool name; execute then looks up "<name>.program" and "<name>.arguments" in ConfigSettings,
 * accepts only programs ending in exe or bat, and runs the program with Runtime.exec. An
 * IOException from the launch is reported as a message.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.io.IOException;

import unnamed.AbstractCommand;

/**
 * 外部ツール実行コマンドです。<br>
 *
 */
public class OpenExternalToolFileCommand extends AbstractCommand {

    /** プログラム */
    private String program;
    /** 引数 */
    private String argument;
    /** ツール名 */
    private String toolName;

    /**
     * external tools command
     */
    public OpenExternalToolFileCommand() {
        super();
    }

    /**
     * Real process of the command.
     */
    @Override
    public void execute() {
        try {
            // the toolName is set in setArgumentString()
            if (toolName != null) {
                // program and argument are filled only while they are still null, so on a reused
                // instance a later tool name keeps the values read for the first one.
                if (program == null) {
                    // Get program name
                    program = ConfigSettings.getString(toolName + ".program"); 
                }
                if (argument == null) {
                    // Get argument string 
                    argument = ConfigSettings.getString(toolName + ".arguments"); 
                }
            }

            // With no tool name, or no program configured for it, the command ends without running
            // anything.
            if (toolName == null || program == null) {
                return;
            }

            // The test is case-insensitive and needs no dot: "viewer.EXE" passes, while "run.sh"
            // returns silently.
            if (!program.toLowerCase().endsWith("exe")
                    && !program.toLowerCase().endsWith("bat")) {
                return;
            }

            // if Windows, concatenate double quatations for filename string
            if (System.getProperty("os.name").substring(0, 3).equals("Win")) {
                String cmd = "\"" + program.trim() + "\"" + ' ' + (argument == null ? "" : argument);
                Runtime.getRuntime().exec(cmd);
            } else {
                // A null argument becomes an empty string, so the command line then ends in a
                // single space.
                Runtime.getRuntime().exec(program.trim() + ' ' + (argument == null ? "" : argument));
            }
        } catch (IOException e) {
            // properties (key="app.cannot_run_external_tool.message")
            MessageDialogs.showMessage("app", "cannot_run_external_tool.message");
        }
    }

    /**
     * Set the arguments
     * 
     * @param arg toolName
     */
    @Override
    public void setArgumentString(String arg) {
        toolName = arg;
    }
}
