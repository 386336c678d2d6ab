package unnamed;

/**
 * Adds nothing to ItemCollection.
 */
public interface ItemSequence extends ItemCollection {
}
