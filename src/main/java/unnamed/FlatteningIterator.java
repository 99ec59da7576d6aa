/*
 * Walks a tree depth-first, returning each element before its children: every element from next
 * goes to the expander, and a non-empty child iterator becomes current while the parent iterator
 * waits on the stack.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class FlatteningIterator implements Iterator
{
	public final Expander expander;
	public final ArrayList stack;

	public Iterator current;

	public FlatteningIterator(SourceIterator source, Expander expander)
	{
		this.expander = expander;
		this.stack = new ArrayList();
		this.current = source;
	}

	@Override
	public final boolean hasNext()
	{
		// Valid on its own because next never leaves an exhausted iterator current while the stack
		// still holds parents.
		return current.hasNext();
	}

	@Override
	public final Object next()
	{
		Object element = current.next();
		Iterator iterator = (Iterator)expander.expand(element);
		ArrayList stack = this.stack;
		if(iterator == null || !iterator.hasNext())
		{
			// On a leaf, pops past every exhausted parent; after the last child of a last child,
			// two levels pop.
			while(!current.hasNext() && !stack.isEmpty())
			{
				current = (Iterator)ListUtils.last(stack);

				if(!stack.isEmpty())
				{
					stack.remove(stack.size() - 1);
				}
				else
				{
					throw new NoSuchElementException("List is empty.");
				}
			}
		}
		else
		{
			stack.add(current);
			current = iterator;
		}

		return element;
	}

	@Override
	public final void remove()
	{
		throw new UnsupportedOperationException("Operation is not supported for read-only collection");
	}
}
