/*
 * Holds the process-wide state that every screen reads: the signed-in phone and password, the
 * group and area, the server address, the account source, the ad link and picture, the selected
 * bottom tab and the map manager. onCreate stores the instance in a static field so that code
 * without a Context can reach it. getAdImage turns picaddress into adpic, and getArea turns a
 * string of area digits into a quoted code list.
 */
package com.evrelia.ivehicle;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.evrelia.ivehicle.util.IVehicleUtil;

/**
 * 全局变量：登录信息、广告信息和地图管理器
 */
public class IMonitorApp extends Application {
	/**
	 * Assigned in onCreate, so it is null before the Application has been created.
	 */
	public static IMonitorApp mIVehicleApp;

	/** 账号来源：qy 企业，yg 运管 */
	public enum ResourceType {
		qy, yg
	}

	public String phone = "";
	public String pwd = "";
	public String sgid = "";
	public String groupidn = "";
	public String area = "";
	public String handleraddress = "";
	public String resourcetype = "";
	public String companyname = "";
	public String carno = "";
	public String adaddress = "";
	public String picaddress = "";
	// 底部导航当前项：1 车辆，2 报表，3 综合，4 设置
	public int footType = 3;
	public Drawable adpic = null;

	public BMapManager mBMapMan = null;
	// 地图授权Key（此处不含真实Key）
	public String mStrKey = "";

	@Override
	public void onCreate() {
		super.onCreate();
		mIVehicleApp = this;
	}

	/** 地图事件监听 */
	public static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
			Log.d("MyGeneralListener", "onGetNetworkState error is " + iError);
		}

		@Override
		public void onGetPermissionState(int iError) {
			Log.d("MyGeneralListener", "onGetPermissionState error is " + iError);
		}
	}

	/** 下载广告图片；无图片或下载失败时使用默认图片，返回时adpic不为null */
	public void getAdImage() {
		Drawable pic = null;
		if (picaddress != null && !"".equals(picaddress))
			pic = IVehicleUtil.getDrawable(picaddress);
		// A missing address or a failed download falls back to a solid colour drawable, so screens
		// that use adpic as a background always get a drawable after this call.
		adpic = (pic != null) ? pic : new ColorDrawable(Color.rgb(0x33, 0x66, 0x99));
	}

	/** 将运管账号的地区编号（'1'~'8'）转为查询用的地区代码，如 "'SQ','KS'" */
	public String getArea(String sgid) {
		String[] codes = { "SQ", "KS", "WZ", "WJ", "TC", "XC", "CS", "ZJG" };
		String area = "";
		// sgid must not be null, since its length is read directly.
		for (int i = 0; i < sgid.length(); i++) {
			// Maps '1' to index 0 through '8' to index 7. Any other character, such as '0' or '9',
			// falls outside the table and is skipped, so "13" picks 'SQ' and then 'WZ'.
			int n = sgid.charAt(i) - '1';
			if (n >= 0 && n < codes.length)
				area += "'" + codes[n] + "',";
		}
		// Drops the trailing comma, so "13" yields 'SQ','WZ'. A string with no valid digit returns
		// an empty result.
		if (area.length() > 0)
			area = area.substring(0, area.length() - 1);
		return area;
	}
}
