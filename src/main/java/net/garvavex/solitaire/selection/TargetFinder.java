/*
 * Finds slots for navigation among registered slots by comparing the centers of their bounds. The
 * directional search keeps accepting slots within 80 degrees of the direction. It scores each one
 * by distance times one plus the sine of its angle off the direction, so a slot off to the side
 * must be nearer to beat one straight ahead.
 */
package net.garvavex.solitaire.selection;

import java.util.ArrayList;
import java.util.List;
import net.garvavex.geometry.Point2;
import net.garvavex.geometry.Rect2;

public final class TargetFinder implements Finder {

	private final List<Slot> slots;

	public TargetFinder() {
		slots = new ArrayList<Slot>();
	}

	public final void addSlot(Slot slot) {
		slots.add(slot);
	}

	private Slot findNearest(Slot source, Direction dir) {
		Rect2 b = source.getBounds();
		Point2 center1 = new Point2(b.x + b.width / 2, b.y + b.height / 2);

		Slot finalTarget = null;
		double finalDistance = Double.MAX_VALUE;
		for (Slot target : slots) {
			if (target == source || !target.isAccepting()) {
				continue;
			}

			b = target.getBounds();
			Point2 center2 = new Point2(b.x + b.width / 2, b.y + b.height / 2);

			Direction delta = Direction.between(center1, center2);
			// Slots behind, beside or at the same center have a dot product of 0 or less and are
			// skipped, which also keeps a zero length out of the division below.
			if (dir.dx * delta.dx + dir.dy * delta.dy <= 0.0d) {
				continue;
			}

			double angle = Math.acos(Direction.dot(dir, delta) / (dir.getLength() * delta.getLength()));
			// 80 degrees in radians
			if (angle > 1.3962634015954636d) {
				continue;
			}

			// For RIGHT, a slot at offset (3,4) has cosine 0.6 and sine 0.8 and scores 1.8 × 5 =
			// 9. A slot at (6,0) scores 6 and wins.
			double distance = Math.sin(Math.acos(Direction.dot(delta, dir) / (delta.getLength() * dir.getLength()))) + 1.0d;
			distance *= delta.getLength();
			// Because the comparison is strict, a tie keeps the slot that was added first.
			if (finalTarget == null || distance < finalDistance) {
				finalTarget = target;
				finalDistance = distance;
			}
		}

		return finalTarget;
	}

	@Override
	public final Slot firstAvailable() {
		// Searches in insertion order and returns null when no slot accepts.
		for (Slot s : slots) {
			if (s.isAccepting()) {
				return s;
			}
		}
		return null;
	}
	@Override
	public final Slot nearestLeft(Slot source) {
		return findNearest(source, Direction.LEFT);
	}
	@Override
	public final Slot nearestUp(Slot source) {
		return findNearest(source, Direction.UP);
	}
	@Override
	public final Slot nearestRight(Slot source) {
		return findNearest(source, Direction.RIGHT);
	}
	@Override
	public final Slot nearestDown(Slot source) {
		return findNearest(source, Direction.DOWN);
	}

	@Override
	public final Slot nearestOther(Slot source) {
		Rect2 b = source.getBounds();
		Point2 center1 = new Point2(b.x + b.width / 2, b.y + b.height / 2);

		Slot finalTarget = null;
		double finalDistance = Double.MAX_VALUE;
		for (Slot target : slots) {
			if (target == source || !target.isAccepting()) {
				continue;
			}

			b = target.getBounds();
			Point2 center2 = new Point2(b.x + b.width / 2, b.y + b.height / 2);

			Direction delta = Direction.between(center1, center2);

			// Plain center distance with no limit on direction, so a slot at the same center
			// scores 0.
			double distance = delta.getLength();
			if (finalTarget == null || distance < finalDistance) {
				finalTarget = target;
				finalDistance = distance;
			}
		}

		return finalTarget;
	}
}
