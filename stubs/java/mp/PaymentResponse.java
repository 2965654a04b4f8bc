// Stand-in for Fortumo's PaymentResponse: every payment answers failed unless a test put a billed one in place.
package mp;

import android.content.Intent;

public class PaymentResponse {

    private static final int BILLED = 2;
    private static final int FAILED = 3;

    private static String nextBilledCredit;

    /** Test only: the next response reports billed, crediting this amount. */
    public static void testBillNext(String creditAmount) {
        nextBilledCredit = creditAmount;
    }

    private final String creditAmount;

    /** The result Intent is not read: the stand-in payment screen bills nothing. */
    public PaymentResponse(Intent data) {
        creditAmount = nextBilledCredit;
        nextBilledCredit = null;
    }

    public int getBillingStatus() {
        return creditAmount != null ? BILLED : FAILED;
    }

    /** The credited amount, null when not billed. */
    public String getCreditAmount() {
        return creditAmount;
    }
}
