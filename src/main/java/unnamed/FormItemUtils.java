/*
 * Builds list items from arrays of keyed Record entries and reads text back from form widgets.
 * addItem is the core path: buildItem turns the entries into a bookkeeping Record, then a
 * StringItem is added to the slot's ItemList and the Record is appended to the slot's data.
 * setItemFromData adds one item from a stored array, and expandItems adds one per data row.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public class FormItemUtils {
    
    /**
     * The returned Record gets a copy of the entries array, so later changes to the caller's array
     * do not affect it, though the entries are shared.
     */
    public static Record buildItem(Record[] items) {
        Record itemRecord = new Record();
        int index;
        
        index = RecordArrays.indexOf(items, 4, "next");
        if (index >= 0) {
            // Stores the entry's position in the array as text, not the entry itself.
            itemRecord.hint = Integer.toString(index);
        }
        
        index = RecordArrays.indexOf(items, 4, "classitem");
        if (index >= 0) {
            itemRecord.body = Integer.toString(index);
        }
        
        index = RecordArrays.indexOf(items, 4, "string");
        if (index >= 0) {
            // This text becomes the visible text of the StringItem that addItem creates.
            itemRecord.number = (String) items[index].data;
        }
        
        index = RecordArrays.indexOf(items, 4, "next");
        
        itemRecord.data = new Record[items.length];
        System.arraycopy(items, 0, itemRecord.data, 0, items.length);
        
        return itemRecord;
    }
    
    public static void setItemFromData(Record itemRecord, Record dataRecord) {
        int index;
        // Entries are looked up through the record's status. When a "data" entry exists, its
        // nested array is used in place of the outer one.
        Record[] items = (Record[]) ObjectUtils.getElement(dataRecord.status);
        index = RecordArrays.indexOf(items, 4, "data");
        
        if (index >= 0) {
            items = (Record[]) items[index].data;
        }
        addItem(itemRecord, items);
    }
    
    /**
     * slot.extra must be an ItemList. The new item shows the "string" text, plus an icon and
     * style when those entries exist.
     */
    public static void addItem(Record slot, Record[] items) {
        int index;
        Record newItemRecord = new Record();
        newItemRecord = buildItem(items);
        ItemList list = (ItemList) slot.extra;
        
        Image icon = null;
        index = RecordArrays.indexOf(items, 4, "icon");
        if (index >= 0) {
            try {
                // If the image cannot be created, the exception is swallowed and the item is shown
                // without an icon.
                icon = Image.createImage(ObjectUtils.asString(items[index].data));
            } catch (Exception ex) {
                
            }
        }
        
        Style style = null;
        index = RecordArrays.indexOf(items, 4, "style");        
        if (index >= 0) {
            style = ItemBuilder.findStyle((String) items[index].data);
        }
        
        StringItem item = new StringItem(newItemRecord.number, icon, style);        
        item.setMode(3);
        // The label keeps the ItemList position as text, so a Record in slot.data can be matched
        // to its on-screen item.
        newItemRecord.label = Integer.toString(list.add(item));        
        slot.data = RecordArrays.appendItem((Record[]) slot.data, newItemRecord);
        
    }
    
    /**
     * Adds one item per row of fromRecord.data to flow.navSlots[1]. With a filter, only rows for
     * which matchesFilter returns true are added. Without one, every row is added.
     */
    public static void expandItems(PageFlow flow, Record fromRecord, Record[] items) {
        int index = -1;
        Vector filters = null;
        Record[] rows = (Record[]) fromRecord.data;
        String template = "";
        // With null rows nothing is added.
        if (rows != null) {
            index = RecordArrays.indexOf(items, 4, "filter");
            if (index >= 0) {
                filters = ObjectUtils.asList(items[index].data);
            }
            index = RecordArrays.indexOf(items, 4, "string");
            if (index >= 0) {
                // The template comes from the entry's status, while addItem reads the item text
                // from its data.
                template = (String) items[index].status;
            }
            // Starts true, so with no filter every row passes. With a filter, each row is tested
            // again.
            boolean accept = true;
            for (int i = 0; i < rows.length; i++) {
                if (filters != null) {
                    accept = rows[i].matchesFilter(filters);
                }
                if (accept == true) {
                    Record[] rowItems = new Record[items.length];
                    for (int j = 0; j < items.length; j++) {
                        // Each row gets fresh copies, so filling in row values leaves the shared
                        // items array untouched.
                        rowItems[j] = new Record(items[j]);
                        if (rowItems[j].number.equals("string")) {
                            rowItems[j].data = ExprEvaluator.expandText(flow, rows[i], template);
                        }
                        if (rowItems[j].number.equals("classitem")) {
                            // Builds the key from the source label and the row label, joined by
                            // one space. For example, "users" and "7" give "users 7".
                            String rowKey = new StringBuffer().append(fromRecord.label).append(" ").append(rows[i].label).toString();
                            rowItems[j].data = (String) ObjectUtils.getElement(rowKey);
                        }
                    }
                    Record[] itemData = (Record[]) ObjectUtils.getElement(rowItems);                    
                    addItem(flow.navSlots[1], itemData);
                }
            }
        }
    }
    
    /**
     * Returns null for any object that is not one of the handled widget types.
     */
    public static String getText(Object o) {
        String text = null;
        if (o instanceof TextField) {
            text = ((TextField) o).getText();
        } else if (o instanceof MarkableMenu) {
            text = ((MarkableMenu) o).getText();
        } else if (o instanceof LabelPair) {
            text = ((LabelPair) o).getText();
        } else if (o instanceof PasswordField) {
            text = ((PasswordField) o).getValue();
        } else if (o instanceof MarkableMenu) {
            MarkableMenu aMarkableMenu = (MarkableMenu) o;
            for (int i = 0; i < aMarkableMenu.size(); i++) {
                if (aMarkableMenu.isSelected(i)) {
                    return aMarkableMenu.getItemText(i);
                }
            }
        }
        return text;
    }
    
    /**
     * Returns null for a widget that is not an ItemList.
     */
    public static String getFormText(Widget aWidget, int index) {
        String text = null;
        if (aWidget instanceof ItemList) {
            text = getText(((ItemList)aWidget).itemAt(index));
        } else {
            System.out.println("not a form !!!!");
        }
        return text;
    }
}
