/*
 * Describes a writer that emits field encodings and boolean, numeric, string, null or Property
 * values; Defaults holds static helpers that take the writer as an explicit argument.
 */
package unnamed;

public interface ValueWriter {

	public abstract Encoding encodeFieldAt(FieldDescriptor field, int position);
	public abstract Encoding encodeField(FieldDescriptor field);

	public abstract void writeValue(Property value, Object ref);

	public abstract void writeBoolean(boolean input);
	public abstract void writeInt(int input);
	public abstract void writeLong(long input);
	public abstract void writeDouble(double input);
	public abstract void writeString(String input);

	public abstract void writeNull();

	abstract class Defaults {

		public static Encoding encodeFieldDefault(ValueWriter writer, final FieldDescriptor field, final int position) {
			// getClass() here only forces a NullPointerException on a null field; the position
			// argument is ignored.
			field.getClass();
			return writer.encodeField(field);
		}

		public static void writeValueOrNull(ValueWriter writer, Property value, Object reference) {
			value.getClass();
			// Nullable descriptors write the value directly; otherwise a null reference becomes
			// writeNull, and a non-null one is preceded by beginValue.
			if (value.getDescriptor().isNullable()) {
				writer.writeValue(value, reference);
			} else if (reference == null) {
				writer.writeNull();
			} else {
				writer.beginValue();
				writer.writeValue(value, reference);
			}
		}

		public static void noOpDefault(ValueWriter writer) {}
	}

	public abstract void beginValue();
}
