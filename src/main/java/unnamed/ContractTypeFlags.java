package unnamed;

/**
 * Which contract types (futures, call options, put options) a foreign futures commodity offers.
 */
public class ContractTypeFlags {
	public boolean hasFutures;
	public boolean hasCall;
	public boolean hasPut;
}
