/*
 * Maps non-null keys to non-null values in a bucket array with chained entries, so a null result
 * from get or remove always means the key is absent. The bucket index masks the sign bit off the
 * hash, then uses a bit mask when the table length is a power of two and a remainder otherwise.
 * put grows the table before inserting once the load passes the given percentage.
 */
package unnamed;

public class ObjectHashMap {
    private final int loadFactorPercent;
    HashEntry[] buckets;
    private final boolean isPowerOfTwo;
    int count;

    public ObjectHashMap() {
        this(16, 75);
    }

    public ObjectHashMap(int capacity, int loadFactorPercent) {
    	if (capacity <= 0) {
            throw new IllegalArgumentException();
        }
        // Example: capacity 16 at 75 gives 21 buckets, not a power of two, so remainders are used;
        // capacity 6 at 75 gives 8, so masking is used. A load factor of 0 throws
        // ArithmeticException.
        int initialSize = (capacity * 100) / loadFactorPercent;
        int size = 1;
        while (initialSize > size) {
            size <<= 1;
        }
        // The table length is initialSize; size only tests whether that length is a power of two.
        this.isPowerOfTwo = size == initialSize;
        this.buckets = new HashEntry[initialSize];
        this.loadFactorPercent = loadFactorPercent;
    }

    public Object put(Object key, Object value) {
        if (key == null || value == null) {
            throw new IllegalArgumentException(
                    "HashMap cannot accept null key [" + key + "] or value [" + value + "].");
        }

        // Uses the count before this insert and also runs when the key already exists. With 21
        // buckets at 75, a put made at count 16 gives 1600 / 21 = 76 and triggers a resize.
        if (((this.count * 100) / this.buckets.length) > this.loadFactorPercent) {
            resize();
        }

        int hash = key.hashCode();
        int index;
        
        if (isPowerOfTwo) {
            // Clearing the sign bit keeps the index non-negative for negative hash codes.
            index = (hash & 0x7fffffff) & (this.buckets.length - 1);
        } else {
            index = (hash & 0x7fffffff) % this.buckets.length;
        }

        HashEntry entry = this.buckets[index];
        if (entry == null) {
            this.buckets[index] = new HashEntry(hash, key, value);
            this.count++;
            return null;
        }

        HashEntry lastEntry = entry;
        // An equal key only swaps the value and returns the old one, so count grows only for a new
        // key.
        do {
            if (entry.key.equals(key)) {
                Object lastValue = entry.value;
                entry.value = value;
                return lastValue;
            }

            lastEntry = entry;
            entry = entry.next;
        } while (entry != null);

        lastEntry.next = new HashEntry(hash, key, value);
        this.count++;
        return null;
    }

    public Object get(Object key) {
        if (key == null) {
            throw new IllegalArgumentException();
        }

        int index;
        if (isPowerOfTwo) {
            index = (key.hashCode() & 0x7fffffff) & (this.buckets.length - 1);
        } else {
            index = (key.hashCode() & 0x7fffffff) % this.buckets.length;
        }

        HashEntry entry = this.buckets[index];
        if (entry == null) {
            return null;
        }

        do {
            if (entry.key.equals(key)) {
                return entry.value;
            }

            entry = entry.next;
        } while (entry != null);

        return null;
    }

    public Object remove(Object key) {
        if (key == null) {
            throw new IllegalArgumentException();
        }

        int index;
        if (isPowerOfTwo) {
            index = (key.hashCode() & 0x7fffffff) & (this.buckets.length - 1);
        } else {
            index = (key.hashCode() & 0x7fffffff) % this.buckets.length;
        }

        HashEntry entry = this.buckets[index];
        if (entry == null) {
            return null;
        }

        HashEntry lastEntry = null;
        do {
            if (entry.key.equals(key)) {
                // With no predecessor the match is the chain head, so the bucket slot takes its
                // successor.
                if (lastEntry == null) {
                    this.buckets[index] = entry.next;
                } else {
                    lastEntry.next = entry.next;
                }

                this.count--;
                return entry.value;
            }

            lastEntry = entry;
            entry = entry.next;
        } while (entry != null);

        return null;
    }

    public int size() {
        return this.count;
    }

    public Object[] values() {
        Object[] datas = new Object[this.count];
        return copyValues(datas);
    }
    

    /**
     * Fills slots from 0 in bucket and then chain order; the array must hold at least count slots,
     * and any extra slots are left untouched.
     */
    public Object[] copyValues(Object[] values) {
        int index = 0;
        for (int i = 0; i < this.buckets.length; i++) {
            HashEntry entry = this.buckets[i];

            while (entry != null) {
                values[index] = entry.value;
                index++;
                entry = entry.next;
            }
        }

        return values;
    }

    public String toString() {
        StringBuffer stringBuffer = new StringBuffer(this.count * 23);
        stringBuffer.append(super.toString()).append("{\n");
        Object[] values = this.values();
        for (int i = 0; i < values.length; i++) {
            stringBuffer.append(values[i]);
            stringBuffer.append('\n');
        }

        stringBuffer.append('}');
        return stringBuffer.toString();
    }

    
    private void resize() {
        int newSize;
        if (isPowerOfTwo) {
        	// Doubling keeps a power-of-two length; otherwise 2n - 1 is used, so 21 grows to 41.
        	newSize = this.buckets.length << 1;
        } else {
        	newSize = (this.buckets.length << 1) - 1;
        }

        HashEntry[] newBuckets = new HashEntry[newSize];
        for (int i = 0; i < this.buckets.length; i++) {
            HashEntry oldEntry = this.buckets[i];

            while (oldEntry != null) {
                int newIndex;
                if (isPowerOfTwo) {
                    // The stored hash is reused, so keys' hashCode is not called again.
                    newIndex = oldEntry.hash & 0x7fffffff & newSize - 1;
                } else {
                	newIndex = (oldEntry.hash & 0x7fffffff) % newSize;
                }

                HashEntry oldEntryOnNewIndex = newBuckets[newIndex];
                HashEntry newEntry;
                if (oldEntryOnNewIndex == null) {
                	// Entries are relinked rather than copied and appended at the tail of their
                	// new chain.
                	newEntry = oldEntry;
                	newBuckets[newIndex] = newEntry;
                } else {
                    while (oldEntryOnNewIndex.next != null) {
                    	oldEntryOnNewIndex = oldEntryOnNewIndex.next;
                    }

                    newEntry = oldEntry;
                    oldEntryOnNewIndex.next = newEntry;
                }

                // Must advance before clearing next, because newEntry is the same object as
                // oldEntry.
                oldEntry = oldEntry.next;
                newEntry.next = null;
            }
        }

        this.buckets = newBuckets;
    }

}
