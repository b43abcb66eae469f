package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public class FormItemUtils {
    
    /**
     * Collects an item from a list of records keyed by type name. hint and body hold the positions
     * of the "next" and "classitem" entries as decimal text, and number holds the data of the
     * "string" entry. A key that is absent leaves its field unset.
     */
    public static Record buildItem(Record[] items) {
        Record itemRecord = new Record();
        int index;
        
        index = RecordArrays.indexOf(items, 4, "next");
        if (index >= 0) {
            itemRecord.hint = Integer.toString(index);
        }
        
        index = RecordArrays.indexOf(items, 4, "classitem");
        if (index >= 0) {
            itemRecord.body = Integer.toString(index);
        }
        
        index = RecordArrays.indexOf(items, 4, "string");
        if (index >= 0) {
            itemRecord.number = (String) items[index].data;
        }
        
        index = RecordArrays.indexOf(items, 4, "next");
        
        // Only the array is new. The Record objects in it are shared with the caller.
        itemRecord.data = new Record[items.length];
        System.arraycopy(items, 0, itemRecord.data, 0, items.length);
        
        return itemRecord;
    }
    
    /**
     * The list comes from dataRecord.status. If it has a "data" entry, that entry's Record array
     * is added instead of the whole list.
     */
    public static void setItemFromData(Record itemRecord, Record dataRecord) {
        int index;
        Record[] items = (Record[]) ObjectUtils.getElement(dataRecord.status);
        index = RecordArrays.indexOf(items, 4, "data");
        
        if (index >= 0) {
            items = (Record[]) items[index].data;
        }
        addItem(itemRecord, items);
    }
    
    /**
     * aRecord.extra must be an ItemList. The new item shows the "string" text, plus an icon and
     * style when those entries exist.
     */
    public static void addItem(Record aRecord, Record[] aRecordArray) {
        int index;
        Record newItemRecord = new Record();
        newItemRecord = buildItem(aRecordArray);
        ItemList aList = (ItemList) aRecord.extra;
        
        Image aImap = null;
        index = RecordArrays.indexOf(aRecordArray, 4, "icon");
        if (index >= 0) {
            // A failed icon load is ignored, and the item is added without an image.
            try {
                aImap = Image.createImage(ObjectUtils.asString(aRecordArray[index].data));
            } catch (Exception ex) {
                
            }
        }
        
        Style elementIStyle = null;
        index = RecordArrays.indexOf(aRecordArray, 4, "style");        
        if (index >= 0) {
            elementIStyle = ItemBuilder.findStyle((String) aRecordArray[index].data);
        }
        
        StringItem aItem = new StringItem(newItemRecord.number, aImap, elementIStyle);        
        aItem.setMode(3);
        // label keeps the position returned by the list, which ties the record to its widget.
        newItemRecord.label = Integer.toString(aList.add(aItem));        
        aRecord.data = RecordArrays.appendItem((Record[]) aRecord.data, newItemRecord);
        
    }
    
    /**
     * Adds one item per row of fromRecord.data to f.navSlots[1]. With a filter, only rows for
     * which parseRow returns true are added. Without one, every row is added.
     */
    public static void expandItems(PageFlow f, Record fromRecord, Record[] aRecordList) {
        int index = -1;
        Vector tempVect = null;
        Record[] aArray = (Record[]) fromRecord.data;
        String template = "";
        if (aArray != null) {
            String field = "";
            index = RecordArrays.indexOf(aRecordList, 4, "filter");
            if (index >= 0) {
                tempVect = ObjectUtils.asList(aRecordList[index].data);
            }
            index = RecordArrays.indexOf(aRecordList, 4, "string");
            if (index >= 0) {
                // The template is read from the entry's status, not its data.
                template = (String) aRecordList[index].status;
            }
            boolean flag = true;
            for (int i = 0; i < aArray.length; i++) {
                if (tempVect != null) {
                    flag = aArray[i].parseRow(tempVect);
                }
                if (flag == true) {
                    Record[] nLabels = new Record[aRecordList.length];
                    for (int j = 0; j < aRecordList.length; j++) {
                        // Each row gets its own records built from the template entries. Every
                        // entry needs a non-null number for the comparisons below.
                        nLabels[j] = new Record(aRecordList[j]);
                        if (nLabels[j].number.equals("string")) {
                            nLabels[j].data = ExprEvaluator.expandText(f, aArray[i], template);
                        }
                        if (nLabels[j].number.equals("classitem")) {
                            // For example, labels "menu" and "row1" give "menu row1".
                            String s = new StringBuffer().append(fromRecord.label).append(" ").append(aArray[i].label).toString();
                            nLabels[j].data = (String) ObjectUtils.getElement(s);
                        }
                    }
                    Record[] nLabel = (Record[]) ObjectUtils.getElement(nLabels);                    
                    addItem(f.navSlots[1], nLabel);
                }
            }
        }
    }
    
    /**
     * Returns null for any other type. For a MarkableMenu it returns the first selected item's
     * text, or null when nothing is selected.
     */
    public static String getText(Object o) {
        String item = null;
        if (o instanceof TextField) {
            item = ((TextField) o).getText();
        } else if (o instanceof MarkableMenu) {
            item = ((MarkableMenu) o).getText();
        } else if (o instanceof LabelPair) {
            item = ((LabelPair) o).getText();
        } else if (o instanceof PasswordField) {
            item = ((PasswordField) o).getValue();
        } else if (o instanceof MarkableMenu) {
            MarkableMenu aMarkableMenu = (MarkableMenu) o;
            for (int i = 0; i < aMarkableMenu.size(); i++) {
                if (aMarkableMenu.isSelected(i)) {
                    return aMarkableMenu.getItemText(i);
                }
            }
        }
        return item;
    }
    
    /**
     * Returns null when the widget is not an ItemList.
     */
    public static String getFormText(Widget aWidget, int i) {
        String item = null;
        if (aWidget instanceof ItemList) {
            item = getText(((ItemList)aWidget).itemAt(i));
        } else {
            System.out.println("not a form !!!!");
        }
        return item;
    }
}
