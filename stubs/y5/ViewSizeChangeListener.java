// Stand-in for the maker's ad library (not served): holds no ad. Listener of the banner frame's size.
package y5;

public interface ViewSizeChangeListener {
    void onViewSizeChanged(int width, int height);
}
