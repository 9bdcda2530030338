package unnamed;

public interface StreamableBase {
}
