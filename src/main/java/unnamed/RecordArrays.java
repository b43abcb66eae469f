package unnamed;

import java.util.Vector;

/**
 * Class containing basic operations on records and arrays of records.
 */
public class RecordArrays {

	/**
	 * Creates a record array
	 * 
	 * @param size
	 *            How big the array should be
	 * @param fill
	 *            Whether to fill the array with new records
	 * @return Record[]
	 */
	public final static Record[] createArray(int size, boolean fill) {
		// With fill false every slot stays null.
		Record[] result = new Record[size];

		if (fill) {

			// initialize records
			for (int x = 0; x < size; x++) {
				result[x] = new Record();
			}
		}

		return result;
	}

	public final static Record[] createEmptyArray(int size) {
		return createArray(size, false);
	}

	/**
	 * Creates an array with one record per data element
	 * 
	 * @param hints
	 *            Hints shared by all records
	 * @param elements
	 *            Data elements, one per record
	 * @return the new records, or null if either argument is null
	 */
	public static Record[] buildArray(Object hints, Object elements) {

		int i = 0;

		Record[] result = null;

		Vector data = null;

		Vector hint = null;

		if (elements != null && hints != null) {

			if (elements instanceof Vector) {
				data = (Vector) elements;
			} else {
				data = ObjectUtils.asList(elements);
			}

			if (hints instanceof Vector) {
				hint = (Vector) hints;
			} else {
				hint = ObjectUtils.asList(hints);
			}

			// allocate space to match the number of indices
			result = RecordArrays.createEmptyArray(data.size());

			// add the values to the array
			for (i = 0; i < result.length; i++) {

				// add a new record to the array at index 'i'
				result[i] = new Record(hint, data.elementAt(i));

				if (result[i].label == null) {
					// Records without a label are labeled with their index: "0", "1", and so on.
					result[i].label = Integer.toString(i);
				}
			}

		}

		return result;
	}

	/**
	 * Add a record to end of a record array
	 * 
	 * @param oldSet
	 *            Original array or null
	 * @param addition
	 *            Record to be appended to the array
	 */
	public static Record[] appendItem(Record[] oldSet, Record addition) {

		Record[] newSet = null;

		// A null addition returns the same array instance. Otherwise a new array is always
		// returned and the original is left unchanged, e.g. length 3 grows to 4 with the addition
		// at index 3.
		if (addition == null) {
			newSet = oldSet;
		} else {
			// create a new bigger form list
			newSet = new Record[(oldSet == null) ? 1 : oldSet.length + 1];
	
			// store the recently updated form list history in the new list
			if (oldSet != null) {
				System.arraycopy(oldSet, 0, newSet, 0, oldSet.length);
			} else {
				newSet[0] = addition;
			}
	
			// and append the newly added form to the end of the list
			if (newSet != null) {
				newSet[newSet.length - 1] = addition;
			}
		}

		return newSet;
	}

	/**
	 * For each record in B, get the value of the match field and search for a
	 * record in A where that same field matches. If found, copy the data field
	 * to it; if not found, append the B record to list A.
	 * 
	 * @param baseSet
	 *            Full list of records to be updated with records from B
	 * @param moreSet
	 *            List containing new versions of records in A
	 * @param matchField
	 *            Field index of matching ids
	 * @param dataField
	 *            Field index of new data to transfer
	 */
	public static Record[] mergeArrays(Record[] baseSet, Record[] moreSet, int matchField, int dataField) {

		// Matched records in baseSet are updated in place, and unmatched ones are appended by
		// reference. A later duplicate in moreSet matches the earlier appended record and
		// overwrites its data field.
		int moreIndex = -1, matchIndex = 0;

		Record[] newSet = baseSet;

		if (moreSet != null) {

			if (newSet != null) {

				for (moreIndex = 0; moreIndex < moreSet.length; moreIndex++) {

					if (moreSet[moreIndex] != null) {

						// find match in base set
						matchIndex = RecordArrays.indexOf(newSet, matchField, moreSet[moreIndex].getField(matchField));

						// if there is a match
						if (matchIndex >= 0) {

							// copy field data from old record to new one
							newSet[matchIndex].setField(dataField, moreSet[moreIndex].getField(dataField));

						} else {
							// if where is no match, then append the new item to
							// the set
							newSet = appendItem(newSet, moreSet[moreIndex]);

						}
					}

					matchIndex = -1;
				}

			} else {

				// just copy over the new records
				newSet = moreSet;
			}
		}

		return newSet;
	}

