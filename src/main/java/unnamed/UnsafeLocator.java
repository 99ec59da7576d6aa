/*
 * Finds the sun.misc.Unsafe instance by scanning Unsafe's declared fields, making each accessible
 * and reading it until one holds an Unsafe. As a PrivilegedExceptionAction, it can be passed to
 * AccessController.doPrivileged. Every mode runs the same scan; mode 1 throws NoSuchFieldError
 * when nothing matches, while the other modes return null.
 */
package unnamed;

import java.lang.reflect.Field;
import java.security.PrivilegedExceptionAction;

import sun.misc.Unsafe;

public final class UnsafeLocator implements PrivilegedExceptionAction
{
	public final int mode;

	public UnsafeLocator(int mode)
	{
		this.mode = mode;
	}

	@Override
	public final Object run() throws IllegalAccessException
	{
		int mode = this.mode;

		switch(mode)
		{
			case 0:
			{
				Field[] fields = Unsafe.class.getDeclaredFields();
				
				for(int i = 0; i < fields.length; i++)
				{
					Field field = fields[i];
					field.setAccessible(true);
					// Passing null reads the field as a static one; an IllegalAccessException from
					// get leaves run.
					Object obj = field.get(null);
					Class clazz = Unsafe.class;
					
					// isInstance skips the class's other fields, so only a value that is an Unsafe
					// is returned.
					if(clazz.isInstance(obj))
					{
						return clazz.cast(obj);
					}
				}
				
				return null;
			}
			case 1:
			{
				Field[] fields;
				Field field;
				Object obj;
				Class clazz;

				Unsafe res = UnsafeHolder.unsafe;

				fields = Unsafe.class.getDeclaredFields();

				for(int i = 0; i < fields.length; i++)
				{
					field = fields[i];
					field.setAccessible(true);
					obj = field.get(null);
					clazz = Unsafe.class;
					
					if(clazz.isInstance(obj))
					{
						return clazz.cast(obj);
					}
				}

				// Mode 1 signals failure by throwing, so its callers need not check for null.
				throw new NoSuchFieldError("the Unsafe");
			}

			case 2:
			{
				Field[] fields = Unsafe.class.getDeclaredFields();
				
				for(int i = 0; i < fields.length; i++)
				{
					Field field = fields[i];
					field.setAccessible(true);
					Object obj = field.get(null);
					Class clazz = Unsafe.class;
					
					if(clazz.isInstance(obj))
					{
						return clazz.cast(obj);
					}
				}
				return null;
			}

			case 3:
			{
				Field[] fields = Unsafe.class.getDeclaredFields();

				for(int i = 0; i < fields.length; i++)
				{
					Field field = fields[i];
					field.setAccessible(true);
					Object obj = field.get(null);
					Class clazz = Unsafe.class;

					if(clazz.isInstance(obj))
					{
						return clazz.cast(obj);
					}
				}

				return null;
			}

			default:
			{
				Field[] fields = Unsafe.class.getDeclaredFields();

				for(int i = 0; i < fields.length; i++)
				{
					Field field = fields[i];
					field.setAccessible(true);
					Object obj = field.get(null);
					Class clazz = Unsafe.class;

					if(clazz.isInstance(obj))
					{
						return clazz.cast(obj);
					}
				}
				return null;
			}
		}
	}
}
