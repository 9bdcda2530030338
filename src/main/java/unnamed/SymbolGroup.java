/*
 * Plain holder of a name and two untyped lists, all initialised to non-null values.
 */
package unnamed;

import java.util.ArrayList;

public class SymbolGroup {
    public String name = "";
    public ArrayList codes = new ArrayList();
    public ArrayList entries = new ArrayList();
}