	/**
	 * Removes all null records and all records where a field matches a value.
	 * 
	 * @param set
	 *            Original list of all records
	 * @param disposableField
	 *            Index of field to match on
	 * @param disposableValue
	 *            Value of field used to determine disposable records
	 */
	public static Record[] removeMatching(Record[] set, int disposableField, Object disposableValue) {

		// Matching entries are nulled in the caller's array itself. The result is null when
		// nothing remains, and the same array when nothing was removed.
		int i = 0, copyIndex = 0;

		Record[] remainingSet = null;

		int nullCount = 0;

		if (set != null) {

			// first count the number of nulls
			for (i = 0; i < set.length; i++) {

				if (set[i] != null) {
					if (set[i].matchesField(disposableField, disposableValue)) {
						set[i] = null;
						nullCount++;
					}

				} else {
					nullCount++;
				}
			}

			if (nullCount > 0) {

				if (set.length - nullCount > 0) {

					remainingSet = new Record[set.length - nullCount];

					// copy over non-null elements
					for (i = 0; i < set.length; i++) {
						if (set[i] != null) {
							remainingSet[copyIndex] = set[i];
							copyIndex++;
						}
					}
				} else {

					// nothing remains
					remainingSet = null;
				}
			} else {

				remainingSet = set;
			}

		}

		return remainingSet;
	}

	/**
	 * Finds the first occurrence of a matching value
	 * 
	 * @param set
	 *            Unordered collection of records to find item in (may be
	 *            null)
	 * @param dimension
	 *            Field index to match value on
	 * @param match
	 *            Value that desired item should match some extractible field
	 *            value
	 * @return Record or null if not found
	 */
	public static Record findFirst(Record[] set, int dimension, Object match) {

		// Null entries are skipped and the first match wins.
		int result = -1, i = 0;

		if (set != null) {
			for (i = 0; i < set.length; i++) {

				if (set[i] != null) {

					if (set[i].matchesField(dimension, match)) {
						result = i;
						break;
					}
				}
			}
		}

		return (result >= 0) ? set[result] : null;
	}

