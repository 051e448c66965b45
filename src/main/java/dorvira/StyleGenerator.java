/*
 * Base for named generators that own a PlotStyle and start locked; subclasses call checkNotLocked
 * before changing state and can clear the lock with setLocked.
 */
package dorvira;

public abstract class StyleGenerator {
	private final String name;
	private boolean locked=true;
	private PlotStyle style;

	protected StyleGenerator(PlotStyle source, String name) {
		this.name=name;
		this.style=source;
	}

	public PlotStyle getStyle() {
		return style;
	}

	public String getName() {
		return this.name;
	}

	protected boolean isLocked() {
		return locked;
	}

	protected void setLocked(boolean paramLocked) {
		this.locked = paramLocked;
	}
	
	protected void checkNotLocked() {
		// Throws RuntimeException while the generator is locked.
		if (isLocked()) {
			throw new RuntimeException("Template Style Generator changing!");
		}
	}
}
