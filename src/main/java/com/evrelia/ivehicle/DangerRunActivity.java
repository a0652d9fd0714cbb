/*
 * Loads the trip records for one vehicle and date and lists them, one row per record. onCreate
 * takes the vehicle name and date from the launching intent, shows a progress dialog and starts a
 * worker thread that fetches the records into lst2. When the fetch ends, even by an exception, a
 * Runnable posted through a main-thread Handler runs BindStop, which turns lst2 into row maps and
 * closes the progress dialog. lst2 is written on the worker thread and read only after that post.
 */
package com.evrelia.ivehicle;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.evrelia.ivehicle.dao.ServerInterface;
import com.evrelia.ivehicle.dto.DangerRun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DangerRunActivity extends BaseActivity {
    /**
     * Stays null if the fetch throws, and BindStop treats a null list the same as an empty result.
     */
    private List<DangerRun> lst2 = null;
    private String dangerdate;// 日期
    private String vname;

    ListView mylist2 = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBar(View.VISIBLE);// 支持顶部工具栏
        baseSetContentView(R.layout.dangerrun);// 支持底部广告栏，已包含setContentView()
        showAdInfo();
        mylist2 = (ListView) findViewById(R.id.danger_list);
        vname = this.getIntent().getStringExtra("vname");
        txtTop.setText("路单详情");
        txtTop.setTextSize(20);// 设置顶部标题文字大小
        // Stretches the title view to fill its parent in both directions.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        txtTop.setLayoutParams(layoutParams);

        dangerdate = this.getIntent().getStringExtra("dangerdate");
        showProgressDialog();
        // Created here on the main thread, so runnables posted to it run where views may be
        // touched.
        final Handler handler = new Handler();
        Thread thread = new Thread(new Runnable() {
            public void run() {
                // A failed fetch is only printed; the posted step still runs, so the progress
                // dialog is closed either way.
                try {
                    SearchStop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            BindStop();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        closeProgressDialog();
                    }
                });
            }
        });
        thread.start();
    }

    // 停靠点
    private void SearchStop() {
        // Sends the phone, group id and handler address from the shared application object, plus
        // this screen's date and vehicle name.
        lst2 = ServerInterface.getStopInfo(app.phone, app.groupidn,
                app.handleraddress, dangerdate, vname);
    }

    private void BindStop() {
        if (lst2 != null && lst2.size() > 0) {
            List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < lst2.size(); i++) {
                DangerRun stopInfo = lst2.get(i);
                Map<String, Object> listItem = new HashMap<String, Object>();
                // Adding a String to the Html.fromHtml result calls its toString, so the row holds
                // plain text with the u tag parsed out.
                listItem.put("vehiclename", "车牌号：" + Html.fromHtml( "<u>" +stopInfo.getVehiclename()+"</u>"));
                listItem.put("dangerName", "名称：" + Html.fromHtml( "<u>" +stopInfo.getDangername()+"</u>"));
                listItem.put("dangerNum", "数量：" + stopInfo.getDangernum() + " (吨/立方米)");
                listItem.put("dangerRunTime", "起运日期：" + stopInfo.getDangerruntime());
                listItem.put("dangerDriver", "驾驶员：" + stopInfo.getDangerdriver());
                listItem.put("dangerGuard", "押运员：" + stopInfo.getDangerguard());
                listItem.put("dangersAddress", "始发地：" + stopInfo.getDangersaddress());
                listItem.put("dangereAddress", "目的地：" + stopInfo.getDangereaddress());
                listItem.put("dangerEndtime", "结束日期：" + stopInfo.getDangerendtime());

                // These keys are not in the from array below, so SimpleAdapter binding fills no
                // view from them; they stay only in the row map.
                listItem.put("suid", stopInfo.getVehicleid());
                listItem.put("vname", stopInfo.getVehiclename());
                listItem.put("stime", dangerdate);
                listItem.put("btngj", "轨迹回放");
                listItems.add(listItem);
            }
            // from and to are paired by index, ten keys to ten view ids; for example the fourth
            // key, dangerRunTime, fills txt_dzld_startdate.
            mylist2.setAdapter(BindData(
                    listItems,
                    R.layout.stopitem,
                    new String[]{"vehiclename", "dangerName", "dangerNum", "dangerRunTime", "dangerDriver", "dangerGuard", "dangersAddress", "dangereAddress", "dangerEndtime", "btngj"},
                    new int[]{R.id.txt_dzld_carno, R.id.txt_dzld_name, R.id.txt_dzld_num, R.id.txt_dzld_startdate, R.id.txt_dzld_driver, R.id.txt_dzld_yayunyuan, R.id.txt_dzld_startaddress, R.id.txt_dzld_endaddress, R.id.txt_dzld_enddate, R.id.btn_dzld_gj}));
            closeProgressDialog();
        } else {
            // An empty adapter still replaces any earlier rows, so the list ends blank instead of
            // keeping stale data.
            List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
            mylist2.setAdapter(BindData(
                    listItems,
                    R.layout.stopitem,
                    new String[]{"vehiclename", "dangerName", "dangerNum", "dangerRunTime", "dangerDriver", "dangerGuard", "dangersAddress", "dangereAddress", "dangerEndtime"},
                    new int[]{R.id.txt_dzld_carno, R.id.txt_dzld_name, R.id.txt_dzld_num, R.id.txt_dzld_startdate, R.id.txt_dzld_driver, R.id.txt_dzld_yayunyuan, R.id.txt_dzld_startaddress, R.id.txt_dzld_endaddress, R.id.txt_dzld_enddate}));
            closeProgressDialog();
            // The toast separates a missing network from an empty answer, since both end with lst2
            // null or empty.
            if (!checkNet(DangerRunActivity.this)) {
                toast("无法连接网络，请检查网络设置！");
            } else {
                toast("没有查询到任何数据！");
            }
        }
    }

    private SimpleAdapter BindData(List<Map<String, Object>> listItems, int item, String[] from, int[] to) {
        return new MySimpleAdapter(this, listItems, item, from, to);
    }

}
