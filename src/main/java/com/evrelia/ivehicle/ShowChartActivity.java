package com.evrelia.ivehicle;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import com.java4less.rchart.Chart;
import com.java4less.rchart.ChartLoader;
import com.java4less.rchart.android.ChartPanel;

/**
 * Shows a pie chart built from the "date" and "param" intent extras, sized to fill the screen.
 */
public class ShowChartActivity extends Activity {

	ChartPanel chartPanel; 
    private String date;
	private String param;
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        chartPanel= new ChartPanel(this);

        date=this.getIntent().getStringExtra("date");
        param=this.getIntent().getStringExtra("param");
        
        try {
        	// Set chart
        	chartPanel.setChart(createDefaultChart());

        } catch (Exception e) {
            // If building fails, the panel is shown with no chart, so onDestroy must allow
            // getChart() to return null.
            Log.e(ChartPanel.TAG, "Could not load chart.", e);
        }
        setContentView(chartPanel);
        
    }
    

	@Override
	protected void onDestroy () {
		// Stop the update thread
		if (chartPanel != null && chartPanel.getChart () != null) {
			chartPanel.getChart().stopUpdater();
		}
		super.onDestroy();
	}

	/**
	 * Creates a default pie chart
	 */
	public Chart createDefaultChart () {

		ChartLoader loader= new ChartLoader();
		loader.clearParams();
		loader.setParameter ("TITLECHART", date+"在线报表图表");
		loader.setParameter ("LEGEND_VERTICAL", "FALSE");
		
		// Chart serie 1
		loader.setParameter ("SERIE_1", "Pie");
		
		// Serie definition
		loader.setParameter ("SERIE_TYPE_1", "PIE");
		
		// Define the font, size and style of the labels
		loader.setParameter ("SERIE_FONT_1", "ARIAL|22");
		
		// Set up the values
		loader.setParameter ("SERIE_DATA_1", param);
		
		// Names of the pie slices
		loader.setParameter ("PIE_NAME_1", "行驶");
		// Slice names, colours, legend labels and SERIE_TOGETHER each list three entries in the
		// same order. Keep them aligned when a slice is added or removed.
		loader.setParameter ("PIE_NAME_2", "停止");
		loader.setParameter ("PIE_NAME_3", "离线");

		// Color of the pie slices
		loader.setParameter ("PIE_STYLE_1", "RED");
		loader.setParameter ("PIE_STYLE_2", "BLUE");
		loader.setParameter ("PIE_STYLE_3", "GREEN");
		
		// Radius of the pie
		loader.setParameter ("PIECHART_RADIUS", "0.8");
		
		// Format of the labels
		loader.setParameter ("PIE_LABEL_FORMAT",  "#VALUE# (#PERCENTAGE#)");
		
		// Pie slice names in legend
		loader.setParameter ("SERIE_LABELS_1",  "行驶|停止|离线");
		
		loader.setParameter ("SERIE_TOGETHER_1",  "true|true|true");		
		
		loader.setParameter ("LEGEND_POSITION", "BOTTOM");
				
		// Chart border
		loader.setParameter ("CHART_BORDER", "0.2|0x0|NORMAL");
		loader.setParameter ("CHART_FILL", "0xFFFFFF");

		
		// The chart is sized to the full display in pixels, not to the panel's own layout size.
		Chart c= loader.build (false,false);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		c.setWidth(dm.widthPixels);
		c.setHeight(dm.heightPixels);
		Log.i (ChartPanel.TAG, "Build ok");

		return c;
	}
}
