/*
 * Declares an empty abstract type with no members or behavior.
 */
package net.garvavex.solitaire;

public abstract class Renderer {
}
