/*
 * Empty subclass of MyWidget; WidgetService uses it as the target for the two-button widget_1
 * layout.
 */
package com.telsavia.switcher.widget;

public class MyWidget_1 extends MyWidget {
}
