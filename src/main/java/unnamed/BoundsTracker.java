/*
 * Accumulates the smallest box covering every rectangle passed to add and reports its origin and
 * size, giving zero for each value while nothing has been added; reset returns it to that empty
 * state.
 */
package unnamed;

public class BoundsTracker
{
    /**
     * Sentinels: the first add replaces both extremes, and the getters test for them so they can
     * report zero.
     */
    private int minX = Integer.MAX_VALUE;
    private int minY = Integer.MAX_VALUE;
    private int maxX = Integer.MIN_VALUE;
    private int maxY = Integer.MIN_VALUE;
    private boolean hasBounds;

    public void reset()
    {
        this.minX = Integer.MAX_VALUE;
        this.minY = Integer.MAX_VALUE;
        this.maxX = Integer.MIN_VALUE;
        this.maxY = Integer.MIN_VALUE;
        this.hasBounds = false;
    }

    /**
     * Example: add(10, 5, 20, 10) then add(0, 8, 5, 5) gives min (0, 5) and max (30, 15), so width
     * 30 and height 10.
     */
    public void add( int x, int y, int width, int height )
    {
        if ( x < this.minX )
        {
            this.minX = x;
        }

        if ( y < this.minY )
        {
            this.minY = y;
        }

        if ( x + width > this.maxX )
        {
            this.maxX = x + width;
        }

        if ( y + height > this.maxY )
        {
            this.maxY = y + height;
        }

        this.hasBounds = true;
    }

    public boolean hasBounds()
    {
        return this.hasBounds;
    }

    public int getMinX()
    {
        return this.minX == Integer.MAX_VALUE ? 0 : this.minX;
    }

    public int getMinY()
    {
        return this.minY == Integer.MAX_VALUE ? 0 : this.minY;
    }

    public int getWidth()
    {
        return this.maxX == Integer.MIN_VALUE ? 0 : this.maxX - this.minX;
    }

    public int getHeight()
    {
        return this.maxY == Integer.MIN_VALUE ? 0 : this.maxY - this.minY;
    }
}
