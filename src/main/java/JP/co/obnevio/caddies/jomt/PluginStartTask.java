/*
 * Starts the plugin manager with the stored arguments. Before start is called, the plugin UI
 * manager is added as a listener and AppContext.pluginManagerStarted is set to true.
 */
package JP.co.obnevio.caddies.jomt;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import com.fenralia.astah.extension.plugin.PluginManager;
import com.fenralia.astah.extension.plugin.ui.PluginUIManager;

class PluginStartTask implements Runnable {
	final PluginManager pluginManager;
	final String[] args;
	final Jude jude;
	
	PluginStartTask(Jude jude, PluginManager pluginManager, String[] args)
	{
		this.jude = jude;
		this.pluginManager = pluginManager;
		this.args = args;
	}

	public void run() {
		pluginManager.addPluginManageListener(PluginUIManager.getInstance());
		AppContext.pluginManagerStarted = true;		
		pluginManager.start(args);
	}
}
