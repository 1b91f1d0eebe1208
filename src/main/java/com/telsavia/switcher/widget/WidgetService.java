/*
 * Handles presses on the three sizes of home-screen switch widget and redraws them. For each start
 * with a non-null intent, it loops over the sizes. For each size, a first pass compares the intent
 * action with each button's action name plus "_" plus the size index. A match either cycles the
 * global mode (button 0) or toggles a manual item, whose use flag is saved through SwitcherDao. A
 * second pass then binds every button's click to that same action string, restyles it from
 * AppSettings, and pushes the views to the size's widget class. The per-button arrays are parallel
 * and indexed by button position.
 */
package com.telsavia.switcher.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.RemoteViews;

import com.telsavia.switcher.control2.AppMode;
import com.telsavia.switcher.control2.AppSettings;
import com.telsavia.switcher.control2.BluetoothIcons;
import com.telsavia.switcher.control2.SwitchHelper;
import com.telsavia.switcher.control2.VolumeMode;
import com.telsavia.switcher.control2.WifiMode;
import com.telsavia.switcher.lite.R;
import com.telsavia.switcher.model.ManualItem;
import com.telsavia.switcher.service.SwitcherDao;

public class WidgetService extends Service {
	/**
	 * Action name prefixes by button position, e.g. "BUTTON2_ACTION" plus "_1" is the third button
	 * of the four-button widget.
	 */
	private final String[] buttonActions = 
	{
		"BUTTON_ACTION", 
		"BUTTON1_ACTION", 
		"BUTTON2_ACTION", 
		"BUTTON3_ACTION", 
		"BUTTON4_ACTION", 
		"BUTTON5_ACTION", 
		"BUTTON6_ACTION", 
		"BUTTON7_ACTION", 
	};
	
	/**
	 * Clickable, styled view for each button position; it must stay the same length and order as
	 * buttonActions.
	 */
	private final int[] buttonIds = 
	{
		R.id.button, 
		R.id.button1, 
		R.id.button2, 
		R.id.button3, 
		R.id.button4, 
		R.id.button5, 
		R.id.button6, 
		R.id.button7, 
	};
	
	/**
	 * Container for each item button; index 0 is 0 because button 0 is the mode button and is only
	 * styled through buttonIds.
	 */
	private final int[] layoutIds = 
	{
		0, 
		R.id.layout1, 
		R.id.layout2, 
		R.id.layout3, 
		R.id.layout4, 
		R.id.layout5, 
		R.id.layout6, 
		R.id.layout7, 
	};
	
	/**
	 * Volume icon per item button; index 0 is unused for the same reason as layoutIds.
	 */
	private final int[] volumeIconIds = 
	{
		0, 
		R.id.imgVolume1, 
		R.id.imgVolume2, 
		R.id.imgVolume3, 
		R.id.imgVolume4, 
		R.id.imgVolume5, 
		R.id.imgVolume6, 
		R.id.imgVolume7, 
	};
	
	/**
	 * Wi-Fi icon per item button; index 0 is unused.
	 */
	private final int[] wifiIconIds = 
	{
		0, 
		R.id.imgWifi1, 
		R.id.imgWifi2, 
		R.id.imgWifi3, 
		R.id.imgWifi4, 
		R.id.imgWifi5, 
		R.id.imgWifi6, 
		R.id.imgWifi7, 
	};
	
	/**
	 * Bluetooth icon per item button; index 0 is unused.
	 */
	private final int[] bluetoothIconIds = 
	{
		0, 
		R.id.imgBluetooth1, 
		R.id.imgBluetooth2, 
		R.id.imgBluetooth3, 
		R.id.imgBluetooth4, 
		R.id.imgBluetooth5, 
		R.id.imgBluetooth6, 
		R.id.imgBluetooth7, 
	};
	
	/**
	 * Indexed by size, in step with widgetClasses; the position also fixes the button count of 2,
	 * 4 or 8 in onStartCommand.
	 */
	private final int[] widgetLayouts = 
	{
		R.layout.widget_1, 
		R.layout.widget_3, 
		R.layout.widget_7, 
	};
	
	private final Class[] widgetClasses = 
	{
		MyWidget_1.class, 
		MyWidget_3.class, 
		MyWidget_7.class, 
	};
	
