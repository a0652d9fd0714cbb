/*
 * Extends SimpleAdapter so each row's button opens TrackListActivity for that row. getView lets
 * the superclass bind the row and then sets a fresh click listener on the button. The listener
 * reads the row's map from the parent ListView and passes its suid, vname and stime values as
 * extras, along with flag "6".
 */
package com.evrelia.ivehicle;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySimpleAdapter extends SimpleAdapter {  
    private Context context;  
    public MySimpleAdapter(Context context, List<? extends Map<String, ?>> data,  
            int resource, String[] from, int[] to) {  
        super(context, data, resource, from, to);  
      this.context = context;   
    }  
    @Override  
    public View getView(final int position, View convertView, final ViewGroup parent) {  
        // every time getView() is called, it means the list is scrolling  
        // so it's necessary to set onclicklistener for the item button  
        // whenever getView() is called  
        View view = super.getView(position, convertView, parent);  
        Button buttonGJ = (Button)view.findViewById(R.id.btn_dzld_gj);  

        buttonGJ.setOnClickListener(new View.OnClickListener() {  
              
            @Override  
			public void onClick(View v) {
            	//根据item的position得到该item，可以获取该item的所有信息  
                ListView listView = (ListView) parent;  
                // The parent must be a ListView and each row map must be a HashMap, or these casts
                // throw.
                HashMap<String,Object> map=(HashMap<String,Object>)listView.getItemAtPosition(position);
                
                Intent intent = new Intent();
            	intent.setClass(context, TrackListActivity.class);
                
            	
            	// suid, vname and stime must all be present in the row map; a missing key makes
            	// toString throw.
            	intent.putExtra("suid", map.get("suid").toString());
            	intent.putExtra("vname", map.get("vname").toString());	

            	intent.putExtra("stime", map.get("stime").toString());	
            	intent.putExtra("flag", "6");
            	System.out.println(map.get("suid").toString());
            	System.out.println(map.get("stime").toString());
            	context.startActivity(intent);
			}  
        });  
        return view;  
    }  
}
