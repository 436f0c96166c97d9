/*
 * Variant of the hobbies editor for free-text skills kept as plain strings. It declares its own
 * grid, list, context and adapter, hiding the parent's same-named fields, so inherited methods
 * such as setHobbies keep acting on the parent's hobby list. Skills are added through a dialog,
 * removed locally by onDelete with no request, and read back as one comma-joined string by
 * getSkills.
 */
package cn.norvero.bdlsspace.modules.user.views;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.callbacks.DeleteSkillsInterface;
import cn.norvero.bdlsspace.modules.user.adapters.EditSkillsGridAdapter;
import cn.norvero.bdlsspace.ui.views.ExpandableHeightGridView;

import java.util.ArrayList;
import java.util.List;

public class EditSkillsGridView extends EditHobbiesGridView implements DeleteSkillsInterface {
    protected ExpandableHeightGridView gv_item;
    private List<String> list = new ArrayList<>();
    private Context context;
    private EditSkillsGridAdapter adapter;

    public EditSkillsGridView(Context context) {
        this(context, null);
    }

    public EditSkillsGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditSkillsGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The parent constructor has already built and installed its own grid; this grid is passed
        // to setBottomFrameRootView afterwards.
        super(context, attrs, defStyleAttr);
        this.context = context;
        gv_item = (ExpandableHeightGridView) mInflater.inflate(R.layout.expandablegridview_default, vg_bottom_frame, false);
        setBottomFrameRootView(gv_item);
        gv_item.setExpanded(true);
        gv_item.setNumColumns(2);
        adapter = new EditSkillsGridAdapter(list, this);
        gv_item.setAdapter(adapter);
    }


    /**
     * Same role as refreshAdapter, but on this class's adapter and grid.
     */
    private void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            if (adapter.getCount()<=0) {
                showEmptyInfoBanner(true);
            } else {
                showEmptyInfoBanner(false);
            }
            gv_item.refresh(adapter.getCount());
        }
    }

    /**
     * Null only shows the banner and leaves the current skills; otherwise the list is copied in
     * place so the adapter's reference stays valid. Unlike setHobbies, nothing is written to
     * CurrentSession.
     */
    public void setList(List<String> list) {
        if (list == null) {
            showEmptyInfoBanner(true);
        } else {
            if (list.size() <= 0) {
                showEmptyInfoBanner(true);
            } else {
                showEmptyInfoBanner(false);
            }
            this.list.clear();
            this.list.addAll(list);
            notifyAdapter();
        }
    }

    @Override
    public void onDelete(String object) {
        // Removes only the first equal entry; the break matters, since continuing a for-each after
        // list.remove would throw ConcurrentModificationException.
        for (String item : list) {
            if (item.equals(object)) {
                list.remove(item);
                notifyAdapter();
                break;
            }
        }

    }

    public void showAddSkillDialog() {

        final View addSkillView = mInflater.inflate(R.layout.item_add_skill, this, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.SandboxDialogBox);
        builder.setView(addSkillView);
        final EditText et = (EditText) addSkillView.findViewById(R.id.et_add_skill);
        builder.setPositiveButton(R.string.str_add, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String skill = et.getText().toString();
                // Blank or whitespace-only input adds nothing; accepted text is stored untrimmed.
                if (!TextUtils.isEmpty(skill.trim())) {
                    list.add(skill);
                    notifyAdapter();
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public String getSkills() {
        // Each skill is trimmed and followed by a comma, so [" a", "b "] gives "a,b,"; the final
        // trim keeps the trailing comma, and an empty list gives an empty string.
        String str = "";
        String comma = "%s,";
        for(String skill:list){
            str = str.concat(String.format(comma, skill.trim()));
        }
        return str.trim();
    }

}
