/*
 * Immutable holder pairing a key class, a value class and a Binding, all set once in the
 * constructor.
 */
package unnamed;

public final class ClassRegistration
{
	public final Class _keyType;
	public final Class _valueType;
	public final Binding _binding;

	public ClassRegistration(Class keyType, Class valueType, Binding binding)
	{
		_keyType = keyType;
		_valueType = valueType;
		_binding = binding;
	}
}
