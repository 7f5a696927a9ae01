/*
 * Encodes a card as an int with the rank in the low four bits and the suit in the next four,
 * builds the full deck in that form, and formats ids as text; drawing, sizing and sound are left
 * to a subclass.
 */
package net.garvavex.solitaire.engine;

public abstract class Card {

    public static final int[] DECK = new int[52];
    static {
        int i = 0;
        // Suits step by 16, so DECK runs clubs A to K, then diamonds, hearts and spades; e.g.
        // DECK[0] = 0xC0|1 = 193 and DECK[51] = 0xF0|13 = 253.
        for (int type = Card.TYPE_CLUBS; type <= Card.TYPE_SPADES; type += 16) {
            for (int k = 1; k <= Card.K; k++, i++) {
                DECK[i] = type | k;
            }
        }
    }

    public static Card instance;

    public static final int K = 13;

    public static final int TYPE_CLUBS = 0xC0;
    public static final int TYPE_DIAMONDS = 0xD0;
    public static final int TYPE_HEARTS = 0xE0;
    public static final int TYPE_SPADES = 0xF0;

    public abstract void placeCard(int cardId, Object view, int x, int y);
    public abstract int getCardWidth();
    public abstract int getCardHeight();
    public abstract void playSound();

    public static int getRank(int cardId) {
        return cardId & 0xF;
    }
    public static String describe(int[] cardIds) {
        StringBuilder builder = new StringBuilder(cardIds.length * 6);
        String value, suit;
        for (int cardId : cardIds) {
            // Each card becomes its rank, "o" and a suit letter, then ", ", trailing separator
            // included; e.g. {193, 253} gives "AoC, KoS, ".
            switch (getRank(cardId)) {
                case 1: value = "A"; break;
                case 13: value = "K"; break;
                case 12: value = "Q"; break;
                case 11: value = "J"; break;
                default: value = String.valueOf(getRank(cardId));
            }
            suit = "o";
            switch (cardId & 240) {
                case Card.TYPE_DIAMONDS: suit += "D"; break;
                case Card.TYPE_CLUBS: suit += "C"; break;
                case Card.TYPE_HEARTS: suit += "H"; break;
                case Card.TYPE_SPADES: suit += "S"; break;
                default: throw new AssertionError("Unknown card type: "+(cardId&240));
            }

            builder.append(value).append(suit);
            builder.append(", ");
        }
        return builder.toString();
    }
    /**
     * The face-down flag sits above the rank and suit bits, so getRank() and the suit mask in
     * describe() ignore it.
     */
    public static boolean isFaceDown(int cardId) {
        return (cardId & 0x2000) != 0;
    }
}
