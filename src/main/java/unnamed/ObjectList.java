/*
 * Keeps objects in a Vector as an ItemSequence, with indexed insert and read, a size count and
 * iteration through ItemIterator.
 */
package unnamed;

import java.util.Vector;

public final class ObjectList implements ItemSequence
{
    public Vector items;
    
    public ObjectList() {
        this.items = new Vector();
    }
    
    public final void insert(final int n, final Object o) {
        this.items.insertElementAt(o, n);
    }
    
    public final Object get(final int n) {
        return this.items.elementAt(n);
    }
    
    /**
     * Inserting at positions 0, 1, 2 and so on puts the new items ahead of the existing ones in
     * their own order; returns true only if the vector was not empty.
     */
    public final boolean prependAll(final Vector vector) {
        int i;
        for (i = 0; i < vector.size(); ++i) {
            this.insert(i, vector.elementAt(i));
        }
        return i > 0;
    }
    
    public final ItemIterator iterator() {
        return new ItemIterator(this);
    }
    
    public final int size() {
        return this.items.size();
    }
}
