/*
 * Runnable that calls launch on the stored MacJude when executed.
 */
package JP.co.obnevio.caddies.jomt;

class MacJudeTask implements Runnable {
	final MacJude jude;
	
	MacJudeTask(MacJude jude)
	{
		this.jude = jude;
	}

	public void run() {
		jude.launch();
	}
}
