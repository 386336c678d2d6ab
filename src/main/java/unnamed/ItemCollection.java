/*
 * Contract for collections that hand out an ItemIterator and report their size.
 */
package unnamed;

public interface ItemCollection {
  ItemIterator iterator();

  int hashCode();

  boolean equals(Object o);

  int size();
}
