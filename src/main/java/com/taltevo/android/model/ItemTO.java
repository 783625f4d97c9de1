package com.taltevo.android.model;

/**
 * Transfer object of a gift item: the same fields as GiftBean.
 */
public class ItemTO extends GiftBean {
}
