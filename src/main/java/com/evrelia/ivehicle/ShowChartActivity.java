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

		ChartLoader cha= new ChartLoader();
		cha.clearParams();
		cha.setParameter ("TITLECHART", date+"在线报表图表");
		cha.setParameter ("LEGEND_VERTICAL", "FALSE");
		
		// Chart serie 1
		cha.setParameter ("SERIE_1", "Pie");
		
		// Serie definition
		cha.setParameter ("SERIE_TYPE_1", "PIE");
		
		// Define the font, size and style of the labels
		cha.setParameter ("SERIE_FONT_1", "ARIAL|22");
		
		// Set up the values
		cha.setParameter ("SERIE_DATA_1", param);
		
		// Names of the pie slices
		cha.setParameter ("PIE_NAME_1", "行驶");
		// Slice names, colours, legend labels and SERIE_TOGETHER each list three entries in the
		// same order. Keep them aligned when a slice is added or removed.
		cha.setParameter ("PIE_NAME_2", "停止");
		cha.setParameter ("PIE_NAME_3", "离线");

		// Color of the pie slices
		cha.setParameter ("PIE_STYLE_1", "RED");
		cha.setParameter ("PIE_STYLE_2", "BLUE");
		cha.setParameter ("PIE_STYLE_3", "GREEN");
		
		// Radius of the pie
		cha.setParameter ("PIECHART_RADIUS", "0.8");
		
		// Format of the labels
		cha.setParameter ("PIE_LABEL_FORMAT",  "#VALUE# (#PERCENTAGE#)");
		
		// Pie slice names in legend
		cha.setParameter ("SERIE_LABELS_1",  "行驶|停止|离线");
		
		cha.setParameter ("SERIE_TOGETHER_1",  "true|true|true");		
		
		cha.setParameter ("LEGEND_POSITION", "BOTTOM");
				
		// Chart border
		cha.setParameter ("CHART_BORDER", "0.2|0x0|NORMAL");
		cha.setParameter ("CHART_FILL", "0xFFFFFF");

		
		// The chart is sized to the full display in pixels, not to the panel's own layout size.
		Chart c= cha.build (false,false);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		c.setWidth(dm.widthPixels);
		c.setHeight(dm.heightPixels);
		Log.i (ChartPanel.TAG, "Build ok");

		return c;
	}
}
