/*
 * Subclass of EndIconDelegate whose setUp only passes null to the layout's Y method.
 */
package unnamed;

public class ClearTextEndIconDelegate extends EndIconDelegate {
  public ClearTextEndIconDelegate(com.google.android.material.textfield.a textInputLayout) {
    super(textInputLayout);
  }

  @Override
  public void setUp() {
  layout.Y(null);
  }
}
