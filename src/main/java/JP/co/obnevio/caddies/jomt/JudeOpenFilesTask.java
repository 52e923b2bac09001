/*
 * Runnable that later hands the stored path array to Jude.openFiles unchanged.
 */
package JP.co.obnevio.caddies.jomt;

class JudeOpenFilesTask implements Runnable {
	final String[] files;
	final Jude jude;
	
	JudeOpenFilesTask(Jude jude, String[] files)
	{
		this.jude = jude;
		this.files = files;
	}

	public void run() {
		jude.openFiles(files);
	}
}