	/**
	 * Finds the first occurrence of a matching value
	 * 
	 * @param set
	 *            Unordered collection of records to find item in (may be
	 *            null)
	 * @param dimension
	 *            Field index to match value on
	 * @param match
	 *            Value that desired item should match some extractible field
	 *            value
	 * @return Position of the matching item or -1 if the item was not found
	 */
	public static int indexOf(Record[] set, int dimension, Object match) {

		int result = -1, i = 0;

		if (set != null) {

			// set target item
			for (i = 0; i < set.length; i++) {

				if (set[i] != null) {

					if (set[i].matchesField(dimension, match)) {
						result = i;
						break;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Add two arrays together into one
	 * 
	 * @param first
	 *            First array to add
	 * @param second
	 *            Second array whose elements are appended to end of A
	 * @return An array whose members are a concatenatation of A and B
	 */
	public static Record[] concatArrays(Record[] first, Record[] second) {

		Record[] set = null;

		if (first != null && second != null) {
			set = new Record[first.length + second.length];
			System.arraycopy(first, 0, set, 0, first.length);
			System.arraycopy(second, 0, set, first.length, second.length);
		} else {
			// When either input is null, the other array itself is returned, not a copy.
			set = (first != null) ? first : second;
		}

		return set;
	}

	/**
	 * Replaces the first record matching the item in the dimension, or
	 * appends the item if there is no match.
	 * 
	 * @param set
	 *            Original collection or null
	 * @param dimension
	 *            Field on which items will be found
	 * @param item
	 *            The record to put into the collection
	 * @return The updated collection
	 */
	public static Record[] putItem(Record[] set, int dimension, Record item) {

		int index = 0;

		if (item != null) {
			if (set != null) {

				// set target item
				index = RecordArrays.indexOf(set, dimension, item.getField(dimension));

				// A match is replaced in place in the given array; only an append creates a new
				// one.
				if (index >= 0) {
					set[index] = item;
				} else {
					set = RecordArrays.appendItem(set, item);
				}
			} else {
				set = new Record[1];
				set[0] = item;
			}
		}

		return set;
	}

	/**
	 * Find all matches by a dimensions. If values match, they are added to the
	 * return set. If no matches are found, null is returned.
	 * 
	 * @param dataSet
	 *            Original collection or null
	 * @param dim
	 *            Field on which items will be found
	 * @param data
	 *            Value to search for within the given field
	 * @return A subset of items in dataSet whose fields match data
	 */
	public static Record[] filterItems(Record[] dataSet, int dim, Object data) {

		Record res[] = null;

		Vector hits = new Vector();

		if (dataSet != null) {

			for (int  x = 0; x < dataSet.length; x++) {

				// Entries are not null-checked here, so dataSet must hold no null records.
				if (dataSet[x].matchesField(dim, data)) {
					hits.addElement(dataSet[x]);
				}
			}

		}

		int hitCount = hits.size();

		// Returns null rather than an empty array when nothing matches.
		if ( hitCount > 0) {

			res = new Record[hitCount];

			for (int x = 0; x < hitCount; x++) {
				res[x] = (Record) hits.elementAt(x);
			}

		}

		return res;
	}

	/**
	 * Retrieve the maximum id from a list of records
	 * 
	 * @param freeformRecords
	 *            Records
	 * @return the highest label id, or "-1"
	 */
	public static String maxId(Record[] freeformRecords) {

		int result = -1;

		int currentId = -1;

		if (freeformRecords != null) {

			// set target item
			for (int i = 0; i < freeformRecords.length; i++) {

				if (freeformRecords[i] != null) {

					// Labels must parse as integers. A null or empty array gives "-1", so nextId
					// then gives "0".
					currentId = Integer.parseInt(freeformRecords[i].label);

					if (currentId > result) {
						result = currentId;
					}
				}
			}
		}

		return Integer.toString(result);
	}

	/**
	 * Generates label for next record in list
	 * 
	 * @param freeformRecords
	 *            Records
	 * @return the next label id
	 */
	public static String nextId(Record[] freeformRecords) {

		return Integer.toString(Integer.parseInt(maxId(freeformRecords)) + 1);

	}

	/**
	 * Split a value into string token components
	 */
	public static String[] toStringArray(Object orig) {

		String[] result = null;

		Vector vec = ObjectUtils.asList(orig);

		int i;

		if (vec != null) {
			result = new String[vec.size()];
		}

		// orig must yield a non-null token list, since result is only allocated in that case.
		for (i = 0; i < result.length; i++) {
			result[i] = ObjectUtils.asString(vec.elementAt(i));
		}

		return result;
	}

	public static int[] toIntArray(Object orig) {

		int[] result = null;

		Vector vec = ObjectUtils.asList(orig);

		int i;

		if (vec != null) {
			result = new int[vec.size()];
		}

		for (i = 0; i < result.length; i++) {
			result[i] = ObjectUtils.asInt(vec.elementAt(i));
		}

		return result;
	}

	/**
	 * ORs together all integer tokens of a value
	 */
	public final static int orFlags(Object token) {

		// cast value as collection
		int[] flags = toIntArray(token);

		int result = 0;

		// or all flags together
		for (int i = 0; i < flags.length; i++) {
			// Tokens 1, 2 and 4 give 7.
			result = result | flags[i];
		}

		return result;

	}

}
