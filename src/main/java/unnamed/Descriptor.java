/*
 * Interface exposing a descriptor's meta info, item list and source info.
 */
package unnamed;

import java.util.List;

public abstract interface Descriptor {
  public MetaInfo getMeta();

  public List getItems();

  public SourceInfo getSource();
}
