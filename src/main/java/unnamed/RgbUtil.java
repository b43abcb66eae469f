/*
 * Colour helpers: invertColor, two blur kernels, and drawing of an ARGB int array limited to a
 * clip rectangle. drawRgb takes the clip from the Graphics and delegates to drawRgbClipped, which
 * trims the block and moves the source offset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class RgbUtil {

	static int maxChannel = 0xff;
	

	public static int invertColor(int color){
		// Alpha is kept and each colour channel becomes 255 minus itself, so 0x80FF0010 gives
		// 0x8000FFEF.
		return (color&0xff000000)
		 | (255-((color&0x00ff0000)>>16))<<16
		 | (255-((color&0x0000ff00)>>8))<<8
		 | (255-((color&0x000000ff)>>0))<<0;
	}
	/**
	 * 3x3 blur kernel
	 */
	public static byte[][]KERNEL_SMALL={
			{1,2,1},
			{2,4,2},
			{1,2,1},
	};  
	/**
	 * 5x5 blur kernel
	 */
	public static byte[][]KERNEL_BLUR={
		{0,1,2,1,0},
		{1,3,5,3,1},
		{2,5,9,5,2},
		{1,3,5,3,1},
		{0,1,2,1,0}		
	};
	
	/**
	 * Draws an RGB block clipped to the current clip of the graphics.
	 */
	public static void drawRgb(int[]rgb, int x, int y, int w, int h, boolean
	 processAlpha,Graphics graph) {

		int clipWidth = graph.getClipWidth();
		int clipHeight = graph.getClipHeight();
		int clipX = graph.getClipX();
		int clipY = graph.getClipY();
		drawRgbClipped(rgb,x,y,w,h,processAlpha,clipX,clipY,clipWidth,clipHeight,graph);
	}
	public static void drawRgbClipped(int[]rgb,int x,int y,int w,int h,boolean processAlpha,int clipX,int clipY,int clipWidth,int clipHeight,Graphics graph){
		// Abort if clip or image off screen
		if (x + w < clipX || x > clipX + clipWidth || y + h < clipY || y > clipY + clipHeight) {
			return;
		}
	
		// Setup source
		int offset = 0;
		int scansize = w;
	
		// Clipping the left edge skips source columns: x -3, w 10 and clipX 0 give offset 3, w 7
		// and x 0. scansize stays 10, so each row still steps over the full source width.
		if (x < clipX) {
			offset = clipX - x;
			w -= offset;
			x = clipX;
		}
	
		if (x + w > clipX + clipWidth) {
			w = clipX + clipWidth - x;
		}
	
		// A block that only touches the clip edge passes the first test and stops here with
		// nothing to draw.
		if (w <= 0) return;
	
		if (y < clipY) {
			// Rows cut at the top advance offset by whole source rows, for example two rows of
			// width 10 add 20.
			offset += (clipY - y) * scansize;
			h -= (clipY - y);
			y = clipY;
		}
	
		if (y + h > clipY + clipHeight) {
			h = clipY + clipHeight - y;
		}
	
		if (h <= 0) return;
	
		graph.drawRGB(rgb, offset, scansize, x, y, w, h, processAlpha);
	}
}
