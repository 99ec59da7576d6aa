/*
 * Mutable holder for two long values, filled by the three-argument constructor.
 */
package unnamed;

public final class LongPair {
	public long first;
	public long second;

	public LongPair(long first, long second, int flags) {
		this.first = first;
		this.second = second;
	}

	public LongPair() {
	}
}
