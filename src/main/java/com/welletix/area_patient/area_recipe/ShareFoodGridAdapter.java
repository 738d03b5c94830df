/*
 * Binds a list of shared-food posts to grid cells, showing each post's title, story, like count,
 * like icon and a rounded thumbnail. getView reuses cells through a Holder kept in the cell's tag.
 * It also records the last loaded image URL in the image view's tag, so a recycled cell does not
 * reload the same picture. Tapping a cell's like area sends a like or unlike call through
 * RecipeAPI, updates the icon and count on screen, and writes the new flag and count back into the
 * same list item. setData swaps in a new list and asks the grid to redraw.
 */
package com.welletix.area_patient.area_recipe;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.action.OpenActionUtil;
import com.welletix.jkysbase.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class ShareFoodGridAdapter  extends BaseAdapter {
    private Context     context;
    /**
     * Replaced by the constructor argument and by setData; getCount, getItem and getView all read
     * whichever list was set last.
     */
    private List<ShareFoodPOJO.DietaryUserFood> foodList=new ArrayList<>(); 

    public ShareFoodGridAdapter(Context context, List<ShareFoodPOJO.DietaryUserFood> foodList) {
        this.context = context;
        this.foodList = foodList;
    }

    @Override
    public int getCount() {
        return foodList.size();
    }
    
    @Override
    public Object getItem(int position) {
        return foodList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so an id stays with its post only while the list order
        // is unchanged.
        return position;
    }
    /**
     * Child views of one cell, looked up once when the cell is inflated and then reused through
     * the cell's tag.
     */
    class Holder {

        TextView mTVFoodName;//食物名称
        TextView mTvContent;//食物故事
        TextView mTvDianZhan;  //点赞数量
        ImageView mIvShareFood;//晒饭图像
        LinearLayout mLlDianzhan;
        ImageView mIvDianZan;
    }
    
    /**
     * Passed to the click listener through the like area's tag, so a tap knows its row, the cell's
     * views and the list the cell was bound with.
     */
    class EntityView {
        public Holder holder;
        public int position;
        public List<ShareFoodPOJO.DietaryUserFood> foodList2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Views are inflated and looked up only for a new cell; a recycled cell brings its Holder
        // back in its tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.shared_food_item, null);
            holder = new Holder();
            holder.mTVFoodName = (TextView)convertView.findViewById(R.id.tv_food_name);
            holder.mTvContent = (TextView)convertView.findViewById(R.id.tv_content);
            holder.mTvDianZhan = (TextView)convertView.findViewById(R.id.tv_dianzan_num);
            holder.mIvShareFood = (ImageView)convertView.findViewById(R.id.iv_share_food);
            holder.mLlDianzhan = (LinearLayout)convertView.findViewById(R.id.ll_dianzhan);
            holder.mIvDianZan = (ImageView)convertView.findViewById(R.id.iv_dianzan);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final ShareFoodPOJO.DietaryUserFood food = foodList.get(position);
        // A missing title or story shows as empty text instead of the text null; present values
        // are trimmed.
        holder.mTvContent.setText(food.getContent()==null?"":food.getContent().trim());
        holder.mTVFoodName.setText(food.getTitle()==null?"":food.getTitle().trim());
        holder.mTvDianZhan.setText(food.getCountLike()+"");
        // Only a flag of 1 shows the liked icon; any other value shows the default icon.
        if(food.getLikeFlag() == 1 ){
            holder.mIvDianZan.setImageResource(R.drawable.dianzan);
        }else{
            holder.mIvDianZan.setImageResource(R.drawable.morendianzan);
        }
        String[] picSplits = null;
        // A picUrl such as abc.jpg splits into abc and jpg and becomes abc_11_8.jpg before the
        // small-image lookup. Only the first two pieces are used, so a.b.jpg becomes a_11_8.b.
        // Without a dot picSplits stays null, the indexing below throws, and the catch shows the
        // placeholder.
        if(food.getPicUrl() != null && food.getPicUrl().contains(".")){
            picSplits    = food.getPicUrl().split("\\.");
        }
        String shareFoodImgeUrl = "";
        try {
            shareFoodImgeUrl = "http://images.example" + ImageUtil.getSmallImageUrl(picSplits[0] + 
                        "_11_8." + picSplits[1]);

            if(!TextUtils.isEmpty(shareFoodImgeUrl)) {
                // The tag holds the URL this image view last loaded; loading is skipped when the
                // recycled cell already shows the same URL.
                Object tag = holder.mIvShareFood.getTag();
                if(tag == null || !(tag instanceof String) || !((String) tag).equals(shareFoodImgeUrl)) {
                    holder.mIvShareFood.setTag(shareFoodImgeUrl);
                    OpenActionUtil.loadImageRounded(context,  shareFoodImgeUrl, holder.mIvShareFood, 4, R.drawable.banner1);
                }
            }else{
                holder.mIvShareFood.setImageResource(R.drawable.banner1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the tag makes the next bind of this view load its URL again instead of
            // keeping the placeholder.
            holder.mIvShareFood.setTag(null);
            holder.mIvShareFood.setImageResource(R.drawable.banner1);
        }
        // A fresh tag is made on every bind, so a recycled like area always points at its current
        // row.
        EntityView tag = new EntityView();
        tag.position = position;
        tag.holder = holder;
        tag.foodList2 = foodList;
        holder.mLlDianzhan.setTag(tag);
        holder.mLlDianzhan.setOnClickListener(new View.OnClickListener() {
            // Copied from the item when the cell is bound and flipped by each tap, so the listener
            // picks like or unlike from its own state rather than rereading the item.
            int likeFlag = food.getLikeFlag();

            @Override
            public void onClick(View v) {
                EntityView tag = (EntityView) v.getTag();
                // Rebinds the adapter's list field to the list this cell was bound with.
                foodList = tag.foodList2;
                if(likeFlag == 0){
                    // The count is read from the on-screen text: with 5 shown, a like shows 6 and
                    // stores 6 in the item; if the text does not parse, the display falls back to
                    // 1 and shows 2.
                    String string = tag.holder.mTvDianZhan.getText().toString();
                    // The second argument is 1 for a like and 0 for an unlike.
                    RecipeAPI.getInstance().toDianZan(food.getFoodId(),"1", "0002");
                    tag.holder.mIvDianZan.setImageResource(R.drawable.dianzan);
                    int j = 1;
                    try {
                        j = Integer.valueOf(string);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    tag.holder.mTvDianZhan.setText((j+1)+"");
                    likeFlag = 1;
                    foodList.get(tag.position).setLikeFlag(1);
                    foodList.get(tag.position).setCountLike(Integer.valueOf(string)+1);
                    foodList = foodList;
                   
                }else if(likeFlag == 1){
                    String string = tag.holder.mTvDianZhan.getText().toString();
                    RecipeAPI.getInstance().toDianZan(food.getFoodId(),"0", "0002");
                    // With 5 shown, an unlike shows 4; unparseable text falls back to 0 and shows
                    // -1.
                    int j = 0;
                    try {
                        j = Integer.valueOf(string);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    tag.holder.mIvDianZan.setImageResource(R.drawable.morendianzan);
                    tag.holder.mTvDianZhan.setText((j-1)+"");
                    likeFlag = 0;
                    foodList.get(tag.position).setLikeFlag(0);
                    foodList.get(tag.position).setCountLike(Integer.valueOf(string)-1);
                    foodList = foodList;
                  
                }
            }
        });
        return convertView;
    }

    /**
     * Replaces the whole list and redraws every visible cell.
     */
    public void setData(List<ShareFoodPOJO.DietaryUserFood> foodList){
        this.foodList = foodList;
        notifyDataSetChanged();
    }
}
