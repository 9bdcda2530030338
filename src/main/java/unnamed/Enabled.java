package unnamed;

public abstract interface Enabled {
  boolean isEnabled();

  public Object getValue();
}
