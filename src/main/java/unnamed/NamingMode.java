package unnamed;

/**
 * A helper for names of GSN nodes. The mode of naming.
 */
enum NamingMode {

	/** Gives temporary name of GSN node. */
	TEMP,
	/** Gives normal name of GSN node. */
	NORMAL,
	;

	/**
	 * Decorates string.
	 * @return String whos format depends on the mode.
	 */
	public String decorate(String name) {
		// A TEMP name gets a '#' in front; a NORMAL name is returned unchanged.
		return (this == TEMP) ? "#" + name : name;
	}

}
