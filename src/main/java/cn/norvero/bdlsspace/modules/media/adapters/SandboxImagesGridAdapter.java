package cn.norvero.bdlsspace.modules.media.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.norvero.bdlsspace.R;

import com.caltevan.models.SandboxImageModel;
import com.caltevan.utils.ImageController;

import java.util.List;

/**
 * The preset avatars or covers offered to pick from, one picture per cell.
 */
public class SandboxImagesGridAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The caller's list, read as it is now on each call.
     */
    private final List<SandboxImageModel> images;

    public SandboxImagesGridAdapter(Context context, List<SandboxImageModel> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public SandboxImageModel getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sandbox_image, parent, false);
        }
        ImageView iv_image = (ImageView) convertView.findViewById(R.id.iv_sandbox_image);
        SandboxImageModel image = getItem(position);
        ImageController.setImageThumbnail(context, iv_image, image.getContent(), R.drawable.bg_sandbox_image_default);
        return convertView;
    }
}
