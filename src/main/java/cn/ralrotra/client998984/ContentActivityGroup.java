/*
 * Hosts a row of tabs built from the ZIDInfo passed in the "zidinfo" extra and embeds the activity
 * for the selected tab below them. onCreate sizes the tab grid, picks the first item flagged
 * DefaultAction (or the first item), and calls SwitchActivity. SwitchActivity asks ActionHandle
 * for an intent and either launches it on its own or runs it inside the container through the
 * local activity manager. ImageTextAdapter draws each tab and reads DefaultIndex to highlight the
 * current one, so SwitchActivity updates that field before refreshing the adapter. The
 * AnalyticsType string chooses which analytics hooks run.
 */
package cn.ralrotra.client998984;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralrotra.client998984.api.Func;
import cn.ralrotra.client998984.api.Model;
import cn.ralrotra.client998984.api.URLParam;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.nd.analytics.NdAnalytics;

import java.util.ArrayList;

public class ContentActivityGroup extends ActivityGroup{
	int CurrentTabIndex = 0;
	int ZID = 0;
    public LinearLayout container;
    
    private GridView gvTopBar;
    private ImageTextAdapter topImgAdapter;
    TextView title;
    
    /**
     * Tab column width in pixels, settled in onCreate and applied to the grid.
     */
    int itemwidth=60;
    
    Model.ZIDInfo item = new Model.ZIDInfo();
    int DefaultIndex=0;
    
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        if(getString(R.string.AnalyticsType).equals("2"))
        	MobileProbe.onCreate(this);
        MyApplication.mApp.addActivity(this);
        // Restores the saved login string from the "login" preferences whenever the shared static
        // is still empty.
        if(URLParam.LoginStr.equals("")){
        	SharedPreferences setting = getSharedPreferences("login", Context.MODE_PRIVATE);
        	URLParam.LoginStr=setting.getString("loginstr", "");
        }
        // The intent must carry a ZIDInfo with at least one action item; the column count and
        // width below divide by and index into that list.
        item = (Model.ZIDInfo) getIntent().getSerializableExtra("zidinfo");
        setContentView(R.layout.contenttab);
        
        gvTopBar = findViewById(R.id.TopBar);
        gvTopBar.setNumColumns(item.ActionItems.size());  
        gvTopBar.setGravity(Gravity.CENTER);
        
        int width = getWindowManager().getDefaultDisplay().getWidth();
        itemwidth=width/item.ActionItems.size();
        	
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
		      
        // Width depends on screen pixels: 320 or less gives 60; up to 480 gives (width - 40) / 4,
        // so 480 gives 110; wider screens get 120. The 60 floor is applied afterwards.
        int spaceX=40;//间隔
        int itemX=dm.widthPixels-spaceX;
        if(dm.widthPixels<=320){
        	itemwidth=60;
        }else if(dm.widthPixels<=480){
        	itemwidth=itemX/4;
        }else{
        	itemwidth=120;
        }
        if(itemwidth < 60)
    		itemwidth=60;
        	
        gvTopBar.setColumnWidth(itemwidth);
        
        container=findViewById(R.id.Container);  
        
        // The default tab is the first item marked DefaultAction; if none is marked it stays 0.
        DefaultIndex=0;
        for(int i=0;i<item.ActionItems.size();i++){
        	if(item.ActionItems.get(i).DefaultAction){
        		DefaultIndex=i;
        		break;
        	}
        }
        
        topImgAdapter = new ImageTextAdapter(this, item.ActionItems,itemwidth,55,0);
        gvTopBar.setAdapter(topImgAdapter);

