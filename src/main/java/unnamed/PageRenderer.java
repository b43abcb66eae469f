package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/** Renderer class that takes content from records and a reference. */
public class PageRenderer {
	private static Record cachedPage;
	private static Record[] cachedPages;
	
	static {
		cachedPage = null;
		cachedPages = null;
	}
	
	/** Renders the stored text named by textRef, in the font named by fontRef, into the item. */
	public static void renderStoredText(PageFlow pflow, String textRef, String fontRef, ItemList list, int index) {
		// read the text record to obtain the text
		Vector v = ObjectUtils.asList(textRef);
		RmsStore rms = new RmsStore();
		rms.openExisting("text");
		// The second element of textRef is used as the record number in the text store.
		String data = rms.readString(rms.getRecord(ObjectUtils.asInt(v.elementAt(1))));
		// The record is "id text"; the drawn text is its text, or empty when the record has no text.
		v = ObjectUtils.asList(data);
		String text = v.size() > 1 ? ObjectUtils.asString(v.elementAt(1)) : "";
		// look up the requested font
		v = ObjectUtils.asList(fontRef);
		Record[] matches = RecordStoreOps.findItems(pflow.pagesD, 0,
				ObjectUtils.asString(v.elementAt(0)));
		Record font = RecordArrays.findFirst(matches, 0, ObjectUtils.asString(v.elementAt(1)));
		// The whole fontRef string is passed on, so renderText resolves the font again by
		// itself.
		renderText(pflow, text, fontRef, list, index);
		rms.closeStore();
		font = null;
	}

	/** Renders the text, in the font given by fontRef, into the item. */
	public static void renderText(PageFlow pflow, String text,
		   Object fontRef, ItemList list, int index) {
		Record font = null;
		// Strings and references are split into a key and a name and resolved through the pages
		// store; anything else must already be a Record.
		if (fontRef instanceof String || fontRef instanceof Reference) {
			Vector v = ObjectUtils.asList(fontRef);
			Record[] matches = RecordStoreOps.findItems(pflow.pagesD, 0, ObjectUtils.asString(v.elementAt(0)));
			font = RecordArrays.findFirst(matches, 0, ObjectUtils.asString(v.elementAt(1)));
		} else {
			font = (Record)fontRef;
		}
		// load the font data from the record
		FontLoader floader = new FontLoader();
		// A failed glyph load is ignored, and the text is drawn with whatever font the loader
		// holds.
		try {
			floader.loadGlyphs(font);
		} catch (Exception ex) {
		}
		PictureItem item = (PictureItem)list.itemAt(index);
		// Each render replaces the item's image with a new 200 by 244 image.
		item.setImage(Image.createImage(200, 244));
		// use a renderer for the title
		new TitleOverlay(text, floader.font, item).draw();
	}
}
