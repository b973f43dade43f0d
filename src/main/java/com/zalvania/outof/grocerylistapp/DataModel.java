package com.zalvania.outof.grocerylistapp;

/**
 * One row of the list: an item (view type 0) or a category header (view type 1). A header's
 * categoryId is its own row id; an item's is the id of its category, or 0 for none.
 */
public class DataModel {
    public long _id;
    private String content;
    private boolean doneFlag;
    private float amountOfMoney;
    private int quantity;
    private int viewType;
    private int categoryId;
    private boolean isCategory;
    private int position;

    public DataModel(long id, String content, boolean doneFlag, float amountOfMoney, int quantity, int viewType, int categoryId, boolean isCategory) {
        this._id = id;
        this.content = content;
        this.doneFlag = doneFlag;
        this.amountOfMoney = amountOfMoney;
        this.quantity = quantity;
        this.viewType = viewType;
        this.categoryId = categoryId;
        this.isCategory = isCategory;
    }

    public long getId() {
        return _id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean getDoneFlag() {
        return doneFlag;
    }

    public void setDoneFlag(boolean doneFlag) {
        this.doneFlag = doneFlag;
    }

    public float getAmountOfMoney() {
        return amountOfMoney;
    }

    public void setAmountOfMoney(float amountOfMoney) {
        this.amountOfMoney = amountOfMoney;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getViewType() {
        return viewType;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public boolean isCategory() {
        return isCategory;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
