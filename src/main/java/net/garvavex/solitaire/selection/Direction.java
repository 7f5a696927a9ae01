/*
 * Integer 2-D vector for comparing slot positions, with a dot product and a length computed once
 * and cached.
 */
package net.garvavex.solitaire.selection;

import net.garvavex.geometry.Point2;

public final class Direction {

	public static final Direction ZERO = new Direction(0, 0);
	public static final Direction LEFT = new Direction(-1, 0);
	public static final Direction RIGHT = new Direction(1, 0);
	public static final Direction UP = new Direction(0, -1);
	public static final Direction DOWN = new Direction(0, 1);

	/**
	 * Package-private so that TargetFinder can read the components directly.
	 */
	final int dx, dy;

	private boolean lengthCached;
	private double length;

	private Direction(int dx, int dy) {
		this.dx = dx;
		this.dy = dy;
	}

	public static int dot(Direction a, Direction b) {
		return a.dx * b.dx + a.dy * b.dy;
	}

	public static Direction between(Point2 a, Point2 b) {
		return new Direction(b.x - a.x, b.y - a.y);
	}

	public final double getLength() {
		// The components never change after construction, so the cached length stays valid.
		if (!lengthCached) {
			length = Math.sqrt(dx * dx + dy * dy);
			lengthCached = true;
		}
		return length;
	}

	@Override
	public final String toString() {
		// LEFT, for example, prints as {-1:0}.
		return "{" + dx + ":" + dy + "}";
	}
}
