/*
 * Base for nodes whose BaseNode constructor argument is always null.
 */
package unnamed;

public abstract class NullBaseNode extends BaseNode {

    protected NullBaseNode() {
        super(null);
    }
}
