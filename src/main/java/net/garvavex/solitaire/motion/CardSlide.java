/*
 * Slides a group of cards in a straight line between two points at a fixed speed and draws them
 * where they currently are. The constructor fixes a unit direction. onRedo or onUndo puts the
 * cards at one end, and each stepRedo or stepUndo moves them along that direction by speed times
 * elapsed time until they reach the other end.
 */
package net.garvavex.solitaire.motion;

import net.garvavex.geometry.Point2;
import net.garvavex.geometry.Rect2;
import net.garvavex.solitaire.engine.Card;
import net.garvavex.solitaire.action.BaseAction;

public final class CardSlide extends BaseAction {

	private final int[] cards;
	private final Point2 from, to;
	private final double dirX, dirY;
	private final int speed;

	private final int stackOffset;
	private final boolean highlighted;

	/**
	 * Current position, kept as doubles so that steps smaller than a pixel add up across frames.
	 */
	private double posX, posY;

	/**
	 * Converts the step's nanoseconds to seconds, so speed is measured in position units per
	 * second.
	 */
	private final long nanosPerSecond = 1000000000L;

	public CardSlide(int[] cards, Point2 from, Point2 to, int speed, int stackOffset, boolean highlighted) {
		super(false);

		this.cards = cards;
		this.from = from;
		this.to = to;
		this.speed = speed;
		this.stackOffset = stackOffset;
		this.highlighted = highlighted;

		// For from (0,0) and to (300,400) the distance is 500, which makes the unit direction
		// (0.6, 0.8).
		double distance = Math.sqrt((this.to.x - this.from.x) * (this.to.x - this.from.x) + (this.to.y - this.from.y) * (this.to.y - this.from.y));
		this.dirX = (this.to.x - this.from.x) / distance;
		this.dirY = (this.to.y - this.from.y) / distance;
	}

	@Override
	public final boolean isDrawable() {
		// The card is drawn only while the slide runs, forward or back.
		return state == RUN || state == RUN_UNDO;
	}
	@Override
	public final Rect2 draw(Object g) {
		int x = (int) Math.round(posX);
		int y = (int) Math.round(posY);
		// Each card is drawn stackOffset lower than the one before it, and draw always reports an
		// empty rectangle.
		for (int i = 0; i < cards.length; i++) {
			Card.instance.placeCard(cards[i], g, x, y);
			if (highlighted) {
				// overlay drawn on top of the card
				Card.instance.placeCard(8449, g, x, y);
			}
			y += stackOffset;
		}
		return Rect2.EMPTY;
	}

	private boolean step(long ns, boolean invert) {
		// A redo ends at to, an undo at from.
		Point2 end = invert ? from : to;
		// Squared remaining distance, compared with the squared step so no square root is needed
		// on each frame.
		double distance = (end.x - posX) * (end.x - posX) + (end.y - posY) * (end.y - posY);
		
		boolean finished = false;
		// At speed 1000 and a 16 ms frame the step is 16. When only 10 remains, the step is cut to
		// 10 and the slide reports finished.
		double delta = speed * (ns / (double) nanosPerSecond);
		if (delta * delta >= distance) {
			delta = Math.sqrt(distance);
			finished = true;
		}

		if (delta > 0) {
			// Undo uses the same direction with its sign flipped, starting where onUndo set the
			// position.
			if (!invert) {
				posX += dirX * delta;
				posY += dirY * delta;
			} else {
				posX -= dirX * delta;
				posY -= dirY * delta;
			}
		}

		// Steps shorter than one pixel still move the position but do not request a redraw.
		if (delta >= 1) {
			redraw = true;
		}

		return finished;
	}
	@Override
	protected final boolean stepRedo(long ns) {
		return step(ns, false);
	}
	@Override
	protected final boolean stepUndo(long ns) {
		return step(ns, true);
	}

	@Override
	protected final void onRedo() {
		posX = from.x;
		posY = from.y;
	}
	@Override
	protected final void onRedoFinished() {
	}

	@Override
	protected final void onUndo() {
		posX = to.x;
		posY = to.y;
	}
	@Override
	protected final void onUndoFinished() {
	}
}
