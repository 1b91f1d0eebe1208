/*
 * Empty subclass of MyWidget; WidgetService uses it as the target for the eight-button widget_7
 * layout.
 */
package com.telsavia.switcher.widget;

public class MyWidget_7 extends MyWidget {
}
