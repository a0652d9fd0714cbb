/*
 * Fetches two lists of records for the user's phone and area from the server, then shows a
 * per-area count table for each list. onCreate shows a progress dialog and calls LoadInfo.
 * LoadInfo's worker thread fills complexs1 and complexs2 from two ServerInterface queries, then
 * posts one Runnable to a main-thread Handler. That Runnable tallies each list by area code and
 * reveals the matching table rows. Each count and each list total is made tappable, and a tap
 * opens CompanyUnloadListActivity with the area code, the whole list and type 1 or 2 to mark the
 * source list. The Runnable closes the progress dialog when it finishes, and the back key is
 * routed to alertMyFinish.
 */
package com.evrelia.ivehicle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.evrelia.ivehicle.dao.ServerInterface;
import com.evrelia.ivehicle.dto.ComplexYg;

import java.util.ArrayList;

/**
 * Relies on BaseActivity for baseSetContentView, the progress dialog helpers, toast, alertMyFinish
 * and the app field that supplies phone, area and handleraddress.
 */
public class ComplexYgActivity extends BaseActivity {
    
    /**
     * Holds records from getComplexYGInfo, shown in the tr_line_* rows and sent with type 1. It
     * starts empty, but the worker thread replaces it with the server result, and the UI code
     * allows that result to be null.
     */
    private ArrayList<ComplexYg> complexs1 = new ArrayList<ComplexYg>();
    /**
     * Holds records from getComplexYGInfo1, shown in the tr_run_* rows and sent with type 2; its
     * null handling matches complexs1.
     */
    private ArrayList<ComplexYg> complexs2 = new ArrayList<ComplexYg>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before LoadInfo, because the posted Runnable finds its rows and
        // labels with findViewById.
        baseSetContentView(R.layout.complex_yg);
        // The dialog stays up until closeProgressDialog at the end of the posted Runnable, which
        // runs whether or not either list has data.
        showProgressDialog("数据加載中...");
        LoadInfo();
    }
  
    /**
     * Creates the Handler on the calling thread, which here is the main thread because onCreate
     * calls this method, so the posted Runnable may change views. The two network calls run one
     * after another on a new plain Thread, and the screen is not updated until both have returned.
     */
    private void LoadInfo() {
        final Handler handler = new Handler();
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Both queries take the same three values from app. The cast requires each
                // returned object to be an ArrayList or null.
                complexs1 = (ArrayList<ComplexYg>) ServerInterface.getComplexYGInfo(app.phone, app.area, app.handleraddress);
                complexs2 = (ArrayList<ComplexYg>) ServerInterface.getComplexYGInfo1(app.phone, app.area, app.handleraddress);
                // Views may only be changed on the main thread, so the tallying and view wiring
                // are handed back through the Handler rather than done on this worker thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Keeps one counter per recognised area code. A record whose code matches
                        // none of the eight literals is counted nowhere, yet it is still included
                        // in the arrays sent when a count is tapped.
                        int sq = 0;
                        int ks = 0;
                        int wz = 0;
                        int wj = 0;
                        int tc = 0;
                        int xc = 0;
                        int cs = 0;
                        int zjg = 0;
                        // With a null or empty first list this whole block is skipped, so no
                        // tr_line_* row is revealed and tvsrwzs1 keeps its layout text with no
                        // click listener.
                        if (complexs1 != null && complexs1.size() > 0) {
                            // getAreacode is called on every record, so each record's code must be
                            // non-null.
                            for (int i = 0; i < complexs1.size(); i++) {
                                ComplexYg cy = complexs1.get(i);
                                // The eight checks compare against distinct literals, so each
                                // record adds to at most one counter. Example: codes SQ, SQ, KS,
                                // XX give sq 2, ks 1 and 0 for every other counter.
                                if (cy.getAreacode().equals("SQ")) {
                                    sq = sq + 1;
                                }
                                if (cy.getAreacode().equals("KS")) {
                                    ks = ks + 1;
                                }
                                if (cy.getAreacode().equals("WZ")) {
                                    wz = wz + 1;
                                }
                                if (cy.getAreacode().equals("WJ")) {
                                    wj = wj + 1;
                                }
                                if (cy.getAreacode().equals("TC")) {
                                    tc = tc + 1;
                                }
                                if (cy.getAreacode().equals("XC")) {
                                    xc = xc + 1;
                                }
                                if (cy.getAreacode().equals("CS")) {
                                    cs = cs + 1;
                                }
                                if (cy.getAreacode().equals("ZJG")) {
                                    zjg = zjg + 1;
                                }
                            }
                            // Only rows with a nonzero count are made visible; rows for areas with
                            // no records keep whatever visibility the layout gives them. With the
                            // example above, tr_line_sq shows 2 and tr_line_ks shows 1.
                            if (sq > 0) {
                                TableRow trsq = (TableRow) findViewById(R.id.tr_line_sq);
                                trsq.setVisibility(View.VISIBLE);
                                TextView txtsq = (TextView) findViewById(R.id.linesq1);
                                // Appending an empty string makes a String, so setText shows the
                                // number rather than treating the int as a resource id.
                                txtsq.setText(sq + "");
                                txtsq.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        // The listener reads the complexs1 field at tap time and
                                        // sends the entire list, not only the SQ records; the
                                        // "area" extra tells the next screen which code was
                                        // tapped. toArray yields an Object[], so putExtra binds to
                                        // its Serializable overload.
                                        Intent intent = new Intent(ComplexYgActivity.this, CompanyUnloadListActivity.class);
                                        intent.putExtra("area", "SQ");
                                        intent.putExtra("complexs", complexs1.toArray());
                                        // Type 1 marks the data as coming from the first list; the
                                        // blocks for the second list send 2.
                                        intent.putExtra("type", 1);
                                        ComplexYgActivity.this.startActivity(intent);
                                    }
                                });
                            }
                            // This block has the same shape as the SQ block and differs only in
                            // its row and label ids and the area string. Adding an area needs a
                            // counter, a check in the loop and one such block for each list.
                            if (ks > 0) {
                                TableRow trks = (TableRow) findViewById(R.id.tr_line_ks);
                                trks.setVisibility(View.VISIBLE);
                                TextView txtks = (TextView) findViewById(R.id.lineks1);
                                txtks.setText(ks + "");
                                txtks.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        Intent intent = new Intent(ComplexYgActivity.this, CompanyUnloadListActivity.class);
                                        intent.putExtra("area", "KS");
                                        intent.putExtra("complexs", complexs1.toArray());
                                        intent.putExtra("type", 1);
                                        ComplexYgActivity.this.startActivity(intent);
                                    }
                                });
                            }
                            if (wz > 0) {
                                TableRow trwz = (TableRow) findViewById(R.id.tr_line_wz);
                                trwz.setVisibility(View.VISIBLE);
                                TextView txtwz = (TextView) findViewById(R.id.linewz1);
                                txtwz.setText(wz + "");
                                txtwz.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        Intent intent = new Intent(ComplexYgActivity.this, CompanyUnloadListActivity.class);
                                        intent.putExtra("area", "WZ");
                                        intent.putExtra("complexs", complexs1.toArray());
                                        intent.putExtra("type", 1);
                                        ComplexYgActivity.this.startActivity(intent);
                                    }
                                });
                            }
                            if (wj > 0) {
                                TableRow trwj = (TableRow) findViewById(R.id.tr_line_wj);
                                trwj.setVisibility(View.VISIBLE);
                                TextView txtwj = (TextView) findViewById(R.id.linewj1);
                                txtwj.setText(wj + "");
                                txtwj.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        Intent intent = new Intent(ComplexYgActivity.this, CompanyUnloadListActivity.class);
                                        intent.putExtra("area", "WJ");
                                        intent.putExtra("complexs", complexs1.toArray());
                                        intent.putExtra("type", 1);
                                        ComplexYgActivity.this.startActivity(intent);
                                    }
                                });
                            }
                            if (tc > 0) {
                                TableRow trtc = (TableRow) findViewById(R.id.tr_line_tc);
                                trtc.setVisibility(View.VISIBLE);
                                TextView txttc = (TextView) findViewById(R.id.linetc1);
                                txttc.setText(tc + "");
                                txttc.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        Intent intent = new Intent(ComplexYgActivity.this, CompanyUnloadListActivity.class);
                                        intent.putExtra("area", "TC");
                                        intent.putExtra("complexs", complexs1.toArray());
                                        intent.putExtra("type", 1);
                                        ComplexYgActivity.this.startActivity(intent);
                                    }
                                });
                            }
                            if (xc > 0) {
                                TableRow trxc = (TableRow) findViewById(R.id.tr_line_xc);
                                trxc.setVisibility(View.VISIBLE);
                                TextView txtxc = (TextView) findViewById(R.id.linexc1);
                                txtxc.setText(xc + "");
                                txtxc.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        Intent intent = new Intent(ComplexYgActivity.this, CompanyUnloadListActivity.class);
                                        intent.putExtra("area", "XC");
                                        intent.putExtra("complexs", complexs1.toArray());
                                        intent.putExtra("type", 1);
                                        ComplexYgActivity.this.startActivity(intent);
                                    }
                                });
                            }
                            if (cs > 0) {
                                TableRow trcs = (TableRow) findViewById(R.id.tr_line_cs);
                                trcs.setVisibility(View.VISIBLE);
                                TextView txtcs = (TextView) findViewById(R.id.linecs1);
                                txtcs.setText(cs + "");
                                txtcs.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        Intent intent = new Intent(ComplexYgActivity.this, CompanyUnloadListActivity.class);
                                        intent.putExtra("area", "CS");
                                        intent.putExtra("complexs", complexs1.toArray());
                                        intent.putExtra("type", 1);
                                        ComplexYgActivity.this.startActivity(intent);
                                    }
                                });
                            }
                            if (zjg > 0) {
                                TableRow trzjg = (TableRow) findViewById(R.id.tr_line_zjg);
                                trzjg.setVisibility(View.VISIBLE);
                                TextView txtzjg = (TextView) findViewById(R.id.linezjg1);
                                txtzjg.setText(zjg + "");
                                txtzjg.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        Intent intent = new Intent(ComplexYgActivity.this, CompanyUnloadListActivity.class);
                                        intent.putExtra("area", "ZJG");
                                        intent.putExtra("complexs", complexs1.toArray());
                                        intent.putExtra("type", 1);
                                        ComplexYgActivity.this.startActivity(intent);
                                    }
                                });
                            }
                            // The total comes from the first record's record count rather than
                            // from complexs1.size(), so it can differ from the sum of the eight
                            // area counts.
                            TextView tvsrwzs1 = (TextView) findViewById(R.id.tvsrwzs1);
                            // Only index 0 is read here, and the non-empty check above guarantees
                            // it exists.
                            tvsrwzs1.setText(complexs1.get(0).getRecordcount());
                            tvsrwzs1.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // A count equal to "0" shows a toast instead of opening the
                                    // list. Otherwise "all" is sent as the area, to mark that no
                                    // single code was chosen.
                                    if (!complexs1.get(0).getRecordcount().equals("0")) {
                                        Intent intent = new Intent(ComplexYgActivity.this, CompanyUnloadListActivity.class);
                                        intent.putExtra("area", "all");
                                        intent.putExtra("complexs", complexs1.toArray());
                                        intent.putExtra("type", 1);
                                        ComplexYgActivity.this.startActivity(intent);
                                    } else {
                                        toast("无企业信息！");
                                    }
                                }
                            });
                        }
                        // 运行
                        sq = 0;
                        ks = 0;
                        wz = 0;
                        wj = 0;
                        tc = 0;
                        xc = 0;
                        cs = 0;
                        zjg = 0;
                        // The counters were zeroed just above because they are shared with the
                        // first tally; without that reset the tr_run_* rows would show the sum of
                        // both lists. A null or empty second list skips this block just as the
                        // first one does.
                        if (complexs2 != null && complexs2.size() > 0) {
                            // This tally mirrors the first loop; only the list and the view ids
                            // differ.
                            for (int i = 0; i < complexs2.size(); i++) {
                                ComplexYg cy = complexs2.get(i);
                                if (cy.getAreacode().equals("SQ")) {
                                    sq = sq + 1;
                                }
                                if (cy.getAreacode().equals("KS")) {
                                    ks = ks + 1;
                                }
                                if (cy.getAreacode().equals("WZ")) {
                                    wz = wz + 1;
                                }
                                if (cy.getAreacode().equals("WJ")) {
                                    wj = wj + 1;
                                }
                                if (cy.getAreacode().equals("TC")) {
                                    tc = tc + 1;
                                }
                                if (cy.getAreacode().equals("XC")) {
                                    xc = xc + 1;
                                }
                                if (cy.getAreacode().equals("CS")) {
                                    cs = cs + 1;
                                }
                                if (cy.getAreacode().equals("ZJG")) {
                                    zjg = zjg + 1;
                                }
                            }
                            // These rows use tr_run_* and run*1 ids, so the second list fills a
                            // separate table from the first.
                            if (sq > 0) {
                                TableRow trsq = (TableRow) findViewById(R.id.tr_run_sq);
                                trsq.setVisibility(View.VISIBLE);
                                TextView txtsq = (TextView) findViewById(R.id.runsq1);
                                txtsq.setText(sq + "");
                                txtsq.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        Intent intent = new Intent(ComplexYgActivity.this, CompanyUnloadListActivity.class);
                                        intent.putExtra("area", "SQ");
                                        // Taps here read complexs2 at tap time and send type 2, so
                                        // CompanyUnloadListActivity receives the second list along
                                        // with a marker of its source.
                                        intent.putExtra("complexs", complexs2.toArray());
                                        intent.putExtra("type", 2);
                                        ComplexYgActivity.this.startActivity(intent);
                                    }
                                });
                            }
                            if (ks > 0) {
                                TableRow trks = (TableRow) findViewById(R.id.tr_run_ks);
                                trks.setVisibility(View.VISIBLE);
                                TextView txtks = (TextView) findViewById(R.id.runks1);
                                txtks.setText(ks + "");
                                txtks.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        Intent intent = new Intent(ComplexYgActivity.this, CompanyUnloadListActivity.class);
                                        intent.putExtra("area", "KS");
                                        intent.putExtra("complexs", complexs2.toArray());
                                        intent.putExtra("type", 2);
                                        ComplexYgActivity.this.startActivity(intent);
                                    }
                                });
                            }
                            if (wz > 0) {
                                TableRow trwz = (TableRow) findViewById(R.id.tr_run_wz);
                                trwz.setVisibility(View.VISIBLE);
                                TextView txtwz = (TextView) findViewById(R.id.runwz1);
                                txtwz.setText(wz + "");
                                txtwz.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        Intent intent = new Intent(ComplexYgActivity.this, CompanyUnloadListActivity.class);
                                        intent.putExtra("area", "WZ");
                                        intent.putExtra("complexs", complexs2.toArray());
                                        intent.putExtra("type", 2);
                                        ComplexYgActivity.this.startActivity(intent);
                                    }
                                });
                            }
                            if (wj > 0) {
                                TableRow trwj = (TableRow) findViewById(R.id.tr_run_wj);
                                trwj.setVisibility(View.VISIBLE);
                                TextView txtwj = (TextView) findViewById(R.id.runwj1);
                                txtwj.setText(wj + "");
                                txtwj.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        Intent intent = new Intent(ComplexYgActivity.this, CompanyUnloadListActivity.class);
                                        intent.putExtra("area", "WJ");
                                        intent.putExtra("complexs", complexs2.toArray());
                                        intent.putExtra("type", 2);
                                        ComplexYgActivity.this.startActivity(intent);
                                    }
                                });
                            }
                            if (tc > 0) {
                                TableRow trtc = (TableRow) findViewById(R.id.tr_run_tc);
                                trtc.setVisibility(View.VISIBLE);
                                TextView txttc = (TextView) findViewById(R.id.runtc1);
                                txttc.setText(tc + "");
                                txttc.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        Intent intent = new Intent(ComplexYgActivity.this, CompanyUnloadListActivity.class);
                                        intent.putExtra("area", "TC");
                                        intent.putExtra("complexs", complexs2.toArray());
                                        intent.putExtra("type", 2);
                                        ComplexYgActivity.this.startActivity(intent);
                                    }
                                });
                            }
                            if (xc > 0) {
                                TableRow trxc = (TableRow) findViewById(R.id.tr_run_xc);
                                trxc.setVisibility(View.VISIBLE);
                                TextView txtxc = (TextView) findViewById(R.id.runxc1);
                                txtxc.setText(xc + "");
                                txtxc.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        Intent intent = new Intent(ComplexYgActivity.this, CompanyUnloadListActivity.class);
                                        intent.putExtra("area", "XC");
                                        intent.putExtra("complexs", complexs2.toArray());
                                        intent.putExtra("type", 2);
                                        ComplexYgActivity.this.startActivity(intent);
                                    }
                                });
                            }
                            if (cs > 0) {
                                TableRow trcs = (TableRow) findViewById(R.id.tr_run_cs);
                                trcs.setVisibility(View.VISIBLE);
                                TextView txtcs = (TextView) findViewById(R.id.runcs1);
                                txtcs.setText(cs + "");
                                txtcs.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        Intent intent = new Intent(ComplexYgActivity.this, CompanyUnloadListActivity.class);
                                        intent.putExtra("area", "CS");
                                        intent.putExtra("complexs", complexs2.toArray());
                                        intent.putExtra("type", 2);
                                        ComplexYgActivity.this.startActivity(intent);
                                    }
                                });
                            }
                            if (zjg > 0) {
                                TableRow trzjg = (TableRow) findViewById(R.id.tr_run_zjg);
                                trzjg.setVisibility(View.VISIBLE);
                                TextView txtzjg = (TextView) findViewById(R.id.runzjg1);
                                txtzjg.setText(zjg + "");
                                txtzjg.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        Intent intent = new Intent(ComplexYgActivity.this, CompanyUnloadListActivity.class);
                                        intent.putExtra("area", "ZJG");
                                        intent.putExtra("complexs", complexs2.toArray());
                                        intent.putExtra("type", 2);
                                        ComplexYgActivity.this.startActivity(intent);
                                    }
                                });
                            }
                            // tvsrwzs2 shows the second list's total from its first record, and a
                            // tap follows the same "0" rule as tvsrwzs1.
                            TextView tvsrwzs2 = (TextView) findViewById(R.id.tvsrwzs2);
                            tvsrwzs2.setText(complexs2.get(0).getRecordcount());
                            tvsrwzs2.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    if (!complexs2.get(0).getRecordcount().equals("0")) {
                                        Intent intent = new Intent(ComplexYgActivity.this, CompanyUnloadListActivity.class);
                                        intent.putExtra("area", "all");
                                        intent.putExtra("complexs", complexs2.toArray());
                                        intent.putExtra("type", 2);
                                        ComplexYgActivity.this.startActivity(intent);
                                    } else {
                                        toast("无企业信息！");
                                    }
                                }
                            });
                        }
                        // Runs after both blocks, so the dialog closes even when both queries
                        // return null or empty lists.
                        closeProgressDialog();
                    }
                });

            }
        });
        // start returns at once, so onCreate finishes while the queries are still running and the
        // progress dialog covers the wait.
        thread.start();
    }

    /**
     * Intercepts only the back key's press; every other key event goes to the superclass, which
     * keeps its default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag=false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // alertMyFinish comes from BaseActivity. Returning true marks this press as consumed,
            // so the superclass does not also handle the back key.
            alertMyFinish();
            flag=true;
        }else{
            // Non-back keys, and back-key events other than ACTION_DOWN, return whatever the
            // superclass decides.
            flag=super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    
    
}
