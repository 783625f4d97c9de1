package com.taltevo.android.model;

/**
 * Transfer object of a gift item: id, name, icon, price and animation version.
 */
public class ItemTO {
    private Integer id;
    private String name;
    private String icon;
    private Integer price;
    private long vc;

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
