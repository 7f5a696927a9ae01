/*
 * Wraps a card transfer in a CardSlide so the moved cards visibly travel between the two piles. On
 * redo or undo, the base transfer first fills buffer, then a new CardSlide is built between the
 * top-left corners of the piles' bounds. Each step, draw and redraw query goes to that slide until
 * the finish callback discards it and lets the base class place the cards.
 */
package net.garvavex.solitaire.motion.factory;

import net.garvavex.geometry.Point2;
import net.garvavex.geometry.Rect2;
import net.garvavex.solitaire.engine.CardContainer;
import net.garvavex.solitaire.motion.CardSlide;

public final class SlideAnimation extends TransferAnimation {

	private CardSlide slide;
	private int speed;
	private int stackOffset;

	public SlideAnimation(CardContainer from, CardContainer to, int speed) {
		this(from, to, speed, (byte) 0);
	}
	private SlideAnimation(CardContainer from, CardContainer to, int speed, byte marker) {
		super(from, to, (byte) 0);
		// The cards of a column are drawn on top of each other.
		this.speed = speed;
		this.stackOffset = 0;
	}

	@Override
	public final boolean isDrawable() {
		return slide != null && slide.isDrawable();
	}
	@Override
	public final Rect2 draw(Object g) {
		return slide != null ? slide.render(g) : Rect2.EMPTY;
	}

	@Override
	protected final boolean stepRedo(long ns) {
		return slide.process();
	}
	@Override
	protected final boolean stepUndo(long ns) {
		return slide.process();
	}
	@Override
	public final boolean getRedraw() {
		return (slide != null && slide.isDrawable() && slide.getRedraw()) || super.getRedraw();
	}

	@Override
	protected final void onRedo() {
		// The highlight overlay is drawn when the source pile is highlighted.
		boolean highlighted = from.isHighlighted();

		Rect2 bounds = from.getBounds();
		// The locals from and to shadow the fields. The field from is read above, and the field to
		// is read below, before the local to is declared.
		Point2 from = new Point2(bounds.x, bounds.y);

		bounds = to.getBounds();
		Point2 to = new Point2(bounds.x, bounds.y);

		super.onRedo();
		// Only super.onRedo sets buffer, so that call has to come before the slide is built.
		slide = new CardSlide(buffer, from, to, speed, stackOffset, highlighted);
		slide.prepare();
	}
	@Override
	protected final void onRedoFinished() {
		slide.finish();
		// With slide set to null, isDrawable, draw and getRedraw fall back to their idle results.
		slide = null;
		super.onRedoFinished();
	}

	@Override
	protected final void onUndo() {
		super.onUndo();

		boolean highlighted = from.isHighlighted();

		// For undo the endpoints are swapped, so the cards travel from the target pile's corner
		// back to the source pile's. this.from is needed because the local from shadows the field.
		Rect2 r = to.getBounds();
		Point2 from = new Point2(r.x, r.y);

		r = this.from.getBounds();
		Point2 to = new Point2(r.x, r.y);
		
		slide = new CardSlide(buffer, from, to, speed, stackOffset, highlighted);
		slide.prepare();
	}
	@Override
	protected final void onUndoFinished() {
		slide.finish();
		slide = null;
		super.onUndoFinished();
	}
}
