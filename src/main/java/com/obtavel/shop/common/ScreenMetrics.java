/*
 * Holds the screen width, height, density and status bar height as static fields shared across the
 * process; each is zero until assigned elsewhere.
 */
package com.obtavel.shop.common;

/**
 * 屏幕尺寸相关类，用以获取宽度或高度等
 *
 */
public class ScreenMetrics {
    /**
     * 屏幕宽度
     */
    public static int screenWidth = 0;

    /**
     * 屏幕高度
     */
    public static int screenHeight = 0;

    /**
     * 屏幕像素
     */
    public static float density = 0;

    public static int statusBarHeight = 0;
}
