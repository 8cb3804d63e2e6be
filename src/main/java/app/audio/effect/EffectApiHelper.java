/*
 * Declares an empty abstract class with no fields or methods.
 */
package app.audio.effect;

public abstract class EffectApiHelper {
}