        SwitchActivity(DefaultIndex);
    } 
    
	@Override
	protected void onResume() {
		super.onResume();
		if(getString(R.string.AnalyticsType).equals("1"))
			NdAnalytics.onStartSession(this);
		else if(getString(R.string.AnalyticsType).equals("2"))
			MobileProbe.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(getString(R.string.AnalyticsType).equals("1"))
			NdAnalytics.onStopSession(this);
		else if(getString(R.string.AnalyticsType).equals("2"))
			MobileProbe.onPause(this);
	}
	
    void SwitchActivity(int index)
    {
    	DefaultIndex=index;
    	final Model.ActionItem Action=item.ActionItems.get(DefaultIndex);
    	Intent subintent=ActionHandle.GetIntent(ContentActivityGroup.this, Action,"");
		// An intent whose flags equal exactly 10239 is started as a standalone activity; the
		// container keeps its current view and the adapter is not refreshed.
		if (subintent.getFlags()==10239){
			startActivity(subintent);
		}
		else{
			container.removeAllViews(); 
			
            subintent.putExtra("innerGroup", true);
            subintent.putExtra("innerBasicTitle", item.ZName);
            // Each tab's child is registered under an id built from its index, so returning to a
            // tab addresses the same id; its decor view then fills the emptied container.
            Window subActivity=getLocalActivityManager().startActivity("subActivity"+index,subintent);  
            View view=subActivity.getDecorView();  
            container.addView(view,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
            // Redraws the tabs so the background highlight follows the new DefaultIndex.
            topImgAdapter.notifyDataSetChanged();
		}
    }
    
    /**
     * Adapter for the tab grid; it reads DefaultIndex and calls SwitchActivity of the enclosing
     * group, so it works only as an inner class of it.
     */
    class ImageTextAdapter extends BaseAdapter
    {
		ArrayList<Model.ActionItem>ActionItems;
    	 
        public ImageTextAdapter(Context c,ArrayList<Model.ActionItem>ActionItems,int colwidth,int colheight,int selectindex) { 
        	mContext = c;
        	this.ActionItems=ActionItems;
        	mInflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        
        @Override
        public int getCount() { 
            return ActionItems.size(); 
        }
 
        @Override
        public Object getItem(int position) { 
            // Returns the position itself rather than the ActionItem.
            return position; 
        } 
        
        @Override
        public long getItemId(int position) { 
            return position; 
        }
        
		private class Holder {  
			public ImageView tabicon;
			public TextView tabtext;
		}
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) { 
        	// Reuses the inflated row and its Holder when the grid passes a recycled view, which
        	// avoids repeated findViewById calls.
        	Holder holder = null;
        	
        	if(convertView == null) {  
        		holder = new Holder();  
        		  
        		convertView = mInflater.inflate(R.layout.tabitem, null);
        		holder.tabicon = convertView.findViewById(R.id.tabicon);
        		holder.tabtext = convertView.findViewById(R.id.tabtext);
                
                convertView.setTag(holder);  
        	} else {  
               holder = (Holder) convertView.getTag();  
        	}  
			
			// The icon is the drawable named toolbar_ plus the ActionID, so ActionID 5 looks up
			// toolbar_5; getIdentifier returns 0 when no such drawable exists, which falls back to
			// toolbar_0.
			int img = getResources().getIdentifier("toolbar_"+item.ActionItems.get(position).ActionID, "drawable", getPackageName());
	        if(img==0)
	        	img=R.drawable.toolbar_0;
	        	
			holder.tabicon.setImageResource(img);
			
			// A non-empty IMG goes to Func.setViewImage after the local drawable has been set on
			// the view.
			if(!ActionItems.get(position).IMG.equals(""))
				Func.setViewImage(mContext, holder.tabicon, ActionItems.get(position).IMG);
			
			holder.tabtext.setText(ActionItems.get(position).ActionName);
			
			// Only the tab at DefaultIndex gets the pressed colour and every other tab is reset,
			// because a recycled view would otherwise keep the colour from its previous position.
			if(DefaultIndex==position)
				convertView.setBackgroundColor(convertView.getResources().getColor(R.color.navitempressColor));  
			else
				convertView.setBackgroundColor(convertView.getResources().getColor(R.color.navitemunpressColor));
			
			convertView.setClickable(true);
			// A new listener is attached on every bind, so a recycled view switches to its current
			// position and not the one it first showed.
			convertView.setOnClickListener(new OnClickListener() { 
                @Override 
                public void onClick(View v) { 
        			SwitchActivity(position);
                } 
            });  				
        	
        	return convertView;  
 
        }

    	LayoutInflater mInflater;
        private Context mContext;
    }
}