	/**
	 * Below Froyo the call is skipped, so the view keeps the background from its layout.
	 */
	private static void setBackgroundIfSupported(RemoteViews views, int viewId, int drawableId) {
        // setBackgroundResource through RemoteViews is only used on SDK 8 (Froyo) or later
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO)
            views.setInt(viewId, "setBackgroundResource", drawableId);
    }


	/**
	 * The service is only started, never bound, so no binder is returned.
	 */
	@Override
    public IBinder onBind(Intent intent) {
        return null;
    }
	
	@Override
    public void onCreate() {
        super.onCreate();
    }
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {        
        // A null intent skips both passes, so no widget is redrawn on that start.
        if (intent != null)
        {
        	for (int layoutIndex = 0; layoutIndex < widgetLayouts.length; layoutIndex++)
            {
	        	// The count must not exceed 8, the length of buttonActions and buttonIds, or the
	        	// lookups throw.
	        	int buttonCount = 0;
	        	if (layoutIndex == 0)
	        		buttonCount = 2;
	        	if (layoutIndex == 1)
	        		buttonCount = 4;
	        	if (layoutIndex == 2)
	        		buttonCount = 8;
	        	
	        	RemoteViews views = new RemoteViews(getPackageName(), widgetLayouts[layoutIndex]);
	        	
	        	// 第一遍处理功能
	        	for (int i = 0; i < buttonCount; i++)
	        	{
	        		// Button i shows manual item i-1; button 0 has no item. A null item means that
	        		// position is empty.
	        		ManualItem manualItem = null;
	        		if (i > 0)
	        			manualItem = AppSettings.getManualItem(i - 1);
	        		
	        		// The size suffix makes a press match only in its own widget, e.g.
	        		// "BUTTON_ACTION_2" matches i=0 only when layoutIndex is 2.
	        		if ((buttonActions[i] + "_" + layoutIndex).equals(intent.getAction()))
	            	{
	            		// Cycles AUTO to MANUAL to PAUSE and back to AUTO; any other mode falls to
	            		// AUTO.
	            		if (i == 0) {
	            			if (AppSettings.getMode().equals(AppMode.AUTO))
	            			{
	            				AppSettings.setMode(AppMode.MANUAL, this);
	            				
	            			}
	            			else if (AppSettings.getMode().equals(AppMode.MANUAL))
		        			{
		        				AppSettings.setMode(AppMode.PAUSE, this);
		        			}
	            			else
		        			{
		        				AppSettings.setMode(AppMode.AUTO, this);
		        			}
	            			
	            			// Auto restarts the listener service, manual reapplies the current
	            			// manual setting, and pause does nothing further.
	            			if (AppSettings.isAutoMode())
	            			{
	            				SwitchHelper.restartListenerService(getApplicationContext());
	            			}
	            			else
	            			{
		            			if (AppSettings.isManualMode() && AppSettings.getManual() != null)
								{
		            				AppSettings.getManual().apply(this);
								}
	            			}
	            		}	else if (manualItem != null) {
	            			// The flip is made on the in-memory item and saved through a DAO
	            			// opened just for this press. Enabling applies the item and forces
	            			// MANUAL; disabling returns to AUTO and restarts the listener.
	            			manualItem.enabled = !manualItem.enabled;
	    					if (manualItem.enabled) {
	    						SwitcherDao dao = new SwitcherDao(this);
	    						dao.setManualUse(manualItem.id, true);
	    						dao.close();
	    						
	    						manualItem.apply(this);
								AppSettings.setMode(AppMode.MANUAL, this);
	    					}	else {
	    						SwitcherDao dao = new SwitcherDao(this);
	    						dao.setManualUse(manualItem.id, false);
	    						dao.close();
	    						
	    						AppSettings.setMode(AppMode.AUTO, this);
	    						SwitchHelper.restartListenerService(getApplicationContext());
	    					}
	            		}
	            		// Smaller sizes were drawn in earlier passes, before this press, so every
	            		// size is drawn again.
	            		if (layoutIndex > 0)
	            			startService(new Intent(this, WidgetService.class));
	            	}
	        	}
	        	
	        	// 第二遍刷新按钮样式
	        	for (int i = 0; i < buttonCount; i++)
	        	{
	        		ManualItem manualItem = null;
	        		if (i > 0)
	        			manualItem = AppSettings.getManualItem(i - 1);
		            
		            // All use request code 0 but differ by action string, so each button gets its
		            // own PendingIntent; with flags 0, a matching existing one is reused.
		            PendingIntent actionPendingIntent = PendingIntent.getService(this, 0, new Intent(buttonActions[i] + "_" + layoutIndex), 0);
		            views.setOnClickPendingIntent(buttonIds[i], actionPendingIntent);
		            
		            if (i != 0)
		            	setBackgroundIfSupported(views, layoutIds[i], 0);
		            
		            if (i == 0)
		            {
		            	// Pause is checked before auto, so the paused label wins whatever else is
		            	// set. All three labels are gray.
		            	if (AppSettings.isPaused())
		            	{
			            	Spanned spanned = Html.fromHtml(this.getString(R.string.widget_switch_note_3));
			            	views.setTextColor(buttonIds[0], Color.GRAY);
				            views.setTextViewText(buttonIds[0], spanned);
				            setBackgroundIfSupported(views, buttonIds[0], R.drawable.shape_widget_not_use);
		            	}
		            	else if (AppSettings.isAutoMode())
		            	{
			            	Spanned spanned = Html.fromHtml(this.getString(R.string.widget_switch_note_1));
			            	views.setTextColor(buttonIds[0], Color.GRAY);
				            views.setTextViewText(buttonIds[0], spanned);
				            setBackgroundIfSupported(views, buttonIds[0], R.drawable.shape_widget_auto);
		            	}
		            	else
		            	{
			            	Spanned spanned = Html.fromHtml(this.getString(R.string.widget_switch_note_2));
			            	views.setTextColor(buttonIds[0], Color.GRAY);
				            views.setTextViewText(buttonIds[0], spanned);
				            setBackgroundIfSupported(views, buttonIds[0], R.drawable.shape_widget_use);
		            	}
		            }
		            else
		            {
		            	// An empty position also drops its container, which shrinks the row to the
		            	// configured items.
		            	if (manualItem == null)
		            		// 隐藏掉多余的按钮
		            		views.setViewVisibility(layoutIds[i], View.GONE);
		            	else
		            	{
		            		views.setViewVisibility(layoutIds[i], View.VISIBLE);
		            		
		            		// An enabled item is highlighted only in manual mode; in auto or pause
		            		// it draws as unused.
		            		if (manualItem.enabled && AppSettings.isManualMode())
		            		{
		            			views.setTextColor(buttonIds[i], Color.BLACK);
		            			setBackgroundIfSupported(views, buttonIds[i], R.drawable.shape_widget_use);
		            		}
		            		else
		            		{
		            			views.setTextColor(buttonIds[i], Color.GRAY);
		            			setBackgroundIfSupported(views, buttonIds[i], R.drawable.shape_widget_not_use);
		            		}
		            			
		            		views.setTextViewText(buttonIds[i], manualItem.name);
			            	
		            		int imgId = VolumeMode.getVolumeModeIcon(manualItem.volumeMode);
			            	// A stop drawable from the lookup means no icon, so the view is hidden
			            	// instead of showing it.
			            	if (imgId == R.drawable.stop)
			            	{
			            		views.setViewVisibility(volumeIconIds[i], View.GONE);
			            	}
			            	else
			            	{	            		
			            		views.setImageViewResource(volumeIconIds[i], imgId);
			            		views.setViewVisibility(volumeIconIds[i], View.VISIBLE);
			                }
			            	
			            	imgId = WifiMode.getWifiIcon(manualItem.wifiMode);
			            	if (imgId == R.drawable.stop)
			            	{
			            		views.setViewVisibility(wifiIconIds[i], View.GONE);
			            	}
			            	else
			            	{	            		
			            		views.setImageViewResource(wifiIconIds[i], imgId);
			            		views.setViewVisibility(wifiIconIds[i], View.VISIBLE);
			                }
			            	
			            	imgId = BluetoothIcons.getBluetoothIcon(manualItem.bluetoothMode);
			            	if (imgId == R.drawable.stop)
			            	{
			            		views.setViewVisibility(bluetoothIconIds[i], View.GONE);
			            	}
			            	else
			            	{	            		
			            		views.setImageViewResource(bluetoothIconIds[i], imgId);
			            		views.setViewVisibility(bluetoothIconIds[i], View.VISIBLE);
			                }
		            	}
		            }
		            
	        	}
	        	
	        	// Updating by class replaces the views of every placed instance of this size at
	        	// once.
	        	ComponentName thisWidget = new ComponentName(this, widgetClasses[layoutIndex]);
	            AppWidgetManager manager = AppWidgetManager.getInstance(this);
	            manager.updateAppWidget(thisWidget, views);
            }
        }
        
        return super.onStartCommand(intent, flags, startId);
    }

}
