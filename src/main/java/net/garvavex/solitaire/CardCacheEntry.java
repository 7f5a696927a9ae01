package net.garvavex.solitaire;

/**
 * A cache entry for the card helper images.
 */
public final class CardCacheEntry<T, K> {
  /**
   * Pairs a card image with the asset path used to rebuild it.
   */
  final AndroidCardHelper owner;
  public final T image;
  public final K key;

  public CardCacheEntry(AndroidCardHelper owner, T image, K key) {
    this.owner = owner;
    this.image = image;
    this.key = key;
  }
}
