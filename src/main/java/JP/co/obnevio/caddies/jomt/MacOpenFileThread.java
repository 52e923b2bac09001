/*
 * Thread that blocks in MacJude.waitForStartup, so the event's file is opened through the static
 * MacJude.openFile only once that wait returns.
 */
package JP.co.obnevio.caddies.jomt;

import com.apple.eawt.ApplicationEvent;

class MacOpenFileThread extends Thread {
	final MacJude jude;
	
	final ApplicationEvent event;
	MacOpenFileThread(MacJude jude, ApplicationEvent event)
	{
		this.jude = jude;
		
		this.event = event;
	}

	public void run() {
		MacJude.waitForStartup();
		MacJude.openFile(event.getFilename());
	}
}
