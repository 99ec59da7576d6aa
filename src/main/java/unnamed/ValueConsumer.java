/*
 * Callback contract: accept receives a value and an Emitter and returns a boolean.
 */
package unnamed;

public interface ValueConsumer
{
	boolean accept(Object value, Emitter emitter);
}
