// Stand-in for RChart's Chart: the title, pie slices and size a ChartPanel draws.
package com.java4less.rchart;

public class Chart {
	private final String title;
	private final double[] values;
	private final String[] names;
	private final int[] colors;
	private int width;
	private int height;
	// Stands for the real library's refresh thread, which nothing here needs to run.
	private boolean updating = true;

	Chart(String title, double[] values, String[] names, int[] colors) {
		this.title = title;
		this.values = values;
		this.names = names;
		this.colors = colors;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void stopUpdater() {
		updating = false;
	}

	public boolean isUpdating() {
		return updating;
	}

	public String getTitle() {
		return title;
	}

	public double[] getValues() {
		return values.clone();
	}

	public String[] getNames() {
		return names.clone();
	}

	public int[] getColors() {
		return colors.clone();
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
