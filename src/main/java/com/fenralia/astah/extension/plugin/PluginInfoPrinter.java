/*
 * Turns plugin details into text and sends each piece through the protected print hook, which
 * passes it to ErrorUtil.writeLog. printHeader writes a framed title block, and printPluginInfo
 * writes one line per plugin. A subclass can override print to send the same text somewhere else.
 */
package com.fenralia.astah.extension.plugin;

import JP.co.obnevio.caddies.golf.util.ErrorUtil;

import com.fenralia.astah.extension.plugin.model.PluginInformation;

class PluginInfoPrinter {

    /**
     * Read once when the class loads, so every header line ends with the platform's own line
     * separator.
     */
    private static String lineSeparator = System.getProperty("line.separator");
    
    /**
     * Shows console header.
     */
    public void printHeader() {
        StringBuilder sb = new StringBuilder();
        sb.append(lineSeparator).append("----------------------------------------------------------").append(lineSeparator);
        sb.append("                   Plugin Infos                      ").append(lineSeparator);
        sb.append("----------------------------------------------------------").append(lineSeparator);
        
        print(sb.toString());
    }

    /**
     * Shows a plugin information.
     * 
     * @param info a plugin information
     */
    public void printPluginInfo(PluginInformation info) {
        
        // Fields come out in this order: symbolic name, version in parentheses, quoted bundle
        // name, target in brackets, then the state and the configuration state joined by a colon
        // in brackets.
        String printMessage = String.format("%s (%s) \"%s\" [%s] [%s:%s]",
                        info.getSymbolicName(), info.getVersion(), info.getBundleName(),
                        info.getTargetAstah(), info.getStateString(),info.getConfiurationState()
                        );
        
        print(printMessage);
    }
    
    /**
     * Shows specified message on console.
     * 
     * @param str show message.
     */
    protected void print(String str){
        ErrorUtil.writeLog(str);
    }

}
