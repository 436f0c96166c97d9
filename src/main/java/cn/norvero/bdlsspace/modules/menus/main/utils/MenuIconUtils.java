/*
 * Sets a menu icon by loading the item's image URL into an ImageView, showing a placeholder chosen
 * from the item's key until the image loads.
 */
package cn.norvero.bdlsspace.modules.menus.main.utils;

import android.support.annotation.NonNull;
import android.widget.ImageView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.menus.enums.SandboxMenuItemKey;

import com.caltevan.utils.ImageController;

public class MenuIconUtils {

    /**
     * The key must not be null, because a switch on a null enum throws NullPointerException.
     */
    public static void setMenuIcon(@NonNull ImageView imageView, @NonNull SandboxMenuItemKey key, String url) {
        // Keys without a case below, such as any key added later, keep this red default shape.
        int placeHolderImage = R.drawable.red_default_shape;
        // For example, a scan key loads the URL over ic_scan, and an order key uses ic_booking.
        switch (key) {
            case community:
                placeHolderImage = R.drawable.ic_home;
                break;
            case feed:
                placeHolderImage = R.drawable.ic_posts;
                break;
            case event:
                placeHolderImage = R.drawable.ic_events;
                break;
            case member:
                placeHolderImage = R.drawable.ic_members;
                break;
            case scan:
                placeHolderImage = R.drawable.ic_scan;
                break;
            case contact:
                placeHolderImage = R.drawable.ic_contacts;
                break;
            case location:
                placeHolderImage = R.drawable.ic_locations;
                break;
            case message:
                placeHolderImage = R.drawable.ic_chat;
                break;
            case company:
                placeHolderImage = R.drawable.ic_companies;
                break;
            case my_company:
                placeHolderImage = R.drawable.ic_my_companies;
                break;
            case order:
                placeHolderImage = R.drawable.ic_booking;
                break;
            case food:
                placeHolderImage = R.drawable.ic_coffee;
                break;

        }

        // The URL is passed as given, and the loader is the only code that handles a null or
        // failing one.
        ImageController.setImageThumbnail(imageView.getContext(), imageView, url, placeHolderImage);
    }
}
