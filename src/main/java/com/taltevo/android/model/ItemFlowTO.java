/*
 * Holds one item flow entry: bean value, camp, item icon, id and name, member id and quantity,
 * with a toString that prints every field. getColor maps the camp string to one of two color ints.
 */
package com.taltevo.android.model;

public class ItemFlowTO {

    /**
     * beansVal : 100
     * camp : RED
     * itemId : 101
     * itemName : 小红花
     * memberId : 1101102001872
     * qty : 1
     */

    private int beansVal;
    private String camp;
    private String itemIcon;
    private int itemId;
    private String itemName;
    private int memberId;
    private int qty;

    public int getBeansVal() {
        return beansVal;
    }

    public String getCamp() {
        return camp;
    }

    /**
     * Calling equals on the literal keeps a null camp from throwing. Only the exact string "RED"
     * gives 0xfff44236; any other camp, including "red" or null, gives 0xff03a9f3.
     */
    public int getColor(){
        return "RED".equals(camp) ? 0xfff44236 : 0xff03a9f3;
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

    @Override
    public String toString() {
        return "ItemFlowTO{" +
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
