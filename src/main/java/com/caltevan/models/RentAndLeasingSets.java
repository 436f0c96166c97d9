package com.caltevan.models;

/**
 * A leasing or rent set of a product.
 */
public class RentAndLeasingSets extends LeasingSets {
}
