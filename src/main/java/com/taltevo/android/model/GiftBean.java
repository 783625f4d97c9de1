package com.taltevo.android.model;

/**
 * A gift: id, name, icon, price and the version of its animation.
 */
public class GiftBean {
    private Integer id;
    private String name;
    private String icon;
    private Integer price;
    private long vc;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public void setVc(long vc) {
        this.vc = vc;
    }
}
