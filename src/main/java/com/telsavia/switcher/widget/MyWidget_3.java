/*
 * Empty subclass of MyWidget; WidgetService uses it as the target for the four-button widget_3
 * layout.
 */
package com.telsavia.switcher.widget;

public class MyWidget_3 extends MyWidget {
}
