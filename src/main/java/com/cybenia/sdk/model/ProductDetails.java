/*
 * Holds one store product as reported by the billing client; GameSdkImpl.productDetails fills it
 * and hands it to the game in a list.
 */
package com.cybenia.sdk.model;

import java.io.Serializable;

public class ProductDetails implements Serializable {
    private String productId;
    /**
     * productDetails fills this with the store's price label text, not a currency code.
     */
    private String currency;
    private String currencyCode;

    public String getCurrency() {
        return currency;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getProductId() {
        return productId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
       // Labels the text skuDetails, not with the class name.
       return "skuDetails{" +
               "productId='" + productId + '\'' +
               ", currency='" + currency + '\'' +
               ", currencyCode='" + currencyCode + '\'' +
               '}';
    }
}
