/*
 * Steps through an ObjectList's items vector from index 0 and rereads its size on each hasNext, so
 * items appended during the walk are still reached.
 */
package unnamed;

public final class ItemIterator {
  private int index;
  private final ObjectList list;

  ItemIterator(ObjectList list) {
    this.list = list;
    index = 0;
  }

  public final boolean hasNext() {
    if (list.items.size() > index) {
      return true;
    } else {
      return false;
    }
  }

  public final Object next() {
    return list.items.elementAt(index++);
  }

}
