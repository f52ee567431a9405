package com.obtavel.shop;

public final class AttrStyles {

    public static final class Styleable {
        public static final int[] MarqueeViewStyle = R.styleable.MarqueeViewStyle;
    }
}
