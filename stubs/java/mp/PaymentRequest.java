// Stand-in for Fortumo's PaymentRequest: the request as an Intent for a payment screen that is not here.
package mp;

import android.content.Context;
import android.content.Intent;

public class PaymentRequest {

    /** The action of the payment screen's Intent; no activity answers it, so a run or test gives the result. */
    public static final String ACTION_PAYMENT = "mp.intent.action.PAYMENT";

    private final PaymentRequestBuilder request;

    private PaymentRequest(PaymentRequestBuilder request) {
        this.request = request;
    }

    public Intent toIntent(Context context) {
        return new Intent(ACTION_PAYMENT)
                .setPackage(context.getPackageName())
                .putExtra("service_id", request.serviceId)
                .putExtra("display_string", request.displayString)
                .putExtra("product_name", request.productName)
                .putExtra("type", request.type)
                .putExtra("icon", request.icon);
    }

    public static class PaymentRequestBuilder {

        private String serviceId;
        private String displayString;
        private String productName;
        private int type;
        private int icon;

        /** The app secret only signs real requests, so it is not kept. */
        public PaymentRequestBuilder setService(String serviceId, String appSecret) {
            this.serviceId = serviceId;
            return this;
        }

        public PaymentRequestBuilder setDisplayString(String displayString) {
            this.displayString = displayString;
            return this;
        }

        public PaymentRequestBuilder setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public PaymentRequestBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public PaymentRequestBuilder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public PaymentRequest build() {
            return new PaymentRequest(this);
        }
    }
}
