/*
 * Popup menu whose rows depend on a type string: "browser" gives refresh and open-in-browser,
 * "index" gives update, reload, clear-cache and exit, and any other type gives no rows. Each entry
 * is a key/name JSON object. The loop turns each entry into a 48dp row with icon, label and a thin
 * divider inside re_menulist; tapping a row dispatches on its key to ShowMsgActivity.main and then
 * dismisses the popup. showPopupWindow toggles the popup below an anchor view.
 */
package cn.sellelia.ddpt;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sellelia.ddpt.common.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SysMorePopWindow extends PopupWindow {
    private View conentView;

    @SuppressWarnings("deprecation")
	public SysMorePopWindow(final Activity context,String type) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popupwindow_add, null);
        LinearLayout parentLayout = (LinearLayout) conentView.findViewById(R.id.re_menulist);
        
        Resources resource = context.getBaseContext().getResources();
        
        // The order of the puts below is the order of the rows on screen.
        JSONArray jsonlist=new JSONArray();
        JSONObject json;
        try{
        	if(type.equals("browser")){
        		json=new JSONObject();
        		json.put("key", "refresh");
        		json.put("name", "刷新");
        		jsonlist.put(json);
        		json=new JSONObject();
        		json.put("key", "browseropen");
        		json.put("name", "在浏览器打开");
        		jsonlist.put(json);
        	}
        	
        	if(type.equals("index")){
        		json=new JSONObject();
        		json.put("key", "update");
        		json.put("name", "检查更新");
        		jsonlist.put(json);
        		
        		json=new JSONObject();
        		json.put("key", "index_reload");
        		json.put("name", "重载首页");
        		jsonlist.put(json);
        		
        		json=new JSONObject();
        		json.put("key", "index_clearcache");
        		json.put("name", "清理缓存");
        		jsonlist.put(json);
        		
        		json=new JSONObject();
        		json.put("key", "exit");
        		json.put("name", "退出");
        		jsonlist.put(json);
        	}
        	
        	
        }catch(Exception e){
        	e.printStackTrace();
        }
        
        
        for ( int i = 0; i < jsonlist.length(); i++){
        	// Start as empty strings, so an entry missing a field still yields a row, with a blank
        	// label and a key that matches no branch.
        	String key="",name="";
        	
        	try {
	        	JSONObject jsons = (JSONObject) jsonlist.get(i);
	        	key=jsons.getString("key");
	        	name=jsons.getString("name");
	        	
			} catch (Exception e) {
				e.printStackTrace();
			}
        	
        	ImageView imgv=new ImageView(context);
			// Icon is 30dp square, left-aligned with a 13dp margin; the label starts at 63dp,
			// which clears the icon's right edge at 43dp by 20dp.
			RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(Utils.dip2px(context, 30), Utils.dip2px(context, 30));
			
			params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			params2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			params2.setMargins(Utils.dip2px(context, 13), 0, 0, 0);
			imgv.setLayoutParams(params2);
			
			imgv.setImageResource(R.drawable.ofm_photo_icon);
			
			TextView textv=new TextView(context);
			
			params2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			params2.setMargins(Utils.dip2px(context, 63), 0, 0, 0);
			textv.setLayoutParams(params2);
			
			textv.setText(name);
			textv.setTextColor(resource.getColor(R.color.text_menucolor));
			textv.setTextSize(16);
			
            RelativeLayout layout = new RelativeLayout(context);

            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(context, 48));
        	
            layout.setLayoutParams(params);
            layout.setBackgroundColor(resource.getColor(R.color.common_top_bar_black));
            
            layout.addView(imgv);
            layout.addView(textv);
            
            // Captured by the anonymous listener, which can read only final locals.
            final String key1=key;
            layout.setOnClickListener(new View.OnClickListener(){
            	@Override
				public void onClick(View v) {
					// Every action goes through the static ShowMsgActivity.main, so it acts on the
					// last created ShowMsgActivity whichever screen opened the menu; the popup is
					// then dismissed whichever key matched.
					if(key1.equals("refresh")){
						ShowMsgActivity.main.reFreshPage();
					}else if(key1.equals("copy")){
						ShowMsgActivity.main.opCopy();
					}else if(key1.equals("browseropen")){
						ShowMsgActivity.main.browserOpen();
					}else if(key1.equals("clearcache")){
						ShowMsgActivity.main.clearCache();
					}else if(key1.equals("update")){
						ShowMsgActivity.main.openUpdate();
					}else if(key1.equals("exit")){
						ShowMsgActivity.main.finish();
					}else if(key1.equals("index_reload")){
						
					}else if(key1.equals("index_clearcache")){
						
					}
					SysMorePopWindow.this.dismiss();
				}
            });
            
            View view=new View(context);
            // Divider 0.3dp high, converted to pixels by Utils.dip2px, added after each row.
            params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(context, 0.3F));
            	
            view.setBackgroundColor(resource.getColor(R.color.view_menucolor));
            view.setLayoutParams(params);
            
            parentLayout.addView(layout);
			parentLayout.addView(view);
			
        }

        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(RelativeLayout.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        this.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体外部可触摸
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0);
        // 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimationPreview);
    }

    /** 显示popupWindow */
    public void showPopupWindow(View parent) {
        // Acts as a toggle: a second call while the popup is showing closes it instead of showing
        // it again.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent, 0, 0);
        } else {
            this.dismiss();
        }
    }
}
