/*
 * Declares an empty interface; OrderHelper$2 keeps an instance of it in a field.
 */
package com.obvalia.fishpay.pays;

public interface OrderCallback {
}
