package unnamed;

/**
 * A ScreenListener is a callback interface that is handed a widget.
 */

public interface ScreenListener {
    /**
     * Pass a widget to the ScreenListener.
     */
    void accept(Widget widget);
}
