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
	
	/** Renders a page referenced by the given reference into the item. */
	public static void renderPageRef(PageFlow pflow, String recno, String pagestyle, ItemList list, int index) {
		// read the text record to obtain the page title
		Vector v = ObjectUtils.asList(recno);
		RmsStore rms = new RmsStore();
		rms.openReadOnly("text");
		// The second element of recno is used as the record number in the text store.
		String data = rms.readString(rms.getRecord(ObjectUtils.asInt(v.elementAt(1))));
		// The record is "id text"; the title is its text, or empty when the record has no text.
		v = ObjectUtils.asList(data);
		String pagetitle = v.size() > 1 ? ObjectUtils.asString(v.elementAt(1)) : "";
		// look up the requested page
		v = ObjectUtils.asList(pagestyle);
		Record[] matches = RecordStoreOps.findItems(pflow.pagesD, 0,
				ObjectUtils.asString(v.elementAt(0)));
		Record pageref = RecordArrays.findFirst(matches, 0, ObjectUtils.asString(v.elementAt(1)));
		// The whole pagestyle string is passed on, so renderPage resolves the page again by
		// itself.
		renderPage(pflow, pagetitle, pagestyle, list, index);
		rms.closeStore();
		pageref = null;
	}

	/** Renders a page referenced by the given reference into the item. */
	public static void renderPage(PageFlow pflow, String pagetitle,
		   Object pageref, ItemList list, int index) {
		Record record = null;
		byte[] pagerec = null;
		// Strings and references are split into a key and a name and resolved through the pages
		// store; anything else must already be a Record.
		if (pageref instanceof String || pageref instanceof Reference) {
			Vector v = ObjectUtils.asList(pageref);
			Record[] matches = RecordStoreOps.findItems(pflow.pagesD, 0, ObjectUtils.asString(v.elementAt(0)));
			record = RecordArrays.findFirst(matches, 0, ObjectUtils.asString(v.elementAt(1)));
		} else {
			record = (Record)pageref;
		}
		// load the font data from the record
		FontLoader floader = new FontLoader();
		// A failed glyph load is ignored, and the title is drawn with whatever font the loader
		// holds.
		try {
			floader.loadGlyphs(record);
		} catch (Exception ex) {
		}
		pagerec = null;
		ImageItem2 item = (ImageItem2)list.itemAt(index);
		// Each render replaces the item's image with a new 200 by 244 image.
		item.setImage(Image.createImage(200, 244));
		// use a renderer for the title
		new TitleOverlay(pagetitle, floader.font, item).draw();
	}
}
