/*
 * Wall-clock time in nanoseconds, scaled up from milliseconds.
 */
package net.garvavex.solitaire.action;

public final class Clock {
	
	public static final long currentNanos() {
		return System.currentTimeMillis() * 1000l * 1000l;
	}

}
