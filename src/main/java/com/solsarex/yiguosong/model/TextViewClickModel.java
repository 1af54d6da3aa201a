package com.solsarex.yiguosong.model;

/**
 * One piece of a TextCustomClick text; a clickable piece opens the page of its type.
 */
public class TextViewClickModel {
    private String text;
    private boolean isClick;
    private int type;

    public TextViewClickModel(String text, boolean isClick, int type) {
        this.text = text;
        this.isClick = isClick;
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public boolean isClick() {
        return isClick;
    }

    public int getType() {
        return type;
    }
}
