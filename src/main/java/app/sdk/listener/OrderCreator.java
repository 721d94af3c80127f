/*
 * Contract for creating an order for a given payment type, with the result delivered to an
 * ApiCallback.
 */
package app.sdk.listener;

import com.cybenia.api.ApiCallback;
import com.cybenia.sdk.model.OrderInfo;

public interface OrderCreator {

    void createOrder(OrderInfo orderInfo, String payType,ApiCallback callback);
}
