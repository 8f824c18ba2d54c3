package billing;

/**
 * Stand-in for the operator's SMS billing service, which is not part of this project. It is
 * never reached from here, so every charge answers unpaid.
 */
public class SmsBilling {
	/**
	 * Asks the service to charge for the purchase with the given code; true means paid.
	 */
	public boolean charge(int code) {
		return false;
	}
}
