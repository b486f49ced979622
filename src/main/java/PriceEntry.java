/**
 * Plain holder for one price's type, tariff, cost and message count.
 */
public final class PriceEntry {
	byte type;
	short tariff;
	int cost;
	int smsCount;
}
