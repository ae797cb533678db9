/*
 * Shows home-page HomePage_Bean icons as banner tiles half the window wide, with a 2.6 to 1
 * width-to-height ratio. Images load through xUtils BitmapUtils with its disk cache off and
 * icon_no_image shown while loading or on failure. setData swaps the list without notifying, so
 * callers refresh the view themselves, and a null list would make getCount throw.
 */
package com.torsavel.act.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.torsavel.R;
import com.torsavel.bean.HomePage_Bean;
import com.torsavel.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeProductThirdListAdapter extends BaseAdapter {

    private Context mContext;
    List<HomePage_Bean> homePage_Beans = new ArrayList<HomePage_Bean>();
    private BitmapUtils bitmapUtils;

    public HomeProductThirdListAdapter(Context context) {
        mContext = context;
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDiskCacheEnabled(false);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
        bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
    }

    @Override
    public int getCount() {
        return homePage_Beans.size();
    }

    public void setData(List<HomePage_Bean> menuList) {
        homePage_Beans = menuList;
    }

    @Override
    public Object getItem(int position) {
        return homePage_Beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.act_intro_project_item, null);
            viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            viewHolder.goodsImage = (ImageView) convertView.findViewById(R.id.item_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HomePage_Bean page_Bean = homePage_Beans.get(position);
        String imgUrl = page_Bean.getIcon();
        // 根据手机屏幕的大小设定图片大小
        int width = BaseUtils.getWindowWidth(mContext) / 2;
        // 根据图片的比例值设定图片的高度
        int height = (int) (width / 2.6);
        // For a 1080-pixel window, width is 540 and height is 540 / 2.6 = 207.69, which the cast
        // truncates to 207. This cast holds only while layout sits inside a LinearLayout.
        LinearLayout.LayoutParams params_layout = (LinearLayout.LayoutParams) viewHolder.layout.getLayoutParams();
        params_layout.height = height;
        params_layout.width = width;
        // The image receives the container's own LayoutParams object, so both views share one
        // instance carrying these sizes.
        viewHolder.goodsImage.setLayoutParams(params_layout);
        LinearLayout.LayoutParams paramsImage = (LinearLayout.LayoutParams) viewHolder.goodsImage.getLayoutParams();
        // paramsImage is that same shared object, so this width applies to the container as well.
        paramsImage.width = width;
        viewHolder.goodsImage.setLayoutParams(paramsImage);
        // Loading is asynchronous, so a recycled tile shows icon_no_image until the new icon
        // arrives.
        bitmapUtils.display(viewHolder.goodsImage, imgUrl);

        return convertView;
    }

    public class ViewHolder {
        private LinearLayout layout;
        public ImageView goodsImage;
    }

}
