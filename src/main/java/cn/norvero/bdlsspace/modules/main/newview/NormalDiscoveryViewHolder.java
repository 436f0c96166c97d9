/*
 * A row with a title, up to three image-and-introduction slots and a "more" view. With n
 * sub-items, the first min(n, 3) slots show sub-items, each as wide as the screen split evenly
 * between them, at a 16:9 ratio. With no sub-items, slot 0 shows the row's own image and
 * introduction at full width and a 16:7 ratio. "more" appears only when n exceeds 3 and reports
 * the whole item with type 21. Screen width is read once, in the constructor.
 */
package cn.norvero.bdlsspace.modules.main.newview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.SandboxApp;

import com.caltevan.utils.ImageController;

import java.util.ArrayList;
import java.util.List;

public class NormalDiscoveryViewHolder extends DiscoveryViewHolder {
    private TextView title;
    /**
     * Three fixed slots. Index i in imgs pairs with index i in introductions, and bind walks both
     * in parallel.
     */
    private List<ImageView> imgs = new ArrayList<>(3);
    private List<TextView> introductions = new ArrayList<>(3);
    private TextView more;
    private int screenWidth;

    NormalDiscoveryViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.act_title);
        imgs.add((ImageView)itemView.findViewById(R.id.act_img));
        imgs.add((ImageView)itemView.findViewById(R.id.act_img2));
        imgs.add((ImageView)itemView.findViewById(R.id.act_img3));
        introductions.add((TextView)itemView.findViewById(R.id.act_introduction));
        introductions.add((TextView)itemView.findViewById(R.id.act_introduction2));
        introductions.add((TextView)itemView.findViewById(R.id.act_introduction3));
        more = (TextView) itemView.findViewById(R.id.act_more);
        WindowManager wm = (WindowManager) SandboxApp.context.getSystemService(Context.WINDOW_SERVICE);
        // Read only here, so later changes to the display width do not resize rows this holder
        // binds.
        screenWidth = wm.getDefaultDisplay().getWidth();
    }

    @Override
    public void onBindViewHolder(final ActItem item, int position) {
        if (item.getTitle() != null && !item.getTitle().equals("")) {
            title.setText(item.getTitle());
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }

        // A null sub-item list counts as 0 and takes the single full-width path below.
        int size = 0;
        if (item.getItems() != null) {
            size = item.getItems().size();
        }

        //图文列表行
        for(int i=0; i < imgs.size(); i++){
            final ImageView img = imgs.get(i);
            final TextView introduction = introductions.get(i);
            if(i < size){
                ViewGroup.LayoutParams lp = img.getLayoutParams();
                // Integer division splits the width evenly. With 1080 px and size 2, the width is
                // 540 and the height is 540*9/16 = 303. With size 5 the divisor is capped at 3, so
                // the width is 360 and the height is 202.
                lp.width = screenWidth/Math.min(size, imgs.size());
                lp.height = lp.width * 9 / 16;
                img.setLayoutParams(lp);
                img.setVisibility(View.VISIBLE);
                ImageController.setImageThumbnail(SandboxApp.context,img, item.getItems().get(i).getImgUrl(), defaultImgRes);
                if (item.getItems().get(i).getIntroduction() != null && !item.getItems().get(i).getIntroduction().equals("")) {
                    introduction.setText(item.getItems().get(i).getIntroduction());
                    introduction.setVisibility(View.VISIBLE);
                } else {
                    // GONE leaves no layout space, so an empty introduction does not leave a gap
                    // under the image.
                    introduction.setVisibility(View.GONE);
                }
                setItemClick(img, item.getItems().get(i), 0);
            }else if(i == 0){
                ViewGroup.LayoutParams lp = img.getLayoutParams();
                lp.width = screenWidth;
                lp.height = lp.width * 7 / 16;
                img.setLayoutParams(lp);
                img.setVisibility(View.VISIBLE);
                ImageController.setImageThumbnail(SandboxApp.context,img, item.getImgUrl(), defaultImgRes);
                if (item.getIntroduction() != null && !item.getIntroduction().equals("")) {
                    introduction.setText(item.getIntroduction());
                    introduction.setVisibility(View.VISIBLE);
                } else {
                    introduction.setVisibility(View.GONE);
                }
                setItemClick(img, item, 0);
            }else{
                // Slots past the last sub-item are hidden. With size 2, slot 2 disappears.
                img.setVisibility(View.GONE);
                introduction.setVisibility(View.GONE);
            }
        }

        // Sub-items beyond the third are never drawn. "more" is the only way to reach them, and it
        // reports the parent item with type 21.
        if (size > 3) {
            more.setVisibility(View.VISIBLE);
            setItemClick(more, item, 21);
        } else {
            more.setVisibility(View.GONE);
        }

    }

    public static DiscoveryViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        return new NormalDiscoveryViewHolder(LayoutInflater.from(SandboxApp.context).inflate(R.layout.item_act_normal,parent,false));

	}
}
