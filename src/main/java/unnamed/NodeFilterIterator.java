/*
 * Walks the subtree under the start node in document order and yields only nodes that are
 * instances of type, including the start node itself. advance looks for the next match lazily and
 * does nothing while one is pending, so hasNext and next can be called in any mix. next remembers
 * the last and previous returned nodes, so remove can detach the last one through its c field and
 * the walk can resume after it.
 */
package unnamed;

import org.jsoup.nodes.d;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class NodeFilterIterator implements Iterator {
	public final Class type;
	public d next;
	public d root;
	public d nextSibling;
	public d previous;
	public d last;

	public NodeFilterIterator(d start, Class type) {
		this.type = type;
		if (type.isInstance(start)) {
			this.next = start;
		}

		this.last = start;
		this.previous = start;
		this.root = start;
		this.nextSibling = start.B();
	}

	public final void advance() {
		if (this.next != null) {
			return;
		}
		// The last returned node was detached, so continue from the one before it
		if (this.nextSibling != null && this.last.c == null) {
			this.last = this.previous;
		}
		d node = this.last;
		d found;
		while (true) {
			found = null;
			// Preorder step: go to the first entry of o() when j() is positive, else to u(). If
			// u() is null, climb through B() until a node has a u(), stopping at the root.
			if (node.j() > 0) {
				node = (d) node.o().get(0);
			} else if (this.root == node) {
				node = null;
			} else if (node.u() == null) {
				// Climb up until an ancestor below the root has a following node
				do {
					node = node.B();
					if (node == null) {
						this.next = found;
						return;
					}
					if (this.root == node) {
						this.next = found;
						return;
					}
				} while (node.u() == null);
				node = node.u();
			} else {
				node = node.u();
			}

			if (node == null) {
				break;
			}

			if (this.type.isInstance(node)) {
				found = node;
				break;
			}
		}

		this.next = found;
	}

	@Override
	public final boolean hasNext() {
		this.advance();
		return this.next != null;
	}

	@Override
	public final Object next() {
		this.advance();
		d found = this.next;
		if (found != null) {
			this.previous = this.last;
			this.last = found;
			this.nextSibling = found.B();
			this.next = null;
			return found;
		} else {
			throw new NoSuchElementException();
		}
	}

	@Override
	public final void remove() {
		d current = this.last;
		d parent = current.c;
		if (parent != null) {
			parent.D(current);
		}

	}
}
