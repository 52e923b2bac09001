package JP.co.obnevio.caddies.jomt;

class MacJudeTask implements Runnable {
	final MacJude jude;
	
	MacJudeTask(MacJude paramMacJude)
	{
		jude = paramMacJude;
	}

	public void run() {
		jude.launch();
	}
}
