package unnamed;

/**
 * A list whose selection moves again and again while UP or DOWN is held (MainScreen.scheduleAction).
 */
public interface ScrollableList {

    void moveUp();

    void moveDown();
}
