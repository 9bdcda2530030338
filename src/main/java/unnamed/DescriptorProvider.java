/*
 * Exposes a Descriptor with a code, an exchange and a display name; factories either copy exchange
 * and display name from a DescriptorParams or leave both null.
 */
package unnamed;

public interface DescriptorProvider {
    Descriptor getDescriptor();

    abstract class Descriptor {
        public abstract String getCode();

        public abstract String getExchange();

        public abstract String getDisplayName();

        public static Descriptor create(String exchangeCode, DescriptorParams params) {
            return new DescriptorImpl(exchangeCode, params.getExchange(), params.getDisplayName());
        }

        public static Descriptor createSimple(String exchangeCode) {
            return new DescriptorImpl(exchangeCode, null, null);
        }
    }
}
