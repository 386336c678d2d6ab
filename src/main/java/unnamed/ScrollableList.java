package unnamed;

/**
 * A list whose selection moves again and again while UP or DOWN is held (MainScreen.startKeyRepeat).
 */
public interface ScrollableList {

    void moveUp();

    void moveDown();
}
