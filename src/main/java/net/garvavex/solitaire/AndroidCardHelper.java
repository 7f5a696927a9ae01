package net.garvavex.solitaire;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.SoundPool;
import android.util.Log;
import android.util.SparseArray;

import java.io.IOException;
import java.io.InputStream;

import net.garvavex.solitaire.engine.Card;

/**
 * Draws card images to a canvas.
 */
public final class AndroidCardHelper extends Card {
  /**
   * Shared paint with no filtering, dithering or anti-aliasing, so cached images are copied
   * unchanged.
   */
  private static final Paint paint = new Paint();
  
  static {
    paint.setFilterBitmap(false);
    paint.setDither(false);
    paint.setAntiAlias(false);
  }
  
  /**
   * Constructor.
   */
  public AndroidCardHelper() {
    // The last helper created replaces the shared card instance.
    Card.instance = this; /* Register this helper as the shared card instance. */
  }
  
  @Override
  public final int getCardWidth() {
    return cardWidth;
  }

  public Context context;
  
  public final SparseArray<CardCacheEntry<Bitmap, String>> bitmapCache = new SparseArray<CardCacheEntry<Bitmap, String>>();
  
  public boolean loaded;
  public int cardWidth;
  public int cardHeight;
  public int cardStride;
  
  /**
   * Creates the image for the card.
   * 
   * @param c Card number.
   * @param context Application context.
   * @param folder Asset path of the card image.
   * @param width Width of the result image.
   * @return Bitmap image for the card, or null on error.
   */
  public final Bitmap loadCard(int c, Context context, String folder, int width) {
    return createCardBitmap(c, context, folder, width);
  }
  
  @Override
  public final void placeCard(int c, Object g, int x, int y) {
    // Cards wholly outside the clip bounds are skipped; cardHeight is used as the vertical extent.
    Rect canvasBounds = ((Canvas)g).getClipBounds();
    
    if (canvasBounds.right <= x || canvasBounds.left > x + cardWidth || canvasBounds.bottom <= y || canvasBounds.top > y + cardHeight) {
      // It is not necessary to draw this card, because it lies outside the canvas.
      return;
    }
    
    CardCacheEntry<Bitmap, String> cardEntry = bitmapCache.get(c);
    if (cardEntry == null) {
      Log.e("AndroidCardHelper", "Asked to draw invalid card " + c);
      return;
    }
    
    // Retrieve the cached card bitmap.
    Bitmap bitmap = cardEntry.image;
    
    // Recreate a missing, recycled or empty card image.
    if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0) {
      Log.d("AndroidCardHelper", "Trying to recreate bitmap for card " + c);
      // A lost image is rebuilt from the asset path kept in the cache entry, at the card width.
      bitmap = loadCard(c, context, cardEntry.key, cardWidth);
    }
    
    // Draw the card to the canvas.
    ((Canvas)g).drawBitmap(bitmap, x, y, paint);
  }
  
  @Override
  public final int getCardHeight() {
    return cardHeight;
  }
  
  /**
   * Loads a card image from the assets, scales it to the given width and caches it.
   * 
   * @param c Card number.
   * @param context Application context.
   * @param folder Asset path of the card image.
   * @param width Width of the result image.
   * @return Bitmap image for the card, or null on error.
   */
  public final Bitmap createCardBitmap(int c, Context context, String folder, int width) {
    // Load a card image.
    Bitmap bm = null;
    try (InputStream in = context.getResources().getAssets().open(folder)) {
      bm = BitmapFactory.decodeStream(in);
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
    
    // Height keeps the asset's aspect ratio, for example a 73 x 97 image at width 146 gives 194.
    int height = bm.getHeight() * width / bm.getWidth();
    int cardGroup = c & 0xF0;
    // Cards whose group in bits 4 to 7 is 0xC0 to 0xF0 use the 16-bit ARGB_4444 format; others use
    // ARGB_8888.
    Bitmap b = Bitmap.createBitmap(width, height,
        cardGroup == 0xF0 || cardGroup == 0xC0 || cardGroup == 0xE0 || cardGroup == 0xD0
            ? Bitmap.Config.ARGB_4444 : Bitmap.Config.ARGB_8888);
    Canvas g = new Canvas(b);
    
    // Face-up cards without bit 0x1000 get a black rounded border and a white face under the
    // image.
    if ((c & 0x00001000) == 0 && !isFaceDown(c)) {
      Paint p = new Paint();
      p.setAntiAlias(true);
      p.setFilterBitmap(true);
      p.setStyle(Paint.Style.FILL);
      g.drawColor(0, PorterDuff.Mode.CLEAR);
      // The border is one 73rd of the width, one pixel for a 73-pixel card.
      float off = (width / 73f);
      p.setColor(0xFF000000);
      g.drawRoundRect(new RectF(0, 0, width, height), 3*off, 3*off, p);
      p.setColor(0xFFFFFFFF);
      g.drawRoundRect(new RectF(off, off, width - off, height - off), 2.25f * off, 2.25f * off, p);
    }
    

    // Scale the card image to fill the whole bitmap, and draw it.
    Paint imagePaint = new Paint();
    imagePaint.setFilterBitmap(true);
    imagePaint.setDither(true);
    // Face-down images are drawn partly transparent, at alpha 100 of 255.
    if (isFaceDown(c)) imagePaint.setAlpha(100);
    g.drawBitmap(bm, null, new Rect(0, 0, width, height), imagePaint);
    
    // Return the result image.
    bitmapCache.put(c, new CardCacheEntry<Bitmap, String>(this, b, folder));
    
    return b;
  }

  public SoundPool soundPool;

  @Override
  public final void playSound() {
    // Plays sound id 1 once at full volume.
    if (soundPool != null) soundPool.play(1, 1.0f, 1.0f, 0, 0, 1.0f);
  }
}
