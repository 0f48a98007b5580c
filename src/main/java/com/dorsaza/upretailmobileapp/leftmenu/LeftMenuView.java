/*
 * Builds one left-menu row from an inflated layout, with an optional icon and a label indented by
 * menu level. Tapping the row passes the menu key to the OnLeftMenuClickListener, or the display
 * name when no key is set, so rows with the same visible name can still be told apart. setSelected
 * and setNonSelected switch the row between the two colour schemes.
 */
package com.dorsaza.upretailmobileapp.leftmenu;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.Util.CommonUtil;

public class LeftMenuView extends LinearLayout {

    public ImageView ivMenuIcon;
    public TextView tvMenuName;
    /**
     * The default level of 1 adds no indent.
     */
    public int icon,level=1;
    public String menuName;
    public OnLeftMenuClickListener menuClickListener;
    public String menuKey;

    public LeftMenuView(Context context,final int icon,final String menuName,OnLeftMenuClickListener mLeftClickListener) {
        super(context);
        this.icon=icon;
        this.menuName=menuName;
        menuClickListener=mLeftClickListener;
        // Fields are set before initView because it reads icon, menuName and level.
        initView();
    }
    public LeftMenuView(Context context,final int icon,final String menuName,OnLeftMenuClickListener mLeftClickListener,int pLevel) {
        super(context);
        this.icon=icon;
        this.menuName=menuName;
        menuClickListener=mLeftClickListener;
        level=pLevel;
        initView();
    }
    public void setMenuKeyForSameName(String menuKey){this.menuKey=menuKey;}
    public void initView(){
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_leftmenu, this,false);
        // The listener sits on the inflated child and reads menuKey on each click, so
        // setMenuKeyForSameName can be called at any time before a tap.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(menuClickListener!=null)
                    if (CommonUtil.stringIsNullOrEmpty(menuKey)) {
                        menuClickListener.menuClicked(menuName);
                    }else
                        menuClickListener.menuClicked(menuKey);
            }
        });
        addView(view);
        ivMenuIcon=(ImageView)view.findViewById(R.id.ivMenuIcon);
        tvMenuName=(TextView)view.findViewById(R.id.tvMenuName);
        // An icon of -1 hides the image instead of loading a resource.
        if(icon==-1)
            ivMenuIcon.setVisibility(View.GONE);
        else
            ivMenuIcon.setImageResource(icon);
        String spacName="";
        if(level>1) {
            // Two spaces per level above 1: level 3 gives four leading spaces.
            for(int i = 0; i < level - 1; i++)
            {
                spacName+="  ";
            }
        }
        tvMenuName.setText(spacName+menuName);
    }
    public void setSelected()
    {
        // MULTIPLY tints the icon's own colours with the selection colour, the same colour the
        // text gets.
        ivMenuIcon.setColorFilter(getResources().getColor(R.color.leftmenu_content_sel), PorterDuff.Mode.MULTIPLY);
        tvMenuName.setTextColor(getResources().getColor(R.color.leftmenu_content_sel));
        setBackgroundColor(getResources().getColor(R.color.leftmenu_bg_sel));
    }
    public void setNonSelected()
    {
        ivMenuIcon.setColorFilter(getResources().getColor(R.color.leftmenu_content_nonsel), PorterDuff.Mode.MULTIPLY);
        tvMenuName.setTextColor(getResources().getColor(R.color.leftmenu_content_nonsel));
        // Unselected rows use a drawable background rather than a flat colour.
        setBackgroundResource(R.drawable.bg_leftmenu_sel);
    }
    public interface OnLeftMenuClickListener
    {
        public void menuClicked(String menuName);
    }
}
