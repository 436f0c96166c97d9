/*
 * Shows one drawable resource in the tutorial page layout. setResId stores the resource id in the
 * fragment's arguments, and onCreateView reads it back from there. An id set before the view is
 * created is the one shown.
 */
package cn.norvero.bdlsspace.modules.tutorial.fragments;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.norvero.bdlsspace.R;

/**
 * A page of the first-run tutorial: one picture.
 */
public class TutorialFragment extends Fragment {

    private static final String RES_ID = "res_id";

    /**
     * Kept in the arguments, so a page the pager re-creates shows the same picture.
     */
    public void setResId(@DrawableRes int resId) {
        // Existing arguments are reused, so other keys already put there are kept.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        args.putInt(RES_ID, resId);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial, container, false);
        ImageView iv_tutorial = (ImageView) view.findViewById(R.id.iv_tutorial);
        Bundle args = getArguments();
        // Missing arguments or a missing key both give 0.
        int resId = args == null ? 0 : args.getInt(RES_ID);
        // 0 is never a valid resource id, so the image is then left as the layout has it.
        if (resId != 0) {
            iv_tutorial.setImageResource(resId);
        }
        return view;
    }
}
