package unnamed;

public abstract class BaseNode {
    protected BaseNode(Object parent) {
    }
}
