package unnamed;

import java.util.Vector;

/**
 * Expands expressions and path references into text.
 */
public class ExprEvaluator {

	/** Run each part of an expression as a script and join the results with spaces. */
	public static String expandText(PageFlow flow, Record source, String expression) {
		// An empty expression gives "". Each part's script output is followed by a space, so a
		// non-empty result ends with one.
		Vector parts = expression.length() > 0 ? ObjectUtils.asList(expression) : null;
		String title = parts != null ? "" : (String)source.getField(7);
		String result = "";

		if (parts != null) {
			for (int i = 0; i < parts.size(); ++i) {
				String expanded = PageScripts.runScript(flow, source,
					ObjectUtils.asString(parts.elementAt(i)));
				result = result + expanded + " ";
			}
		}

		return result;
	}

	/** Resolve a list expression: either a direct value or two-field join. */
	public static String evaluateList(Record[] items, Record current, String expression) {
		Vector parts = ObjectUtils.asList(expression);
		String accumulator = "";

		// One part is read as an index path into current.
		if (parts.size() == 1) {
			accumulator = resolvePath(current, ObjectUtils.asString(parts.elementAt(0)));
		} else if (parts.size() > 1) {
			Object[] arr = new Object[parts.size()];
			parts.copyInto(arr);
			// The last part is the path applied to every looked-up item. Each earlier part
			// resolves to a group and an index list.
			String trailing = ObjectUtils.asString(arr[arr.length - 1]);

			for (int i = 0; i < arr.length - 1; ++i) {
				Vector seg = ObjectUtils.asList(resolvePath(current, ObjectUtils.asString(arr[i])));
				String group = ObjectUtils.asString(seg.elementAt(0));
				Vector indices = ObjectUtils.asList(seg.elementAt(1));
				// The result restarts for each earlier part, so only the last one's items remain.
				// The final result is trimmed.
				accumulator = "";

				for (int j = 0; j < indices.size(); ++j) {
					Record item = lookupItem(items, group + " " + ObjectUtils.asString(indices.elementAt(j)));
					accumulator = accumulator + resolvePath(item, trailing) + " ";
				}
			}
		}

		return accumulator.trim();
	}

	/** Walk an index path through a record field. */
	private static String resolvePath(Record current, String expression) {
		Vector indices = ObjectUtils.asList(expression);
		String value = (String)current.getField(ObjectUtils.asInt(indices.elementAt(0)));

		if (indices.size() > 1) {
			Object[] arr = new Object[indices.size()];
			indices.copyInto(arr);

			for (int i = 1; i < arr.length; ++i) {
				value = ObjectUtils.asString(ObjectUtils.asList(value).elementAt(ObjectUtils.asInt(arr[i])));
			}
		}

		return value;
	}

	/** Lookup an item by a group and index pair. */
	private static Record lookupItem(Record[] items, String expression) {
		Vector indices = ObjectUtils.asList(expression);
		return ((Record[])items[ObjectUtils.asInt(indices.elementAt(0))].data)
			[ObjectUtils.asInt(indices.elementAt(1))];
	}
}
