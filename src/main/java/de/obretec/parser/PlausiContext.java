/*
 * Mutable holder for a plausibility version string, which is null until it is set, and for a
 * key-check flag, which is enabled by default.
 */
package de.obretec.parser;

public class PlausiContext {

	private String plausiVersion = null;
	
	private boolean keyCheckEnabled = true;
	
	public String getPlausiVersion() {
		return plausiVersion;
	}

	public void setPlausiVersion(String plausiVersion) {
		this.plausiVersion = plausiVersion;
	}

	public boolean isKeyCheckEnabled() {
		return keyCheckEnabled;
	}

	public void setKeyCheckEnabled(boolean keyCheckEnabled) {
		this.keyCheckEnabled = keyCheckEnabled;
	}

}
