/*
 * Runnable that defers a call to initialize on the stored Jude.
 */
package JP.co.obnevio.caddies.jomt;

class JudeInitTask implements Runnable {
	final Jude jude;

	JudeInitTask(Jude jude)
	{
		this.jude = jude;
	}

	public void run() {
		jude.initialize();
	}
}
