/*
 * Records one item flow: item id, name and icon, quantity, bean value, member id, camp and a long
 * vc. getColor derives a display color int from camp. toString prints every field except vc.
 */
package com.taltevo.android.model;

public class ItemFlowBean {
    private int beansVal;
    private String camp;
    private String itemIcon;
    private int itemId;
    private String itemName;
    private int memberId;
    private int qty;
    private long vc;

    public int getBeansVal() {
        return beansVal;
    }

    public String getCamp() {
        return camp;
    }

    /**
     * The literal-first equals is null-safe. Only the exact string "RED" selects 0xFFF44236. Any
     * other camp, including null or "red", returns 0xFF03A9F3.
     */
    public int getColor() {
        return "RED".equals(this.camp) ? 0xFFF44236 : 0xFF03A9F3;
    }

    public String getItemIcon() {
        return itemIcon;
    }

    public int getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public int getMemberId() {
        return memberId;
    }

    public int getQty() {
        return qty;
    }

    public long getVc() {
        return vc;
    }

    public void setBeansVal(int beansVal) {
        this.beansVal = beansVal;
    }

    public void setCamp(String camp) {
        this.camp = camp;
    }

    public void setItemIcon(String itemIcon) {
        this.itemIcon = itemIcon;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public void setVc(long vc) {
        this.vc = vc;
    }

    @Override public String toString() {
        return "ItemFlowBean{" +
                "beansVal=" + beansVal +
                ", camp='" + camp + '\'' +
                ", itemIcon='" + itemIcon + '\'' +
                ", itemId=" + itemId +
                ", itemName='" + itemName + '\'' +
                ", memberId=" + memberId +
                ", qty=" + qty +
                '}';
    }
}
